/*
 * Empty generic marker interface. Listener interfaces that extend it give meaning to its three
 * type parameters.
 */
package com.calrorel.sdk.model.listener;

public interface IPListener<T,N,E> {

}
