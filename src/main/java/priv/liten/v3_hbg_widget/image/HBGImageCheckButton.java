/*
 * An image button that keeps a checked flag and shows it through the drawable state, so state
 * selectors can react to the CHECKED state. The flag starts from android:checked. Each real change
 * notifies the registered listeners in order and then refreshes the drawable state, and a click
 * toggles the flag before the normal click handling runs.
 */
package priv.liten.v3_hbg_widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import priv.liten.v3_hbg_impl.impl.HBGCheckableImpl;
import priv.liten.v3_hbg_impl.listener.HBGOnCheckedChangeListener;
import priv.liten.v3_hbg_widget.R;
import priv.liten.v3_hbg_widget.data.HBGWidgetConfig;

/**
 * 图片选框
 *
 */
public class HBGImageCheckButton extends HBGImageButton implements HBGCheckableImpl {

    /**
     * 选中状态
     */
    private boolean mChecked = false;

    /**
     * 监听事件
     */
    private List<HBGOnCheckedChangeListener> mOnCheckedChangeListenerList = new ArrayList<>();


    public HBGImageCheckButton(Context context) {
        this(context, null);
    }

    public HBGImageCheckButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.v3_hbg_imageCheckButtonStyle);
    }


    public HBGImageCheckButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // * 获取当前样式的自定义属性
        TypedArray styleArray = context.obtainStyledAttributes(attrs, R.styleable.HBGImageCheckButton, defStyleAttr, 0);
        // The default is the field's false value. Because setChecked returns early when nothing
        // changes, an unset attribute fires no listener and causes no refresh.
        setChecked(styleArray.getBoolean(R.styleable.HBGImageCheckButton_android_checked, mChecked));
        styleArray.recycle();
    }

    /**
     * 无障碍描述名称
     *
     */
    @Override
    public CharSequence getAccessibilityClassName() {
        return HBGImageCheckButton.class.getName();
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean check) {
        // Listeners fire only on an actual change, never when the same value is set again.
        if (mChecked == check) {
            return;
        }
        mChecked = check;
        // * 调用接口,将最新的选中值返回
        for (HBGOnCheckedChangeListener onCheckedChangeListener : mOnCheckedChangeListenerList) {
            // Listeners run before the drawable state is refreshed.
            onCheckedChangeListener.onChanged(this, mChecked);
        }
        // * 刷新此项的样式
        refreshDrawableState();
    }

    /**
     * 生成View的状态集合,选中时追加选中状态
     *
     * @param extraSpace 额外添加状态
     * @return 最终的状态
     */
    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so that mergeDrawableStates has room for the CHECKED state.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, HBGWidgetConfig.AndroidStateSet.CHECKED);
        }
        return drawableState;
    }

    @Override
    public boolean addOnCheckedChangeListener(HBGOnCheckedChangeListener listener) {
        // The same listener can be added twice, and each remove call deletes only its first
        // occurrence.
        return mOnCheckedChangeListenerList.add(listener);
    }

    @Override
    public boolean removeOnCheckedChangeListener(HBGOnCheckedChangeListener listener) {
        return mOnCheckedChangeListenerList.remove(listener);
    }

    @Override
    public boolean performClick() {
        // Toggling first means the click listeners run by super.performClick already see the new
        // state.
        toggle();
        return super.performClick();
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

}
