package priv.liten.v3_hbg_widget.data.detail;

import android.content.Intent;

/**
 * The result a finished fragment hands back to the fragment that started it: the request code it
 * was started with, its result code and its result data.
 */
public class HBGFragmentResultDetail {

    private Integer mRequestCode;
    private int mResultCode;
    private Intent mData;

    /** The request code the fragment was started with. */
    public Integer getRequestCode() {
        return mRequestCode;
    }

    /** Sets the request code. */
    public void setRequestCode(Integer requestCode) {
        mRequestCode = requestCode;
    }

    /** The result code the fragment set. */
    public int getResultCode() {
        return mResultCode;
    }

    /** Sets the result code. */
    public void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    /** The result data the fragment set. */
    public Intent getData() {
        return mData;
    }

    /** Sets the result data. */
    public void setData(Intent data) {
        mData = data;
    }
}
