/*
 * Declares an empty final class with no members.
 */
package com.calrorel.sdk.provider.operator;

public final class OperatorFactory{

}
