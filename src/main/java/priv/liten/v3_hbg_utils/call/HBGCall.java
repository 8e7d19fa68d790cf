/*
 * Typed call holding one request and one response, which getBaseRequest and getBaseResponse expose
 * untyped so HBGMultipleAsyncTask can collect them without knowing the types; subclasses still
 * supply execute.
 */
package priv.liten.v3_hbg_utils.call;

public abstract class HBGCall<TRequest, TResponse> extends HBGBaseCall {

    public HBGCall(){
        super();
    }

    public HBGCall(TRequest request){
        super();
        this.setRequest(request);
    }

    @Override
    public Object getBaseRequest() {
        return mRequest;
    }

    @Override
    public Object getBaseResponse() {
        return mResponse;
    }

    private TRequest mRequest;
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

    public void setResponse(TResponse response) {
        this.mResponse = response;
    }

    /**
     * Empty hook that does nothing unless a subclass overrides it.
     */
    public void throwFailExceptionIfNeed(TResponse response){

    }
}
