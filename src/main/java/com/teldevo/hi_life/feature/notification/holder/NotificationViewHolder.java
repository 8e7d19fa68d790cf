/*
 * Binds one message-center entry from a MessageCenterDetail: title, content and start-to-end time
 * text, an unread marker, and a next arrow shown only when the message carries a URL. The item and
 * swipe layouts are public fields, so other code can reach those containers directly.
 */
package com.teldevo.hi_life.feature.notification.holder;

import android.content.Context;
import android.view.View;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.data.detail.MessageCenterDetail;

import priv.liten.v3_hbg_widget.image.HBGImageView;
import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class NotificationViewHolder extends HBGRecyclerViewHolder {
    private HBGTextView mTitleView;
    private HBGTextView mContentView;
    private HBGTextView mDateView;
    private HBGImageView mNewView;
    private HBGImageView mNextView;
    public HBGLinearLayout mItemLayout;
    public HBGLinearLayout mSwipeRevealLayout;

    public NotificationViewHolder(Context context) {
        super(View.inflate(context, R.layout.item_notification_list, null));

        this.mTitleView = (HBGTextView) findViewById(R.id.text_title);
        this.mContentView = (HBGTextView) findViewById(R.id.text_content);
        this.mDateView = (HBGTextView) findViewById(R.id.text_date);
        this.mNewView = (HBGImageView) findViewById(R.id.image_new);
        this.mNextView = (HBGImageView) findViewById(R.id.image_next);
        this.mItemLayout = (HBGLinearLayout) findViewById(R.id.layout_item);
        this.mSwipeRevealLayout = (HBGLinearLayout) findViewById(R.id.swipeLayout);
    }

    @Override
    public void loadData(Object data) {
        if(!(data instanceof MessageCenterDetail))
        {
            // Non-MessageCenterDetail data leaves the row's previous content in place.
            return;
        }

        MessageCenterDetail detail = (MessageCenterDetail) data;

        // INVISIBLE rather than GONE keeps the marker's space, so read and unread rows are laid
        // out alike.
        this.mNewView.setVisibility(detail.isRead() ? View.INVISIBLE : View.VISIBLE);
        this.mTitleView.setText(detail.getTitle());
        this.mContentView.setText(detail.getContent());
        this.mDateView.setText(detail.getStartAndEndTime());

        // A null URL and an empty URL both count as no link. INVISIBLE keeps the arrow's space, so
        // the row's width does not shift between the two cases.
        if(detail.getUrl() == null || detail.getUrl().isEmpty())
        {
            this.mNextView.setVisibility(View.INVISIBLE);
        }
        else
        {
            this.mNextView.setVisibility(View.VISIBLE);
        }
    }
}
