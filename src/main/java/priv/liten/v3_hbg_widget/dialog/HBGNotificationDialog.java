/*
 * Plain HBGDialog whose content is an empty Space.
 */
package priv.liten.v3_hbg_widget.dialog;

import android.content.Context;

public class HBGNotificationDialog
        extends HBGDialog
{
    public HBGNotificationDialog(Context mCtx)
    { super(mCtx); }
}
