/*
 * Empty marker interface that AdManager extends to type model-layer managers.
 */
package com.calrorel.sdk.model.manager;

public interface ModelManager {

}
