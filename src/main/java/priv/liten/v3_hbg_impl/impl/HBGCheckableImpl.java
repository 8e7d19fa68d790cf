/*
 * Extends Checkable so implementers also keep HBGOnCheckedChangeListener callbacks that can be
 * added and removed.
 */
package priv.liten.v3_hbg_impl.impl;

import android.widget.Checkable;

import priv.liten.v3_hbg_impl.listener.HBGOnCheckedChangeListener;

public interface HBGCheckableImpl extends Checkable {
    boolean addOnCheckedChangeListener(HBGOnCheckedChangeListener listener);

    boolean removeOnCheckedChangeListener(HBGOnCheckedChangeListener listener);
}
