/*
 * Adds a checked state to the button. The state is kept in mChecked and changed only through
 * setChecked, which reports it to registered listeners. It is also exposed to drawables as the
 * system checked state, so state-list backgrounds and text colors can react to it. A click first
 * runs the normal click handling and then flips the state.
 */
package priv.liten.v3_hbg_widget.button;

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
 * HBG - CheckButton
 */

public class HBGCheckButton extends HBGButton implements HBGCheckableImpl {

    private boolean mChecked = false;
    /**
     * Listeners are called in the order they were added; adding the same listener twice makes it
     * run twice, and remove drops one occurrence.
     */
    private List<HBGOnCheckedChangeListener> mOnCheckedChangeListenerList = new ArrayList<>();

    public HBGCheckButton(Context context) {
        this(context, null);
    }

    public HBGCheckButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.v3_hbg_checkButtonStyle);
    }

    public HBGCheckButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HBGCheckButton, defStyleAttr, 0);
        // The initial value comes from android:checked in the XML or style, falling back to false;
        // setChecked acts only when the value differs, so an unchecked start fires no listener.
        setChecked(typedArray.getBoolean(R.styleable.HBGCheckButton_android_checked, mChecked));
        typedArray.recycle();
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return HBGCheckButton.class.getName();
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            for (HBGOnCheckedChangeListener listener : mOnCheckedChangeListenerList) {
                listener.onChanged(this, mChecked);
            }
            refreshDrawableState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so the checked state can be merged into the array without
        // running out of room.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, HBGWidgetConfig.AndroidStateSet.CHECKED);
        }
        return drawableState;
    }

    @Override
    public boolean addOnCheckedChangeListener(HBGOnCheckedChangeListener listener) {
        return mOnCheckedChangeListenerList.add(listener);
    }

    @Override
    public boolean removeOnCheckedChangeListener(HBGOnCheckedChangeListener listener) {
        return mOnCheckedChangeListenerList.remove(listener);
    }

    @Override
    public boolean performClick() {
        // Click listeners run before toggle, so they still see the state from before the click.
        boolean ret = super.performClick();
        toggle();
        return ret;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
