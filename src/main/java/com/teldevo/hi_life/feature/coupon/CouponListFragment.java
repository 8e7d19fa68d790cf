/*
 * Shows the logged-in user's coupons in a recycler list and lets the user open, use or save each
 * one. The list is fetched again from the coupon API every time the fragment resumes, and the
 * response replaces the adapter's items. Use and save each send the user's account, token and the
 * coupon's batch and distribute numbers. On success they flip the coupon's local received flag and
 * refresh only that row, and the view holder then masks the row and disables its buttons. Loading
 * is turned on before each request and turned off in the last listener passed to the call.
 */
package com.teldevo.hi_life.feature.coupon;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeTabFragment;
import com.teldevo.hi_life.data.api.drawer.ApiCoupon;
import com.teldevo.hi_life.data.detail.CouponDetail;
import com.teldevo.hi_life.data.detail.CouponExchangeDetail;
import com.teldevo.hi_life.data.detail.UserDetail;
import com.teldevo.hi_life.feature.membership_card.MembershipCardFragment;
import com.teldevo.hi_life.feature.web.WebFragment;
import com.teldevo.hi_life.util.HiLifeUtils;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGDimensionParseUtils;
import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;
import priv.liten.v3_hbg_widget.alert.HBGYNAlert;
import priv.liten.v3_hbg_widget.image.HBGImageView;
import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget.list.HBGRecyclerView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class CouponListFragment extends HiLifeTabFragment {
    /**
     * The layout passed to the base class must contain the list, member-card button and coupon
     * text that are looked up in onStatusCreated.
     */
    public CouponListFragment() {
        super(R.layout.fragment_coupon_list);
    }

    private HBGRecyclerView mContentListView;
    /**
     * Click listeners are attached once per holder, when it is created, rather than on each bind.
     * Each listener therefore reads the row position when it is clicked.
     */
    private HBGRecyclerAdapter<CouponListViewHolder, CouponDetail> mCouponListAdapter = new HBGRecyclerAdapter<CouponListViewHolder, CouponDetail>() {
        @Override
        public CouponListViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
            return new CouponListViewHolder(parent.getContext());
        }

        @Override
        public void onCreateViewHolder(CouponListViewHolder holder, ViewGroup parent, int viewType) {
            // The -1 width and -2 height are RecyclerView's MATCH_PARENT and WRAP_CONTENT, so each
            // card fills the row width. The 12 dp top margin is converted to pixels to space the
            // cards apart.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(-1, -2);
            layoutParams.setMargins(0, (int) HBGDimensionParseUtils.getPxByDp(12), 0, 0);
            holder.itemView.setLayoutParams(layoutParams);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because the holder is reused for other
                    // rows as the list scrolls.
                    int position = holder.getAdapterPosition();

                    CouponDetail couponDetail = getItem(position);

                    onCouponItemClick(couponDetail);
                }
            });

            holder.findViewById(R.id.button_use).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();

                    CouponDetail couponDetail = getItem(position);

                    // The position is passed on so that the success handler can refresh just this
                    // row.
                    onUseClick(couponDetail, position);
                }
            });

            holder.findViewById(R.id.button_save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();

                    CouponDetail couponDetail = getItem(position);

                    onSaveClick(couponDetail, position);
                }
            });
        }

        @Override
        public void onBindViewHolder(CouponListViewHolder holder, int position) {
            // All rendering, including the received or out-of-stock mask, is left to the holder.
            holder.loadData(getItem(position));
        }
    };

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);

        // The adapter is attached here, but it stays empty until loadData fills it on resume.
        mContentListView = (HBGRecyclerView) findViewById(R.id.list_content);
        mContentListView.setAdapter(mCouponListAdapter);

        findViewById(R.id.button_member_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMemberCardClick();
            }
        });

        findViewById(R.id.text_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCouponClick();
            }
        });
    }

    @Override
    public void onStatusResume() {
        super.onStatusResume();

        // Reloading on every resume means the list is fetched again when the user returns from the
        // detail, exchange or membership screens opened from here.
        loadData(null);
    }

    protected void onCouponItemClick(CouponDetail couponDetail) {
        startFragment(new CouponDetailFragment(), couponDetail);
    }

    protected void onMemberCardClick() {
        startFragment(new MembershipCardFragment(), null);
    }

    protected void onCouponClick(){
        // The web request is built from the manager's tool entry for the id -10001 and opened as a
        // new fragment.
        WebFragment.Data.Request request = HiLifeUtils.createWebRequest(HiLifeApplication.instance().getHiLifeManager().getTool(-10001));

        startFragment(WebFragment.create(),request);
    }

    /**
     * Without a logged-in user the tap is ignored without feedback. On success, if the row was at
     * position 3, notifyItemChanged(3) rebinds it, the holder sees that the coupon is received,
     * shows the drawn status and disables all three click targets.
     */
    protected void onUseClick(final CouponDetail couponDetail, final int position) {
        UserDetail userDetail = HiLifeApplication.instance().getHiLifeManager().getLoginUser();

        if (userDetail == null) {
            return;
        }

        String account = userDetail.getAccount();
        String accessToken = userDetail.getToken();
        String caseNo = couponDetail.getBatchNo();
        // The distribute number is turned into a string because the request data takes it in that
        // form.
        String distributeNo = String.valueOf(couponDetail.getDistributeNo());

        // Loading starts before the async call. Only the last listener clears it.
        setLoading(true);

        ApiCoupon.UseCoupon.Request request = new ApiCoupon.UseCoupon.Request();

        ApiCoupon.UseCoupon.Request.Data data = new ApiCoupon.UseCoupon.Request.Data();
        data.setAccount(account);
        data.setAccessToken(accessToken);
        data.setCaseNo(caseNo);
        data.setDistributeNo(distributeNo);

        request.setData(data);

        HiLifeApplication.instance().getApiManager().callApiCoupon().asyncUseCoupon(request, new HBGOnOptionListener<ApiCoupon.UseCoupon.Response>() {
            @Override
            public void onExecute(ApiCoupon.UseCoupon.Response response) {
                ApiCoupon.UseCoupon.Response.Data.Result result = response.getBody().getResult();

                // The received flag is set locally instead of reloading the whole list, so the row
                // updates at once.
                couponDetail.setReceive(true);

                mCouponListAdapter.notifyItemChanged(position);

                String message = result.getMsg();

                // A result with no exchange details only shows the server message. Otherwise the
                // exchange details are handed to the success screen.
                if (result.getResults() == null) {
                    showAlert(getString(R.string.n_alert), message);
                } else {
                    CouponExchangeDetail data = response.getBody().getResult().getResults();

                    startFragment(new CouponExchangeSuccessFragment(), data);
                }
            }
        }, new HBGOnOptionListener<String>() {
            @Override
            public void onExecute(String message) {
                showAlert(getString(R.string.n_error), message);
            }
        }, new HBGOnOptionListener<Void>() {
            @Override
            public void onExecute(Void alter) {
                setLoading(false);
            }
        });
    }

    /**
     * A confirmation dialog is shown first. Its first listener does nothing, and the save request
     * is sent only from the second one, which is also where the login check happens.
     */
    protected void onSaveClick(final CouponDetail couponDetail, final int position) {
        showYNAlert("", getString(R.string.n_did_save), Gravity.CENTER, new HBGOnOptionListener<HBGYNAlert>() {
            @Override
            public void onExecute(HBGYNAlert yesButtonView) {

            }
        }, new HBGOnOptionListener<HBGYNAlert>() {
            @Override
            public void onExecute(HBGYNAlert yesButtonView) {
                UserDetail userDetail = HiLifeApplication.instance().getHiLifeManager().getLoginUser();

                if (userDetail == null) {
                    return;
                }

                String account = userDetail.getAccount();
                String accessToken = userDetail.getToken();
                String caseNo = couponDetail.getBatchNo();
                String distributeNo = String.valueOf(couponDetail.getDistributeNo());

                setLoading(true);

                ApiCoupon.SaveSpecificCoupon.Request request = new ApiCoupon.SaveSpecificCoupon.Request();

                ApiCoupon.SaveSpecificCoupon.Request.Data data = new ApiCoupon.SaveSpecificCoupon.Request.Data();
                data.setAccount(account);
                data.setAccessToken(accessToken);
                data.setCaseNo(caseNo);
                data.setDistributeNo(distributeNo);

                request.setData(data);

                HiLifeApplication.instance().getApiManager().callApiCoupon().asyncSaveSpecificCoupon(request, new HBGOnOptionListener<ApiCoupon.SaveSpecificCoupon.Response>() {
                    @Override
                    public void onExecute(ApiCoupon.SaveSpecificCoupon.Response response) {
                        // Unlike use, a successful save shows no message. It only marks the coupon
                        // as received and re-renders its row.
                        couponDetail.setReceive(true);

                        mCouponListAdapter.notifyItemChanged(position);
                    }
                }, new HBGOnOptionListener<String>() {
                    @Override
                    public void onExecute(String message) {
                        showAlert(getString(R.string.n_error), message);
                    }
                }, new HBGOnOptionListener<Void>() {
                    @Override
                    public void onExecute(Void alter) {
                        setLoading(false);
                    }
                });
            }
        });
    }

    @Override
    public void loadData(Object object) {
        UserDetail userDetail = HiLifeApplication.instance().getHiLifeManager().getLoginUser();

        if (userDetail == null) {
            return;
        }

        String account = userDetail.getAccount();

        setLoading(true);

        ApiCoupon.GetCouponList.Request request = new ApiCoupon.GetCouponList.Request();

        ApiCoupon.GetCouponList.Request.Data data = new ApiCoupon.GetCouponList.Request.Data();
        // The update time is left null, so the account is the only value set on the request.
        data.setUpdateTime(null);
        data.setAccount(account);

        request.setData(data);

        HiLifeApplication.instance().getApiManager().callApiCoupon().asyncGetCouponList(request, new HBGOnOptionListener<ApiCoupon.GetCouponList.Response>() {
            @Override
            public void onExecute(ApiCoupon.GetCouponList.Response response) {
                ApiCoupon.GetCouponList.Response.Data data = response.getBody();

                // The new list replaces the adapter's items, so changes made earlier with
                // setReceive are overwritten by the server's state.
                mCouponListAdapter.setItemList(data.getCouponList());
            }
        }, new HBGOnOptionListener<String>() {
            @Override
            public void onExecute(String message) {
                showAlert(getString(R.string.n_error), message);
            }
        }, new HBGOnOptionListener<Void>() {
            @Override
            public void onExecute(Void alter) {
                setLoading(false);
            }
        });
    }

    @Override
    public boolean needLogin() {
        // The base class is told that this screen requires a logged-in user.
        return true;
    }

    /**
     * The view fields are looked up in field initializers. Java runs these after the super
     * constructor, so the item view inflated there already exists.
     */
    public static class CouponListViewHolder extends HBGRecyclerViewHolder {
        private HBGImageView mCouponView = (HBGImageView) findViewById(R.id.image_coupon);

        private HBGTextView mTitleView = (HBGTextView) findViewById(R.id.text_title);
        private HBGTextView mSubTitleView = (HBGTextView) findViewById(R.id.text_subtitle);

        private HBGLinearLayout mStatusMaskLayout = (HBGLinearLayout) findViewById(R.id.layout_status_mask);
        private HBGTextView mStatusView = (HBGTextView) findViewById(R.id.text_status);

        private HBGTextView mDateView = (HBGTextView) findViewById(R.id.text_date);

        public CouponListViewHolder(Context context) {
            // The item is inflated without a parent, so its layout params come from the adapter's
            // onCreateViewHolder.
            super(View.inflate(context, R.layout.item_coupon_list, null));
        }

        @Override
        public void loadData(Object object) {
            super.loadData(object);

            CouponDetail couponDetail = (CouponDetail) object;

            // A null title or subtitle is shown as empty text, so a reused holder never keeps the
            // previous coupon's text.
            String title = couponDetail.getTitle() != null ? couponDetail.getTitle() : "";
            mTitleView.setText(title);

            String subTitle = couponDetail.getSubTitle() != null ? couponDetail.getSubTitle() : "";
            mSubTitleView.setText(subTitle);

            // A null URL is passed on explicitly so that a recycled image view gets the null URL
            // rather than keeping the previous coupon's URL.
            if (couponDetail.getImageURL() != null) {
                String imageURL = couponDetail.getImageURL();
                mCouponView.setImageUrl(imageURL);
            } else {
                mCouponView.setImageUrl(null);
            }

            String startDate = couponDetail.getStartDate() != null ? couponDetail.getStartDate() : "";
            String endDate = couponDetail.getEndDate() != null ? couponDetail.getEndDate() : "";

            // Missing dates become empty strings. A coupon with only a start date therefore shows
            // that date followed by a bare tilde.
            String date = String.format("%s~%s", startDate, endDate);
            mDateView.setText(date);

            // The clickable state and mask are reset on every bind because holders are reused.
            // Without this, a row bound after a received or out-of-stock coupon would stay masked
            // and disabled.
            findViewById(R.id.layout_main).setClickable(true);
            findViewById(R.id.button_use).setClickable(true);
            findViewById(R.id.button_save).setClickable(true);

            String status = "";

            mStatusMaskLayout.setVisibility(View.GONE);

            // Received is checked before out-of-stock, so a coupon that is both shows the drawn
            // message. A coupon that is neither keeps an empty status and a hidden mask.
            if (couponDetail.isReceive()) {
                status = getContext().getString(R.string.n_this_coupon_has_been_drawing);

                mStatusMaskLayout.setVisibility(View.VISIBLE);

                findViewById(R.id.layout_main).setClickable(false);
                findViewById(R.id.button_use).setClickable(false);
                findViewById(R.id.button_save).setClickable(false);
            } else if (couponDetail.isOver()) {
                status = getContext().getString(R.string.n_this_coupon_has_out_of_stock);

                mStatusMaskLayout.setVisibility(View.VISIBLE);

                findViewById(R.id.layout_main).setClickable(false);
                findViewById(R.id.button_use).setClickable(false);
                findViewById(R.id.button_save).setClickable(false);
            }

            mStatusView.setText(status);
        }
    }
}
