// Stand-in for Amazon GameCircle's AGResponseHandle: the stand-in answers at once, so the response is ready.
package com.amazon.ags.api;

public class AGResponseHandle<T extends RequestResponse>
{
	private final T response;

	public AGResponseHandle(T response) { this.response = response; }
	public T getResponse() { return response; }
}
