package com.teldevo.hi_life.custom.alert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.teldevo.hi_life.R;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.alert.HBGBaseAlert;

/**
 * Asks for a rating of a finished HiPay payment: one to five stars and an optional comment. The
 * confirm button leaves the alert open, so its listener can check the input, call showLoading
 * while the comment is sent and then showSuccess or hide. Cancel hides the alert first.
 */
public class HBGHiPayScoreAlert extends HBGBaseAlert {

    private HBGOnOptionListener<HBGHiPayScoreAlert> mOnCancelListener;
    private HBGOnOptionListener<HBGHiPayScoreAlert> mOnConfirmListener;
    private TextView mStoreNameView;
    private TextView mTransactionTimeView;
    private View mScoreLayout;
    private RatingBar mScoreBar;
    private EditText mCommentInput;
    private TextView mSuccessView;
    private View mLoadingLayout;
    private Button mCancelButton;
    private Button mConfirmButton;

    public HBGHiPayScoreAlert(Context context)
    {
        this(context, null);
    }

    public HBGHiPayScoreAlert(Context context, AttributeSet attrs)
    {
        // The lookups depend on the layout inflated by super, so they must follow it.
        super(context, attrs, R.layout.alert_hipay_score);
        mStoreNameView = findViewById(R.id.text_store_name);
        mTransactionTimeView = findViewById(R.id.text_transaction_time);
        mScoreLayout = findViewById(R.id.layout_score);
        mScoreBar = findViewById(R.id.rating_score);
        mCommentInput = findViewById(R.id.input_comment);
        mSuccessView = findViewById(R.id.text_success);
        mLoadingLayout = findViewById(R.id.layout_loading);
        mCancelButton = findViewById(R.id.alert_button_cancel);
        mConfirmButton = findViewById(R.id.alert_button_confirm);

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                hide();

                if(mOnCancelListener != null)
                    mOnCancelListener.onExecute(HBGHiPayScoreAlert.this);
            }
        });
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Confirm never hides the alert itself; closing it is left to the listener.
                if(mOnConfirmListener != null)
                    mOnConfirmListener.onExecute(HBGHiPayScoreAlert.this);
            }
        });
    }

    /**
     * A newly shown alert starts from an empty form, so a reused alert does not keep the last
     * rating.
     */
    @Override
    public void show(FrameLayout frameLayout)
    {
        if(!isShow())
        {
            mScoreBar.setRating(0);
            mCommentInput.setText("");
            mScoreLayout.setVisibility(View.VISIBLE);
            mSuccessView.setVisibility(View.GONE);
            mConfirmButton.setVisibility(View.VISIBLE);
            mCancelButton.setText("取消");
            hideLoading();
        }
        super.show(frameLayout);
    }

    public void setOnCancelListener(HBGOnOptionListener<HBGHiPayScoreAlert> listener)
    {
        this.mOnCancelListener = listener;
    }

    public void setOnConfirmListener(HBGOnOptionListener<HBGHiPayScoreAlert> listener)
    {
        this.mOnConfirmListener = listener;
    }

    public void setStoreName(String storeName)
    {
        mStoreNameView.setText(storeName);
    }

    public void setTransactionTime(String transactionTime)
    {
        mTransactionTimeView.setText(transactionTime);
    }

    /**
     * The number of stars chosen, 0 to 5.
     */
    public int getStarCount()
    {
        return (int) mScoreBar.getRating();
    }

    /**
     * The comment as typed.
     */
    public String getInput()
    {
        return mCommentInput.getText().toString();
    }

    /**
     * The length of the comment, in characters.
     */
    public int getInputLength()
    {
        return mCommentInput.getText().length();
    }

    /**
     * Covers the alert with a spinner, so no button can be pressed twice while sending.
     */
    public void showLoading()
    {
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoading()
    {
        mLoadingLayout.setVisibility(View.GONE);
    }

    /**
     * Replaces the form with a thank-you line; the only button left closes the alert.
     */
    public void showSuccess()
    {
        mScoreLayout.setVisibility(View.GONE);
        mSuccessView.setVisibility(View.VISIBLE);
        mConfirmButton.setVisibility(View.GONE);
        mCancelButton.setText("關閉");
    }
}
