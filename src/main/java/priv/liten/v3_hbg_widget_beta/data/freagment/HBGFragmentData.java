/*
 * Holds one request and one response of caller-chosen types as a mutable pair; each field stays
 * null until its setter runs.
 */
package priv.liten.v3_hbg_widget_beta.data.freagment;

/**
 * Fragment通信传输对象.
 * 
 */
public class HBGFragmentData<TRequest, TResponse> {
	
	//Request对象
	private TRequest mRequest;
	//Response对象
	private TResponse mResponse;

	public TRequest getRequest() {
		return mRequest;
	}
	public void setRequest(TRequest request) {
		this.mRequest = request;
	}
	public TResponse getResponse() {
		return mResponse;
	}
	/**
	 * Replaces only the response; nothing checks that it matches the stored request.
	 */
	public void setResponse(TResponse response) {
		this.mResponse = response;
	}
}
