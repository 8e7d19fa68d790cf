/*
 * Converts sp or dp to pixels with TypedValue.applyDimension using the system Resources' display
 * metrics rather than an app Context; for example 16 dp at density 2.0 gives 32 px.
 */
package priv.liten.v3_hbg_utils;

import android.content.res.Resources;
import android.util.TypedValue;

public class HBGDimensionParseUtils {
    public static float getPxBySp(float sp) {
        return getPx(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public static float getPxByDp(float dp) {
        return getPx(TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    public static float getPx(int unit, float value) {
        return TypedValue.applyDimension(unit, value, Resources.getSystem().getDisplayMetrics());
    }
}
