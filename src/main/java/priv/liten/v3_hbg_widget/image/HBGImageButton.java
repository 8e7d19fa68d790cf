/*
 * An image view whose two-argument constructor applies the image button theme style and which
 * reports itself to accessibility services as an HBGButton.
 */
package priv.liten.v3_hbg_widget.image;

import android.content.Context;
import android.util.AttributeSet;

import priv.liten.v3_hbg_widget.R;
import priv.liten.v3_hbg_widget.button.HBGButton;

/**
 * 图片按钮控件
 *
 */
public class HBGImageButton extends HBGImageView {

    public HBGImageButton(Context context) {
        this(context, null);
    }

    public HBGImageButton(Context context, AttributeSet attrs) {
        // XML inflation goes through this constructor, so the theme's v3_hbg_imageButtonStyle
        // supplies the defaults.
        this(context, attrs, R.attr.v3_hbg_imageButtonStyle);
    }

    public HBGImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return HBGButton.class.getName();
    }
}
