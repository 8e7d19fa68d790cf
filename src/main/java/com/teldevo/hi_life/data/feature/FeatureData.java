/*
 * Pairs a request object with a response object of independent types in one mutable holder; both
 * start as null until their setters are called.
 */
package com.teldevo.hi_life.data.feature;

public class FeatureData<TRequest, TResponse>
{
	// <editor-fold desc="fields">
	private TRequest mRequest;
	private TResponse mResponse;
	// </editor-fold>

	// region property
	public TRequest getRequest()
	{
		return mRequest;
	}

	public void setRequest(TRequest value)
	{
		mRequest = value;
	}

	public TResponse getResponse()
	{
		return mResponse;
	}

	public void setResponse(TResponse value)
	{
		mResponse = value;
	}
	// endregion
}
