/*
 * Declares an empty class in this package with no state or behaviour.
 */
package com.calranor.uaf;

public class InterstitialManager {
}
