/*
 * A single-button alert: the base class inflates its layout as a full-screen overlay, and this
 * class binds the title, text and confirm button from it. A confirm tap first hides the overlay
 * and then, if one is set, calls the confirm listener with this alert. The listener therefore sees
 * the alert already detached and can show it again.
 */
package priv.liten.v3_hbg_widget.alert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.R;
import priv.liten.v3_hbg_widget.button.HBGButton;
import priv.liten.v3_hbg_widget.text.HBGTextView;

/**
 * 单确认提示框
 */
public class HBGAlert extends HBGBaseAlert {

    private HBGTextView mTitleView;
    private HBGTextView mTextView;
    private HBGButton mConfirmButton;
    private HBGOnOptionListener<HBGAlert> mOnConfirmListener;

    public HBGAlert(Context context) {
        this(context, null);
    }

    public HBGAlert(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.v3_hbg_widget_alert);

        mTitleView = findViewById(R.id.alert_title);
        mTextView = findViewById(R.id.alert_text);
        mConfirmButton = findViewById(R.id.alert_button_confirm);

        mConfirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding before the callback means isShow() is already false inside the listener.
                hide();
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.onExecute(HBGAlert.this);
                }
            }
        });
    }

    /**
     * Exposes the content view so callers can style it beyond what setContent and
     * setContentGravity offer.
     */
    public HBGTextView getTextView() {
        return mTextView;
    }

    /**
     * 标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    /**
     * 内容
     *
     * @param content 内容
     */
    public void setContent(String content) {
        mTextView.setText(content);
    }

    /**
     * 内容显示位置
     *
     * @param gravity 位置
     */
    public void setContentGravity(int gravity) {
        mTextView.setGravity(gravity);
    }

    /**
     * 确认点击事件 {...}.hide()，里面默认含有
     *
     * @param listener OnOptionListener
     */
    public void setOnConfirmListener(HBGOnOptionListener<HBGAlert> listener) {
        mOnConfirmListener = listener;
    }

}
