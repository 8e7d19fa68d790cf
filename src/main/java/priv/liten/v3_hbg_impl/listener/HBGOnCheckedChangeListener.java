/*
 * Callback told which Checkable changed and its checked state.
 */
package priv.liten.v3_hbg_impl.listener;

import android.widget.Checkable;

public interface HBGOnCheckedChangeListener {
    void onChanged(Checkable checkable, boolean isChecked);
}
