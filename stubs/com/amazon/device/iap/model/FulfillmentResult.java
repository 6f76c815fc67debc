// Stand-in for the Amazon Appstore in-app purchasing API (IAP v2). No store is here: it answers as a
// store where nothing is paid.
package com.amazon.device.iap.model;

public enum FulfillmentResult { FULFILLED, UNAVAILABLE }
