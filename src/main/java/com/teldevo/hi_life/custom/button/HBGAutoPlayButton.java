/*
 * Rotates through a list of strings on a TextSwitcher, showing one single-line, centered, black
 * text entry at a time. setTextList replaces the list, shows the first entry immediately and
 * starts an HBGTimer that repeatedly runs mUpdateTextPlayer, which advances mPosition and sets the
 * next text. start and stop share the mTimer field: at most one timer exists, and start does
 * nothing while one is running or the list is empty.
 */
package com.teldevo.hi_life.custom.button;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

import priv.liten.v3_hbg_handler.HBGTimer;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class HBGAutoPlayButton extends TextSwitcher {

    /**
     * Index of the text currently shown, or -1 before anything is shown or when the list is empty.
     */
    private int                 mPosition    = -1;
    private List<String>        mTextList    = new ArrayList<>();
    private HBGTimer mTimer;

    public HBGAutoPlayButton(Context context) {
        this(context, null);
    }

    public HBGAutoPlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The factory builds each child view the switcher swaps between, so every entry gets the
        // same style.
        setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                HBGTextView textView = new HBGTextView(getContext());
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(14);
                textView.setTextColor(Color.BLACK);
                textView.setLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                return textView;
            }
        });
    }

    public int getPosition() {
        return mPosition;
    }

    public void setTextList(List<String> textList) {
        mTextList.clear();
        mTextList.addAll(textList);
        mPosition = -1;
        // stop must come first: start returns early while mTimer is non-null, so without it the
        // old timer would keep running and no new one would be created.
        stop();
        // Shows the first entry right away (position -1 becomes 0) instead of waiting for the
        // first timer tick; an empty list shows "" and start then creates no timer.
        mUpdateTextPlayer.run();
        start();
    }

    public void start() {
        if (mTextList.isEmpty()) {
            return;
        }
        if (mTimer != null) {
            return;
        }
        mTimer = HBGTimer.scheduledTimer(5, true, mUpdateTextPlayer);
    }

    public void stop() {
        if (mTimer == null) {
            return;
        }
        mTimer.invalidate();
        mTimer = null;
    }

    public Runnable mUpdateTextPlayer = new Runnable() {
        @Override
        public void run() {
            String text;
            if (!mTextList.isEmpty()) {
                // Wraps around the list, e.g. with 3 entries the positions go 0, 1, 2, 0.
                mPosition = (mPosition + 1) % mTextList.size();
                text = mTextList.get(mPosition);
            } else {
                mPosition = -1;
                text = "";
            }
            HBGAutoPlayButton.this.setText(text);
        }
    };
}
