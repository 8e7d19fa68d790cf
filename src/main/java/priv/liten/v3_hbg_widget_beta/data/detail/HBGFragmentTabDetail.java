package priv.liten.v3_hbg_widget_beta.data.detail;

import androidx.annotation.DrawableRes;

/**
 * One tab of a navigation fragment: its title, its icon and the data request its fragment is
 * started with.
 */
public class HBGFragmentTabDetail {

    private final String mTitle;
    private final int mIcon;
    private final Object mDataRequest;

    public HBGFragmentTabDetail(String title, @DrawableRes int icon, Object dataRequest) {
        mTitle = title;
        mIcon = icon;
        mDataRequest = dataRequest;
    }

    /** The tab's title. */
    public String getTitle() {
        return mTitle;
    }

    /** The drawable resource shown above the title. */
    @DrawableRes
    public int getIcon() {
        return mIcon;
    }

    /** The data request handed to the tab's fragment. */
    public Object getDataRequest() {
        return mDataRequest;
    }
}
