/*
 * Debug screen that pushes copies of itself to exercise HBGFragment navigation. Each instance
 * takes a Data.Request carrying a counter, stores it in mData and shows it in the title. The next
 * button starts a new instance with the counter raised by one, while the other buttons call finish
 * or backRoot. onStatusCreated must bind mTitleView before calling loadData, because loadData
 * writes to it.
 */
package com.teldevo._debug.feature.home;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.hilife.vipapp.R;
import com.teldevo.hi_life.data.feature.FeatureData;

import priv.liten.v3_hbg_widget.text.HBGTextView;
import priv.liten.v3_hbg_widget_beta.data.detail.HBGFragmentResultDetail;
import priv.liten.v3_hbg_widget_beta.fragment.HBGFragment;

public class ChildFragment extends HBGFragment {
    public static ChildFragment create(Context context) {
        return new ChildFragment(context);
    }

    private HBGTextView mTitleView;

    /**
     * Holds the request last accepted by loadData; the next button reads its counter from here.
     */
    private Data mData = new Data();

    public ChildFragment(Context context) {
        super(View.inflate(context, R.layout._debug_fragment_child, null));
    }

    @Override
    public void onStatusCreated() {
        super.onStatusCreated();

        mTitleView = (HBGTextView) findViewById(R.id.text_title);

        findViewById(R.id.button_back_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backRoot();
            }
        });
        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.button_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Data.Request r = new Data.Request();
                // The counter grows by one per level, so a screen titled 標題 0002 starts one titled
                // 標題 0003.
                r.setCount(mData.getRequest().getCount() + 1);
                startFragment(ChildFragment.create(getContext()), r, null);
            }
        });

        findViewById(R.id.button_request_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = Intent.createChooser(new Intent(), "Select picture");
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startFragment(intent, 9);
            }
        });

        // Runs last so that mTitleView is already assigned; whatever readDataRequest returns
        // passes through loadData's null and type checks.
        loadData(readDataRequest());
    }

    @Override
    public void onFragmentResult(HBGFragmentResultDetail detail) {
        super.onFragmentResult(detail);
        int requestCode = detail.getRequestCode();
        detail.getResultCode();
        detail.getData();
        Log.e("///", "");
    }

    @Override
    public void loadData(Object request) {
        super.loadData(request);

        // A screen started without a request falls back to a default counter of 0, shown as 標題
        // 0000.
        if (request == null)
            request = new Data.Request();

        // Any other request type is ignored, leaving mData and the title unchanged.
        if (!(request instanceof Data.Request))
            return;

        Data.Request r = (Data.Request) request;
        mData.setRequest(r);

        // %04d pads to four digits, so a count of 12 becomes 標題 0012.
        mTitleView.setText(String.format("標題 %04d", r.getCount()));

    }

    public static class Data extends FeatureData<Data.Request, Data.Response> {
        public static class Request {
            private int mCount = 0;

            public int getCount() {
                return mCount;
            }

            public void setCount(int count) {
                mCount = count;
            }
        }

        public static class Response {

        }
    }
}
