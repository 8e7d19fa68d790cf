/*
 * Runs a Runnable on the Android main thread after a delay, either once or repeatedly, until
 * invalidate is called. Every timer posts through one shared static Handler on the main Looper. A
 * repeating timer re-posts its wrapper after each run for as long as mValid is true.
 */
package priv.liten.v3_hbg_handler;

import android.os.Handler;
import android.os.Looper;

/**
 * Description: 定时器
 */
public class HBGTimer {

    /**
     * 创建定时器并启动
     *
     * @param timeInterval 定时间隔时间，单位：秒
     * @param isRepeat     是否重复执行，为 false 只执行一次
     * @param block        在主线程中回调执行的操作
     * @return 创建好的定时器
     */
    public static HBGTimer scheduledTimer(long timeInterval, boolean isRepeat, Runnable block) {
        // The handler is created on first use and then shared by every timer.
        if(MAIN_HANDLER == null) {
            MAIN_HANDLER = new Handler(Looper.getMainLooper());
        }
        // The interval is given in seconds and converted to milliseconds; for example, 2 becomes
        // 2000 ms.
        HBGTimer timer = new HBGTimer(timeInterval * 1000, isRepeat, block);
        timer.start();
        return timer;
    }

    // 持有主线程队列的对象
    private static Handler MAIN_HANDLER;

    // 主线程里面运行的具体操作
    private final Runnable mBlock;

    // 定时间隔时间
    private final long mLoopMillis;
    // 是否重复执行
    private final boolean mRepeats;
    // 外界传递进来的操作
    private final Runnable mSourceBlock;
    // 是否仍然有效
    private volatile boolean mValid = true;

    // 私有化定时器的初始化方法
    private HBGTimer(long loopMillis, boolean repeats, Runnable block) {
        super();
        this.mLoopMillis = loopMillis;
        this.mRepeats = repeats;
        this.mSourceBlock = block;
        this.mBlock = new Runnable() {
            @Override
            public void run() {
                // The next run is posted only after the callback returns, so the period is
                // measured from the end of one run to the start of the next. A callback that calls
                // invalidate stops any further re-posting.
                mSourceBlock.run();
                if(mRepeats && mValid)
                    start();
            }
        };
    }

    /** 开始 */
    private void start() {
        MAIN_HANDLER.postDelayed(mBlock, mLoopMillis);
    }

    /** 停止 */
    private void stop() {
        MAIN_HANDLER.removeCallbacks(mBlock);
    }

    /** 销毁 */
    public void invalidate() {
        // The flag is cleared before the pending post is removed. Because of that order, a wrapper
        // that is already running sees mValid false and does not post itself again.
        mValid = false;
        stop();
    }
}
