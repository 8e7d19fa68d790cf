/*
 * Shows the logged-in user's transport items in one list fed by three stored sources: a normal
 * unpaid list, an online (multiple) unpaid list and a paid list, each fetched by its own
 * asynchronous request on resume and kept in the Data holder. The tab group picks unpaid (first
 * tab) or paid, and the switch button picks which unpaid list the first tab shows; both rebuild
 * the adapter from the stored responses through setAdapterListVisibility. A one-second Timer
 * recomputes the remaining pay time of each bound unpaid row, using holders that onBindViewHolder
 * registers in a set that startCountDown recreates. Tapping a barcode opens a dialog with the
 * row's serial number and the milliseconds left, and confirming a notice dialog opens the page
 * chosen by mDialogMode.
 */
package com.teldevo.hi_life.feature.transport;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.custom.holder.KeyValueViewHolder;
import com.teldevo.hi_life.data.api.drawer.ApiTransport;
import com.teldevo.hi_life.data.detail.KeyValueDetail;
import com.teldevo.hi_life.data.detail.TransportNormalDetail;
import com.teldevo.hi_life.data.detail.TransportOnlineDetail;
import com.teldevo.hi_life.data.detail.TransportPaidDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.util.HiLifeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArraySet;

import priv.liten.v3_hbg_impl.listener.HBGOnCheckedChangeListener;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGDimensionParseUtils;
import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;
import priv.liten.v3_hbg_widget.button.HBGButton;
import priv.liten.v3_hbg_widget.data.group.HBGRadioGroup;
import priv.liten.v3_hbg_widget.image.HBGImageView;
import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget.list.HBGRecyclerView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.text.HBGTextInput;
import priv.liten.v3_hbg_widget.text.HBGTextView;

/**
 * Requires a logged-in user through needLogin. The view lookups in onStatusCreated must run before
 * loadData, resume or any click, since all of them use those fields.
 */
public class TransportFragment extends HiLifeSubFragment {

    /**
     * View types returned by getItemViewType and switched on in getItemViewHolder; any other item
     * class gets -1 and an empty placeholder view.
     */
    private static final int TYPE_NORMAL_TRANSPORT = 0;
    private static final int TYPE_ONLINE_TRANSPORT = 1;
    private static final int TYPE_PAID_TRANSPORT = 2;

    /**
     * Labels put on the left and right buttons in onStatusCreated.
     */
    public static final String BUTTON_NAME_UNPAID= "待繳費";
    public static final String BUTTON_NAME_PAID= "已繳費";
    /**
     * Values stored in mDialogMode to remember which notice dialog was opened, so
     * onDialogConfirmClick knows which page to start.
     */
    public static final String TRANSPORT_NORMAL= "NORMAL";
    public static final String TRANSPORT_ONLINE= "ONLINE";

    /**
     * Holds the switch flag and the three last stored responses; every list rebuild, countdown and
     * barcode click reads rows from these stored bodies.
     */
    private Data mData = new Data();
    private HBGRecyclerView mContentListView;
    private HBGButton mLeftButton;
    private HBGButton mRightButton;
    private HBGButton mSwitchButton;
    private HBGTextInput mIdInput;
    private HBGTextView mNoDataView;
    /**
     * Radio group over the children of the tab layout; checked position 0 is the unpaid tab and
     * any other checked position means the paid list.
     */
    private HBGRadioGroup mTransportTypeGroup = new HBGRadioGroup();
    /**
     * Empty means no page is pending; onNormalClick and onOnlineClick set it and every confirm
     * clears it.
     */
    private String mDialogMode ="";
    /**
     * Replaced by each startCountDown call and cancelled in onStatusPause.
     */
    private Timer mTimer;
    /**
     * Created only by startCountDown, and onBindViewHolder adds to it, so startCountDown must run
     * before any normal or online row is bound. A CopyOnWriteArraySet lets the UI thread add
     * holders while the timer thread iterates, without a ConcurrentModificationException, and
     * re-binding a recycled holder does not add it twice.
     */
    private Set<HBGRecyclerViewHolder> mHolders;

    /**
     * Adapter over a mixed Object list; the item's class alone decides the view type and so the
     * holder class.
     */
    private HBGRecyclerAdapter<HBGRecyclerViewHolder, Object> mContentListAdapter = new HBGRecyclerAdapter<HBGRecyclerViewHolder, Object>() {

        @Override
        public int getItemViewType(int position) {
            Object dataItem = getItem(position);

            if (dataItem instanceof TransportNormalDetail) {
                return TYPE_NORMAL_TRANSPORT;
            } else if (dataItem instanceof TransportOnlineDetail) {
                return TYPE_ONLINE_TRANSPORT;
            } else if (dataItem instanceof TransportPaidDetail) {
                return TYPE_PAID_TRANSPORT;
            } else {
                return -1;
            }
        }
        @Override
        public HBGRecyclerViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
            HBGRecyclerViewHolder itemViewHolder = null;
            Context context = parent.getContext();
            switch (viewType){
                case TYPE_NORMAL_TRANSPORT:
                    itemViewHolder = new TransportNormalListViewHolder(context);
                    break;
                case TYPE_ONLINE_TRANSPORT:
                    itemViewHolder = new TransportOnlineListViewHolder(context);
                    break;
                case TYPE_PAID_TRANSPORT:
                    itemViewHolder = new TransportPaidListViewHolder(context);
                    break;
                default:
                    // Unknown item types get a bare View so the adapter still returns a holder;
                    // nothing is bound into it.
                    View itemView = new View(context);
                    itemViewHolder = new HBGRecyclerViewHolder(itemView) {
                    };
                    break;
            }
            return itemViewHolder;
        }
        @Override
        public void onCreateViewHolder(HBGRecyclerViewHolder holder, ViewGroup parent, int viewType) {
            // Each row spans the list width, sizes to its content and has an 8dp top gap.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0,(int) HBGDimensionParseUtils.getPxByDp(8), 0, 0);
            if (holder instanceof TransportNormalListViewHolder) {
                final TransportNormalListViewHolder transportNormalListViewHolder = ((TransportNormalListViewHolder) holder);
                transportNormalListViewHolder.mCode128View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The layout position indexes the stored normal body, which relies on the
                        // shown list being a copy of that same body in the same order.
                        int position = transportNormalListViewHolder.getLayoutPosition();
                        ApiTransport.GetUnpaidFromList.Response unpaidNormalResponse = mData.getResponse().getUnpaidNormalResponse();
                        TransportNormalDetail transportNormalDetail = unpaidNormalResponse.getBody().get(position);
                        // A row without a serial number opens no dialog.
                        if (transportNormalDetail.getSerialNumber() == null) {
                            return;
                        }
                        String showCode128Text = transportNormalDetail.getSerialNumber();
                        // The dialog gets the milliseconds left until expiry from
                        // getComparisonTime, negative once past and 0 if the date does not parse.
                        showCode128Dialog(showCode128Text,getComparisonTime(transportNormalDetail.getPayExpired()));
                    }
                });
            } else if (holder instanceof TransportOnlineListViewHolder) {
                final TransportOnlineListViewHolder transportOnlineListViewHolder = ((TransportOnlineListViewHolder) holder);
                transportOnlineListViewHolder.mCode128View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same indexing as the normal row, against the stored online body.
                        int position = transportOnlineListViewHolder.getLayoutPosition();
                        ApiTransport.GetUnpaidMultipleFromList.Response unpaidOnlineResponse = mData.getResponse().getUnpaidOnlineResponse();
                        TransportOnlineDetail transportOnlineDetail = unpaidOnlineResponse.getBody().get(position);
                        if (transportOnlineDetail.getSerialNumber() == null) {
                            return;
                        }
                        String showCode128Text = transportOnlineDetail.getSerialNumber();
                        showCode128Dialog(showCode128Text,getComparisonTime(transportOnlineDetail.getPayExpired()));
                    }
                });
            } else if (holder instanceof TransportPaidListViewHolder) {
                final TransportPaidListViewHolder transportPaidListViewHolder = ((TransportPaidListViewHolder) holder);
                transportPaidListViewHolder.mCode128View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Paid rows index the stored paid body.
                        int position = transportPaidListViewHolder.getLayoutPosition();
                        ApiTransport.GetPaidFromList.Response unpaidOnlineResponse = mData.getResponse().getApiTransport();
                        TransportPaidDetail transportPaidDetail = unpaidOnlineResponse.getBody().get(position);
                        if (transportPaidDetail.getSerialNumber() == null) {
                            return;
                        }
                        String showCode128Text = transportPaidDetail.getSerialNumber();
                        // Paid rows have no expiry, so -1 is passed as the remaining time.
                        showCode128Dialog(showCode128Text,-1L);
                    }
                });
            }
            holder.itemView.setLayoutParams(layoutParams);
        }
        @Override
        public void onBindViewHolder(HBGRecyclerViewHolder holder, int position) {
            // Fields are filled first; unpaid rows then join the countdown set and have their
            // remaining time written at once instead of waiting up to a second for the timer.
            holder.loadData(getItem(position));
            if (holder instanceof TransportNormalListViewHolder) {
                mHolders.add(holder);
                TransportNormalListViewHolder transportNormalDetail = (TransportNormalListViewHolder) holder;
                ApiTransport.GetUnpaidFromList.Response feeResponse = mData.getResponse().getUnpaidNormalResponse();
                // The bind position indexes the stored body for the same reason as in the click
                // handlers.
                TransportNormalDetail listDatas = feeResponse.getBody().get(position);
                updateTime(transportNormalDetail.mTimeView,listDatas.getPayExpired());
            } else if (holder instanceof TransportOnlineListViewHolder) {
                mHolders.add(holder);
                TransportOnlineListViewHolder transportOnlineDetail = (TransportOnlineListViewHolder) holder;
                ApiTransport.GetUnpaidMultipleFromList.Response feeResponse = mData.getResponse().getUnpaidOnlineResponse();
                TransportOnlineDetail listDatas = feeResponse.getBody().get(position);
                updateTime(transportOnlineDetail.mTimeView,listDatas.getPayExpired());
            }
        }
    };

    public TransportFragment() {
        super(R.layout.fragment_transport);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);
        // View lookups come first; every handler below and loadData use these fields.
        mContentListView = (HBGRecyclerView) findViewById(R.id.list_content);
        mLeftButton = (HBGButton) findViewById(R.id.button_left);
        mRightButton = (HBGButton) findViewById(R.id.button_right);
        mSwitchButton = (HBGButton) findViewById(R.id.button_switch);
        mIdInput = (HBGTextInput) findViewById(R.id.input_id);
        mNoDataView = (HBGTextView) findViewById(R.id.text_nodata);

        mLeftButton.setText(BUTTON_NAME_UNPAID);
        mRightButton.setText(BUTTON_NAME_PAID);
        mContentListView.setAdapter(mContentListAdapter);
        // Makes the children of the tab layout act as one radio group.
        mTransportTypeGroup.setCheckItemList((ViewGroup) findViewById(R.id.layout_tab));
        findViewById(R.id.button_description).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDescriptionClick();
            }
        });
        findViewById(R.id.button_normal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNormalClick();
            }
        });
        findViewById(R.id.button_online).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOnlineClick();
            }
        });
        findViewById(R.id.button_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchClick();
            }
        });
        findViewById(R.id.text_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRuleClick();
            }
        });
        findViewById(R.id.button_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSwitchClick();
            }
        });
        mTransportTypeGroup.addOnCheckedChangeListener(new HBGOnCheckedChangeListener() {
            @Override
            public void onChanged(Checkable checkable, boolean isChecked) {
                // The uncheck of the previous tab also fires; ignoring it keeps one tab change
                // from rebuilding the list twice.
                if (!isChecked) {
                    return;
                }
                // Position 0 shows an unpaid list, any other value the paid list.
                int firstIndex = mTransportTypeGroup.getFirstCheckedPosition();
                onTabChange(firstIndex);
            }
        });
        // Only sets the switch label; rows arrive from the requests in onStatusResume.
        loadData(null);
    }

    @Override
    public void onStatusResume() {
        super.onStatusResume();
        // The countdown restarts before the login check, so it runs even with no user; without a
        // user no request is made and the stored lists stay as they were.
        startCountDown();
        if (HiLifeApplication.instance().getHiLifeManager().getLoginUser() == null) {
            return;
        }
        // The three requests are started one after another without waiting, each with its own
        // loading on and off pair, so their replies may arrive in any order.
        setLoading(true);
        ApiTransport.GetUnpaidFromList.Request request = new ApiTransport.GetUnpaidFromList.Request();
        HiLifeApplication.instance().getApiManager().callApiTransport()
                .asyncGetUnpaidFromList(request,
                        new HBGOnOptionListener<ApiTransport.GetUnpaidFromList.Response>() {
                    @Override
                    public void onExecute(ApiTransport.GetUnpaidFromList.Response response) {
                        // A null normal response keeps whatever was stored before. Only this
                        // request fills the visible list, and only while the normal unpaid list is
                        // selected. The other two only store their data, which is shown after a
                        // switch or tab change.
                        if (response == null) {
                            return;
                        }
                        mData.getResponse().setUnpaidNormalResponse(response);
                        if (mTransportTypeGroup.getFirstCheckedPosition() > 0 || !mData.getRequest().isSwitchButtonEnable()) {
                            return;
                        }
                        // A new ArrayList is passed, so the adapter gets its own list object
                        // rather than the stored body.
                        List apiGetWaitingFromList = new ArrayList<>(response.getBody());
                        setAdapterListVisibility(apiGetWaitingFromList);
                    }
                }, new HBGOnOptionListener<String>() {
                    // Failures are ignored and the previously stored list remains.
                    @Override
                    public void onExecute(String errorMessage) {

                    }
                }, new HBGOnOptionListener<Void>() {
                    @Override
                    public void onExecute(Void result) {
                        setLoading(false);
                    }
                });

        setLoading(true);
        ApiTransport.GetUnpaidMultipleFromList.Request request1 = new ApiTransport.GetUnpaidMultipleFromList.Request();
        HiLifeApplication.instance().getApiManager().callApiTransport()
                .asyncGetUnpaidMultipleFromList(request1, new HBGOnOptionListener<ApiTransport.GetUnpaidMultipleFromList.Response>() {
                    @Override
                    public void onExecute(ApiTransport.GetUnpaidMultipleFromList.Response response) {
                        if (response == null) {
                            return;
                        }
                        // Stored only; it appears once the switch selects the online list.
                        mData.getResponse().setUnpaidOnlineResponse(response);
                    }
                }, new HBGOnOptionListener<String>() {
                    @Override
                    public void onExecute(String errorMessage) {

                    }
                }, new HBGOnOptionListener<Void>() {
                    @Override
                    public void onExecute(Void result) {
                        setLoading(false);
                    }
                });

        setLoading(true);
        ApiTransport.GetPaidFromList.Request request2 = new ApiTransport.GetPaidFromList.Request();
        HiLifeApplication.instance().getApiManager().callApiTransport()
                .asyncGetPaidFromList(request2, new HBGOnOptionListener<ApiTransport.GetPaidFromList.Response>() {
                    @Override
                    public void onExecute(ApiTransport.GetPaidFromList.Response response) {
                        // Unlike the other two, a null paid response is stored too;
                        // getApiTransport then replaces it with an empty list on the next read.
                        mData.getResponse().setApiTransport(response);
                    }
                }, new HBGOnOptionListener<String>() {
                    @Override
                    public void onExecute(String errorMessage) {

                    }
                }, new HBGOnOptionListener<Void>() {
                    @Override
                    public void onExecute(Void result) {
                        setLoading(false);
                    }
                });
    }

    @Override
    public void onStatusPause() {
        super.onStatusPause();
        // Stops the countdown while paused; onStatusResume makes a new Timer, because a cancelled
        // java.util.Timer cannot schedule tasks again.
        if (mTimer != null) {
            mTimer.purge();
            mTimer.cancel();
        }
    }
    protected void onDescriptionClick() {
        startFragment(new TransportHelpFragment(), null);
    }

    protected void onNormalClick() {
        // Remembers which page to open; it starts only when the user confirms the notice in
        // onDialogConfirmClick.
        mDialogMode = TRANSPORT_NORMAL;
        showMsgDialog(getString(R.string.n_tip_message),getString(R.string.msg_transport_wrong));
    }

    protected void onOnlineClick() {
        // Same as onNormalClick with the online mode and the same notice text.
        mDialogMode = TRANSPORT_ONLINE;
        showMsgDialog(getString(R.string.n_tip_message),getString(R.string.msg_transport_wrong));
    }

    protected void onSearchClick() {
        // Keyboard closes and focus clears even when no user is logged in and no search is made.
        closeKeyBroad();
        mIdInput.clearFocus();
        if (HiLifeApplication.instance().getHiLifeManager().getLoginUser() == null) {
            return;
        }
        // The typed text is sent unchanged as the id, an empty string included.
        String phoneNumber =  mIdInput.getText().toString();
        setLoading(true);
        ApiTransport.GetStatusList.Request request = new ApiTransport.GetStatusList.Request();
        request.setId(phoneNumber);
        HiLifeApplication.instance().getApiManager().callApiTransport()
                .asyncGetStatusList(request, new HBGOnOptionListener<ApiTransport.GetStatusList.Response>() {
                    @Override
                    public void onExecute(ApiTransport.GetStatusList.Response getStatusList) {
                        // The whole status response is handed to TransportProgressSearchFragment,
                        // which opens only on success; a failure shows its message in a dialog
                        // instead.
                        TransportProgressSearchFragment.Data.Request request = new TransportProgressSearchFragment.Data.Request();
                        request.setApiGetDeliveryStatusAll(getStatusList);
                        startFragment(new TransportProgressSearchFragment(), request);
                    }
                },
                new HBGOnOptionListener<String>() {
                    @Override
                    public void onExecute(String errorMessage) {
                        showNoTitleNoCancelDialog(errorMessage);
                    }
                },
                new HBGOnOptionListener<Void>() {
                    @Override
                    public void onExecute(Void result) {
                        setLoading(false);
                    }
                });
    }

    protected void onRuleClick() {
        startFragment(new TransportRuleFragment(), null);
    }

    protected void onSwitchClick() {
        // Restarting the countdown empties the holder set, so only rows bound by the rebuild below
        // are counted down.
        startCountDown();
        List datas = new ArrayList();
        // Toggle between the single and the multiple unpaid lists
        if (mData.getRequest().isSwitchButtonEnable()) {
            // Flag true meant the normal list; it becomes false and, on the unpaid tab, the online
            // rows are shown. Example: flag true, tab 0 gives flag false and the online body.
            mData.getRequest().setSwitchButtonEnable(false);
            mSwitchButton.setText(R.string.n_many_transport_list);
            if(mTransportTypeGroup.getFirstCheckedPosition()==0){
                datas.addAll(mData.getResponse().getUnpaidOnlineResponse().getBody());
            }else{
                // On the paid tab the switch only flips the flag and label; the paid list is shown
                // again either way.
                datas.addAll(mData.getResponse().getApiTransport().getBody());
            }
        } else {
            // Reverse of the branch above: flag false becomes true and tab 0 shows the normal body
            // again.
            mData.getRequest().setSwitchButtonEnable(true);
            mSwitchButton.setText(R.string.n_single_transport_list);
            if(mTransportTypeGroup.getFirstCheckedPosition()==0){
                datas.addAll(mData.getResponse().getUnpaidNormalResponse().getBody());
            }else{
                datas.addAll(mData.getResponse().getApiTransport().getBody());
            }
        }
        // An empty result hides the list and shows the no-data view.
        setAdapterListVisibility(datas);
    }

    protected void onTabChange(int index) {
        // Rebuilds from stored data only; no request is made.
        startCountDown();
        if(index==0){
            // Unpaid tab: the switch flag picks the normal body (true) or the online body (false),
            // each copied into a new list.
            setAdapterListVisibility(mData.getRequest().isSwitchButtonEnable()? new ArrayList(mData.getResponse().getUnpaidNormalResponse().getBody()): new ArrayList(mData.getResponse().getUnpaidOnlineResponse().getBody())) ;
        }else{
            setAdapterListVisibility(new ArrayList(mData.getResponse().getApiTransport().getBody()));
        }
    }

    @Override
    public void onDialogConfirmClick() {
        // Only the two transport modes start a page, both passing 12 to startFragment; an empty
        // mode starts nothing.
        switch (mDialogMode){
            case TRANSPORT_NORMAL:
                startFragment(new TransportProvisionFragment(),null,12);
                break;
            case TRANSPORT_ONLINE:
                startFragment(new TransportOnlineFragment(),null, 12);
                break;
        }
        // Cleared so a later confirm of an unrelated dialog does not reopen the same page.
        mDialogMode = "";
    }

    @Override
    public boolean needLogin() {
        return true;
    }

    @Override
    public void loadData(Object object) {
        // Matches the label to the default switch flag, which starts true and selects the normal
        // list.
        mSwitchButton.setText(R.string.n_single_transport_list);
    }

    protected void setAdapterListVisibility(List<Object> list) {
        // A non-empty list replaces the adapter items; an empty list leaves the adapter's earlier
        // items in place, hidden behind the no-data view.
        if (list.size() != 0){
            mContentListAdapter.setItemList(list);
            mContentListView.setVisibility(View.VISIBLE);
            mNoDataView.setVisibility(View.GONE);
        } else{
            mContentListView.setVisibility(View.GONE);
            mNoDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the time left until getPayExpired into textView. It is called from onBindViewHolder
     * on the UI thread and from the timer thread, so the text change goes through runOnUiThread;
     * with no activity attached nothing is written.
     */
    private void updateTime(final HBGTextView textView, String getPayExpired){
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        SimpleDateFormat outFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
//以目前系統時間為基準
        outFormat.setTimeZone(TimeZone.getTimeZone("GMT 08"));
        inputFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        Date nd = null, cd = null;
        try {
            // The expiry must match yyyy/MM/dd HH:mm:ss; on a ParseException the stack trace is
            // printed and the view keeps its old text.
            nd = inputFormat.parse(getPayExpired);
            // Formatting the current time and parsing it back with the same formatter drops the
            // milliseconds, so cd is now cut to whole seconds. The expiry text is read with
            // inputFormat in UTC+8.
            cd = outFormat.parse(outFormat.format(cal.getTime()));

            // Milliseconds left; zero or less counts as overdue.
            long time =(nd.getTime() - cd.getTime());

            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (time > 0){
                            // Splits whole seconds into days and the remainder of the day.
                            // Example: 90061000 ms is 90061 s, so 1 day with 3661 s left, which is
                            // 1 hour, 1 minute and 1 second.
                            long diffHour = (time/1000) % (60 * 60 * 24)/3600;
                            long diffMin = (time/1000) % (60 * 60 * 24)%3600/60;
                            long diffSec = (time/1000) % (60 * 60 * 24)%3600%60;
                            long diffDay = (time/1000) /(60 * 60 * 24 );

                            // With under a minute left, time/1000 is below 60, so this gives the
                            // same seconds as the remainder above. A positive time under 1000 ms
                            // shows all zeros rather than the overdue text.
                            if (diffDay <= 0 && diffHour <= 0 && diffMin <= 0){
                                diffSec =(time/1000);
                            }
                            textView.setText(diffDay+"天"+diffHour+"時"+diffMin+"分"+diffSec+"秒");
                        } else {
                            // Fixed overdue text for an expiry at or before the current second.
                            textView.setText("已逾期");
                        }
                    }
                });
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    private void startCountDown(){
        //設定多久更新
        if (mTimer != null) {
            // Stops further runs of the old task so only one timer refreshes the holders.
            mTimer.cancel();
        }
        // A new empty set, so holders bound before this call are no longer refreshed until they
        // are bound again.
        mHolders = new CopyOnWriteArraySet<>();
        mTimer = new Timer();
        // First run at once, then every 1000 ms on the Timer's own background thread;
        // scheduleAtFixedRate keeps to the fixed rate even when a run starts late.
        mTimer.scheduleAtFixedRate(new TimerTask() {
            /**
             * The task to run should be specified in the implementation of the
             * {@code run()} method.
             */
            @Override
            public void run() {
                // Only normal and online holders are ever added; each reads its row from the
                // matching stored body by adapter position.
                for (final HBGRecyclerViewHolder holder : mHolders) {
                    if (holder instanceof TransportNormalListViewHolder) {
                        TransportNormalListViewHolder transportNormalDetail = (TransportNormalListViewHolder) holder;
                        int position = transportNormalDetail.getAdapterPosition();
                        // -1 means the holder is no longer bound. It is skipped, and the holders
                        // after it in the set are still updated during this second.
                        if (position == -1) {
                            continue;
                        }
                        ApiTransport.GetUnpaidFromList.Response feeResponse = mData.getResponse().getUnpaidNormalResponse();
                        TransportNormalDetail listDatas = feeResponse.getBody().get(position);
                        updateTime(transportNormalDetail.mTimeView, listDatas.getPayExpired());
                    } else if (holder instanceof TransportOnlineListViewHolder) {
                        TransportOnlineListViewHolder transportOnlineDetail = (TransportOnlineListViewHolder) holder;
                        int position = transportOnlineDetail.getAdapterPosition();
                        if (position == -1) {
                            continue;
                        }
                        ApiTransport.GetUnpaidMultipleFromList.Response feeResponse = mData.getResponse().getUnpaidOnlineResponse();
                        TransportOnlineDetail listDatas = feeResponse.getBody().get(position);
                        updateTime(transportOnlineDetail.mTimeView, listDatas.getPayExpired());
                    }
                }
            }
        }, 0, 1000);// delay, period
    }
    /**
     * Same computation as updateTime but returns the milliseconds left instead of writing text:
     * negative once past the expiry, and 0 when the date does not parse.
     */
    public long getComparisonTime(String getPayExpired){
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        SimpleDateFormat outFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
//以目前系統時間為基準
        outFormat.setTimeZone(TimeZone.getTimeZone("GMT 08"));
        inputFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        Date nd = null, cd = null;
        long time;
        try {
            nd = inputFormat.parse(getPayExpired);
            cd = outFormat.parse(outFormat.format(cal.getTime()));

            time =(nd.getTime() - cd.getTime());
        } catch (ParseException e) {
            time = 0;
            e.printStackTrace();
        }
        return time;
    }
    /**
     * Page state: Request keeps the switch choice and Response the three lists; the constructor
     * fills both parts up front.
     */
    public static class Data extends FeatureData<Data.Request, Data.Response> {

        public Data() {
            setRequest(new Request());
            setResponse(new Response());
        }

        public static class Request {
            /**
             * True means the unpaid tab shows the normal list, false the online list; it starts
             * true to match the label set in loadData.
             */
            private boolean mSwitchButtonEnable = true;

            public boolean isSwitchButtonEnable() {
                return mSwitchButtonEnable;
            }

            public void setSwitchButtonEnable(boolean switchButtonEnable) {
                mSwitchButtonEnable = switchButtonEnable;
            }
        }

        public static class Response {

            private ApiTransport.GetUnpaidFromList.Response mUnpaidNormalResponse;
            private ApiTransport.GetUnpaidMultipleFromList.Response mUnpaidOnlineResponse;

            private ApiTransport.GetPaidFromList.Response mApiTransport;

            /**
             * Never returns null: a missing response is replaced by one with an empty body and
             * kept, so callers can read getBody() before any reply has arrived.
             */
            public ApiTransport.GetUnpaidFromList.Response getUnpaidNormalResponse() {
                if (mUnpaidNormalResponse == null) {
                    mUnpaidNormalResponse = new ApiTransport.GetUnpaidFromList.Response();
                    ArrayList<TransportNormalDetail> body = new ArrayList<>();
                    mUnpaidNormalResponse.setBody(body);
                }
                return mUnpaidNormalResponse;
            }

            public void setUnpaidNormalResponse(ApiTransport.GetUnpaidFromList.Response unpaidNormalResponse) {
                mUnpaidNormalResponse = unpaidNormalResponse;
            }

            /**
             * Same lazy empty default as getUnpaidNormalResponse.
             */
            public ApiTransport.GetUnpaidMultipleFromList.Response getUnpaidOnlineResponse() {
                if (mUnpaidOnlineResponse == null) {
                    mUnpaidOnlineResponse = new ApiTransport.GetUnpaidMultipleFromList.Response();
                    ArrayList<TransportOnlineDetail> body = new ArrayList<>();
                    mUnpaidOnlineResponse.setBody(body);
                }
                return mUnpaidOnlineResponse;
            }

            public void setUnpaidOnlineResponse(ApiTransport.GetUnpaidMultipleFromList.Response unpaidOnlineResponse) {
                mUnpaidOnlineResponse = unpaidOnlineResponse;
            }

            /**
             * Holds the paid list, with the same lazy empty default.
             */
            public ApiTransport.GetPaidFromList.Response getApiTransport() {
                if (mApiTransport == null) {
                    mApiTransport = new ApiTransport.GetPaidFromList.Response();
                    ArrayList<TransportPaidDetail> body = new ArrayList<>();
                    mApiTransport.setBody(body);
                }
                return mApiTransport;
            }

            public void setApiTransport(ApiTransport.GetPaidFromList.Response apiTransport) {
                mApiTransport = apiTransport;
            }
        }
    }

    /**
     * Row for a normal unpaid item: serial number above and below a barcode image, plus one
     * key/value row per detail entry.
     */
    public static class TransportNormalListViewHolder extends HBGRecyclerViewHolder {

        /**
         * Field initializers run after the super constructor call that receives the inflated item
         * layout, so these lookups find its views.
         */
        private HBGTextView mBarcodeTopView = (HBGTextView) findViewById(R.id.text_barcodetop);
        private HBGImageView mCode128View = (HBGImageView) findViewById(R.id.image_code128);
        private HBGTextView mBarcodeBottomView = (HBGTextView) findViewById(R.id.text_barcodebottom);
        private HBGLinearLayout mItemLayout = (HBGLinearLayout) findViewById(R.id.layout_item);
        private HBGTextView mTimeView = (HBGTextView) findViewById(R.id.text_time);

        public TransportNormalListViewHolder(Context context) {
            super(View.inflate(context, R.layout.item_transport_normal_list, null));
        }
        @Override
        public void loadData(Object object) {
            // object must be a TransportNormalDetail; a null serial becomes an empty string for
            // both labels and the barcode.
            TransportNormalDetail rowData = (TransportNormalDetail) object;
            String serialNumber = (rowData.getSerialNumber()==null? "": rowData.getSerialNumber());
            mBarcodeTopView.setText(serialNumber);
            mBarcodeBottomView.setText(serialNumber);

            // The barcode bitmap is 320dp wide and 100dp tall, converted to pixels.
            Bitmap qrCodeBitmap = HiLifeUtils.createBarCodeImage(serialNumber, (int) HBGDimensionParseUtils.getPxByDp(320), (int) HBGDimensionParseUtils.getPxByDp(100));
            mCode128View.setImageBitmap(qrCodeBitmap);

            // Cleared first because holders are recycled; without it, rows from the previous item
            // would stay.
            mItemLayout.removeAllViews();
            // One KeyValueViewHolder per entry, each full width and sized to its content.
            for (int i = 0; i < rowData.getKeyValueDetailList().size(); i++) {
                KeyValueViewHolder keyValueViewHolder = new KeyValueViewHolder(getContext());
                keyValueViewHolder.loadData(rowData.getKeyValueDetailList().get(i));
                ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                mItemLayout.addView(keyValueViewHolder.itemView,layoutParams);
            }
        }
    }

    /**
     * Row for an online unpaid item with barcode, phone tail, numbered order list, memo and
     * description.
     */
    public static class TransportOnlineListViewHolder extends HBGRecyclerViewHolder {
        private HBGTextView mBarcodeTopView = (HBGTextView) findViewById(R.id.text_barcodetop);
        private HBGImageView mCode128View = (HBGImageView) findViewById(R.id.image_code128);
        private HBGTextView mBarcodeBottomView = (HBGTextView) findViewById(R.id.text_barcodebottom);
        private HBGTextView mPhoneView = (HBGTextView) findViewById(R.id.text_phone);
        private HBGTextView mSerialnumberView = (HBGTextView) findViewById(R.id.text_serialnumber);
        private HBGTextView mPsView = (HBGTextView) findViewById(R.id.text_ps);
        private HBGTextView mDescriptionView = (HBGTextView) findViewById(R.id.text_description);
        private HBGTextView mTimeView = (HBGTextView) findViewById(R.id.text_time);

        public TransportOnlineListViewHolder(Context context) {
            super(View.inflate(context, R.layout.item_transport_online_list, null));
        }

        @Override
        public void loadData(Object object) {
            // A null item returns before any view is touched, so a recycled holder keeps its
            // previous content.
            if (object == null) {
                return;
            }
            TransportOnlineDetail rowData = (TransportOnlineDetail) object;
            String barcodeTop = (rowData.getSerialNumber()==null? "": rowData.getSerialNumber());
            mBarcodeTopView.setText(barcodeTop);
            mBarcodeBottomView.setText(barcodeTop);

            Bitmap qrCodeBitmap = HiLifeUtils.createBarCodeImage(barcodeTop, (int) HBGDimensionParseUtils.getPxByDp(320), (int) HBGDimensionParseUtils.getPxByDp(100));
            mCode128View.setImageBitmap(qrCodeBitmap);

            String phone = (rowData.getPhoneTail()==null? "": rowData.getPhoneTail());
            mPhoneView.setText(phone);

            // Order numbers become numbered lines with no trailing newline. Example: [A, B] gives
            // 1.A, a newline, then 2.B; a null or empty list gives empty text.
            StringBuilder barcodeBuilder = new StringBuilder();
            List<String> orderNumberList = rowData.getOrderNumberList();
            if (orderNumberList != null && orderNumberList.size() > 0) {
                //用StringBuilder來輸出
                for (int i=0;i<orderNumberList.size();i++){
                    barcodeBuilder.append(i + 1);
                    barcodeBuilder.append(".");
                    barcodeBuilder.append(orderNumberList.get(i));
                    if (i != orderNumberList.size() - 1) {
                        barcodeBuilder.append("\n");
                    }
                }
            }else{
                barcodeBuilder = new StringBuilder();
            }
            mSerialnumberView.setText(barcodeBuilder.toString());

            String ps = (rowData.getMemo()==null? "": rowData.getMemo());
            mPsView.setText(ps);

            String description = (rowData.getDescription()==null? "": rowData.getDescription());
            mDescriptionView.setText(description);
        }
    }

    /**
     * Row for a paid item: barcode plus five fields picked from the item's key/value list.
     */
    public static class TransportPaidListViewHolder extends HBGRecyclerViewHolder {
        private HBGTextView mBarcodeTopView = (HBGTextView) findViewById(R.id.text_barcodetop);
        private HBGImageView mCode128View = (HBGImageView) findViewById(R.id.image_code128);
        private HBGTextView mBarcodeBottomView = (HBGTextView) findViewById(R.id.text_barcodebottom);
        private HBGTextView mPhoneView = (HBGTextView) findViewById(R.id.text_phone);
        private HBGTextView mNameView = (HBGTextView) findViewById(R.id.text_name);
        private HBGTextView mCodenameView = (HBGTextView) findViewById(R.id.text_codename);
        private HBGTextView mStoreView = (HBGTextView) findViewById(R.id.text_store);
        private HBGTextView mDateView = (HBGTextView) findViewById(R.id.text_date);

        public TransportPaidListViewHolder(Context context) {
            super(View.inflate(context, R.layout.item_transport_paid_list, null));
        }

        @Override
        public void loadData(Object object) {
            super.loadData(object);
            TransportPaidDetail rowData = (TransportPaidDetail) object;
            String serialNumber = (rowData.getSerialNumber()==null? "": rowData.getSerialNumber());
            mBarcodeTopView.setText(serialNumber);
            mBarcodeBottomView.setText(serialNumber);

            Bitmap qrCodeBitmap = HiLifeUtils.createBarCodeImage(serialNumber, (int) HBGDimensionParseUtils.getPxByDp(320), (int) HBGDimensionParseUtils.getPxByDp(100));
            mCode128View.setImageBitmap(qrCodeBitmap);

            // Each known key fills its own view. Views whose key is missing or null stay empty.
            mPhoneView.setText("");
            mNameView.setText("");
            mCodenameView.setText("");
            mStoreView.setText("");
            mDateView.setText("");
            // Matching is by exact key text; keys outside the five cases are ignored, and a later
            // entry with the same key and a non-null value overwrites an earlier one.
            for (int i = 0; i < rowData.getDataList().size(); i++) {
                // Entries are cast to KeyValueDetail, so the data list must hold only that type.
                String key = ((KeyValueDetail) rowData.getDataList().get(i)).getKey();
                String value = ((KeyValueDetail) rowData.getDataList().get(i)).getValue();
                switch (key) {
                    case "取件電話":
                        if (value != null) {
                            mPhoneView.setText(value);
                        }
                        break;
                    case "取件姓名":
                        if (value != null) {
                            mNameView.setText(value);
                        }
                        break;
                    case "取件門市":
                        if (value != null) {
                            mCodenameView.setText(value);
                        }
                        break;
                    case "門市名稱":
                        if (value != null) {
                            mStoreView.setText(value);
                        }
                        break;
                    case "訂單日期":
                        if (value != null) {
                            mDateView.setText(value);
                        }
                        break;
                }
            }
        }
    }
}
