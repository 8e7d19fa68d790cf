/*
 * A frame layout that inflates the alert_floating layout into itself and keeps references to its
 * title, image, content and close-button views. Callers attach a close listener and pass a
 * MasterMessageDetail to loadData, which fills the views and hides the image and content views
 * when their strings are empty.
 */
package com.teldevo.hi_life.feature.welcome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.data.detail.MasterMessageDetail;

import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_widget.image.HBGImageView;
import priv.liten.v3_hbg_widget.layout.HBGFrameLayout;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class FloatingAlert extends HBGFrameLayout {

    private HBGTextView mTitleView;
    private HBGImageView mImageView;
    private HBGTextView mContentView;

    private HBGImageView mCloseButton;

    public FloatingAlert(Context context) {
        this(context, null);
    }

    public FloatingAlert(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating into this must come first, because the findViewById lookups below only find
        // views once the layout is attached.
        inflate(context, R.layout.alert_floating, this);

        mTitleView = findViewById(R.id.text_floating_title);
        mImageView = findViewById(R.id.image_floating);
        mContentView = findViewById(R.id.text_floating_content);

        mCloseButton = findViewById(R.id.button_floating_close);
    }

    public void setOnCloseListener(View.OnClickListener listener) {
        mCloseButton.setOnClickListener(listener);
    }

    public void loadData(MasterMessageDetail data) {
        // Null data returns at once and leaves whatever was shown before untouched.
        if (data == null) return;

        mTitleView.setText(data.getTitle());

        String image = data.getImageURL();
        mImageView.setImageUrl(image);
        mImageView.setVisibility(HBGStringUtils.isEmpty(image) ? GONE : VISIBLE);

        String content = data.getContent();
        mContentView.setText(content);
        mContentView.setVisibility(HBGStringUtils.isEmpty(content) ? GONE : VISIBLE);
    }
}
