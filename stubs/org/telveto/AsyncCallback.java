package org.telveto;

/**
 * Stand-in for the callback type of the outside ICMP library (org.telveto), which no registry here
 * serves: the result of an asynchronous ping arrives through one of these two calls.
 */
public interface AsyncCallback<T>
{
	void onSuccess(T result);

	void onFailure(Throwable t);
}
