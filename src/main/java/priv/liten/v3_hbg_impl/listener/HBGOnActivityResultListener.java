package priv.liten.v3_hbg_impl.listener;

import android.content.Intent;

/**
 * activityResult结果
 */
public interface HBGOnActivityResultListener {
    /**
     * 拦截之后不走系统的回调
     */
    boolean onActivityResult(final int requestCode, final int resultCode, final Intent intent);
}
