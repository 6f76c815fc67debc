package com.calrorel.sdk.provider.operator;

/**
 * Defines the contract to be applied for all implemented operators
 */
public interface Operator<T> {
    /**
     * Implementations may return null. RestOperator always does.
     */
    Object processTransaction(T model) throws Exception;
}
