package com.teldevo.hi_life.custom.alert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.teldevo.hi_life.R;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.alert.HBGBaseAlert;

/**
 * Shown while the fingerprint sensor waits for a finger. The title tells the user what to do, and
 * the only button cancels the scan.
 */
public class HBGFingerprintAlert extends HBGBaseAlert {

    private HBGOnOptionListener<HBGFingerprintAlert> mOnCancelListener;
    private TextView mTitleView;
    private View mCancelButton;

    public HBGFingerprintAlert(Context context)
    {
        this(context, null);
    }

    public HBGFingerprintAlert(Context context, AttributeSet attrs)
    {
        // The lookups depend on the layout inflated by super, so they must follow it.
        super(context, attrs, R.layout.alert_fingerprint);
        mTitleView = findViewById(R.id.alert_title);
        mCancelButton = findViewById(R.id.alert_button_cancel);

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Cancel hides first and then notifies the listener. With no listener it only
                // hides.
                hide();

                if(mOnCancelListener != null)
                    mOnCancelListener.onExecute(HBGFingerprintAlert.this);
            }
        });
    }

    /**
     * Called after the alert has hidden itself on cancel.
     */
    public void setOnCancelListener(HBGOnOptionListener<HBGFingerprintAlert> listener)
    {
        this.mOnCancelListener = listener;
    }

    /**
     * The message shown above the cancel button.
     */
    public void setTitle(String title)
    {
        mTitleView.setText(title);
    }
}
