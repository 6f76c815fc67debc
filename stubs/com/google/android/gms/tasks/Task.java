// Stand-in for Google Play services' Task: always complete when handed out (Tasks makes it), so
// each listener is called at once with its outcome.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<T>
{
	private final T result;
	private final Exception exception;

	Task(T result, Exception exception)
	{
		this.result = result;
		this.exception = exception;
	}

	public boolean isSuccessful() { return exception == null; }

	public T getResult() { return result; }

	public Exception getException() { return exception; }

	public Task<T> addOnCompleteListener(OnCompleteListener<T> listener)
	{
		listener.onComplete(this);
		return this;
	}

	public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener)
	{
		return addOnCompleteListener(listener);
	}

	public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener)
	{
		if (isSuccessful())
			listener.onSuccess(result);
		return this;
	}

	public Task<T> addOnFailureListener(OnFailureListener listener)
	{
		if (!isSuccessful())
			listener.onFailure(exception);
		return this;
	}
}
