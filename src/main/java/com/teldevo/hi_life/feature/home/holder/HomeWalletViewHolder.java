/*
 * Binds a WalletDetail into the home-screen wallet row, which shows the stored value, points,
 * voucher and coupon values and a member-level icon. The owner wires the three click setters to
 * the points, voucher and coupon layouts and then calls loadData for each bind. loadData fills the
 * four texts, then picks the icon by matching the wallet's grade against the member rank list held
 * in the application's merged API response.
 */
package com.teldevo.hi_life.feature.home.holder;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.data.api.drawer.ApiMemberCard;
import com.teldevo.hi_life.data.detail.WalletDetail;

import java.util.List;

import priv.liten.v3_hbg_utils.HBGListUtils;
import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_widget.image.HBGImageView;
import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class HomeWalletViewHolder extends HBGRecyclerViewHolder {
    private HBGImageView mMemberLevel;
    private HBGTextView mMoneyView;
    private HBGLinearLayout mPointsLayout;
    private HBGTextView mPointView;
    private HBGLinearLayout mVoucherLayout;
    private HBGTextView mVoucherView;
    private HBGLinearLayout mCouponLayout;
    private HBGTextView mCouponView;

    /**
     * Every view reference is resolved once here from item_index_wallet and reused on each later
     * bind.
     */
    public HomeWalletViewHolder(Context context) {
        super(View.inflate(context, R.layout.item_index_wallet, null));
        mMemberLevel = (HBGImageView) findViewById(R.id.image_member_level);
        mMoneyView = (HBGTextView) findViewById(R.id.text_money);
        mPointsLayout = (HBGLinearLayout) findViewById(R.id.layout_points);
        mPointView = (HBGTextView) findViewById(R.id.text_points);
        mVoucherLayout = (HBGLinearLayout) findViewById(R.id.layout_voucher);
        mVoucherView = (HBGTextView) findViewById(R.id.text_voucher);
        mCouponLayout = (HBGLinearLayout) findViewById(R.id.layout_coupon);
        mCouponView = (HBGTextView) findViewById(R.id.text_coupon);
    }

    public void setPointsClickListener(View.OnClickListener listener){
        mPointsLayout.setOnClickListener(listener);
    }

    public void setVoucherClickListener(View.OnClickListener listener){
        mVoucherLayout.setOnClickListener(listener);
    }

    public void setCouponClickListener(View.OnClickListener listener){
        mCouponLayout.setOnClickListener(listener);
    }

    @Override
    public void loadData(Object data) {
        // Any other data type returns early, so the row keeps whatever it showed from its last
        // bind.
        if (!(data instanceof WalletDetail)) {
            return;
        }
        WalletDetail detail = (WalletDetail) data;
        //更新儲值樣式
        if(!HBGStringUtils.isEmpty(detail.getStatus())){
            mMoneyView.setText(String.format("%s", "一"));
            mPointView.setText(String.format("(%s點)", "一"));
            mVoucherView.setText(String.format("%s", "一"));
            mCouponView.setText(String.format("%s", "一"));
        }else {
            mMoneyView.setText(String.format("%s", detail.getTotalMoney()));
            mPointView.setText(String.format("(%s點)", detail.getTotalPoint()));
            mVoucherView.setText(String.format("%s", detail.getVoucher()));
            mCouponView.setText(String.format("%s", detail.getCoupon()));
        }

        String myGrade = detail.getGrade();
        List<ApiMemberCard.SyncCardImage.Response.Data.Rank> memberRankList = null;
        // Any exception along this chain of getters is swallowed and leaves the list null. A
        // missing merged response therefore only affects the icon, not the amounts already set
        // above.
        try {
            memberRankList = HiLifeApplication.instance()
                    .getHiLifeManager().getMergeAPIResponse().getBody()
                    .getSyncMemberCardImage().getMemberRank();
        } catch (Exception exception) {
        }
        // The list is passed through getNoNull before the loop below iterates over it.
        memberRankList = HBGListUtils.getNoNull(memberRankList);
        //顯示現在的會員等級
        String iconUrl = null;
        // A null grade skips the search. The first rank whose grade equals it supplies the small
        // picture URL and ends the method, so a later rank with the same grade is ignored.
        if (myGrade != null) {
            for (ApiMemberCard.SyncCardImage.Response.Data.Rank rankItem: memberRankList) {
                if (myGrade.equals(rankItem.getGrade())) {
                    iconUrl = rankItem.getSmallPicUrl();
                    mMemberLevel.setImageUrl(iconUrl, null, ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_hilife), false);
                    return;
                }
            }
        }
        // This is reached with no matching rank or no grade. iconUrl is still null here, so the
        // image gets a null URL together with the same ic_hilife drawable argument used in the
        // matching branch.
        mMemberLevel.setImageUrl(iconUrl, null, ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_hilife), false);
    }

}
