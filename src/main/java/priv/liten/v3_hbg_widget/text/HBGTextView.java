/*
 * Text view that reads per-side drawable sizes from style attributes and keeps them in fields, so
 * drawables set later get the same sizes. The constructor resolves a shared default size, fills
 * each side from its own attribute or that default, and applies them through
 * HBGViewUtils.setDrawables. setCompoundDrawablesByXmlSize later runs new drawables through
 * HBGDrawableUtils.build, sets each one's bounds from the stored size and installs them.
 */
package priv.liten.v3_hbg_widget.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import priv.liten.v3_hbg_config.data.HBGSize;
import priv.liten.v3_hbg_utils.HBGDrawableUtils;
import priv.liten.v3_hbg_utils.HBGViewUtils;
import priv.liten.v3_hbg_widget.R;
import priv.liten.v3_hbg_widget.data.HBGWidgetConfig;

public class HBGTextView extends AppCompatTextView {
    public HBGTextView(Context context) {
        this(context, null);
    }

    public HBGTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.v3_hbg_textViewStyle);
    }

    public HBGTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HBGTextView, defStyleAttr, 0);
        // The size fields are declared further down but already exist here, since instance field
        // initialisers run after super returns and before this body.
        mDrawableDefaultSize.set(
                typedArray.getDimensionPixelSize(R.styleable.HBGTextView_v3_hbg_drawableWidth, HBGWidgetConfig.Attr.Enum.DRAWABLE_WIDTH_WRAP_CONTENT),
                typedArray.getDimensionPixelSize(R.styleable.HBGTextView_v3_hbg_drawableHeight, HBGWidgetConfig.Attr.Enum.DRAWABLE_WIDTH_WRAP_CONTENT));
        // Each side takes its own attribute, else the shared default. With drawableHeight 20px and
        // no startDrawableHeight, the start height is 20.
        mDrawableStartSize.set(
                typedArray.getDimensionPixelSize(R.styleable.HBGTextView_v3_hbg_startDrawableWidth, mDrawableDefaultSize.getWidth()),
                typedArray.getDimensionPixelSize(R.styleable.HBGTextView_v3_hbg_startDrawableHeight, mDrawableDefaultSize.getHeight()));
        mDrawableTopSize.set(
                typedArray.getDimensionPixelSize(R.styleable.HBGTextView_v3_hbg_topDrawableWidth, mDrawableDefaultSize.getWidth()),
                typedArray.getDimensionPixelSize(R.styleable.HBGTextView_v3_hbg_topDrawableHeight, mDrawableDefaultSize.getHeight()));
        mDrawableEndSize.set(
                typedArray.getDimensionPixelSize(R.styleable.HBGTextView_v3_hbg_endDrawableWidth, mDrawableDefaultSize.getWidth()),
                typedArray.getDimensionPixelSize(R.styleable.HBGTextView_v3_hbg_endDrawableHeight, mDrawableDefaultSize.getHeight()));
        mDrawableBottomSize.set(
                typedArray.getDimensionPixelSize(R.styleable.HBGTextView_v3_hbg_bottomDrawableWidth, mDrawableDefaultSize.getWidth()),
                typedArray.getDimensionPixelSize(R.styleable.HBGTextView_v3_hbg_bottomDrawableHeight, mDrawableDefaultSize.getHeight()));
        HBGViewUtils.setDrawables(this, mDrawableStartSize, mDrawableTopSize, mDrawableEndSize, mDrawableBottomSize);
        typedArray.recycle();
    }

    /**
     * These sizes are written only in the constructor, so every later call to
     * setCompoundDrawablesByXmlSize reuses the attribute values.
     */
    private HBGSize mDrawableDefaultSize = new HBGSize();
    private HBGSize mDrawableStartSize = new HBGSize();
    private HBGSize mDrawableEndSize = new HBGSize();
    private HBGSize mDrawableTopSize = new HBGSize();
    private HBGSize mDrawableBottomSize = new HBGSize();

    public void setCompoundDrawablesByXmlSize(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        Drawable[] valueList = new Drawable[]{HBGDrawableUtils.build(start), HBGDrawableUtils.build(top),
                HBGDrawableUtils.build(end), HBGDrawableUtils.build(bottom)};
        // Must keep the same start, top, end, bottom order as valueList so that index i pairs each
        // drawable with its own side's size.
        HBGSize[] sizeList = new HBGSize[]{mDrawableStartSize, mDrawableTopSize, mDrawableEndSize, mDrawableBottomSize};
        // Each index is handled on its own, so walking backwards gives the same result as walking
        // forwards.
        for (int i = valueList.length - 1; i >= 0; i--) {
            HBGSize drawableSize = sizeList[i];
            HBGDrawableUtils.setBounds(valueList[i], drawableSize);
        }
        // setCompoundDrawablesRelative keeps the bounds the drawables already have, which is why
        // the bounds are set first. Start and end follow the layout direction.
        setCompoundDrawablesRelative(valueList[0], valueList[1], valueList[2], valueList[3]);
    }
}
