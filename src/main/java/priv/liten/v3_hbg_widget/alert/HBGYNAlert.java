/*
 * A yes/no alert with a title, a message and separate cancel and confirm buttons, each with its
 * own optional listener. Either button first hides the overlay through the base class and then
 * calls its listener with this alert. isShow() is therefore already false when the listener runs,
 * and the alert can be shown again from inside it. With no listener set, a tap only hides the
 * alert.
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
 * YesOrNo提示框
 */
public class HBGYNAlert extends HBGBaseAlert {

    private HBGTextView mTitleView;
    private HBGTextView mTextView;
    private HBGButton mCancelButton;
    private HBGButton mConfirmButton;
    /**
     * Either listener may stay null. Each is read at tap time, so setting one while the alert is
     * showing takes effect on the next tap.
     */
    private HBGOnOptionListener<HBGYNAlert> mOnCancelListener;
    private HBGOnOptionListener<HBGYNAlert> mOnConfirmListener;

    public HBGYNAlert(Context context) {
        this(context, null);
    }

    public HBGYNAlert(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.v3_hbg_widget_alert_yn);

        mTitleView = findViewById(R.id.alert_title);
        mTextView = findViewById(R.id.alert_text);
        mCancelButton = findViewById(R.id.alert_button_cancel);
        mConfirmButton = findViewById(R.id.alert_button_confirm);

        mCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (mOnCancelListener != null) {
                    mOnCancelListener.onExecute(HBGYNAlert.this);
                }
            }
        });

        mConfirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.onExecute(HBGYNAlert.this);
                }
            }
        });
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
        // Applies only to the message text; the title keeps its own gravity.
        mTextView.setGravity(gravity);
    }

    /**
     * 取消事件
     *
     * @param listener Listener
     */
    public void setOnCancelListener(HBGOnOptionListener<HBGYNAlert> listener) {
        mOnCancelListener = listener;
    }

    /**
     * 确认事件
     *
     * @param listener Listener
     */
    public void setOnConfirmListener(HBGOnOptionListener<HBGYNAlert> listener) {
        mOnConfirmListener = listener;
    }

}
