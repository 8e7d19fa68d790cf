/*
 * Holds a banner carousel for the home list. loadData turns a BannerGroupDetail into a list of
 * image URL strings and gives it to the banner view with the group's checked position. The
 * page-change and page-click listeners pass straight through to that banner view.
 */
package com.teldevo.hi_life.feature.home.holder;

import android.content.Context;
import android.view.View;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.data.detail.BannerDetail;
import com.teldevo.hi_life.data.detail.BannerGroupDetail;

import java.util.ArrayList;
import java.util.List;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGListUtils;
import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_widget.banner.HBGBannerView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;

public class HomeBannerViewHolder extends HBGRecyclerViewHolder {

    private HBGBannerView mBannerView;

    public HomeBannerViewHolder(Context context) {
        super(View.inflate(context, R.layout.item_index_banner, null));

        mBannerView = (HBGBannerView) itemView;
    }

    /**
     * Exposes the inner banner view so callers can work with it directly.
     */
    public HBGBannerView getBannerView() {
        return mBannerView;
    }

    public void setOnPageChangedListener(HBGOnOptionListener<Integer> listener) {
        mBannerView.setOnPageChangedListener(listener);
    }

    public void setOnPageClickListener(HBGOnOptionListener<Integer> listener) {
        mBannerView.setOnPageClickListener(listener);
    }

    @Override
    public void loadData(Object dataRequest) {
        if (!(dataRequest instanceof BannerGroupDetail)) {
            return;
        }
        BannerGroupDetail detail = (BannerGroupDetail) dataRequest;
        List<String> bannerUrlList = new ArrayList<>();
        // A null banner list counts as empty, and null URLs become non-null strings, so URL i
        // always belongs to banner i and the page indices reported by the listeners match
        // positions in getBannerList.
        for (BannerDetail item : HBGListUtils.getNoNull(detail.getBannerList())) {
            bannerUrlList.add(HBGStringUtils.getNoNull(item.getImageUrl()));
        }

        // The stored checked position goes with the URLs so a rebound carousel can start on that
        // page.
        mBannerView.loadData(bannerUrlList, detail.getCheckedPosition());
    }
}
