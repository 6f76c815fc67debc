// Stand-in for Amazon GameCircle's AmazonGamesStatus.
package com.amazon.ags.api;

public enum AmazonGamesStatus { NOT_AUTHENTICATED, NOT_AUTHORIZED, CANNOT_INITIALIZE }
