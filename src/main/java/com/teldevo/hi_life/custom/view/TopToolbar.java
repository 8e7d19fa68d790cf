/*
 * A frame layout that inflates a toolbar with a title and a back button into itself. At
 * construction it reads the title and the back button's visibility from the TopToolbar styleable
 * attributes; later calls can change the title, the back button's click listener and its
 * visibility.
 */
package com.teldevo.hi_life.custom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.teldevo.hi_life.R;

import priv.liten.v3_hbg_widget.image.HBGImageButton;
import priv.liten.v3_hbg_widget.layout.HBGFrameLayout;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class TopToolbar extends HBGFrameLayout {
    private HBGTextView mTitleView;
    private HBGImageButton mBackButton;

    public TopToolbar(Context context) {
        // Delegates with null attributes, so the title and back-button flag come only from the
        // defaults read below.
        this(context, null);
    }

    public TopToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.view_top_toolbar, this);

        mTitleView = findViewById(R.id.text_toolbar_title);
        mBackButton = findViewById(R.id.button_back);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopToolbar, 0, 0);
        // Values are read by position 0 and 1 in the TopToolbar styleable array, not by generated
        // constants; a missing visibility flag defaults to true.
        mTitleView.setText(typedArray.getString(0));
        boolean visible = typedArray.getBoolean(1, true);
        mBackButton.setVisibility(setBackButtonVisible(visible));
        // Recycling after both reads returns the array; it must not be read from afterwards.
        typedArray.recycle();
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setOnButtonClickListener(OnClickListener onClickListener){
        // Looks the back button up again by the same id that filled mBackButton.
        findViewById(R.id.button_back).setOnClickListener(onClickListener);
    }

    private int mBackButtonVisible;
    /**
     * Only maps the flag to VISIBLE or INVISIBLE and stores it, without changing any view; the
     * caller applies the returned value, as the constructor does.
     */
    public int setBackButtonVisible(boolean visible){
        if (visible == true){
            mBackButtonVisible =  View.VISIBLE;
        }else {
            mBackButtonVisible = View.INVISIBLE;
        }
        return mBackButtonVisible;
    }

    /**
     * Applies visibility to the button directly; hiding uses INVISIBLE, so the button still takes
     * its space in the layout.
     */
    public void setButtonBackVisible(boolean visible){
        if (visible == true){
            mBackButton.setVisibility(View.VISIBLE);
        }else {
            mBackButton.setVisibility(View.INVISIBLE);
        }
    }
}
