/*
 * Edit text that reads drawable sizes from style attributes at construction and hands them to
 * HBGViewUtils.setDrawables for the start, top, end and bottom drawables. A shared default width
 * and height, -2 when unset, fills any side whose own attribute is missing. The sizes live only in
 * local variables, so they are gone after construction.
 */
package priv.liten.v3_hbg_widget.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import priv.liten.v3_hbg_config.data.HBGSize;
import priv.liten.v3_hbg_utils.HBGViewUtils;
import priv.liten.v3_hbg_widget.R;

public class HBGTextInput extends AppCompatEditText {
    public HBGTextInput(Context context) {
        this(context, null);
    }

    public HBGTextInput(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.v3_hbg_editTextStyle);
    }

    public HBGTextInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HBGTextInput, defStyleAttr, 0);
        HBGSize drawableDefaultSize = new HBGSize();
        HBGSize drawableStartSize = new HBGSize();
        HBGSize drawableTopSize = new HBGSize();
        HBGSize drawableEndSize = new HBGSize();
        HBGSize drawableBottomSize = new HBGSize();
        // The default is read first because every side uses it as its fallback. With drawableWidth
        // 24px and no startDrawableWidth, the start width is 24; adding startDrawableWidth 16px
        // makes it 16.
        drawableDefaultSize.set(
                typedArray.getDimensionPixelSize(R.styleable.HBGTextInput_v3_hbg_drawableWidth, -2),
                typedArray.getDimensionPixelSize(R.styleable.HBGTextInput_v3_hbg_drawableHeight, -2));
        drawableStartSize.set(
                typedArray.getDimensionPixelSize(R.styleable.HBGTextInput_v3_hbg_startDrawableWidth, drawableDefaultSize.getWidth()),
                typedArray.getDimensionPixelSize(R.styleable.HBGTextInput_v3_hbg_startDrawableHeight, drawableDefaultSize.getHeight()));
        drawableTopSize.set(
                typedArray.getDimensionPixelSize(R.styleable.HBGTextInput_v3_hbg_topDrawableWidth, drawableDefaultSize.getWidth()),
                typedArray.getDimensionPixelSize(R.styleable.HBGTextInput_v3_hbg_topDrawableHeight, drawableDefaultSize.getHeight()));
        drawableEndSize.set(
                typedArray.getDimensionPixelSize(R.styleable.HBGTextInput_v3_hbg_endDrawableWidth, drawableDefaultSize.getWidth()),
                typedArray.getDimensionPixelSize(R.styleable.HBGTextInput_v3_hbg_endDrawableHeight, drawableDefaultSize.getHeight()));
        drawableBottomSize.set(
                typedArray.getDimensionPixelSize(R.styleable.HBGTextInput_v3_hbg_bottomDrawableWidth, drawableDefaultSize.getWidth()),
                typedArray.getDimensionPixelSize(R.styleable.HBGTextInput_v3_hbg_bottomDrawableHeight, drawableDefaultSize.getHeight()));
        // The sizes go in start, top, end, bottom order. The array is recycled only afterwards,
        // once every value has been read.
        HBGViewUtils.setDrawables(this, drawableStartSize, drawableTopSize, drawableEndSize, drawableBottomSize);
        typedArray.recycle();
    }
}
