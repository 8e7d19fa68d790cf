/*
 * Binds the header row of the member points list. It shows the total points, the points expiring
 * this year and next year, the exchange and give buttons, and the record tab group. Button clicks
 * and tab changes are passed to listeners that the owner supplies through the setters. The tab
 * group reports the first checked position to that listener, except while loadData is setting the
 * tab, which it guards with mRecordTabChangeLock.
 */
package com.teldevo.hi_life.feature.points.holder;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.data.detail.PointSummaryDetail;
import com.teldevo.hi_life.data.detail.WalletDetail;
import com.teldevo.hi_life.feature.points.MemberPointsFragment;
import com.teldevo.hi_life.util.HiLifeUtils;

import priv.liten.v3_hbg_impl.listener.HBGOnCheckedChangeListener;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_widget.button.HBGButton;
import priv.liten.v3_hbg_widget.data.group.HBGRadioGroup;
import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class MemberPointsMenuViewHolder extends HBGRecyclerViewHolder {

    private HBGTextView mTotalPointView;
    private HBGTextView mThisYearDateAndPointView;
    private HBGTextView mNextYearDateAndPointView;
    private HBGButton mExchangeButton;
    private HBGButton mGiveButton;
    private HBGRadioGroup mRecordTabGroup;
    private HBGLinearLayout mRecordTabGroupView;
    /**
     * True only while loadData sets the tab from data, so that this programmatic check does not
     * reach the listener.
     */
    private boolean mRecordTabChangeLock;
    private HBGOnOptionListener<Integer> mOnTabChangeListener;

    public MemberPointsMenuViewHolder(Context aContext) {
        super(View.inflate(aContext, R.layout._v2_item_points_menu, null));

        mRecordTabGroupView = findViewById(R.id.layout_tab);
        mRecordTabGroup = new HBGRadioGroup();
        mRecordTabChangeLock = false;
        mTotalPointView = findViewById(R.id.text_total_point);
        mThisYearDateAndPointView = findViewById(R.id.text_this_year_date);
        mNextYearDateAndPointView = findViewById(R.id.text_next_year_date);
        mExchangeButton = findViewById(R.id.button_exchange);
        mGiveButton = findViewById(R.id.button_give);

        // The tab group takes its checkable items from the layout_tab container.
        mRecordTabGroup.setCheckItemList(mRecordTabGroupView);
        mRecordTabGroup.addOnCheckedChangeListener(new HBGOnCheckedChangeListener() {
            @Override
            public void onChanged(Checkable aChildView, boolean aIsChecked) {
                // Skips changes caused by loadData, so that rebinding the header does not trigger
                // a tab-change callback.
                if (mRecordTabChangeLock) {
                    return;
                }
                if (mOnTabChangeListener == null) {
                    return;
                }

                // Reports the position, not the view, so the listener receives the index of the
                // first checked tab.
                mOnTabChangeListener.onExecute(mRecordTabGroup.getFirstCheckedPosition());
            }
        });
    }

    public void setOnExchangeListener(View.OnClickListener aListener) {
        mExchangeButton.setOnClickListener(aListener);
    }

    public void setOnGiveListener(View.OnClickListener aListener) {
        mGiveButton.setOnClickListener(aListener);
    }

    /**
     * Only stored; it may be null or set later, because the change handler checks it on each
     * event.
     */
    public void setOnTabChangeListener(HBGOnOptionListener<Integer> aListener) {
        mOnTabChangeListener = aListener;
    }

    @Override
    public void loadData(Object aItem) {
        if (!(aItem instanceof MemberPointsFragment.Data.Response.MenuDetail)) {
            return;
        }

        MemberPointsFragment.Data.Response.MenuDetail data = (MemberPointsFragment.Data.Response.MenuDetail) aItem;

        WalletDetail wallet = data.getWallet();
        // Without a wallet the method returns before any text or tab is updated, leaving the
        // previous binding shown.
        if (wallet == null) {
            return;
        }
        Integer totalPoint = wallet.getTotalPoint();
        PointSummaryDetail summary;

        // A missing total is shown as 0 rather than left blank.
        if (totalPoint == null) {
            totalPoint = 0;
        }

        mTotalPointView.setText(HiLifeUtils.toThousandsString(totalPoint));

        summary = wallet.getPointSummary();
        if (summary != null) {
            // Each line is built as date, then the expiry word, then the points with the point
            // unit. getNoNull keeps a missing date or a missing formatted value from reaching the
            // text.
            mThisYearDateAndPointView.setText(String.format("%1$s 到期%2$s點",
                    HBGStringUtils.getNoNull(summary.getThisYearDate()),
                    HBGStringUtils.getNoNull(HiLifeUtils.toThousandsString(summary.getThisYearPoint()))));

            mNextYearDateAndPointView.setText(String.format("%1$s 到期%2$s點",
                    HBGStringUtils.getNoNull(summary.getNextYearDate()),
                    HBGStringUtils.getNoNull(HiLifeUtils.toThousandsString(summary.getNextYearPoint()))));
        }

        // Lock, set, unlock must stay in this order; if the unlock were skipped, every later user
        // tab change would be ignored.
        mRecordTabChangeLock = true;
        mRecordTabGroup.setChecked(data.getTab(), true);
        mRecordTabChangeLock = false;
    }
}
