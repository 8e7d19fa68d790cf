/*
 * FrameLayout meant to be hosted by an HBGActivity: outside edit mode its constructor throws if
 * the context is anything else. Attaching to a window calls onCreate and detaching calls
 * onDestroy; subclasses override these and the other empty hooks. It also holds a LifeState set
 * through setState, which stores only a changed value, and a list of request codes kept by
 * reference. back and onActivityResult_2 return false by default, meaning not handled.
 */
package priv.liten.v3_hbg_widget.layout;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import priv.liten.v3_hbg_widget.activity.HBGActivity;

public class HBGLifeLayout extends FrameLayout {

    /**
     * 显示状态
     */
    public static enum LifeState {
        /**
         * 空
         */
        NONE,

        /**
         * 创建
         */
        CREATE,

        /**
         * 开始
         */
        START,

        /**
         * 继续
         */
        RESUME,

        /**
         * 暂停
         */
        PAUSE,

        /**
         * 停止
         */
        STOP,

        /**
         * 销毁
         */
        DESTROY
    }

    /**
     * 状态
     */
    private LifeState mState;

    /**
     * Null until setState is first called, since the field has no initial value.
     */
    public LifeState getState() {
        return mState;
    }

    public void setState(LifeState lifeState) {
        // 生命周期相同不做处理
        if (mState == lifeState) {
            return;
        }

        // 更新状态前的其他处理方法
        switch (lifeState) {
            case NONE: {
                break;
            }
            case CREATE: {
                break;
            }
            case START: {
                break;
            }
            case RESUME: {
                break;
            }
            case PAUSE: {
                break;
            }
            case STOP: {

                break;
            }
            case DESTROY: {
                break;
            }
            default: {
                break;
            }
        }

        // Only a state different from the current one reaches this line.
        mState = lifeState;
    }


    /**
     * 请求码
     */
    private List<Integer> mRequestCode = new ArrayList<>();

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public HBGLifeLayout(Context context) {
        this(context, null);
    }

    /**
     * 初始化
     *
     * @param context 上下文
     * @param attributeSet 构造属性
     */
    public HBGLifeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // Edit mode, as in a layout preview, skips the check so the view can render without an
        // HBGActivity.
        if (!isInEditMode() && !(context instanceof HBGActivity)) {
            throw new ClassCastException(String.format(Locale.getDefault(), "%s init(Context context) context can't cast %s", HBGLifeLayout.class.getName(), HBGActivity.class.getName()));
        }

    }

    /**
     * 创建视图
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // super runs first, so the view is attached before subclass setup in onCreate.
        onCreate();
    }

    /**
     * 销毁视图
     */
    @Override
    protected void onDetachedFromWindow() {
        // onDestroy runs before super, so subclass teardown still sees the view attached.
        onDestroy();
        super.onDetachedFromWindow();
    }

    /**
     * 获取请求代码
     *
     * @return 返回所有的请求代码
     */
    public List<Integer> getRequestCode() {
        // Returns the stored list itself, so changes made by the caller alter this layout's codes.
        return mRequestCode;
    }

    /**
     * 设置请求代码
     *
     * @param requestCode 请求代码
     */
    public void setRequestCode(List<Integer> requestCode) {
        // Keeps the caller's list by reference; a null argument is stored as null.
        mRequestCode = requestCode;
    }


    /**
     * 返回事件的处理
     *
     * @return 返回true已处理,返回false没有处理,需要关闭
     */
    public boolean back() {
        // The default false means not handled, so per the contract above the caller should close
        // the page.
        return false;
    }

    /**
     * 页面回送事件
     *
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 数据
     *
     * @return true已经处理,false未处理
     */
    protected boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        // By default every result is reported as unhandled; subclasses return true for results
        // they consume.
        return false;
    }

    /**
     * 创建时处理
     */
    protected void onCreate() {
    }

    /**
     * 页面恢复
     */
    protected void onResume() {
    }

    /**
     * 页面打开
     */
    protected void onStart() {
    }

    /**
     * 停止
     */
    protected void onPause() {
    }

    /**
     * 下方显示完全不可见
     */
    protected void onStop() {
    }

    /**
     * 销毁时处理
     */
    protected void onDestroy() {
    }
}
