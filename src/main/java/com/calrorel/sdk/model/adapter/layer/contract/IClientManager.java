package com.calrorel.sdk.model.adapter.layer.contract;

import com.calrorel.sdk.model.manager.SolutionManager;

/**
 * Manager core for Client processing
 */
public interface IClientManager extends SolutionManager {

}
