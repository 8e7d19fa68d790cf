/*
 * A list row whose whole view is a button. Taps on it are forwarded to click() of the base holder,
 * and loadData shows the bound object as text.
 */
package priv.liten.v3_hbg_widget.alert;

import android.content.Context;
import android.view.View;

import priv.liten.v3_hbg_widget.R;
import priv.liten.v3_hbg_widget.button.HBGButton;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;

public class HBGOptionAlertViewHolder extends HBGRecyclerViewHolder {

    public HBGOptionAlertViewHolder(Context context) {
        super(View.inflate(context, R.layout.v3_hbg_widget_item_alert_option, null));
        getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click();
            }
        });
    }

    public HBGButton getItemView() {
        return (HBGButton) itemView;
    }

    public void setText(String text) {
        getItemView().setText(text);
    }

    @Override
    public void loadData(Object data) {
        // String.valueOf turns a null item into the text "null" instead of failing.
        setText(String.valueOf(data));
    }

}
