/*
 * Binds one key/value pair to a recycler row, using the same item layout as KeyValueView. The key
 * is written with a ": " suffix and the value is written as is.
 */
package com.teldevo.hi_life.custom.holder;

import android.content.Context;
import android.view.View;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.data.detail.KeyValueDetail;

import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class KeyValueViewHolder extends HBGRecyclerViewHolder {


    private HBGTextView mKeyView;
    private HBGTextView mValueView;


    public KeyValueViewHolder(Context context) {
        super(View.inflate(context, R.layout._v2_item_key_val, null));
        mKeyView =findViewById(R.id.text_key);
        mValueView =findViewById(R.id.text_value);
    }

    /**
     * The data must be a KeyValueDetail, or the cast throws. A null key or value shows as empty
     * text, so a key of "Size" renders as "Size: ".
     */
    @Override
    public void loadData(Object data) {
        super.loadData(data);

        KeyValueDetail detail =(KeyValueDetail)data;

        String keyText ="";

        if(  detail.getKey() != null ){

            keyText = detail.getKey() + ": ";

        }

        mKeyView.setText( keyText );

        String valueText ="";

        if(  detail.getValue() != null ){

            valueText = detail.getValue() ;

        }

        mValueView.setText( valueText );


    }
}
