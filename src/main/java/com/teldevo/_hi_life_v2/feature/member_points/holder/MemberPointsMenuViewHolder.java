/*
 * Binds the header row of the member points screen: total points, two expiry summaries, exchange
 * and give buttons, and a tab group that picks which record list is shown. Button and tab
 * callbacks come from the caller through the setters, and tab changes reach the listener as the
 * first checked position. loadData fills the texts from the menu detail's wallet and then restores
 * the selected tab while a lock flag is set. The lock stops that restore from being reported back
 * as a user tab change.
 */
package com.teldevo._hi_life_v2.feature.member_points.holder;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;

import com.hilife.vipapp.R;
import com.teldevo._hi_life_v2.feature.member_points.MemberPointsFragment;
import com.teldevo.hi_life.data.detail.PointSummaryDetail;
import com.teldevo.hi_life.data.detail.WalletDetail;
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
    /**
     * Holds the check state of the tabs; it is attached to the tab layout in the constructor.
     */
    private HBGRadioGroup mRecordTabGroup = new HBGRadioGroup();
    /**
     * True only while loadData sets the tab; the change listener returns early while it is set.
     */
    private boolean mRecordTabChangeLock = false;

    private HBGTextView mTotalPointView;
    private HBGTextView mThisYearDateAndPointView;
    private HBGTextView mNextYearDateAndPointView;
    private HBGButton mExchangeButton;
    private HBGButton mGiveButton;

    private HBGLinearLayout mRecordTabGroupView;
    /**
     * Null until setOnTabChangeListener is called; tab changes before that are dropped.
     */
    private HBGOnOptionListener<Integer> mOnTabChangeListener;

    public MemberPointsMenuViewHolder(Context context) {
        super(View.inflate(context, R.layout._v2_item_points_menu, null));

        mTotalPointView = findViewById(R.id.text_total_point);
        mThisYearDateAndPointView = findViewById(R.id.text_this_year_date);
        mNextYearDateAndPointView = findViewById(R.id.text_next_year_date);

        mExchangeButton = findViewById(R.id.button_exchange);
        mGiveButton = findViewById(R.id.button_give);

        mRecordTabGroupView = findViewById(R.id.layout_tab);
        // Hands the tab layout to the group as the source of its checkable items.
        mRecordTabGroup.setCheckItemList(mRecordTabGroupView);
        mRecordTabGroup.addOnCheckedChangeListener(new HBGOnCheckedChangeListener() {
            @Override
            public void onChanged(Checkable item, boolean isChecked) {
                if(mRecordTabChangeLock){
                    return;
                }

                if(mOnTabChangeListener == null){
                    return;
                }

                // Sends the group's first checked position, not the item argument, and does so for
                // unchecking events too, since isChecked is never tested.
                mOnTabChangeListener.onExecute(mRecordTabGroup.getFirstCheckedPosition());
            }
        });
    }

    public void setOnExchangeListener(View.OnClickListener listener){
        mExchangeButton.setOnClickListener(listener);
    }

    public void setOnGiveListener(View.OnClickListener listener){
        mGiveButton.setOnClickListener(listener);
    }

    public void setOnTabChangeListener(HBGOnOptionListener<Integer> onChanged) {
        mOnTabChangeListener = onChanged;
    }

    @Override
    public void loadData(Object data) {
        if(!(data instanceof MemberPointsFragment.Data.Response.MenuDetail)){
            return;
        }

        MemberPointsFragment.Data.Response.MenuDetail detail = (MemberPointsFragment.Data.Response.MenuDetail) data;

        WalletDetail walletDetail = detail.getWallet();
        // Without a wallet nothing is updated, including the tab selection at the end.
        if(walletDetail == null){
            return;
        }

        // A null total is shown as 0, so the total text is always set once a wallet exists.
        Integer totalPoint = walletDetail.getTotalPoint() == null ? 0 : walletDetail.getTotalPoint();
        mTotalPointView.setText(HiLifeUtils.toThousandsString(totalPoint));

        PointSummaryDetail pointSummaryDetail = walletDetail.getPointSummary();
        // When the summary is missing, both expiry texts keep their previous content.
        if(pointSummaryDetail != null) {
            // The date goes in the first slot and the thousands-formatted points in the second,
            // each passed through getNoNull first.
            mThisYearDateAndPointView.setText(
                    String.format("%1$s 到期%2$s點",
                            HBGStringUtils.getNoNull(pointSummaryDetail.getThisYearDate()),
                            HBGStringUtils.getNoNull(HiLifeUtils.toThousandsString(pointSummaryDetail.getThisYearPoint()))
                    )
            );
            mNextYearDateAndPointView.setText(
                    String.format("%1$s 到期%2$s點",
                            HBGStringUtils.getNoNull(pointSummaryDetail.getNextYearDate()),
                            HBGStringUtils.getNoNull(HiLifeUtils.toThousandsString(pointSummaryDetail.getNextYearPoint()))
                    )
            );
        }

        // The lock brackets setChecked so the listener sees the change but returns early. It must
        // be reset afterwards, or every later tab tap would be ignored.
        mRecordTabChangeLock = true;
        mRecordTabGroup.setChecked(detail.getTab(), true);
        mRecordTabChangeLock = false;
    }
}
