/*
 * A header bar inflated from its own layout, with a title and a back button configured at
 * construction from the TopToolbar styleable attributes. Back-button visibility can later be
 * changed with setButtonBackVisible, and the click listener is set separately.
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

public class Toolbar extends HBGFrameLayout {

    private HBGTextView mTitleView;
    private HBGImageButton mBackButton;
    private int mBackButtonVisible;

    public Toolbar(Context context) {
        this(context, null);
    }

    public Toolbar( Context context, AttributeSet attrs ) {
        super(context, attrs);

        inflate( context , R.layout.view_top_toolbar, this);

        mTitleView =  findViewById(R.id.text_toolbar_title);
        mBackButton =  findViewById( R.id.button_back );

        // Index 0 is read as the title and index 1 as back-button visibility, which defaults to
        // shown when the attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopToolbar , 0 , 0);

        mTitleView.setText( typedArray.getString( 0 ));
        mBackButton.setVisibility( setBackButtonVisible( typedArray.getBoolean( 1 , true ) ) );

        typedArray.recycle();
    }

    public HBGTextView getTitleView(){

        return mTitleView;
    }

    public void setTitle( CharSequence text ){

        mTitleView.setText( text );
    }

    public void setOnButtonClickListener( View.OnClickListener onButtonClickListener ){

        // Looks up the same button_back view that is already held in mBackButton.
        findViewById( R.id.button_back ).setOnClickListener(onButtonClickListener);
    }


    /**
     * Only records and returns VISIBLE or INVISIBLE without touching the button; the constructor
     * is what applies the result.
     */
    public int setBackButtonVisible(  boolean visible  ) {


         if( visible ){

             return  mBackButtonVisible = VISIBLE;

         }else{

            return  mBackButtonVisible = INVISIBLE;
         }
    }

    /**
     * Changes the button directly but leaves mBackButtonVisible as it was. INVISIBLE keeps the
     * button's space in the layout.
     */
    public void setButtonBackVisible(  boolean visible  ){

        if( visible ){

            mBackButton.setVisibility(VISIBLE);

        }else{

            mBackButton.setVisibility(INVISIBLE);
        }

    }

}
