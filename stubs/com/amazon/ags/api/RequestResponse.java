// Stand-in for Amazon GameCircle's RequestResponse: the answer of a request.
package com.amazon.ags.api;

public class RequestResponse {}
