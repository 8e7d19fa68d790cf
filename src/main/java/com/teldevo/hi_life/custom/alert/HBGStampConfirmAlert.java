/*
 * A dialog with a banner image, title, content text and two buttons, built on HBGBaseAlert from a
 * fixed layout. It runs in one of two modes, chosen by calling setHintAlert or setHConfirmAlert
 * before it is shown: a one-button hint or a two-button confirmation. Button taps go to listeners
 * set through the two setters, with the alert itself passed as the argument.
 */
package com.teldevo.hi_life.custom.alert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldevo.hi_life.R;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.alert.HBGBaseAlert;

public class HBGStampConfirmAlert extends HBGBaseAlert {

    private HBGOnOptionListener<HBGStampConfirmAlert> mOnCancelListener;
    private HBGOnOptionListener<HBGStampConfirmAlert> mOnConfirmListener;
    private ImageView mImageView;
    private TextView mTextTitle;
    private TextView mTextContent;
    private TextView mCancelButton;
    private TextView mConfirmButton;

    public HBGStampConfirmAlert(Context context)
    {
        this(context, null);
    }
    /**
     * The views are looked up right after super builds the layout, so the layout must contain all
     * five ids; a missing id leaves that field null and later calls on it throw.
     */
    public HBGStampConfirmAlert(Context context, AttributeSet attrs)
    {
        super(context, attrs, R.layout.alert_stamp_confirm);
        mImageView = findViewById(R.id.imageBanner);
        mTextTitle = findViewById(R.id.textTitle);
        mTextContent = findViewById(R.id.textContent);
        mCancelButton = findViewById(R.id.textCancelButton);
        mConfirmButton = findViewById(R.id.textConfirmButton);

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Cancel hides the alert before notifying, so the listener runs with the alert
                // already hidden; with no listener set, the tap only hides it.
                hide();

                if(mOnCancelListener != null)
                    mOnCancelListener.onExecute(HBGStampConfirmAlert.this);
            }
        });
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Confirm does not hide the alert, so the listener must call hide itself if the
                // alert should close; with no listener set, the tap does nothing.
                if(mOnConfirmListener != null)
                    mOnConfirmListener.onExecute(HBGStampConfirmAlert.this);
            }
        });
    }

    public void setOnCancelListener(HBGOnOptionListener<HBGStampConfirmAlert> listener)
    {
        this.mOnCancelListener = listener;
    }
    public void setOnConfirmListener(HBGOnOptionListener<HBGStampConfirmAlert> listener)
    {
        this.mOnConfirmListener = listener;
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
     * Hint mode shows the banner and removes the content and the cancel button, leaving the title
     * and a single confirm button with a fixed label.
     */
    public void setHintAlert(String title)
    {
        mImageView.setVisibility(View.VISIBLE);
        mTextContent.setVisibility(View.GONE);

        mCancelButton.setVisibility(View.GONE);
        mConfirmButton.setText("好的");

        setTitle(title);
    }
    /**
     * This undoes the visibility changes made by setHintAlert, but it leaves the confirm label
     * alone, so after a hint the button keeps the fixed text set there.
     */
    public void setHConfirmAlert(String title, String content)
    {
        mImageView.setVisibility(View.GONE);
        mTextContent.setVisibility(View.VISIBLE);

        mCancelButton.setVisibility(View.VISIBLE);

        setTitle(title);
        setContent(content);
    }
}
