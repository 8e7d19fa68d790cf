/*
 * Shows a swipeable, paged list of images loaded from URL strings, with a "current/total" progress
 * label, previous and next buttons that wrap around, and optional auto-play. loadData replaces the
 * pages and selects a start position while a lock keeps the page callback from overwriting that
 * position or notifying the listener. Page selection, button clicks and the timer all pass through
 * the ViewPager2 current item. startLoop and stopLoop own the timer field, and loadData restarts a
 * running timer.
 */
package priv.liten.v3_hbg_widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

import priv.liten.v3_hbg_handler.HBGTimer;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.R;
import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;
import priv.liten.v3_hbg_widget.image.HBGImageView;
import priv.liten.v3_hbg_widget.layout.HBGFrameLayout;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.text.HBGTextView;

/**
 * Description : android common banner view
 */
public class HBGBannerView extends HBGFrameLayout {

    private ViewPager2 mImagePageView;
    private HBGTextView mProgressView;
    private HBGOnOptionListener<Integer> mOnPageChangedListener;
    private HBGOnOptionListener<Integer> mOnItemClickListener;
    private HBGTimer mAutoPlayTimer;
    /**
     * Minus one means nothing is selected, which the label shows as "0/total".
     */
    private int mSelectPosition = -1;
    /**
     * True only during loadData, so page callbacks raised by the adapter change and setCurrentItem
     * are ignored.
     */
    private boolean mSelectPositionLock = false;

    public HBGBannerView(Context context) {
        this(context, null);
    }

    public HBGBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.v3_hbg_widget_banner, this);
        mImagePageView = findViewById(R.id.page_image);
        mProgressView = findViewById(R.id.text_progress);
        mImagePageView.setAdapter(mImagePageAdapter);
        mImagePageView.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if(mSelectPositionLock) {
                    return;
                }
                mSelectPosition = position;
                updateSelectPositionText();
                if(mOnPageChangedListener != null) {
                    mOnPageChangedListener.onExecute(mSelectPosition);
                }
            }
        });

        findViewById(R.id.button_last).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onLastNextClick(-1);
            }
        });

        findViewById(R.id.button_next).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onLastNextClick(1);
            }
        });
    }

    public void onLastNextClick(int offset) {
        int itemCount = mImagePageAdapter.getItemCount();
        if(itemCount == 0) {
            return;
        }
        // The % on offset binds before the additions, and adding itemCount keeps the sum
        // non-negative before the final wrap. Example with 4 items: from 0 with offset -1 gives (0
        // - 1 + 4) % 4 = 3; from 3 with offset 1 gives (3 + 1 + 4) % 4 = 0.
        int position = (mImagePageView.getCurrentItem() + offset % itemCount + itemCount) % itemCount;
        mImagePageView.setCurrentItem(position);
        mProgressView.setText(String.format( "%d/%d", position + 1, itemCount));
    }

    public void setOnPageChangedListener(HBGOnOptionListener<Integer> onPageChangedListener) {
        mOnPageChangedListener = onPageChangedListener;
    }

    public void setOnPageClickListener(HBGOnOptionListener<Integer> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void loadData(List<String> dataList, int position) {
        mSelectPositionLock = true;
        mImagePageAdapter.setItemList(dataList);
        // An out-of-range position leaves the pager where the adapter change put it and clears the
        // selection.
        if(position >= 0 && position < dataList.size()) {
            mSelectPosition = position;
            mImagePageView.setCurrentItem(mSelectPosition, false);
        } else {
            mSelectPosition = -1;
        }
        updateSelectPositionText();
        mSelectPositionLock = false;
        // Restarts only an already running timer, so a new data set does not start auto-play by
        // itself.
        if(mAutoPlayTimer != null) {
            stopLoop();
            startLoop();
        }
    }

    private void updateSelectPositionText() {
        int itemCount = mImagePageAdapter.getItemCount();
        mProgressView.setText(String.format("%d/%d", mSelectPosition + 1, itemCount));
    }

    public void startLoop() {
        if(mAutoPlayTimer != null) {
            return;
        }
        // Each tick advances one page through the same wrapping path as the next button.
        mAutoPlayTimer = HBGTimer.scheduledTimer(5L, true, new Runnable() {
            @Override
            public void run() {
                onLastNextClick(1);
            }
        });
    }

    public void stopLoop() {
        if(mAutoPlayTimer == null) {
            return;
        }
        mAutoPlayTimer.invalidate();
        // Clearing the field is what lets startLoop, and the restart in loadData, create a new
        // timer.
        mAutoPlayTimer = null;
    }

    private HBGRecyclerAdapter<ImageHolder, String> mImagePageAdapter = new HBGRecyclerAdapter<ImageHolder, String>(){
        @Override
        public ImageHolder getItemViewHolder(ViewGroup parent, int viewType) {
            return new ImageHolder(parent.getContext());
        }

        @Override
        public void onCreateViewHolder(ImageHolder holder, ViewGroup parent, int viewType) {
            // Minus one is MATCH_PARENT for both sides; ViewPager2 requires its pages to fill the
            // pager.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));

            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time from the layout params, so a listener
                    // attached once at creation still reports the current item after the holder is
                    // rebound.
                    int position = ((RecyclerView.LayoutParams) v.getLayoutParams()).getViewAdapterPosition();
                    if(mOnItemClickListener != null) {
                        mOnItemClickListener.onExecute(position);
                    }
                }
            });
        }

        @Override
        public void onBindViewHolder(ImageHolder holder, int position) {
            holder.loadData((String) getItem(position));
        }
    };

    private static class ImageHolder extends HBGRecyclerViewHolder {

        public ImageHolder(Context context) {
            super(new HBGImageView(context));
            getView().setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        public HBGImageView getView() {
            return (HBGImageView) itemView;
        }

        @Override
        public void loadData(Object data) {
            // Anything that is not a String is ignored, leaving whatever image the recycled view
            // last showed.
            if(data instanceof String) {
                String url = (String) data;
                ((HBGImageView) itemView).setImageUrl(url);
            }
        }
    }
}
