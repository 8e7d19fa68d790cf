/*
 * Hosts a bottom-style tab navigation: a tab list view reports the chosen position, and the
 * fragment shows one child fragment per tab. The tab setup arrives once through loadData as a
 * Data.Request and is handed to the tab list when the view exists, either at once or in
 * onStatusCreated. Child fragments are created lazily per position and cached in mSaveFragmentMap,
 * so switching back to a tab reuses it. The previously shown child is hidden rather than removed,
 * and new children are only started while this fragment is resumed.
 */
package priv.liten.v3_hbg_widget_beta.fragment;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.R;
import priv.liten.v3_hbg_widget_beta.data.detail.HBGFragmentTabDetail;
import priv.liten.v3_hbg_widget_beta.data.freagment.HBGFragmentData;
import priv.liten.v3_hbg_widget_beta.list.HBGNavigationTabListView;

public class HBGNavigationFragment extends HBGFragment {

    private HBGNavigationTabListView mTabListView;
    /**
     * Cache of child fragments keyed by tab position. Entries are never removed here, so each tab
     * keeps its fragment and state across switches.
     */
    private final Map<Integer, HBGFragment> mSaveFragmentMap = new HashMap<>();

    /**
     * Created with a Response already set, so getResponse() is never null in this class.
     */
    private Data mData = new Data();

    public HBGNavigationFragment() {
    }

    public HBGNavigationFragment(View view) {
        super(view);
    }

    @Override
    public void onStatusCreated() {
        super.onStatusCreated();
        mTabListView = (HBGNavigationTabListView) findViewById(R.id.list_tab_fragment);
        mTabListView.setTabChangeListener(new HBGOnOptionListener<Integer>() {
            @Override
            public void onExecute(Integer position) {
                setSelectedTab(position);
            }
        });
        // The request may have arrived before the view existed. In that case loadData stored it
        // but could not reach the tab list, so it is forwarded here.
        if (mData.getRequest() != null) {
            mTabListView.loadData(mData.getRequest());
        }
    }

    @Override
    public void onStatusResume() {
        super.onStatusResume();

        // loadData keeps only the first request, so reading the request again on every resume does
        // not rebuild the tabs.
        loadData(readDataRequest());

        Data.Request request = mData.getRequest();
        if (request == null) {
            return;
        }
        int selectedTab = mData.getResponse().getSelectedTab();
        // A child is started only if nothing is shown yet, for example when setSelectedTab ran
        // before resume and skipped starting it.
        if (getNextFragment() == null) {
            startFragment(mSaveFragmentMap.get(selectedTab),
                    request.getTabItemList().get(selectedTab).getDataRequest(), null);
        }
    }

    public void setSelectedTab(int position){

        Data.Request request = mData.getRequest();
        // The position is recorded before any early return, so onStatusResume later starts the
        // right tab even if this call does not.
        mData.getResponse().setSelectedTab(position);

        HBGFragment nextFragment = getNextFragment();
        HBGFragment fragment = mSaveFragmentMap.get(position);
        Object dataRequest = request.getTabItemList().get(position).getDataRequest();

        if (fragment == null) {
            fragment = createFragment(dataRequest);
            // The child is its own root, so navigation inside a tab stays within that tab's stack.
            fragment.setRootFragment(fragment);
            mSaveFragmentMap.put(position, fragment);
        }
        // Reselecting the tab that is already shown does nothing.
        if (nextFragment != null && nextFragment.equals(fragment)) {
            return;
        }
        setNextFragment(null);
        if(nextFragment != null){
            getChildFragmentManager().beginTransaction().hide(nextFragment).commit();
        }
        if(fragment.isLifeStatus(LifeStatus.DESTROY)){
            return;
        }
        // When not resumed, the child is not started here; onStatusResume starts the child for the
        // recorded tab.
        if(!isLifeStatus(LifeStatus.RESUME)){
            return;
        }
        startFragment(fragment, dataRequest, null);
    }

    @Override
    public void loadData(Object dataRequest) {
        if (!(dataRequest instanceof Data.Request)) {
            return;
        }
        // The first request wins; later requests are ignored, so the tab layout is fixed once set.
        if (mData.getRequest() != null) {
            return;
        }
        Data.Request request = (Data.Request) dataRequest;
        mData.setRequest(request);

        if (mTabListView == null) {
            return;
        }
        mTabListView.loadData(request);
    }

    /**
     * The default gives every tab an empty placeholder layout, whatever dataRequest holds;
     * overriding this method supplies real tab content.
     */
    public HBGFragment createFragment(Object dataRequest) {
        return new HBGFragment(View.inflate(getContext(), R.layout.v3_hbg_framgnet_empty, null));
    }

    @Override
    public void startFragment(HBGFragment fragment, Object dataRequest, Integer inAnimatorType) {
        // This is set before delegating, so the child can reach this navigation host while it
        // starts.
        fragment.setNavigationFragment(this);
        super.startFragment(fragment, dataRequest, inAnimatorType);
    }

    public static class Data extends HBGFragmentData<Data.Request, Data.Response> {

        public Data() {
            setResponse(new Response());
        }

        public static class Response {

            /**
             * The tab currently shown, updated on each selection. Request.mSelectedTab holds only
             * the initial tab.
             */
            private int mSelectedTab = 0;

            public int getSelectedTab() {
                return mSelectedTab;
            }

            public void setSelectedTab(int selectedTab) {
                mSelectedTab = selectedTab;
            }
        }

        public static class Request {

            private int mSelectedTab = 0;
            private List<HBGFragmentTabDetail> mTabItemList = new ArrayList<>();

            public int getSelectedTab() {
                return mSelectedTab;
            }

            public void setSelectedTab(int selectedTab) {
                mSelectedTab = selectedTab;
            }

            public List<HBGFragmentTabDetail> getTabItemList() {
                return mTabItemList;
            }

            public void setTabItemList(List<HBGFragmentTabDetail> tabItemList) {
                mTabItemList = tabItemList;
            }
        }
    }
}
