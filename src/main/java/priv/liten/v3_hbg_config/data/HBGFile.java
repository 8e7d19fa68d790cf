/*
 * Holds one file's upload address (PUT), download address (GET) and an optional error message, all
 * as plain mutable strings with no checks.
 */
package priv.liten.v3_hbg_config.data;

/**
 * Description: 文件地址数据类
 * 1、PUT 由 {@link #mPutUrl} 地址进行上传操作；
 * 2、GET 由 {@link #mGetUrl} 地址进行下载操作。
 */
public class HBGFile {

    // 上传地址
    private String mPutUrl;
    // 下载地址
    private String mGetUrl;

    // 异常信息
    private String mExceptionMessage;

    public HBGFile() {
        super();
    }

    /**
     * The arguments come in the order download URL, then upload URL, which is the reverse of the
     * field order.
     */
    public HBGFile(String getUrl, String putUrl) {
        super();
        this.mGetUrl = getUrl;
        this.mPutUrl = putUrl;
    }

    public String getPutUrl() {
        return mPutUrl;
    }

    public void setPutUrl(String putUrl) {
        mPutUrl = putUrl;
    }

    public String getGetUrl() {
        return mGetUrl;
    }

    public void setGetUrl(String getUrl) {
        mGetUrl = getUrl;
    }

    public String getExceptionMessage() {
        return mExceptionMessage;
    }

    public void setExceptionMessage(String message) {
        mExceptionMessage = message;
    }
}
