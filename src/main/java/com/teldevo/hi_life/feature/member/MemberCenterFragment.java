/*
 * Builds the member-center screen. At creation it draws the points progress bar's image, crown
 * icon and milestone labels from the cached merge-API response. On each resume it fetches the
 * member's level, picks the card image for the grade, positions the progress bar and shows the
 * points total. Buttons open sub-pages or web help pages, or log out through the
 * member-authentication API. The page requires login, and its Data holder keeps the request handed
 * in through loadData, whose response is passed on to the profile page.
 */
package com.teldevo.hi_life.feature.member;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.fragment.app.FragmentActivity;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.activity.HiLifeActivity;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiMemberAuthenticate;
import com.teldevo.hi_life.data.api.drawer.ApiMemberCard;
import com.teldevo.hi_life.data.api.drawer.ApiXpert;
import com.teldevo.hi_life.data.define.HiLifeConfig;
import com.teldevo.hi_life.data.detail.MemberProfileDetail;
import com.teldevo.hi_life.data.detail.UserDetail;
import com.teldevo.hi_life.data.detail.XpertToolDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.feature.invoice.InvoiceListFragment;
import com.teldevo.hi_life.feature.member_receipt.ReceiptSettingFragment;
import com.teldevo.hi_life.feature.member_spent.SearchSpentFragment;
import com.teldevo.hi_life.feature.membership_card.MembershipCardFragment;
import com.teldevo.hi_life.feature.points.MemberPointsFragment;
import com.teldevo.hi_life.feature.web.WebActivity;
import com.teldevo.hi_life.feature.web.WebFragment;
import com.teldevo.hi_life.manager.ApiManager;
import com.teldevo.hi_life.util.HiLifeUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGDimensionParseUtils;
import priv.liten.v3_hbg_widget.image.HBGImageView;
import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget.text.HBGTextView;

/**
 * 會員中心
 */
public class MemberCenterFragment extends HiLifeSubFragment {

    /**
     * Holds the request set by loadData; its response is what onInfoClick passes to
     * MemberInfoFragment.
     */
    private Data mData = new Data();

    private HBGImageView mMemberCardImage;
    private HBGTextView mMemberPoints;
    /**
     * Two Spaces whose weights split the progress row. onStatusResume sets the start weight to the
     * fill ratio and the end weight to the remainder, so the two always add up to 1.
     */
    private Space mProgressStartWeight;
    private Space mProgressEndWeight;
    private HBGImageView mProgressImage;
    private HBGImageView mProgressMaxIcon;
    private HBGLinearLayout mProgressTextLayout;

    public MemberCenterFragment() {
        super(R.layout.fragment_member_center);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);
        mMemberPoints = (HBGTextView) findViewById(R.id.text_sum_points);
        mMemberCardImage = (HBGImageView) findViewById(R.id.image_member_points_card);
        mProgressImage = (HBGImageView) findViewById(R.id.image_member_points_progress);
        mProgressStartWeight = (Space) findViewById(R.id.space_start);
        mProgressEndWeight = (Space) findViewById(R.id.space_end);

        mProgressTextLayout = (HBGLinearLayout) findViewById(R.id.layout_progress_text);
        // The crown icon is looked up inside the text layout before that layout is cleared, so the
        // same view can be added back after the last milestone label.
        mProgressMaxIcon = (HBGImageView) mProgressTextLayout.findViewById(R.id.image_member_points_max);

        // Any level of the cached response may be null; a missing link leaves memberCardInfo null
        // and skips the progress setup.
        ApiXpert.MergeAPI.Response mergeAPIResponse = HiLifeApplication.instance().getHiLifeManager().getMergeAPIResponse();
        ApiXpert.MergeAPI.Response.Data mergeAPIResponseData = (mergeAPIResponse == null ? null : mergeAPIResponse.getBody());
        ApiMemberCard.SyncCardImage.Response.Data memberCardInfo = (mergeAPIResponseData == null ? null : mergeAPIResponseData.getSyncMemberCardImage());

        Context context = getContext();
        if(context != null && memberCardInfo != null) {
            ApiMemberCard.SyncCardImage.Response.Data.ProgressRate progressRate = memberCardInfo.getProgressRate();
            if(progressRate != null) {
                mProgressImage.setImageUrl(progressRate.getProgressPicUrl());
                mProgressMaxIcon.setImageUrl(progressRate.getCrownPicUrl());

                List<ApiMemberCard.SyncCardImage.Response.Data.ProgressRate.Progress> progresses = progressRate.getProgress();
                if(progresses != null && !progresses.isEmpty()) {
                    // Existing children, the crown included, are removed only when there is at
                    // least one milestone; otherwise the layout keeps its inflated content.
                    mProgressTextLayout.removeAllViews();
                    int count = progresses.size();
                    for(int i = 0; i < count; i++) {
                        ApiMemberCard.SyncCardImage.Response.Data.ProgressRate.Progress progress = progresses.get(i);
                        // A zero-size Space with weight 1 between each pair of labels spreads them
                        // evenly. Three milestones give label, space, label, space, label, then
                        // the crown.
                        if(i > 0) {
                            Space space = new Space(context);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 0, 1f);
                            mProgressTextLayout.addView(space, lp);
                        }

                        String colorCode = progress.getColorCode();
                        // White is kept when Color.parseColor throws on an unparseable code, since
                        // any throwable is swallowed.
                        int color = Color.WHITE;
                        try {
                            color = Color.parseColor(colorCode);
                        } catch (Throwable throwable) {
                        }

                        HBGTextView textView = new HBGTextView(context);
                        // Each label is at least 48 dp wide and sized in pixels from the
                        // text_size_normal dimension.
                        textView.setMinWidth((int) HBGDimensionParseUtils.getPxByDp(48));
                        textView.setText(String.valueOf(progress.getDigitalNum()));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_size_normal));
                        textView.setTextColor(color);
                        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.gravity = Gravity.CENTER;
                        mProgressTextLayout.addView(textView, lp);

                        // The crown goes after the last label, at the high end of the row.
                        if(i == (count - 1)) {
                            mProgressTextLayout.addView(mProgressMaxIcon);
                        }
                    }
                }
            }
        }

        // Each click target is routed to its handler below.
        findViewById(R.id.button_info).setOnClickListener(view -> onInfoClick());
        findViewById(R.id.text_mything).setOnClickListener(view -> onThingsClick());
        findViewById(R.id.text_membercard).setOnClickListener(view -> onMemberCardClick());
        findViewById(R.id.text_mypoints).setOnClickListener(view -> onMyPointsClick());
        findViewById(R.id.text_myinvoice).setOnClickListener(view -> onMyInvoiceClick());
        findViewById(R.id.button_receipt).setOnClickListener(view -> onReceiptClick());
        findViewById(R.id.button_search).setOnClickListener(view -> onSearchClick());
        findViewById(R.id.button_logout).setOnClickListener(view -> onLogoutClick());
        findViewById(R.id.button_member_right_help).setOnClickListener(view -> onMemberRightHelp());
        findViewById(R.id.button_points_accumulation).setOnClickListener(view -> onPointsAccumulation());

        // loadData casts whatever readDataRequest returns to Data.Request.
        loadData(readDataRequest());
    }

    @Override
    public void onStatusResume() {
        super.onStatusResume();
        // Runs on every resume, so grade, bar and points are fetched again each time the page
        // comes back. Without a logged-in user no request is made and loading is never switched
        // on.
        UserDetail loginUser = HiLifeApplication.instance().getHiLifeManager().getLoginUser();
        if(loginUser == null)
            return;

        setLoading(true);
        ApiMemberCard.GetMemberLevel.Request request = new ApiMemberCard.GetMemberLevel.Request();
        request.setAccount(loginUser.getAccount());
        ApiManager.ApiMemberCardDrawer apiMemberCard = HiLifeApplication.instance().getApiManager().callApiMemberCard();
        // A null response or body returns early and leaves the previous values on screen. Errors
        // go to showNoTitleNoCancelDialog, and the last lambda clears loading.
        apiMemberCard.asyncLevel(request, response -> {
            if(response == null)
                return;

            ApiMemberCard.GetMemberLevel.Response.Data data = response.getBody();
            if(data == null)
                return;

            String grade = data.getGrade();
            Integer points = data.getPoints();

            ApiXpert.MergeAPI.Response mergeAPIResponse = HiLifeApplication.instance().getHiLifeManager().getMergeAPIResponse();
            ApiXpert.MergeAPI.Response.Data mergeAPIResponseData = (mergeAPIResponse == null ? null : mergeAPIResponse.getBody());
            ApiMemberCard.SyncCardImage.Response.Data memberCardInfo = (mergeAPIResponseData == null ? null : mergeAPIResponseData.getSyncMemberCardImage());

            // Missing card info or progress data becomes an empty list, so the loops below run
            // zero times.
            List<ApiMemberCard.SyncCardImage.Response.Data.Rank> cardImages = (memberCardInfo == null ? new ArrayList<>() : memberCardInfo.getMemberRank());
            List<ApiMemberCard.SyncCardImage.Response.Data.ProgressRate.Progress> progresses = (memberCardInfo == null ? new ArrayList<>() : (memberCardInfo.getProgressRate() == null ? new ArrayList<>() : memberCardInfo.getProgressRate().getProgress()));
            if(progresses == null)
                progresses = new ArrayList<>();

            // The first rank whose grade equals the member's grade supplies the card image; with
            // no match, or a null grade, the image is left as it was.
            if(grade != null) {
                for (ApiMemberCard.SyncCardImage.Response.Data.Rank rank : cardImages) {
                    if (grade.equals(rank.getGrade())) {
                        mMemberCardImage.setImageUrl(rank.getBasePicUrl());
                        break;
                    }
                }
            }

            if(points != null) {
                // Both bounds start at 0, so minNum drops below 0 only for negative milestones and
                // maxNum stays 0 when none is positive. Null milestone values are skipped.
                int maxNum = 0;
                int minNum = 0;
                for(ApiMemberCard.SyncCardImage.Response.Data.ProgressRate.Progress progress : progresses) {
                    Integer digitalNum = progress.getDigitalNum();
                    if(digitalNum == null)
                        continue;

                    if(digitalNum > maxNum)
                        maxNum = digitalNum;
                    if(digitalNum < minNum)
                        minNum = digitalNum;
                }
                // Worked example: milestones 0, 1000 and 5000 with 2500 points give sum 5000,
                // value 2500 and ratio 0.5, later scaled to 0.46. Points at or below minNum, or a
                // zero range, leave the weight at 0.
                float sum = maxNum - minNum;
                float value = points - minNum;

                float weight = 0f;
                if(value > 0f && sum > 0f)
                    weight = value / sum;

                // A ratio above 1, meaning points beyond the top milestone, becomes a full bar.
                // In-range ratios are scaled by 0.92, so exactly 5000 of 5000 gives 0.92 rather
                // than 1.
                if(weight < 0) {
                    weight = 0f;
                } else if(weight > 1) {
                    weight = 1f;
                } else {
                    weight = (weight * 0.92f);
                }
                // Fresh zero-size LayoutParams replace the inflated ones, so only the weights
                // decide the split.
                mProgressStartWeight.setLayoutParams(new LinearLayout.LayoutParams(0, 0, weight));
                mProgressEndWeight.setLayoutParams(new LinearLayout.LayoutParams(0, 0, (1f - weight)));
            }

            // Groups digits in threes with the default locale's separator and no decimals, e.g.
            // 12345 shows as 12,345 in an English locale. Null points show 0.
            NumberFormat numberFormat = new DecimalFormat(",##0");
            mMemberPoints.setText(numberFormat.format(points != null ? points : 0));
        }, this::showNoTitleNoCancelDialog, v -> setLoading(false));
    }

    protected void onInfoClick() {
        startFragment(new MemberInfoFragment(), mData.getResponse());
    }

    protected void onThingsClick() {
        // Opens in-app web content built from the tool the manager returns for 21.
        startFragment(WebFragment.create(), HiLifeUtils.createWebRequest(HiLifeApplication.instance().getHiLifeManager().getTool(21)));
    }

    protected void onMemberCardClick() {
        startFragment(new MembershipCardFragment(), null);
    }

    protected void onMyPointsClick() {
        // The points page starts from a fresh default request; the invoice page below does the
        // same.
        MemberPointsFragment.Data.Request request = new MemberPointsFragment.Data.Request();
        startFragment(MemberPointsFragment.create(), request);
    }

    protected void onMyInvoiceClick() {
        InvoiceListFragment.Data.Request request = new InvoiceListFragment.Data.Request();
        startFragment(InvoiceListFragment.create(), request);
    }

    protected void onReceiptClick() {
        startFragment(new ReceiptSettingFragment(), null);
    }

    protected void onSearchClick() {
        startFragment(new SearchSpentFragment(), null);
    }

    protected void onLogoutClick() {
        setLoading(true);

        // The logout body carries the app version, device id and device token from HiLifeConfig,
        // with the isHiLife flag set false.
        ApiXpert.RegisterInfo.Request request = new ApiXpert.RegisterInfo.Request();
        ApiXpert.RegisterInfo.Request.Data requestData = new ApiXpert.RegisterInfo.Request.Data();

        requestData.setVersion(HiLifeConfig.ApiProperty.APP_VERSION);
        requestData.setDeviceID(HiLifeConfig.ApiProperty.DEVICE_ID);
        requestData.setDeviceToken(HiLifeConfig.ApiProperty.DEVICE_TOKEN);
        requestData.setIsHiLife(false);

        request.setData(requestData);

        ApiManager.ApiMemberAuthenticateDrawer api = HiLifeApplication.instance().getApiManager().callApiMemberAuthenticate();
        api.asyncLogout(
                request,
                new HBGOnOptionListener<ApiMemberAuthenticate.Logout.Response>() {
                    @Override
                    public void onExecute(ApiMemberAuthenticate.Logout.Response response) {
                        // On success the local session is cleared first, then the back stack
                        // returns to the root and the first tab is selected. Last, a LOGOUT
                        // broadcast goes out through the app's local broadcast manager.
                        HiLifeApplication.instance().getHiLifeManager().logout();

                        backRoot();
                        getMainFragment().setTab(0);

                        HiLifeApplication.instance().getLocalBroadcastManager().sendBroadcastSync(new Intent("BroadcastAction_LOGOUT"));
                   }
                },
                new HBGOnOptionListener<String>() {
                    @Override
                    public void onExecute(String message) {
                        // On failure the user stays logged in and the message is shown in an error
                        // alert.
                        showAlert(R.string.n_error, message);
                    }
                },
                new HBGOnOptionListener<Void>() {
                    @Override
                    public void onExecute(Void aVoid) {
                        setLoading(false);
                    }
                }
        );
    }

    // 會員權益說明
    protected void onMemberRightHelp() {
        // Opens the help URL in a WebActivity with web navigation off. Nothing happens when the
        // host activity is not a HiLifeActivity.
        final String url = HiLifeConfig.WebUrl.MEMBER_RIGHT_HELP;

        XpertToolDetail detail = new XpertToolDetail();
        detail.setTitle(getString(R.string.n_member_right_help));
        detail.setUrl(url);
        detail.setWebNavigation(false);

        final FragmentActivity activity = getActivity();
        if(activity instanceof HiLifeActivity)
            WebActivity.startActivity((HiLifeActivity) activity, HiLifeUtils.createWebRequest(detail));
    }

    // 點數累積說明
    protected void onPointsAccumulation() {
        // Same flow as onMemberRightHelp, with the points-accumulation URL and title.
        final String url = HiLifeConfig.WebUrl.POINTS_ACCUMULATION;

        XpertToolDetail detail = new XpertToolDetail();
        detail.setTitle(getString(R.string.n_points_accumulation));
        detail.setUrl(url);
        detail.setWebNavigation(false);

        final FragmentActivity activity = getActivity();
        if(activity instanceof HiLifeActivity)
            WebActivity.startActivity((HiLifeActivity) activity, HiLifeUtils.createWebRequest(detail));
    }

    @Override
    public void loadData(Object response) {
        // Casts the incoming object to Data.Request. Another type throws ClassCastException, and
        // null is stored as null.
        mData.setRequest((Data.Request) response);
    }

    @Override
    public boolean needLogin() {
        // Marks this page as one that needs a logged-in member.
        return true;
    }

    /**
     * Holder whose request type is Data.Request and whose response is a MemberProfileDetail.
     */
    public static class Data extends FeatureData<Data.Request, MemberProfileDetail> {

        public Data() {
            // Starts with a default request, so getRequest is non-null until loadData replaces it.
            setRequest(new Request());
        }

        public static class Request {
            /**
             * Whether the page was reached from registration; false unless set.
             */
            private boolean mFromRegister = false;

            public boolean getFromRegister() {
                return mFromRegister;
            }

            public void setFromRegister(boolean fromRegister) {
                mFromRegister = fromRegister;
            }

        }
    }
}
