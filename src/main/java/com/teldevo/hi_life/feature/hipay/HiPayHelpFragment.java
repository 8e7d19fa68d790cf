/*
 * Shows a provision page titled with the HiPay description string, giving the provision base class
 * the code "2_11".
 */
package com.teldevo.hi_life.feature.hipay;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.feature.provision.ProvisionFragment;

public class HiPayHelpFragment extends ProvisionFragment {

    @Override
    public String getTitle() {
        return getString(R.string.n_hipay_description);
    }

    @Override
    public String getProvisionCode() {
        return "2_11";
    }
}
