/*
 * Runs a list of calls one after another on a background HandlerThread and then reports the
 * outcome on the main thread. execute() moves the status from NONE to RUNNING and posts the task
 * to the async handler. That handler runs onExecute, turns any thrown error into the error string,
 * and forwards the task to the main handler. The main handler marks FINISH and fires destroy,
 * success, failed and completed in that order. cancel() can cut in from another thread: it marks
 * CANCELED and fires destroy, failed and completed at once, and both handlers then skip the
 * canceled task. Both handlers are static, created on first use and shared by every instance.
 */
package priv.liten.v3_hbg_utils.async;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import priv.liten.v3_hbg_impl.listener.HBGOnMultipleTaskListener;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGListUtils;
import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_utils.call.HBGBaseCall;

public class HBGMultipleAsyncTask implements HBGAsyncTaskImpl {

    /**
     * Bound to the HandlerThread kept in HBGAsyncTask.ASYNC_THREAD; one looper handles one message
     * at a time, so executed tasks queue behind each other.
     */
    private static Handler ASYNC_HANDLER;
    private static Handler MAIN_HANDLER;

    private static Handler instanceAsyncHandler(){
        if(ASYNC_HANDLER == null) {
            if (HBGAsyncTask.ASYNC_THREAD == null) {
                HBGAsyncTask.ASYNC_THREAD = new HandlerThread("HBGAsyncTask.ASYNC_THREAD");
                HBGAsyncTask.ASYNC_THREAD.start();
            }
            ASYNC_HANDLER = new Handler(HBGAsyncTask.ASYNC_THREAD.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    HBGAsyncTaskImpl asyncTask = (HBGAsyncTaskImpl) msg.obj;
                    if(asyncTask == null) return;
                    // A task canceled while it waits in the queue never reaches onExecute.
                    if(asyncTask.getStatus() == Status.CANCELED) return;
                    // A fresh Message is needed because the looper still owns the received one and
                    // recycles it after dispatch.
                    Message message = new Message();
                    message.obj = asyncTask;
                    try {
                        asyncTask.onExecute();
                    } catch (Throwable e) {
                        // The error text is the exception message if it is non-empty, otherwise
                        // toString(); for example, a NullPointerException with no message gives
                        // "java.lang.NullPointerException".
                        asyncTask.setError(HBGStringUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage());
                    }
                    // Sent whether onExecute returned or threw, so the result callbacks follow
                    // either way.
                    instanceMainHandler().sendMessage(message);
                }
            };
        }
        return ASYNC_HANDLER;
    }

    private static Handler instanceMainHandler(){
        if(MAIN_HANDLER == null){
            MAIN_HANDLER = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    HBGAsyncTaskImpl asyncTask = (HBGAsyncTaskImpl) msg.obj;
                    // If cancel() ran during execution, it has already fired its callbacks, so the
                    // result is dropped.
                    if(asyncTask.getStatus() == Status.CANCELED) return;
                    asyncTask.setStatus(Status.FINISH);
                    // onSuccess and onFailed each check mError, so only one of them reaches its
                    // listener; onCompleted always runs last.
                    asyncTask.onDestroy();
                    asyncTask.onSuccess();
                    asyncTask.onFailed();
                    asyncTask.onCompleted();
                }
            };
        }
        return MAIN_HANDLER;
    }

    /**
     * The constructor copies the references, so later changes to the caller's list do not change
     * which calls run.
     */
    private final List<HBGBaseCall> mCallList = new ArrayList<>();
    /**
     * Written on the background thread and read by cancel() on another thread, so the call that is
     * running can be stopped; it is null between calls.
     */
    private HBGBaseCall mExecutingCall = null;
    private HBGOnMultipleTaskListener mOnExecuteListener;
    private HBGOnOptionListener<HBGAsyncTaskImpl> mOnDestroyListener;
    private String mError = null;
    /**
     * execute() acts only on NONE, so a task runs at most once.
     */
    private HBGAsyncTaskImpl.Status mStatus = HBGAsyncTaskImpl.Status.NONE;
    private final HBGOnOptionListener<List<Object>> mOnSuccessListener;
    private final HBGOnOptionListener<String> mOnFailedListener;
    private final HBGOnOptionListener<Void> mCompletedListener;

    public HBGMultipleAsyncTask(List<HBGBaseCall> callList, HBGOnOptionListener<List<Object>> onSuccessListener, HBGOnOptionListener<String> onFailedListener, HBGOnOptionListener<Void> completedListener) {
        this.mCallList.addAll(callList);
        this.mOnSuccessListener = onSuccessListener;
        this.mOnFailedListener = onFailedListener;
        this.mCompletedListener = completedListener;
    }

    public void setOnExecuteListener(HBGOnMultipleTaskListener listener) {
        this.mOnExecuteListener = listener;
    }

    @Override
    public void setOnDestroyListener(HBGOnOptionListener<HBGAsyncTaskImpl> onDestroyListener) {
        this.mOnDestroyListener = onDestroyListener;
    }

    @Override
    public String getError() {
        return mError;
    }

    @Override
    public void setError(String error) {
        this.mError = error;
    }

    @Override
    public HBGAsyncTaskImpl.Status getStatus() {
        return mStatus;
    }

    @Override
    public void setStatus(HBGAsyncTaskImpl.Status status) {
        this.mStatus = status;
    }

    @Override
    public void onExecute() throws Throwable {
        List<Object> requestList = new ArrayList<>();
        List<Object> responseList = new ArrayList<>();

        // Cancellation is checked before each call. A null entry is skipped and adds nothing to
        // either list, so the list sizes can fall behind i.
        for(int i=0;getStatus() != Status.CANCELED && i<mCallList.size();i++) {
            mExecutingCall = HBGListUtils.get(mCallList, i);
            if(mExecutingCall != null) {
                requestList.add(mExecutingCall.getBaseRequest());
                if (mOnExecuteListener != null) {
                    // The listener sees every request so far, including this one, plus the
                    // responses of the earlier calls; at i = 2 with no null entries, requestList
                    // holds 3 items and responseList holds 2.
                    mOnExecuteListener.onExecute(requestList, responseList, i);
                }
                try {
                    mExecutingCall.execute();
                } catch (Throwable throwable) {
                    // Rethrowing ends the loop, and the async handler records the failure as the
                    // error.
                    throw throwable;
                }finally {
                    // Runs even when execute throws, so the failed call's response is still
                    // recorded and mExecutingCall is cleared.
                    responseList.add(mExecutingCall.getBaseResponse());
                    mExecutingCall = null;
                }
            }
            // Throwing here stops the remaining calls; the main handler then skips the canceled
            // task.
            if (getStatus() == Status.CANCELED) throw new RuntimeException("AsyncTask is canceled");
        }
        if (getStatus() == Status.CANCELED) throw new RuntimeException("AsyncTask is canceled");
    }

    @Override
    public void onSuccess() {
        // Builds the result from mCallList rather than from onExecute's list, so there is one
        // entry per call, with null for a null entry.
        if(!HBGStringUtils.isEmpty(mError)) return;
        List<Object> responseList = new ArrayList<>();
        for (HBGBaseCall call: mCallList) {
            responseList.add(call != null ? call.getBaseResponse() : null);
        }
        if (mOnSuccessListener != null) {
            mOnSuccessListener.onExecute(responseList);
        }
    }

    @Override
    public void onFailed() {
        if(HBGStringUtils.isEmpty(mError)) return;
        if (mOnFailedListener != null) {
            mOnFailedListener.onExecute(mError);
        }
    }

    @Override
    public void onCompleted() {
        if (mCompletedListener != null) {
            mCompletedListener.onExecute(null);
        }
    }

    @Override
    public void onDestroy() {
        if(mOnDestroyListener != null) mOnDestroyListener.onExecute(this);
    }

    @Override
    public final void execute() {
        if (mStatus != HBGAsyncTaskImpl.Status.NONE) return;
        Message message = new Message();
        message.obj = this;
        // Status is set before posting, so a cancel() that comes before the run makes the async
        // handler skip the task.
        mStatus = HBGAsyncTaskImpl.Status.RUNNING;
        instanceAsyncHandler().sendMessage(message);
    }

    @Override
    public final void cancel() {
        // Calling this after the task finishes, or a second time, does nothing.
        if (getStatus() != HBGAsyncTaskImpl.Status.FINISH && getStatus() != HBGAsyncTaskImpl.Status.CANCELED) {
            setStatus(HBGAsyncTaskImpl.Status.CANCELED);
            HBGBaseCall executingCall = mExecutingCall;
            if(executingCall != null) executingCall.cancel();
            // The error is set before onFailed so that its check passes and the listener receives
            // "Async cancel". These callbacks run on the thread that calls cancel().
            setError("Async cancel");
            onDestroy();
            onFailed();
            onCompleted();
        }
    }
}
