/*
 * A text view used as a button: each constructor chains to the three-argument one with
 * v3_hbg_buttonStyle as the default style attribute, and accessibility services are given this
 * class name.
 */
package priv.liten.v3_hbg_widget.button;

import android.content.Context;
import android.util.AttributeSet;

import priv.liten.v3_hbg_widget.R;
import priv.liten.v3_hbg_widget.text.HBGTextView;

/**
 * HBG - 按钮
 */

public class HBGButton extends HBGTextView {

    public HBGButton(Context context) {
        this(context, null);
    }

    public HBGButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.v3_hbg_buttonStyle);
    }

    public HBGButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return HBGButton.class.getName();
    }
}
