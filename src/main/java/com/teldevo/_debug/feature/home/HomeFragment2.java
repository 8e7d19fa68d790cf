/*
 * Nested debug screen that reuses HomeFragment's layout but wires the notification image to
 * backRoot instead of finish, and starts no child of its own.
 */
package com.teldevo._debug.feature.home;

import android.content.Context;
import android.view.View;

import com.hilife.vipapp.R;

import priv.liten.v3_hbg_widget_beta.fragment.HBGFragment;

public class HomeFragment2 extends HBGFragment {

    public static HomeFragment2 create(Context context) {
        return new HomeFragment2(context);
    }

    public HomeFragment2(Context context) {
        super(View.inflate(context, R.layout._debug_fragment_home, null));

        findViewById(R.id.image_notification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backRoot();
            }
        });
    }
}
