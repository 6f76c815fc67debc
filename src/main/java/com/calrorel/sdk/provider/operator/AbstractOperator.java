/*
 * Base for operators: each instance creates its own OperationHandlerFactory for subclasses to pick
 * handlers with, and processTransaction is left abstract.
 */
package com.calrorel.sdk.provider.operator;

import com.calrorel.sdk.model.dto.BaseModel;
import com.calrorel.sdk.provider.handler.OperationHandlerFactory;

public abstract class AbstractOperator<T extends BaseModel> implements Operator<T>{
    /**CLASS ATTRIBUTES**/
    public OperationHandlerFactory operationFactory=new OperationHandlerFactory();
    @Override
    public abstract Object processTransaction(T model) throws Exception;
}
