/*
 * Renders navigation tabs as radio buttons laid out side by side and reports the checked position
 * to a listener. loadData builds one button per HBGFragmentTabDetail, using its icon above its
 * title. It registers every button in a new HBGRadioGroup so that only one is checked at a time,
 * then checks the request's initial tab. HBGNavigationFragment sets the listener and calls
 * loadData with its request.
 */
package priv.liten.v3_hbg_widget_beta.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import java.util.List;

import priv.liten.v3_hbg_impl.listener.HBGOnCheckedChangeListener;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGListUtils;
import priv.liten.v3_hbg_widget.R;
import priv.liten.v3_hbg_widget.button.HBGRadioButton;
import priv.liten.v3_hbg_widget.data.group.HBGRadioGroup;
import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget_beta.data.detail.HBGFragmentTabDetail;
import priv.liten.v3_hbg_widget_beta.fragment.HBGNavigationFragment;

public class HBGNavigationTabListView extends HBGLinearLayout {

    private HBGRadioGroup mRadioGroup;
    private HBGOnOptionListener<Integer> mTabChangeListener;

    public HBGNavigationTabListView(Context context) {
        super(context, null);
    }

    public HBGNavigationTabListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabChangeListener(HBGOnOptionListener<Integer> tabChangeListener) {
        mTabChangeListener = tabChangeListener;
    }

    public void loadData(HBGNavigationFragment.Data.Request request) {
        if(request == null){
            return;
        }
        // Tab items are read through HBGListUtils.getNoNull before iterating.
        List<HBGFragmentTabDetail> tabItemList = HBGListUtils.getNoNull(request.getTabItemList());

        mRadioGroup = new HBGRadioGroup();
        mRadioGroup.addOnCheckedChangeListener(new HBGOnCheckedChangeListener() {
            @Override
            public void onChanged(Checkable view, boolean checked) {
                // The group reports both the unchecked and the checked button on a switch; only
                // the newly checked one is forwarded, so each switch fires the listener once.
                if (!checked) {
                    return ;
                }
                if(mTabChangeListener != null){
                    mTabChangeListener.onExecute(mRadioGroup.getPosition(view));
                }
            }
        });
        for (HBGFragmentTabDetail tabItem : tabItemList) {
            HBGRadioButton radioButton = new HBGRadioButton(getContext(), null, createItemStyleAttr());
            radioButton.setCompoundDrawablesByXmlSize(null, ContextCompat.getDrawable(getContext(), tabItem.getIcon()), null, null);
            radioButton.setText(tabItem.getTitle());
            addView(radioButton, createItemLayoutParams());
            mRadioGroup.addCheckItem(radioButton);
        }
        // The initial tab is checked after the listener is attached and all buttons are added, so
        // the position can resolve to a button and any change notification reaches the tab-change
        // listener.
        mRadioGroup.setChecked(request.getSelectedTab(), true);
    }

    public LinearLayout.LayoutParams createItemLayoutParams() {
        // Zero width with weight 1 gives each tab an equal share of the row: with four tabs, each
        // takes a quarter of the width.
        return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
    }

    public int createItemStyleAttr() {
        // A theme attribute passed as the default style for every tab button. Overriding this
        // method restyles the tabs.
        return R.attr.v3_hbg_fragmentTabStyle;
    }
}
