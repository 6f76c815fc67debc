package com.calrorel.sdk.model.dto.client.header_bidding;

/**
 * One parameter of a bidding network.
 */
public class NetworkParam {
}
