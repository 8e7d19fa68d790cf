/*
 * Loading dialog showing a fixed loading layout that the back key cannot close.
 */
package priv.liten.v3_hbg_widget.dialog;

import android.content.Context;

import priv.liten.v3_hbg_widget.R;

public class HBGLoadingDialog
        extends HBGDialog
{
    public HBGLoadingDialog(Context mCtx)
    {
        super(mCtx);
        this.setContentView(R.layout.v3_hbg_widget_dialog_loading);
    }

    @Override
    public void onBackPressed() {}
}
