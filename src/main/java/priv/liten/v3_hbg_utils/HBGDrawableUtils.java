/*
 * Sizes and copies Drawables, each method returning early on null arguments.
 */
package priv.liten.v3_hbg_utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import priv.liten.v3_hbg_config.data.HBGSize;

public class HBGDrawableUtils {

    public static void setBounds(Drawable drawable, HBGSize size) {
        if (size == null) return;
        if (drawable == null) return;

        int w = size.getWidth();
        // A non-positive width or height falls back to the intrinsic one, which can itself be -1;
        // for example size 0×40 on a 24×24 drawable gives bounds 0,0,24,40.
        if (w <= 0) w = drawable.getIntrinsicWidth();

        int h = size.getHeight();
        if (h <= 0) h = drawable.getIntrinsicHeight();

        drawable.setBounds(0, 0, w, h);
    }

    public static void setBounds(Drawable drawable, int width, int height) {
        if (drawable == null) return;
        drawable.setBounds(0, 0, width, height);
    }

    /**
     * Fits the drawable to the view's area inside its padding; before layout the width and height
     * are 0, so the bounds can come out negative.
     */
    public static void setContentBounds(Drawable drawable, View view) {
        if (drawable == null) return;
        if (view == null) return;
        final int width = view.getWidth();
        final int height = view.getHeight();
        drawable.setBounds(
                view.getPaddingLeft(),
                view.getPaddingTop(),
                width - view.getPaddingRight(),
                height - view.getPaddingBottom()
        );
    }

    /**
     * A drawable with a ConstantState yields a new instance sharing that state, so its bounds and
     * callbacks can be set separately; otherwise the source itself is returned.
     */
    public static Drawable build(Drawable src) {
        if (src == null) return null;
        Drawable.ConstantState constantState = src.getConstantState();
        if (constantState == null) return src;
        return constantState.newDrawable();
    }

    public static Drawable build(Resources resources, int resId, Drawable defDrawable) {
        if (resources == null) return null;
        // Loads without a theme; an unknown resId makes getDrawable throw
        // Resources.NotFoundException rather than return the default.
        Drawable src = resources.getDrawable(resId, null);
        src = build(src);
        if (src == null) return defDrawable;
        return src;
    }

    public static Drawable build(Resources resources, int resId) {
        return build(resources, resId, null);
    }
}
