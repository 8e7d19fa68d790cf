/*
 * A frame layout that shows one key/value pair using the shared item layout. Two specific key
 * strings are swapped for fixed labels, and any other key gets a ":" suffix. A null detail clears
 * both texts.
 */
package com.teldevo.hi_life.custom.view;

import android.content.Context;
import android.util.AttributeSet;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.data.detail.KeyValueDetail;

import priv.liten.v3_hbg_widget.layout.HBGFrameLayout;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class KeyValueView extends HBGFrameLayout {


    private HBGTextView mKeyView;
    private HBGTextView mValueView;


    public KeyValueView(Context context) {
        this(context, null);
    }

    public KeyValueView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout._v2_item_key_val, this);

        mKeyView =  findViewById(R.id.text_key);
        mValueView =  findViewById(R.id.text_value);
    }


    public void setText( KeyValueDetail detail  ){

        if(detail !=null){

            // A non-null detail must also have a non-null key, since equals is called on it
            // directly.
            if(  detail.getKey().equals( "會員卡號" ) ){

                mKeyView.setText("HiCard卡號:");
            }else if(  detail.getKey().equals( "交易序號" )){

                mKeyView.setText("交易碼:");
            }else{
                mKeyView.setText( detail.getKey() +":" );
            }

            mValueView.setText( detail.getValue() );

        }else{

            mKeyView.setText( "" );
            mValueView.setText( "" );
        }



    }

}
