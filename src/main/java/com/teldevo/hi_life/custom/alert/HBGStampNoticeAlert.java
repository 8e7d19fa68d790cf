/*
 * A notice dialog built on HBGBaseAlert from a fixed layout, with a title, content text, an image
 * close button and a loading overlay. Callers switch the overlay with showLoading and hideLoading.
 * Closing hides the alert and then notifies the single cancel listener, if one is set, passing the
 * alert.
 */
package com.teldevo.hi_life.custom.alert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.teldevo.hi_life.R;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.alert.HBGBaseAlert;
import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;

public class HBGStampNoticeAlert extends HBGBaseAlert {

    private HBGOnOptionListener<HBGStampNoticeAlert> mOnCancelListener;
    private ConstraintLayout mAlertLayout;
    private HBGLinearLayout mLoadingLayout;
    private TextView mTextTitle;
    private TextView mTextContent;
    private ImageView mCancelButton;

    public HBGStampNoticeAlert(Context context)
    {
        this(context, null);
    }
    public HBGStampNoticeAlert(Context context, AttributeSet attrs)
    {
        super(context, attrs, R.layout.alert_stamp_notice);
        mAlertLayout = findViewById(R.id.layoutAlert);
        mLoadingLayout = findViewById(R.id.layout_loading);
        mTextTitle = findViewById(R.id.textTitle);
        mTextContent = findViewById(R.id.textContent);
        // The close control is an ImageView rather than a text button; each lookup needs its id in
        // the layout, or later calls on that field throw.
        mCancelButton = findViewById(R.id.alert_button_cancel);

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Hiding comes first, so a listener that shows the alert again is not undone by
                // this handler.
                hide();

                if(mOnCancelListener != null)
                    mOnCancelListener.onExecute(HBGStampNoticeAlert.this);
            }
        });
    }

    public void setOnCancelListener(HBGOnOptionListener<HBGStampNoticeAlert> listener)
    {
        this.mOnCancelListener = listener;
    }

    public void setTitle(String title)
    {
        mTextTitle.setText(title);
    }
    public void setContent(String content)
    {
        mTextContent.setText(content);
    }

    /**
     * Only the overlay's visibility changes; the title and content stay as set, and the overlay
     * stays up until hideLoading is called.
     */
    public void showLoading()
    {
        mLoadingLayout.setVisibility(View.VISIBLE);
    }
    public void hideLoading()
    {
        mLoadingLayout.setVisibility(View.GONE);
    }

}
