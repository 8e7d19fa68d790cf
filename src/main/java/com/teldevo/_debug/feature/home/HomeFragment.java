/*
 * Debug home screen that starts a HomeFragment2 as a child on its first resume; tapping the
 * notification image calls finish on this screen.
 */
package com.teldevo._debug.feature.home;

import android.content.Context;
import android.view.View;

import com.hilife.vipapp.R;
import com.teldevo.hi_life.data.feature.FeatureData;

import priv.liten.v3_hbg_widget_beta.fragment.HBGFragment;

public class HomeFragment extends HBGFragment {

    public static HomeFragment create(Context context) {
        return new HomeFragment(context);
    }

    public HomeFragment(Context context) {
        super(View.inflate(context, R.layout._debug_fragment_home, null));

        findViewById(R.id.image_notification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private HBGFragment mChildFragment;

    @Override
    public void onStatusResume() {
        super.onStatusResume();

        // onStatusResume can run on every return to this screen, so the field keeps the child from
        // being started more than once; it is set before startFragment and never cleared.
        if (mChildFragment == null) {
            mChildFragment = HomeFragment2.create(getContext());
            startFragment(mChildFragment, null, null);
        }

    }

    public static class Data extends FeatureData<Data.Request, Data.Response> {
        public static class Request {

        }

        public static class Response {

        }
    }
}
