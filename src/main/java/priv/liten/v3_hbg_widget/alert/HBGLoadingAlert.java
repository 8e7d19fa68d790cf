/*
 * A loading overlay with no text: it only supplies its own layout to the base class, which does
 * the showing and hiding.
 */
package priv.liten.v3_hbg_widget.alert;

import android.content.Context;
import android.util.AttributeSet;

import priv.liten.v3_hbg_widget.R;

/**
 * 无提示文字（默认）的加载Alert
 */
public class HBGLoadingAlert extends HBGBaseAlert {

    public HBGLoadingAlert(Context context) {
        this(context, null);
    }

    public HBGLoadingAlert(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.v3_hbg_widget_alert_loading);

    }

}
