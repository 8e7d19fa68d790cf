/*
 * Base unit of work for HBGMultipleAsyncTask: every method here returns null or does nothing, so
 * subclasses override execute, cancel and the request and response getters; status starts as NONE.
 */
package priv.liten.v3_hbg_utils.call;

import priv.liten.v3_hbg_utils.async.HBGAsyncTaskImpl;

public class HBGBaseCall {
    private HBGAsyncTaskImpl.Status mStatus = HBGAsyncTaskImpl.Status.NONE;

    public HBGAsyncTaskImpl.Status getStatus() {
        return mStatus;
    }

    public void setStatus(HBGAsyncTaskImpl.Status status) {
        this.mStatus = status;
    }

    public Object getBaseRequest() {
        return null;
    }

    public Object getBaseResponse() {
        return null;
    }

    public void execute() throws Throwable{

    }

    public void cancel(){

    }
}
