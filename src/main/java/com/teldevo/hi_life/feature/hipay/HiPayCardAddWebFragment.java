/*
 * Shows the bind-card web page and turns the URLs it navigates to into a result code. Success
 * markers set RESULT_OK and reveal a back button, while failure markers set RESULT_CANCELED. The
 * back button finishes the screen and returns that code to the fragment that started it.
 */
package com.teldevo.hi_life.feature.hipay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.feature.web.WebFragment;

import priv.liten.v3_hbg_utils.HBGStringUtils;

public class HiPayCardAddWebFragment extends WebFragment {

    public static HiPayCardAddWebFragment create() {
        return new HiPayCardAddWebFragment();
    }

    private ViewGroup mBackCardsLayout;

    public HiPayCardAddWebFragment() {
        super(R.layout.fragment_hipay_add_card);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);

        mBackCardsLayout = findViewById(R.id.layout_back_cards);

        findViewById(R.id.button_back_cards).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCardsBack();
            }
        });
    }

    @Override
    public boolean onUrlLoading(WebView view, String url) {
        // Uppercasing makes the marker match case-insensitive. For example, a URL containing
        // tpay/success still matches TPAY/SUCCESS.
        String upperUrl = HBGStringUtils.getNoNull(url).toUpperCase();

        if (upperUrl.contains("CARD/SUCCESS") || upperUrl.contains("TPAY/SUCCESS") || upperUrl.contains("CATHAY/SUCCESS")) {
            setResultCode(Activity.RESULT_OK);
        } else if (
                upperUrl.contains("CARD/FAIL")
                        || upperUrl.contains("API/ERROR")
                        || upperUrl.contains("CATHAY/ERROR")
        ) {
            setResultCode(Activity.RESULT_CANCELED);
        }

        // A URL that matches neither list keeps the previous result code. After a success, the
        // back layout therefore stays visible until a failure marker arrives.
        mBackCardsLayout.setVisibility(getResultCode() == Activity.RESULT_OK ? View.VISIBLE : View.GONE);

        // Every URL, whether it has a marker or not, is loaded in the same view before returning
        // true.
        view.loadUrl(url);
        return true;
    }

    public void onCardsBack() {
        finish();
    }
}
