package com.zenmerel.xmediate.ads;

/**
 * Why an ad could not be loaded or played; the custom events report these to their listeners.
 */
public enum XmErrorCode {
    NO_FILL,
    NETWORK_NO_FILL,
    NETWORK_TIMEOUT,
    NETWORK_INVALID_STATE,
    NETWORK_FAILED_TO_PLAY,
    INVALID_DATA,
    INVALID_AD_SIZE
}
