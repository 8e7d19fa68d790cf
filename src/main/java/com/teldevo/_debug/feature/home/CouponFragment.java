/*
 * Placeholder debug screen that only inflates the coupon list layout into an HBGFragment and adds
 * no listeners, data loading or lifecycle handling.
 */
package com.teldevo._debug.feature.home;

import android.content.Context;
import android.view.View;

import com.hilife.vipapp.R;

import priv.liten.v3_hbg_widget_beta.fragment.HBGFragment;

public class CouponFragment extends HBGFragment {
    public static CouponFragment create(Context context) {
        return new CouponFragment(context);
    }

    public CouponFragment(Context context) {
        super(View.inflate(context, R.layout.fragment_coupon_list, null));
    }
}
