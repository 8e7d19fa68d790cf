/*
 * Tab screen that lists the visible tools from the app manager and acts when one is tapped. A tap
 * is routed by the tool's content type: an in-app screen chosen by function code, an installed
 * app, an in-app web page, or the system browser. Each route except the asynchronous welfare check
 * writes a click log first. A favorite toggle checks a limit taken from the system config, writes
 * the updated favorite list back to the manager and broadcasts the change. Login and logout
 * broadcasts reload the list. On resume, a tool id left pending in the manager is looked up in the
 * loaded list and opened once.
 */
package com.teldevo.hi_life.feature.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.custom.fragment.HiLifeTabFragment;
import com.teldevo.hi_life.data.api.drawer.ApiWelfare;
import com.teldevo.hi_life.data.api.drawer.ApiXpert;
import com.teldevo.hi_life.data.define.HiLifeConfig;
import com.teldevo.hi_life.data.detail.SystemConfigDetail;
import com.teldevo.hi_life.data.detail.ToolDetail;
import com.teldevo.hi_life.data.detail.UserDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.feature.about.AboutUsFragment;
import com.teldevo.hi_life.feature.exchange.ExchangeFragment;
import com.teldevo.hi_life.feature.member.MemberCenterFragment;
import com.teldevo.hi_life.feature.member.MemberLoginFragment;
import com.teldevo.hi_life.feature.member.PasswordMessageFragment;
import com.teldevo.hi_life.feature.membership_card.MembershipCardFragment;
import com.teldevo.hi_life.feature.more.MoreServiceFragment;
import com.teldevo.hi_life.feature.news.NewsListFragment;
import com.teldevo.hi_life.feature.points.MemberPointsFragment;
import com.teldevo.hi_life.feature.setting.SettingFragment;
import com.teldevo.hi_life.feature.stamp.StampFragment;
import com.teldevo.hi_life.feature.store_map.StoreMapFragment;
import com.teldevo.hi_life.feature.tools.holder.ToolsItemViewHolder;
import com.teldevo.hi_life.feature.transport.TransportFragment;
import com.teldevo.hi_life.feature.web.WebFragment;
import com.teldevo.hi_life.feature.welfare.WelfareCenterFragment;
import com.teldevo.hi_life.feature.welfare.WelfareLoginFragment;
import com.teldevo.hi_life.manager.HiLifeManager;
import com.teldevo.hi_life.util.HiLifeUtils;

import java.util.ArrayList;
import java.util.List;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;
import priv.liten.v3_hbg_widget.list.HBGRecyclerView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;

public class ToolsFragment extends HiLifeTabFragment {

    private HBGRecyclerView mToolListView;

    /**
     * Keeps the last tool list given to the adapter, which onStatusResume searches for a pending
     * tool id.
     */
    private Data mData;

    /**
     * Created when the fragment is built, before any view exists, and attached to the list in
     * onStatusCreated.
     */
    private HBGRecyclerAdapter<ToolsItemViewHolder, ToolDetail> mToolListAdapter = new HBGRecyclerAdapter<ToolsItemViewHolder, ToolDetail>() {
        @Override
        public ToolsItemViewHolder getItemViewHolder(ViewGroup parent, int itemViewType) {
            return new ToolsItemViewHolder(parent.getContext());
        }

        @Override
        public void onCreateViewHolder(ToolsItemViewHolder holder, ViewGroup parent, int itemViewType) {
            // Each new row gets full-width, wrap-content RecyclerView params.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

            holder.setOnClickListener(new HBGOnOptionListener<HBGRecyclerViewHolder>() {
                @Override
                public void onExecute(HBGRecyclerViewHolder viewHolder) {
                    // The position is read at click time, not bind time, so a recycled holder
                    // resolves to the item it shows now. A null item ends the click.
                    int position = viewHolder.getAdapterPosition();
                    ToolDetail detail = getItem(position);
                    if (detail == null) {
                        return;
                    }

                    onToolClick(detail);
                }
            });

            holder.setOnFavoriteChangeListener(new HBGOnOptionListener<ToolsItemViewHolder>() {
                @Override
                public void onExecute(ToolsItemViewHolder viewHolder) {
                    int position = viewHolder.getAdapterPosition();
                    ToolDetail detail = getItem(position);
                    if (detail == null) {
                        return;
                    }

                    // The button's state is copied into the model first, and onFavoriteChanged may
                    // then revert it and refresh the row.
                    detail.setIsFavorite(viewHolder.getView().getFavoriteButton().isChecked());
                    onFavoriteChanged(detail);
                }
            });

        }

        @Override
        public void onBindViewHolder(ToolsItemViewHolder holder, int position) {
            holder.loadData(getItem(position));
        }
    };

    public ToolsFragment() {
        super(R.layout.fragment_tools);

        mData = new Data();
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);

        mToolListView = (HBGRecyclerView) findViewById(R.id.list_content);
        mToolListView.setAdapter(mToolListAdapter);

        findViewById(R.id.button_member_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMemberCardClick();
            }
        });

        // These two registrations are undone in onStatusDestroy. Both actions run the same reload.
        HiLifeApplication.instance().getLocalBroadcastManager().registerReceiver(mOnLogoutListener, new IntentFilter("BroadcastAction_LOGOUT"));
        HiLifeApplication.instance().getLocalBroadcastManager().registerReceiver(mOnLoginListener, new IntentFilter("BroadcastAction_LOGIN"));

        // Fills the list from the manager right away, with no network call.
        loadData(null);
    }

    @Override
    public void onStatusDestroy() {
        super.onStatusDestroy();
        HiLifeApplication.instance().getLocalBroadcastManager().unregisterReceiver(mOnLogoutListener);
        HiLifeApplication.instance().getLocalBroadcastManager().unregisterReceiver(mOnLoginListener);
    }

    @Override
    public void onStatusResume() {
        super.onStatusResume();

        HiLifeManager hiLifeManager = HiLifeApplication.instance().getHiLifeManager();
        Data.Response response = mData.getResponse();
        // Never null in practice, because Data always sets a Response and loadData only replaces
        // its list.
        if (response == null) {
            return;
        }

        Integer toolId = hiLifeManager.getWillOpenToolId();
        if (toolId == null) {
            return;
        }

        // The pending id is cleared before the search, so it is used up even when no tool matches
        // it.
        hiLifeManager.setWillOpenToolId(null);

        List<ToolDetail> toolDetailList = response.getToolList();
        ToolDetail toolDetail = null;

        // The first tool whose function code equals the id wins. Integer.equals compares values,
        // so boxed codes above the Integer cache still match.
        for (ToolDetail detail : toolDetailList) {
            if (toolId.equals(detail.getFunctionCode())) {
                toolDetail = detail;
                break;
            }
        }

        if (toolDetail == null) {
            return;
        }
        onToolClick(toolDetail);
    }

    /**
     * Content type 0 picks an in-app screen by function code, 1 opens an app or a web fragment,
     * and 3 opens the browser. Any other value shows an alert.
     */
    protected void onToolClick(ToolDetail detail) {
        HiLifeSubFragment processFragment = null;
        Object data = null;

        Integer resType = detail.getContentType();
        if (resType == null) {
            // A null content type stops routing before any log is written or any screen opens.
            showAlert(R.string.n_alert, "ContentType\u8a2d\u5b9a\u7570\u5e38");
            return;
        }
        if (2 == resType) {
            resType = 3; // type=2 is handled as an external web page, same as type=3
        }

        String resFunctionType = HiLifeConfig.UploadLogApi.FunctionType.BUTTON;
        Integer resOpType = HiLifeConfig.UploadLogApi.OpType.TYPE_CLICK;
        Integer resId = detail.getFunctionCode();
        String resUrl = detail.getUrl();
        detail.setFunctionCodeForWebView(resId);

        switch (resType) {
            case 0: // FRAGMENT
                if (resId == null) {
                    showAlert(R.string.n_alert, "\u672a\u958b\u653e\u6e2c\u8a66");
                    return;
                }
                // Codes that set processFragment fall through to the shared log-and-start step
                // after this switch. Unlisted codes show an alert and return.
                switch (resId) {
                    case 12: // 會員積點
                        MemberPointsFragment.Data.Request pointsRequest = new MemberPointsFragment.Data.Request();
                        processFragment = MemberPointsFragment.create();
                        data = pointsRequest;
                        break;
                    case 13: // 兌換中心
                        ExchangeFragment.Data.Request request = new ExchangeFragment.Data.Request();
                        processFragment = ExchangeFragment.create();
                        data = request;
                        break;
                    case 14: // 最新消息
                        processFragment = NewsListFragment.create();
                        break;
                    case 15: // 會員中心
                        processFragment = new MemberCenterFragment();
                        break;
                    case 16: // 交通資訊
                        processFragment = new TransportFragment();
                        break;
                    case 17: // 關於我們
                        processFragment = new AboutUsFragment();
                        break;
                    case 18: // 店家地圖
                        processFragment = new StoreMapFragment();
                        break;
                    case 19:
                        // The loading flag is turned on here and cleared only by the third
                        // callback.
                        setLoading(true);

                        ApiWelfare.QueryBindStatus.Request bindRequest = new ApiWelfare.QueryBindStatus.Request();
                        bindRequest.setChannel("1");
                        // Success opens the welfare center and the failure callback opens the
                        // welfare login, each owned by this fragment. Neither path writes a click
                        // log.
                        HiLifeApplication.instance().getApiManager().callApiWelfare().asyncQueryBindStatus(
                                bindRequest,
                                new HBGOnOptionListener<ApiWelfare.QueryBindStatus.Response>() {
                                    @Override
                                    public void onExecute(ApiWelfare.QueryBindStatus.Response response) {
                                        HiLifeSubFragment processFragment = new WelfareCenterFragment();
                                        processFragment.setOwnerFragment(ToolsFragment.this);

                                        startFragment(processFragment, null);
                                    }
                                },
                                new HBGOnOptionListener<String>() {
                                    @Override
                                    public void onExecute(String s) {
                                        HiLifeSubFragment fragment = new WelfareLoginFragment();
                                        fragment.setOwnerFragment(ToolsFragment.this);

                                        startFragment(fragment, null);
                                    }
                                },
                                new HBGOnOptionListener<Void>() {
                                    @Override
                                    public void onExecute(Void aVoid) {
                                        setLoading(false);
                                    }
                                }
                        );
                        // Returning here skips the shared log-and-start step, because the screen
                        // is chosen later in a callback.
                        return;
                    case 30:
                        processFragment = new SettingFragment();
                        break;
                    case 20:
                        processFragment = new PasswordMessageFragment();
                        break;
                    case 32:
                        processFragment = new MoreServiceFragment();
                        break;
                    case 81:
                        processFragment = new StampFragment();
                        break;
                    default:
                        showAlert(R.string.n_alert, "\u672a\u958b\u653e\u6e2c\u8a66");
                        return;
                }
                // Every case that reaches this line set processFragment, so it is not null. Data
                // is still null for codes that build no request.
                processFragment.setOwnerFragment(this);
                HiLifeUtils.insertLogRequestToDb(getActivity(), resFunctionType, resOpType, resId);
                startFragment(processFragment, data);
                break;
            case 1: // APP
                // The log is written before the branch is chosen, so both the app launch and the
                // web fragment path are recorded.
                HiLifeUtils.insertLogRequestToDb(getActivity(), resFunctionType, resOpType, resId);
                // Integer.valueOf(27).equals handles a null resId without unboxing. Only this code
                // launches an external package, and it skips the cooldown.
                if (Integer.valueOf(27).equals(resId)) {
                    String packageName = "com.fujifilm.globalfollowme";
                    HiLifeUtils.startApplication(packageName, getContext());
                    break;
                }
                startFragment(WebFragment.create(), HiLifeUtils.createWebRequest(detail));
                setTouchCoolDown(500L); // avoid repeated taps
                break;
            case 3: // external browser
                // A URL with the token or account placeholder needs a logged-in user. Without one,
                // the login screen opens, nothing is logged and the browser is not started.
                if (resUrl.contains(HiLifeUtils.TOKEN_STRING) || resUrl.contains(HiLifeUtils.TOKEN_ACCOUNT)) {
                    HiLifeManager hiLifeManager = HiLifeApplication.instance().getHiLifeManager();
                    UserDetail loginUser = hiLifeManager.getLoginUser();
                    if (loginUser == null) {
                        MemberLoginFragment loginFragment = new MemberLoginFragment();
                        startFragment(loginFragment, null);
                        return;
                    }
                }
                HiLifeUtils.insertLogRequestToDb(getActivity(), resFunctionType, resOpType, resId);
                // The stored URL goes through HiLifeUtils.createWebUrl before it is parsed and
                // sent as ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(HiLifeUtils.createWebUrl(resUrl)));

                startActivity(intent);
                setTouchCoolDown(500L); // avoid repeated taps
                break;
            default:
                showAlert(R.string.n_alert, "ContentType\u8a2d\u5b9a\u7570\u5e38");
        }
    }

    /**
     * Called after the model's favorite flag has already been set from the button. It either
     * reverts that flag or stores the change.
     */
    protected void onFavoriteChanged(ToolDetail detail) {
        HiLifeManager hiLifeManager = HiLifeApplication.instance().getHiLifeManager();
        List<Integer> favoriteToolList = hiLifeManager.getFavoriteToolList();

        ApiXpert.MergeAPI.Response.Data body = hiLifeManager.getMergeAPIResponse().getBody();
        // A missing body or config block gives a SystemConfigDetail built from null, and the
        // maximum then comes from that class's own handling.
        SystemConfigDetail configDetail = new SystemConfigDetail(body != null && body.getGetSystemConfig() != null ? body.getGetSystemConfig().getSystemConfigList() : null);
        int max = configDetail.getFavoriteToolMax();

        // Only turning a favorite on is limited. With a maximum of 8 and 8 favorites stored,
        // checking a ninth reverts the flag, refreshes its row and shows an alert. Unchecking
        // always skips this branch.
        if (detail.isFavorite() && favoriteToolList.size() >= max) {
            detail.setIsFavorite(false);
            mToolListAdapter.updateItem(detail);
            showAlert(R.string.n_alert, "\u529f\u80fd\u6377\u5f91\u5df2\u9054\u4e0a\u9650");

        } else {

            Integer toolId = detail.getFunctionCode();
            // A tool without a function code cannot be stored, so its flag is reverted and nothing
            // is logged.
            if (toolId == null) {
                detail.setIsFavorite(false);
                mToolListAdapter.updateItem(detail);
                showAlert(R.string.n_alert, "\u529f\u80fd\u6377\u5f91\u4ee3\u78bc\u4e0d\u53ef\u70ba\u7a7a\u503c");
                return;
            }

            if (detail.isFavorite()) {
                favoriteToolList.add(toolId);

            } else {
                // Integer.valueOf forces List.remove(Object), so code 12 removes the value 12
                // rather than the element at index 12.
                favoriteToolList.remove(Integer.valueOf(toolId));
            }

            hiLifeManager.setFavoriteToolList(favoriteToolList);
            // sendBroadcastSync runs the receivers before this method goes on to write the log.
            HiLifeApplication.instance().getLocalBroadcastManager().sendBroadcastSync(new Intent("UPDATE_FAVORITE_TOOL"));

            // upload log api
            String resFunctionType = HiLifeConfig.UploadLogApi.FunctionType.BUTTON;
            Integer resOpType = HiLifeConfig.UploadLogApi.OpType.TYPE_SET_FAVORITE;
            Integer resId = detail.getFunctionCode();
            HiLifeUtils.insertLogRequestToDb(getActivity(), resFunctionType, resOpType, resId);
        }
    }

    /**
     * Opens the membership card when a user is logged in and the login screen otherwise. It swaps
     * the screen into layout_parent through the child fragment manager with a back-stack entry,
     * unlike the startFragment calls used by tool routing.
     */
    protected void onMemberCardClick() {
        UserDetail loginUser = HiLifeApplication.instance().getHiLifeManager().getLoginUser();
        HiLifeSubFragment processFragment;

        if (loginUser != null) {
            processFragment = new MembershipCardFragment();
        } else {
            processFragment = new MemberLoginFragment();
        }

        processFragment.setOwnerFragment(ToolsFragment.this);

        getChildFragmentManager().beginTransaction()
                .addToBackStack(null)
                .replace(R.id.layout_parent, processFragment)
                .commit();
    }

    @Override
    public void loadData(Object data) {
        // The argument is ignored. The same list object becomes both the stored response and the
        // adapter's items, so onStatusResume searches exactly what is shown.
        List<ToolDetail> toolList = HiLifeApplication.instance().getHiLifeManager().getVisibleToolList();
        Data.Response response = mData.getResponse();
        response.setToolList(toolList);
        mToolListAdapter.setItemList(toolList);
    }

    private final BroadcastReceiver mOnLogoutListener = new BroadcastReceiver() {
        Object region;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads on logout, and the login receiver below does the same.
            loadData(null);
        }
    };

    private final BroadcastReceiver mOnLoginListener = new BroadcastReceiver() {
        Object region;

        @Override
        public void onReceive(Context context, Intent intent) {
            loadData(null);
        }
    };

    /**
     * The request is empty. The response starts with an empty list, so a lookup made before any
     * load finds nothing instead of failing.
     */
    public static class Data extends FeatureData<Data.Request, Data.Response> {

        public Data() {
            setRequest(new Request());
            setResponse(new Response());
        }

        public static class Request {
        }

        public static class Response {
            private List<ToolDetail> mToolList;

            public Response() {
                mToolList = new ArrayList<>();
            }

            public List<ToolDetail> getToolList() {
                return mToolList;
            }

            public void setToolList(List<ToolDetail> toolList) {
                mToolList = toolList;
            }
        }

    }

}
