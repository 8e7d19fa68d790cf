/*
 * A check button whose toggle always sets the checked state, so a click can check it but never
 * uncheck it. setChecked(false) is still the way to clear it. XML inflation applies the image
 * radio button theme style.
 */
package priv.liten.v3_hbg_widget.image;

import android.content.Context;
import android.util.AttributeSet;

import priv.liten.v3_hbg_widget.R;

/**
 * 图片单选按钮组件
 *
 */
public class HBGImageRadioButton extends HBGImageCheckButton {


    public HBGImageRadioButton(Context context) {
        this(context, null);
    }

    public HBGImageRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.v3_hbg_imageRadioButtonStyle);
    }


    public HBGImageRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return HBGImageRadioButton.class.getName();
    }

    @Override
    public void toggle() {
        // Once checked, clicking again has no effect because setChecked ignores unchanged values.
        setChecked(true);
    }

}
