/*
 * Shows the logged-in user's notifications in three tabs, each backed by one message group from
 * the server, and keeps each tab's unread badge in step with what the user reads. loadData fetches
 * the groups, drops messages deleted on this device and fills the tabs. Switching tabs or
 * searching swaps the adapter's list. Rows without a URL count as read once they scroll into view:
 * nowScreenViewIsReadToData flags them and queues their IDX and adapter position, and
 * nowScreenViewIsReadToUI or onScrollIdle later redraws them and lowers the badge. Queued IDXs are
 * sent in one call when the fragment is destroyed, while clicked rows and "all read" are sent at
 * once.
 */
package com.teldevo.hi_life.feature.notification;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiXpert;
import com.teldevo.hi_life.data.define.HiLifeConfig;
import com.teldevo.hi_life.data.detail.MessageCenterDetail;
import com.teldevo.hi_life.data.detail.MessageCenterGroupDetail;
import com.teldevo.hi_life.data.detail.UserDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.feature.notification.holder.NotificationViewHolder;
import com.teldevo.hi_life.util.HiLifeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import priv.liten.v3_hbg_impl.listener.HBGOnCheckedChangeListener;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGCalendarUtils;
import priv.liten.v3_hbg_utils.HBGListUtils;
import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;
import priv.liten.v3_hbg_widget.alert.HBGTextInputAlert;
import priv.liten.v3_hbg_widget.button.HBGRadioButton;
import priv.liten.v3_hbg_widget.data.group.HBGRadioGroup;
import priv.liten.v3_hbg_widget.image.HBGImageView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerView;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class NotificationListFragment extends HiLifeSubFragment {

    /**
     * Tab indices: they match the order of the three type buttons and badges, and the position of
     * each group in the response list.
     */
    private static int TYPE_EVENT = 0;
    private static int TYPE_MEMBER = 1;
    private static int TYPE_GIFT = 2;


    private HBGImageView mSearchButton;
    private List<HBGRadioButton> mTypeButtonList;
    private List<HBGTextView> mTypeNewTextViewList;
    private HBGRecyclerView mNotificationListView;
    private HBGRadioGroup mTypeRadio;

    /**
     * IDXs flagged read by scrolling, sent in one call from onStatusDestroy; a successful "all
     * read" call removes the ones it covered.
     */
    private List<Integer> mWillSendToApiIdxList = new ArrayList<>();
    /**
     * Adapter positions flagged read in data whose rows and badge are not yet updated;
     * onDeleteClick shifts them when a row above is removed.
     */
    private List<Integer> mPositionList = new ArrayList<>();
    /**
     * Adapter position where the next visibility scan starts; it is reset to 0 on each tab change.
     */
    private int mLastFirstPosition = 0;


    /**
     * The request part holds the tab last scanned for reads, and the response part holds the group
     * list indexed by tab.
     */
    private Data mData = new Data();

    public static NotificationListFragment create() {
        return new NotificationListFragment();
    }

    public NotificationListFragment() {
        super(R.layout.fragment_notification_list);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);

        mSearchButton = (HBGImageView) findViewById(R.id.image_search);
        // Both lists follow the tab order, so index i of each belongs to group i of the response.
        mTypeButtonList = Arrays.asList(
                (HBGRadioButton) findViewById(R.id.button_event),
                (HBGRadioButton) findViewById(R.id.button_member),
                (HBGRadioButton) findViewById(R.id.button_gift));
        mTypeNewTextViewList = Arrays.asList(
                (HBGTextView) findViewById(R.id.text_event_new),
                (HBGTextView) findViewById(R.id.text_member_new),
                (HBGTextView) findViewById(R.id.text_gift_new));
        mNotificationListView = (HBGRecyclerView) findViewById(R.id.list_content);
        // The radio group makes the three buttons exclusive and maps a checked button to its
        // index.
        mTypeRadio = new HBGRadioGroup(mTypeButtonList);

        mNotificationListView.setAdapter(mNotificationListAdapter);

        mTypeRadio.addOnCheckedChangeListener(new HBGOnCheckedChangeListener() {
            @Override
            public void onChanged(Checkable view, boolean isChecked) {
                // Unchecking also fires this listener; only the newly checked button switches the
                // list.
                if (isChecked == false) {
                    return;
                }

                onTypeChanged(mTypeRadio.getPosition(view));
            }
        });

        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearch();
            }
        });

        findViewById(R.id.image_all_read).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTypeAllRead();
            }
        });

        // After each layout that has rows, the visible URL-less rows are counted as read, so the
        // first screen is marked without any scroll.
        mNotificationListView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);

                if (state.getItemCount() > 0) {
                    nowScreenViewIsReadToData();
                }
            }
        });

        mNotificationListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The UI pass runs first, so positions queued by earlier scans are redrawn before
                // the new scan adds more.
                nowScreenViewIsReadToUI();
                nowScreenViewIsReadToData();

                // onScrollIdle then handles positions queued by this scan that have already left
                // the top of the screen.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onScrollIdle();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // loadData ignores its argument and always builds its own request.
        loadData(readDataRequest());
    }

    @Override
    public void onStatusDestroy() {
        super.onStatusDestroy();

        // Flushes IDXs counted as read by scrolling; IDXs removed by a successful "all read" call
        // are not sent again.
        callSetMessageListIsReadApiToList(mWillSendToApiIdxList);
    }


    protected void onDeleteClick(MessageCenterDetail itemData) {
        // Deletion is local only: the IDX is stored in the device database, and loadData filters
        // stored IDXs out of every later fetch.
        Integer idx = itemData.getIDX();

        HiLifeApplication.instance().getDbManager().getNotificationDeleteIO().insert(idx);

        // Uses the tab stored by the last scan rather than the radio, so it matches the group
        // whose positions are queued.
        int originType = mData.getRequest().getOriginType();
        List<MessageCenterGroupDetail> messageGroupList = mData.getResponse().getMessageGroupList();
        if (messageGroupList == null || messageGroupList.isEmpty()) {
            return;
        }

        MessageCenterGroupDetail groupDetail = messageGroupList.get(originType);
        if (groupDetail == null) {
            return;
        }

        List<MessageCenterDetail> messageCenterList = groupDetail.getMessageCenterList();
        if (messageCenterList == null || messageCenterList.isEmpty()) {
            return;
        }

        // The position is taken before removal, because queued positions are adapter positions and
        // must be shifted relative to it.
        int removedPosition = mNotificationListAdapter.getItemList().indexOf(itemData);
        messageCenterList.remove(itemData);
        mNotificationListAdapter.removeItem(itemData);

        // Queued positions below the removed row move up by one.
        boolean wasQueued = mPositionList.remove(Integer.valueOf(removedPosition));
        // For example, with [2, 5, 7] queued and row 5 removed, the list becomes [2, 6].
        for (int i = 0; i < mPositionList.size(); i++) {
            if (mPositionList.get(i) > removedPosition) {
                mPositionList.set(i, mPositionList.get(i) - 1);
            }
        }

        // A queued row is flagged read but its badge drop is still pending, so removing it lowers
        // the count just as an unread row does; the floor of 0 keeps the count from going
        // negative.
        if (itemData.isRead() == false || wasQueued) {
            int unRead = Math.max(groupDetail.getUnRead() - 1, 0);
            groupDetail.setUnRead(unRead);

            HBGTextView newTextView = mTypeNewTextViewList.get(originType);
            // The badge shows at most 99; for example, 120 unread shows as 99.
            newTextView.setText(String.valueOf(Math.min(unRead, 99)));
            newTextView.setVisibility(unRead == 0 ? View.GONE : View.VISIBLE);
        }
    }

    protected void onNotificationClick(MessageCenterDetail itemData) {
        // Rows without a URL open nothing; they become read by being scrolled into view instead.
        if (itemData.getUrl() == null || itemData.getUrl().isEmpty()) {
            return;
        }

        Data.Response response = mData.getResponse();

        boolean isRead = itemData.isRead();

        if (isRead == false) {
            itemData.setIsRead(true);

            // Unlike delete and the scan handlers, this uses the checked tab directly.
            int originType = mTypeRadio.getFirstCheckedPosition();
            MessageCenterGroupDetail groupDetail = response.getMessageGroupList().get(originType);

            int originUnRead = groupDetail.getUnRead();
            int afterUnRead = originUnRead - 1;

            groupDetail.setUnRead(afterUnRead);

            // Redraws only this row, so its read style shows at once.
            mNotificationListAdapter.updateItem(itemData);

            HBGTextView newTextView = mTypeNewTextViewList.get(originType);
            newTextView.setText(String.valueOf(Math.min(afterUnRead, 99)));
            newTextView.setVisibility(afterUnRead != 0 ? View.VISIBLE : View.GONE);
        }

        // A click log entry is stored for every opened notification, read or not.
        HiLifeUtils.insertLogRequestToDb(
                getActivity(),
                HiLifeConfig.UploadLogApi.FunctionType.NOTIFICATION,
                HiLifeConfig.UploadLogApi.OpType.TYPE_CLICK,
                itemData.getIDX());

        HiLifeUtils.startFeature(this, itemData, false);


        // The server is told only on the first open; the read time is the device's current local
        // time in the given pattern.
        if (isRead == false) {
            ApiXpert.SetMessageIsRead.Request request = new ApiXpert.SetMessageIsRead.Request();
            ApiXpert.SetMessageIsRead.Request.Data data = new ApiXpert.SetMessageIsRead.Request.Data();
            data.setAccount(HiLifeApplication.instance().getHiLifeManager().getLoginUser().getAccount());
            data.setIDX(itemData.getIDX());
            data.setReadTime(HBGCalendarUtils.toText(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss"));

            request.setData(data);
            callSetMessageIsReadApi(request);
        }
    }

    protected void onTypeChanged(int which) {
        // 更新原本已經讀資料 start
        nowScreenViewIsReadToUI();
        // Restarting at 0 makes the next scan cover the new tab from its top.
        mLastFirstPosition = 0;
        // 更新原本已經讀資料 end

        Data.Response response = mData.getResponse();

        List<MessageCenterDetail> dataList = null;
        {
            // When no group exists for this tab, dataList stays null and is passed to setItemList
            // as is.
            MessageCenterGroupDetail groupDetail = HBGListUtils.get(response.getMessageGroupList(), which);
            if (groupDetail != null) {
                dataList = HBGListUtils.getNoNull(groupDetail.getMessageCenterList());
            }
        }

        mNotificationListAdapter.setItemList(dataList);
    }

    protected void onSearch() {
        // The search runs over the checked tab's full group, not over a previous result.
        showTextInputAlert("搜尋", "請輸入關鍵字", null, null, new HBGOnOptionListener<HBGTextInputAlert>() {
            @Override
            public void onExecute(HBGTextInputAlert data) {
                List<MessageCenterDetail> dataList = new ArrayList<>();

                int position = mTypeRadio.getFirstCheckedPosition();

                Data.Response response = mData.getResponse();

                MessageCenterGroupDetail groupDetail = HBGListUtils.get(response.getMessageGroupList(), position);
                if (groupDetail != null) {
                    // Matching is case-insensitive and on the title only: the keyword "Sale"
                    // becomes "sale" and matches a title such as "Summer SALE".
                    String keyword = HBGStringUtils.getNoNull(data.getInput()).toLowerCase();
                    List<MessageCenterDetail> messageCenterList = HBGListUtils.getNoNull(groupDetail.getMessageCenterList());

                    // Empty input restores the whole group.
                    if (HBGStringUtils.isEmpty(keyword)) {
                        dataList.addAll(messageCenterList);
                    } else {
                        for (MessageCenterDetail messageCenterDetail : messageCenterList) {
                            if (HBGStringUtils.getNoNull(messageCenterDetail.getTitle()).toLowerCase().contains(keyword)) {
                                dataList.add(messageCenterDetail);
                            }
                        }
                    }
                }

                // The results replace the list without resetting the scan start, so scanning
                // resumes from the last position reached.
                mNotificationListAdapter.setItemList(dataList);
            }
        });
    }

    /**
     * Builds the IDX list for the checked group's "all read" call. Rows already queued for the
     * destroy flush are flagged read locally, so the isRead test alone would miss them. They are
     * added here and taken off the queue once the call succeeds, so the flush does not send them
     * again.
     */
    protected void onTypeAllRead() {
        int position = mTypeRadio.getFirstCheckedPosition();
        Data.Response response = mData.getResponse();

        MessageCenterGroupDetail groupDetail = response.getMessageGroupList().get(position);
        if (groupDetail == null) {
            return;
        }

        List<MessageCenterDetail> messageCenterList = groupDetail.getMessageCenterList();
        if (messageCenterList == null || messageCenterList.isEmpty()) {
            return;
        }

        List<Integer> idxList = new ArrayList<>();

        for (int i = 0; i < messageCenterList.size(); i++) {
            MessageCenterDetail detail = messageCenterList.get(i);
            boolean isRead = detail.isRead();

            Integer idx = detail.getIDX();

            if (isRead == false) {
                idxList.add(idx);
            }

            if (mWillSendToApiIdxList != null && mWillSendToApiIdxList.contains(idx)) {
                idxList.add(idx);
            }
        }

        // Nothing is sent when the tab has no unread or queued rows.
        if (idxList.size() > 0) {
            callSetMessageListIsReadApiToALL(idxList);
        }
    }

    @Override
    public void loadData(Object requestData) {
        // The fetch is guarded here because it reads the logged-in user's account.
        if (isLogin() == false) {
            return;
        }

        setLoading(true);
        {
            ApiXpert.GetMessageList.Request request = new ApiXpert.GetMessageList.Request();
            ApiXpert.GetMessageList.Request.Data data = new ApiXpert.GetMessageList.Request.Data();
            data.setUpdateTime("");
            data.setAccount(HiLifeApplication.instance().getHiLifeManager().getLoginUser().getAccount());
            request.setData(data);

            HiLifeApplication.instance().getApiManager().callApiXpert().asyncGetMessageList(request,
                    new HBGOnOptionListener<ApiXpert.GetMessageList.Response>() {
                        @Override
                        public void onExecute(ApiXpert.GetMessageList.Response data) {
                            if (data == null) {
                                return;
                            }

                            ApiXpert.GetMessageList.Response.Data responseData = data.getBody();
                            if (responseData == null) {
                                return;
                            }

                            Data.Response response = mData.getResponse();

                            // Replaces the whole group list; the group at index i feeds tab i.
                            response.setMessageGroupList(HBGListUtils.getNoNull(responseData.getMessageCenterTypeList()));

                            // Messages deleted on this phone stay out of the lists.
                            List<Integer> deletedIdxList = HiLifeApplication.instance().getDbManager().getNotificationDeleteIO().selectAll();
                            for (MessageCenterGroupDetail groupDetail : response.getMessageGroupList()) {
                                if (groupDetail != null && groupDetail.getMessageCenterList() != null) {
                                    groupDetail.getMessageCenterList().removeIf(detail -> deletedIdxList.contains(detail.getIDX()));
                                }
                            }

                            // Unread counts are recomputed from each message's read flag rather
                            // than taken from the response, so deleted messages are not counted.
                            int buttonSize = mTypeButtonList.size();
                            for (int i = 0; i < buttonSize; i++) {
                                MessageCenterGroupDetail groupDetail = HBGListUtils.get(response.getMessageGroupList(), i);

                                List<MessageCenterDetail> messageCenterList = HBGListUtils.getNoNull(groupDetail != null ? groupDetail.getMessageCenterList() : null);

                                int unRead = 0;

                                for (MessageCenterDetail detail : messageCenterList) {
                                    unRead += detail.isRead() ? 0 : 1;
                                }

                                if (groupDetail != null) {
                                    groupDetail.setUnRead(unRead);
                                }


                                HBGRadioButton button = mTypeButtonList.get(i);
                                HBGTextView newTextView = mTypeNewTextViewList.get(i);
                                // A tab with no group gets a null title and a hidden badge.
                                button.setText(groupDetail != null ? groupDetail.getTypeName() : null);

                                newTextView.setText(String.valueOf(groupDetail != null ? Math.min(groupDetail.getUnRead(), 99) : null));
                                newTextView.setVisibility((groupDetail != null ? groupDetail.getUnRead() : 0) == 0 ? View.GONE : View.VISIBLE);
                            }

                            // After every successful fetch, the first tab is checked and its list
                            // shown.
                            mTypeRadio.setChecked(0, true);
                            onTypeChanged(TYPE_EVENT);
                        }
                    }, new HBGOnOptionListener<String>() {
                        @Override
                        public void onExecute(String data) {
                            showAlert(R.string.n_alert, data);
                        }
                    }, new HBGOnOptionListener<Void>() {
                        @Override
                        public void onExecute(Void data) {
                            // The final callback clears the loading state set before the call.
                            setLoading(false);
                        }
                    });
        }
    }

    @Override
    public boolean needLogin() {
        return true;
    }

    protected void nowScreenViewIsReadToData() {
        LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) mNotificationListView.getLayoutManager());
        if (linearLayoutManager == null) {
            return;
        }

        // This is -1 when nothing is visible, so the loop below does not run.
        int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();

        int originType = mTypeRadio.getFirstCheckedPosition();

        Data.Request request = mData.getRequest();
        // The checked tab is recorded here; the UI pass, onScrollIdle and onDeleteClick read it to
        // find the group whose positions are queued.
        request.setOriginType(originType);

        Data.Response response = mData.getResponse();
        MessageCenterGroupDetail groupDetail = HBGListUtils.get(response.getMessageGroupList(), originType);
        if (groupDetail == null) {
            return;
        }

        // Marks rows from the last pass's end through the last visible row; rows above are already
        // handled and read rows are skipped. Rows are taken from the adapter by position, since it
        // may show a search subset of the group's list.
        for (int i = mLastFirstPosition; i < lastVisibleItemPosition + 1; i++) {
            MessageCenterDetail itemDetail = mNotificationListAdapter.getItem(i);
            if (itemDetail.isRead() == true) {
                continue;
            }

            String url = itemDetail.getUrl();

            // 當沒有 url 時 不需要進入 activity 所以可以直接算是已讀狀態
            // 當有 url 時 一定要再進入 activity 後面才算是已讀狀態
            if (url == null || url.isEmpty()) {
                // Flagging the row read keeps later scans from queuing it again; the badge is
                // lowered later, when its position is processed.
                itemDetail.setIsRead(true);
                mWillSendToApiIdxList.add(itemDetail.getIDX());
                mPositionList.add(i);

            }
        }

        // The next scan starts at this scan's last visible row; for example, rows 0 to 6 visible
        // sets 6, so row 6 is checked again and read rows are skipped. Rows above it are not
        // rescanned when scrolling back up.
        mLastFirstPosition = Math.max(lastVisibleItemPosition, 0);
    }

    protected void nowScreenViewIsReadToUI() {
        if (mPositionList == null || mPositionList.isEmpty()) {
            return;
        }

        // Uses the tab stored by the last scan, so pending positions apply to the group they were
        // queued from, even after the radio changes.
        int originType = mData.getRequest().getOriginType();

        Data.Response response = mData.getResponse();
        List<MessageCenterGroupDetail> messageGroupList = response.getMessageGroupList();
        if (messageGroupList == null || messageGroupList.isEmpty()) {
            return;
        }

        MessageCenterGroupDetail groupDetail = messageGroupList.get(originType);
        if (groupDetail == null) {
            return;
        }

        int unRead = groupDetail.getUnRead();

        // Each queued position lowers the count by one; for example, 5 unread with 3 queued gives
        // 2, and the floor below keeps 0 when the counts disagree.
        for (int i = 0; i < mPositionList.size(); i++) {
            int position = mPositionList.get(i);
            MessageCenterDetail detail = mNotificationListAdapter.getItem(position);
            detail.setIsRead(true);
            mNotificationListAdapter.notifyItemChanged(position);
            --unRead;
        }

        if (unRead < 0) {
            unRead = 0;
        }
        groupDetail.setUnRead(unRead);

        HBGTextView newTextView = mTypeNewTextViewList.get(originType);
        newTextView.setText(String.valueOf(Math.min(unRead, 99)));
        newTextView.setVisibility(unRead == 0 ? View.GONE : View.VISIBLE);

        // Clearing the list makes each position count only once.
        mPositionList.clear();
    }

    protected void onScrollIdle() {
        if (mPositionList == null || mPositionList.isEmpty()) {
            return;
        }


        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mNotificationListView.getLayoutManager();
        if (linearLayoutManager == null) {
            return;
        }

        // Only positions above the first visible row are handled; the rest stay queued for the
        // next UI pass. For example, with the first visible row at 4 and [2, 5] queued, 2 is
        // handled and [5] remains.
        int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();

        int originType = mData.getRequest().getOriginType();

        Data.Response response = mData.getResponse();
        List<MessageCenterGroupDetail> messageGroupList = response.getMessageGroupList();
        if (messageGroupList == null || messageGroupList.isEmpty()) {
            return;
        }

        MessageCenterGroupDetail groupDetail = messageGroupList.get(originType);
        if (groupDetail == null) {
            return;
        }

        int unRead = groupDetail.getUnRead();

        List<Integer> itemWillRemovePositionList = new ArrayList<>();

        for (int i = 0; i < mPositionList.size(); i++) {
            int position = mPositionList.get(i);
            if(position < firstVisiblePosition){
                MessageCenterDetail detail = mNotificationListAdapter.getItem(position);
                detail.setIsRead(true);
                mNotificationListAdapter.notifyItemChanged(position);
                --unRead;
                itemWillRemovePositionList.add(position);
            }
        }

        if (unRead < 0) {
            unRead = 0;
        }
        groupDetail.setUnRead(unRead);

        HBGTextView newTextView = mTypeNewTextViewList.get(originType);
        newTextView.setText(String.valueOf(Math.min(unRead, 99)));
        newTextView.setVisibility(unRead == 0 ? View.GONE : View.VISIBLE);

        // removeAll works by value, dropping just the positions handled above.
        mPositionList.removeAll(itemWillRemovePositionList);
    }

    /**
     * Local state is updated before this call and neither result callback changes it; only the
     * loading state is cleared at the end.
     */
    protected void callSetMessageIsReadApi(ApiXpert.SetMessageIsRead.Request request) {
        setLoading(true);
        {
            HiLifeApplication.instance().getApiManager().callApiXpert().asyncSetMessageIsRead(request, new HBGOnOptionListener<ApiXpert.SetMessageIsRead.Response>() {
                        @Override
                        public void onExecute(ApiXpert.SetMessageIsRead.Response data) {
                        }
                    }, new HBGOnOptionListener<String>() {
                        @Override
                        public void onExecute(String data) {
                        }
                    }, new HBGOnOptionListener<Void>() {
                        @Override
                        public void onExecute(Void data) {
                            setLoading(false);
                        }
                    });
        }

    }

    /**
     * On success the checked tab's badge is zeroed, and every row in its group and in the adapter
     * is flagged read. The tab is read when the call is made, not when the response arrives. The
     * call is skipped when the list is empty or no user is logged in.
     */
    protected void callSetMessageListIsReadApiToALL(List<Integer> idxList) {
        if (idxList == null || idxList.isEmpty()) {
            return;
        }

        final int originType = mTypeRadio.getFirstCheckedPosition();

        ApiXpert.SetMessageListIsRead.Request request = new ApiXpert.SetMessageListIsRead.Request();
        ApiXpert.SetMessageListIsRead.Request.Data data = new ApiXpert.SetMessageListIsRead.Request.Data();

        {
            UserDetail loginUser = HiLifeApplication.instance().getHiLifeManager().getLoginUser();
            if (loginUser == null) {
                return;
            }

            data.setAccount(loginUser.getAccount());
            data.setIDXList(idxList);
            request.setData(data);
        }

        setLoading(true);
        {
            HiLifeApplication.instance().getApiManager().callApiXpert().asyncSetMessageListIsRead(request, new HBGOnOptionListener<ApiXpert.SetMessageListIsRead.Response>() {
                        @Override
                        public void onExecute(ApiXpert.SetMessageListIsRead.Response data) {
                            if (mWillSendToApiIdxList != null) {
                                // 刪除資料重複
                                mWillSendToApiIdxList.removeAll(idxList);
                            }

                            HBGTextView newTextView = mTypeNewTextViewList.get(originType);
                            newTextView.setText(String.valueOf(0));
                            newTextView.setVisibility(View.GONE);

                            Data.Response response = mData.getResponse();
                            MessageCenterGroupDetail groupDetail = response.getMessageGroupList().get(originType);
                            groupDetail.setUnRead(0);
                            List<MessageCenterDetail> messageCenterList = groupDetail.getMessageCenterList();

                            for (int i = 0; i < messageCenterList.size(); i++) {
                                messageCenterList.get(i).setIsRead(true);
                            }

                            // The adapter may hold another tab's list if the user switched
                            // meanwhile, so its rows are flagged only when the same tab is still
                            // checked; after a search, it holds a subset of the same group.
                            if (mTypeRadio.getFirstCheckedPosition() == originType) {
                                List<MessageCenterDetail> itemList = mNotificationListAdapter.getItemList();
                                for(int i = 0; i < itemList.size(); i++)
                                {
                                    itemList.get(i).setIsRead(true);
                                }
                            }
                            // A full redraw is used because any visible row may have changed.
                            mNotificationListAdapter.notifyDataSetChanged();
                        }
                    }, new HBGOnOptionListener<String>() {
                        @Override
                        public void onExecute(String data) {
                            showAlert(getString(R.string.n_error), data);
                        }
                    }, new HBGOnOptionListener<Void>() {
                        @Override
                        public void onExecute(Void data) {
                            setLoading(false);
                        }
                    });
        }
    }

    /**
     * Sends the given IDXs without touching local state: success does nothing further, and an
     * error shows an alert. Unlike the all-read path, it needs no tab.
     */
    protected void callSetMessageListIsReadApiToList(List<Integer> idxList) {
        if (idxList == null || idxList.isEmpty()) {
            return;
        }

        ApiXpert.SetMessageListIsRead.Request request = new ApiXpert.SetMessageListIsRead.Request();
        ApiXpert.SetMessageListIsRead.Request.Data data = new ApiXpert.SetMessageListIsRead.Request.Data();

        {
            UserDetail loginUser = HiLifeApplication.instance().getHiLifeManager().getLoginUser();
            if (loginUser == null) {
                return;
            }

            data.setAccount(loginUser.getAccount());
            data.setIDXList(idxList);
            request.setData(data);
        }

        setLoading(true);
        {
            HiLifeApplication.instance().getApiManager().callApiXpert().asyncSetMessageListIsRead(request, new HBGOnOptionListener<ApiXpert.SetMessageListIsRead.Response>() {
                        @Override
                        public void onExecute(ApiXpert.SetMessageListIsRead.Response data) {
                        }
                    }, new HBGOnOptionListener<String>() {
                        @Override
                        public void onExecute(String data) {
                            showAlert(getString(R.string.n_error), data);
                        }
                    }, new HBGOnOptionListener<Void>() {
                        @Override
                        public void onExecute(Void data) {
                            setLoading(false);
                        }
                    });
        }
    }


    /**
     * Both parts are created in the constructor, so the fragment can read them before the first
     * fetch.
     */
    public static class Data extends FeatureData<Data.Request, Data.Response> {

        public Data() {
            setRequest(new Data.Request());
            setResponse(new Data.Response());
        }

        public static class Request {
            /**
             * Defaults to the first tab until a scan records the checked one.
             */
            private int originType = TYPE_EVENT;

            public int getOriginType() {
                return originType;
            }

            public void setOriginType(int originType) {
                this.originType = originType;
            }
        }

        public static class Response {
            /**
             * Starts empty, so lookups before the first fetch find no group.
             */
            private List<MessageCenterGroupDetail> mMessageGroupList = new ArrayList<>();

            public List<MessageCenterGroupDetail> getMessageGroupList() {
                return mMessageGroupList;
            }

            public void setMessageGroupList(List<MessageCenterGroupDetail> messageGroupList) {
                mMessageGroupList = messageGroupList;
            }
        }


    }

    /**
     * Rows come from whichever list setItemList last received: a full group or a search result.
     */
    private HBGRecyclerAdapter<NotificationViewHolder, MessageCenterDetail> mNotificationListAdapter = new HBGRecyclerAdapter<NotificationViewHolder, MessageCenterDetail>() {

        @Override
        public NotificationViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
            return new NotificationViewHolder(NotificationListFragment.this.getContext());
        }

        @Override
        public void onCreateViewHolder(final NotificationViewHolder holder, ViewGroup parent, int viewType) {
            // Rows fill the list's width and size to their content.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the handler follows rows that moved
                    // after deletions.
                    int position = holder.getAdapterPosition();
                    MessageCenterDetail itemData = getItem(position);
                    onNotificationClick(itemData);
                }
            });

            holder.findViewById(R.id.button_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    MessageCenterDetail itemData = getItem(position);
                    onDeleteClick(itemData);
                }
            });
        }

        @Override
        public void onBindViewHolder(NotificationViewHolder holder, int position) {
            MessageCenterDetail itemData = getItem(position);
            holder.loadData(itemData);
        }
    };
}
