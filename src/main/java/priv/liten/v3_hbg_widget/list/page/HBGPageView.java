/*
 * Hosts a ViewPager2 that fills this frame layout and passes adapter and current-item calls
 * straight through to it.
 */
package priv.liten.v3_hbg_widget.list.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;
import priv.liten.v3_hbg_widget.layout.HBGFrameLayout;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;

public class HBGPageView extends HBGFrameLayout {
    private ViewPager2 mViewPager;

    public HBGPageView(Context context) {
        this(context, null);
    }

    public HBGPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The pager gets the same attributes as this layout, so XML attributes on this view also
        // reach the pager.
        mViewPager = new ViewPager2(context, attrs);
        addView(mViewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ViewPager2 getViewPager() {
        return mViewPager;
    }

    /**
     * Any HBGRecyclerAdapter can be given here and is set on the pager unchanged.
     */
    public <THolder extends HBGRecyclerViewHolder, TItem> void setAdapter(HBGRecyclerAdapter<THolder, TItem> adapter) {
        getViewPager().setAdapter(adapter);
    }

    public void setCurrentItem(int item, boolean smooth) {
        getViewPager().setCurrentItem(item, smooth);
    }
}
