/*
 * A check button whose click can only turn it on: toggle always sets checked to true, so turning
 * it off takes setChecked(false) or a radio group checking another item. Its default style
 * attribute is v3_hbg_radioButtonStyle.
 */
package priv.liten.v3_hbg_widget.button;

import android.content.Context;
import android.util.AttributeSet;

import priv.liten.v3_hbg_widget.R;

/**
 * HBG - RadioButton
 */

public class HBGRadioButton extends HBGCheckButton {

    public HBGRadioButton(Context context) {
        this(context, null);
    }

    public HBGRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.v3_hbg_radioButtonStyle);
    }

    public HBGRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return HBGRadioButton.class.getName();
    }

    @Override
    public void toggle() {
        setChecked(true);
    }
}
