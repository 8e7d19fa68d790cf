/*
 * Builds a delivery form with one sender and one or more receivers, shows them in one recycler
 * list, and submits them through the transport API. The adapter holds the sender detail at
 * position 0 and the receiver details after it. mData keeps the same receiver objects in a list
 * whose index is the adapter position minus one, and the seeding, add and delete steps edit both
 * in step. Text watchers write typed values straight back into those shared objects, so the submit
 * step reads mData without reading any views. Store picking and receiver history run in child
 * fragments whose results come back through onFragmentResult. A successful submit saves the
 * receivers locally and opens the success screen once the user confirms the dialog.
 */
package com.teldevo.hi_life.feature.transport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiTransport;
import com.teldevo.hi_life.data.detail.StoreDetail;
import com.teldevo.hi_life.data.detail.TransportNormalReceiverDetail;
import com.teldevo.hi_life.data.detail.TransportNormalSenderDetail;
import com.teldevo.hi_life.data.detail.TransportReceiverDetail;
import com.teldevo.hi_life.data.detail.UserDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.feature.web.WebFragment;
import com.teldevo.hi_life.util.HiLifeUtils;

import java.util.ArrayList;
import java.util.List;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;
import priv.liten.v3_hbg_widget.image.HBGImageButton;
import priv.liten.v3_hbg_widget.list.HBGRecyclerView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.text.HBGTextInput;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class TransportNormalFragment extends HiLifeSubFragment {
    /**
     * View type ids returned by getItemViewType; any other item class gets -1 and a blank holder.
     */
    private static final int TYPE_SENDER = 0;
    private static final int TYPE_RECEIVER = 1;
    private HBGRecyclerView mContentListView;
    /**
     * Holds the form state for the fragment: the sender detail and the clicked row in the request
     * part, the receiver list and the API reply in the response part.
     */
    private Data mData = new Data();
    /**
     * Set only in the success callback of the submit call and read by onDialogConfirmClick, so
     * only the confirm on the success dialog moves on; every confirm clears it again.
     */
    private Boolean mApiKey = false;

    /**
     * One adapter serves both row kinds; the item's class, not its index, picks the holder, and
     * each holder's loadData fills its views from the bound item.
     */
    private HBGRecyclerAdapter<HBGRecyclerViewHolder, Object> mTransportNormalAdapter = new HBGRecyclerAdapter<HBGRecyclerViewHolder, Object>() {
        @Override
        public int getItemViewType(int position) {
            Object object = getItem(position);
            if (object instanceof TransportNormalSenderDetail) {
                return TYPE_SENDER;
            } else if (object instanceof TransportNormalReceiverDetail) {
                return TYPE_RECEIVER;
            } else return -1;
        }

        // The default branch gives an empty plain View, so an unexpected item type still gets a
        // holder.
        @Override
        public HBGRecyclerViewHolder getItemViewHolder(ViewGroup viewGroup, int viewType) {
            Context context = viewGroup.getContext();
            switch (viewType) {
                case TYPE_SENDER:
                    return new TransportSenderViewHolder(context);
                case TYPE_RECEIVER:
                    return new TransportAddNormalListViewHolder(context);
                default:
                    return new HBGRecyclerViewHolder(new View(context)) {
                    };
            }
        }

        // Listeners are attached once per holder here, not on each bind, so they look up the
        // current item on every event instead of capturing one.
        @Override
        public void onCreateViewHolder(HBGRecyclerViewHolder itemViewHolder, ViewGroup viewGroup, int viewType) {
            if (itemViewHolder instanceof TransportSenderViewHolder) {
                TransportSenderViewHolder viewHolder = ((TransportSenderViewHolder) itemViewHolder);
                //寄貨人名稱
                viewHolder.mNameInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    // The sender row is unique, so the text goes straight to the request's sender
                    // detail; after loadData that is the same object shown in the list.
                    @Override
                    public void afterTextChanged(Editable s) {
                        String name = viewHolder.mNameInput.getText().toString();
                        mData.getRequest().getTransportNormalSenderDetail().setName(name);
                    }
                });
                //寄貨人電話
                viewHolder.mPhoneInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String phone = viewHolder.mPhoneInput.getText().toString();
                        mData.getRequest().getTransportNormalSenderDetail().setPhone(phone);
                    }
                });
            }
            // 運送
            if (itemViewHolder instanceof TransportAddNormalListViewHolder) {
                // Receiver rows reach their model by adapter position, read from getLayoutPosition
                // at click or edit time, so a recycled or shifted row still updates the right
                // item.
                final TransportAddNormalListViewHolder viewHolder = (TransportAddNormalListViewHolder) itemViewHolder;
                //X
                viewHolder.findViewById(R.id.button_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position handed on is the adapter position, which counts the sender
                        // row at 0.
                        onDeleteClick(viewHolder.getLayoutPosition());
                    }
                });
                //紀錄
                viewHolder.findViewById(R.id.button_history).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onHistoryClick(viewHolder.getLayoutPosition());
                    }
                });
                //點選商店
                viewHolder.findViewById(R.id.text_store).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onStoreClick(viewHolder.getLayoutPosition());
                    }
                });
                //收貨人名稱
                viewHolder.mNameInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    // Binding calls setText, which also fires this watcher; it writes the same
                    // text back into the item, so rebinding leaves the model unchanged.
                    @Override
                    public void afterTextChanged(Editable s) {
                        int layoutPosition = viewHolder.getLayoutPosition();
                        TransportNormalReceiverDetail item = (TransportNormalReceiverDetail) getItem(layoutPosition);
                        if (item != null) {
                            item.setName(viewHolder.mNameInput.getText().toString());
                        }
                    }
                });
                //收貨人電話
                viewHolder.mPhoneInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        int position = viewHolder.getLayoutPosition();
                        TransportNormalReceiverDetail receiverDetail = (TransportNormalReceiverDetail) getItem(position);
                        if (receiverDetail != null) {
                            receiverDetail.setPhone(viewHolder.mPhoneInput.getText().toString());
                        }
                    }
                });
                //物品申報價
                viewHolder.mPriceInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    // An empty field stores null, which onCompleteClick treats as an unfilled
                    // declared value and refuses to submit; any other text is parsed as an int.
                    @Override
                    public void afterTextChanged(Editable s) {
                        int position = viewHolder.getLayoutPosition();
                        TransportNormalReceiverDetail receiverDetail = (TransportNormalReceiverDetail) getItem(position);
                        if (receiverDetail != null) {
                            receiverDetail.setDeclaredValue(viewHolder.mPriceInput.getText().toString().isEmpty() ? null : Integer.parseInt(viewHolder.mPriceInput.getText().toString()));
                        }
                    }
                });
                //描述
                viewHolder.mDescriptionInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        int position = viewHolder.getLayoutPosition();
                        TransportNormalReceiverDetail receiverDetail = (TransportNormalReceiverDetail) getItem(position);
                        if (receiverDetail != null) {
                            receiverDetail.setNote(viewHolder.mDescriptionInput.getText().toString());
                        }
                    }
                });
            }
        }

        // Holders cast the item themselves; the sender holder returns early on null, the receiver
        // holder has no null check.
        @Override
        public void onBindViewHolder(HBGRecyclerViewHolder viewHolder, int position) {
            viewHolder.loadData(getItem(position));
        }
    };

    public TransportNormalFragment() {
        super(R.layout.fragment_transport_normal);
    }

    /**
     * Wires the list and the add and complete buttons, then calls loadData(null) to seed the first
     * sender and receiver rows.
     */
    @Override
    public void onStatusCreated(Bundle arguments) {
        super.onStatusCreated(arguments);
        //Find ID
        mContentListView = (HBGRecyclerView) findViewById(R.id.list_content);
        //RecyclerView 中放 TransportSenderViewHolder.class 以及 TransportAddNormalListViewHolder.class
        mContentListView.setAdapter(mTransportNormalAdapter);
        //新增
        findViewById(R.id.button_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClick();
            }
        });
        //確認
        findViewById(R.id.button_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCompleteClick();
            }
        });
        loadData(null);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent arguments) {
        super.onFragmentResult(requestCode, resultCode, arguments);
        // Request code 11 answers onStoreClick and 13 answers onHistoryClick; each result updates
        // one receiver in mData's list.
        switch (requestCode) {
            case 11:
                if (RESULT_OK != resultCode) {
                    return;
                }
                if (arguments == null) {
                    return;
                }
                // The click position saved by onStoreClick is an adapter position, so one is
                // subtracted to reach the list index; e.g. the first receiver row sits at adapter
                // position 1 and list index 0.
                int clickPosition = mData.getRequest().getClickPosition();
                TransportNormalReceiverDetail receiverDetail = mData.getResponse().getTransportNormalReceiverDetailList().get(clickPosition - 1);
                // The picked store arrives as JSON under KEY_JSON; only its id and name are copied
                // onto the receiver.
                StoreDetail storeDetail = new Gson().
                        fromJson(arguments.getStringExtra("KEY_JSON"), StoreDetail.class);
                receiverDetail.setStoreId(storeDetail.getShopId());
                receiverDetail.setStoreName(storeDetail.getShopName());
                mTransportNormalAdapter.updateItem(receiverDetail);
                break;
            case 13:
                if (RESULT_OK != resultCode) {
                    return;
                }
                // The KEY_INT value is used directly as a list index, matching the layoutPosition
                // minus one that onHistoryClick passes on; 999999999 is the fallback when the
                // extra is absent, and the result is then ignored.
                String json = arguments.getStringExtra("KEY_JSON");
                int position = arguments.getIntExtra("KEY_INT", 999999999);
                if (position == 999999999) {
                    return;
                }
                TransportReceiverDetail receiver = new Gson().fromJson(json, TransportReceiverDetail.class);
                if (receiver == null) {
                    return;
                }
                // A null name or phone in the chosen record becomes an empty string, so the fields
                // are cleared rather than set to null.
                String name = "";
                if (receiver.getName() != null) {
                    name = receiver.getName();
                }
                String phone = "";
                if (receiver.getPhone() != null) {
                    phone = receiver.getPhone();
                }
                mData.getResponse().getTransportNormalReceiverDetailList().get(position).setName(name);
                mData.getResponse().getTransportNormalReceiverDetailList().get(position).setPhone(phone);
                // The whole list is refreshed because the row's adapter index is not worked out
                // here.
                mTransportNormalAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * New receivers go to the top: index 0 of the data list and index 1 of the adapter, just under
     * the sender, and the list scrolls up to show the new row. Its number is the count before the
     * add plus one, so the top row carries the highest number; e.g. with rows (2),(1) the new row
     * is (3).
     */
    protected void onAddClick() {
        int addSmall = mData.getResponse().getTransportNormalReceiverDetailList().size();
        //新增第2筆之後,第1筆要出現 X
        if (addSmall == 1) {
            mData.getResponse().getTransportNormalReceiverDetailList().get(0).setDeleteButtonEnable(true);
            mTransportNormalAdapter.notifyDataSetChanged();
        }
        TransportNormalReceiverDetail receiverDetail = new TransportNormalReceiverDetail();
        receiverDetail.setPosition(addSmall + 1);
        mData.getResponse().getTransportNormalReceiverDetailList().add(0, receiverDetail);
        mTransportNormalAdapter.addItem(1, receiverDetail);
        mContentListView.scrollToPosition(0);
    }

    /**
     * The history screen receives the list index (adapter position minus one) and request code 13,
     * which onFragmentResult uses to find the row.
     */
    protected void onHistoryClick(int layoutPosition) {
        this.startFragment(new ReceiverHistoryListFragment(), layoutPosition - 1, 13);
    }

    protected void onStoreClick(int layoutPosition) {
        // The row is remembered in mData because the store choice returns later through
        // onFragmentResult with request code 11, and the position is read back there.
        mData.getRequest().setClickPosition(layoutPosition);
        // A web request is built from the tool the manager returns for -102, the same number is
        // set as its IDX, and it opens with request code 11.
        WebFragment.Data.Request request = HiLifeUtils.createWebRequest(HiLifeApplication.instance().getHiLifeManager().getTool(-102));
        //放商店代碼
        request.setIDX(-102);
        startFragment(request, 11);
    }

    /**
     * The item at the clicked adapter position is looked up first, then removed from both the
     * adapter and the data list by identity, so the two stay aligned.
     */
    protected void onDeleteClick(int position) {
        TransportNormalReceiverDetail receiverDetail = (TransportNormalReceiverDetail) mTransportNormalAdapter.getItem(position);
        mTransportNormalAdapter.removeItem(receiverDetail);
        mData.getResponse().getTransportNormalReceiverDetailList().remove(receiverDetail);
        //再次從上分配序號
        int addSmall = mData.getResponse().getTransportNormalReceiverDetailList().size();
        int bigNumber = addSmall;
        // Numbers count down from the new size, so the top row is highest and the bottom is 1;
        // e.g. deleting (2) from (3),(2),(1) leaves two rows renumbered (2),(1).
        for (int smallNumber = 0; smallNumber < addSmall; smallNumber++) {
            mData.getResponse().getTransportNormalReceiverDetailList().get(smallNumber).setPosition(bigNumber);
            bigNumber--;
        }
        //剩下最後一個,要隱藏 X 按鈕
        if (addSmall == 1) {
            mData.getResponse().getTransportNormalReceiverDetailList().get(0).setDeleteButtonEnable(false);
        }
        // A full refresh is needed because every remaining row's number may have changed.
        mTransportNormalAdapter.notifyDataSetChanged();
    }

    /**
     * Submission needs a logged-in user and returns with no message when there is none. Every
     * receiver must have a declared value; the first missing one shows a message and stops before
     * any API call.
     */
    protected void onCompleteClick() {
        if (HiLifeApplication.instance().getHiLifeManager().getLoginUser() == null) {
            return;
        }
        List<TransportNormalReceiverDetail> receiverDetailList = mData.getResponse().getTransportNormalReceiverDetailList();
        for (int i = 0; i < receiverDetailList.size(); i++) {
            if (receiverDetailList.get(i).getDeclaredValue() == null) {
                showNoTitleNoCancelDialog(getString(R.string.msg_there_is_still_package_value_not_filled_in));
                return;
            }
        }
        // Loading is shown before the async call and turned off by the third listener.
        setLoading(true);// Dialog 轉輪,等待結果
        ApiTransport.AddForm.Request request = new ApiTransport.AddForm.Request();
        request.setSenderName(mData.getRequest().getTransportNormalSenderDetail().getName());
        request.setSenderMobile(mData.getRequest().getTransportNormalSenderDetail().getPhone());
        // The receiver detail list itself goes into the request, in display order with the newest
        // row first.
        request.setAddDeliveryFormDetailList(mData.getResponse().getTransportNormalReceiverDetailList());
        HiLifeApplication.instance().getApiManager().callApiTransport().asyncAddForm(request,
                new HBGOnOptionListener<ApiTransport.AddForm.Response>() {
                    // On success each receiver's name and phone are copied into new
                    // TransportReceiverDetail records, which are inserted through the receiver
                    // store.
                    @Override
                    public void onExecute(ApiTransport.AddForm.Response object) {
                        List<TransportNormalReceiverDetail> receiverDetailList = mData.getResponse().getTransportNormalReceiverDetailList();

                        List<TransportReceiverDetail> list = new ArrayList<>();
                        for (int i = 0; i < receiverDetailList.size(); i++) {
                            TransportReceiverDetail receiver = new TransportReceiverDetail();
                            receiver.setName(receiverDetailList.get(i).getName());
                            receiver.setPhone(receiverDetailList.get(i).getPhone());
                            list.add(receiver);
                        }
                        //存入紀錄(拷貝資料)
                        HiLifeApplication.instance().getDbManager().getReceiverIO().insert(list);
                        // The flag is set as the dialog appears, so confirming it in
                        // onDialogConfirmClick opens the success screen with the reply stored on
                        // the next line.
                        mApiKey = true;
                        showMsgDialog(getString(R.string.n_form_add_success)
                                , getString(R.string.msg_plz_go_shop_use_life_et_write_transport_code));
                        mData.getResponse().setApiAddDeliveryFormResponse(object);
                    }
                }, new HBGOnOptionListener<String>() {
                    // The failure listener shows the message text it receives.
                    @Override
                    public void onExecute(String object) {
                        showNoTitleNoCancelDialog(object);
                    }
                }, new HBGOnOptionListener<Void>() {
                    // This third listener hides the loading indicator shown before the call.
                    @Override
                    public void onExecute(Void object) {
                        setLoading(false);
                    }
                });
    }

    /**
     * Only a confirm that follows a successful submit opens TransportNormalSuccessFragment with
     * the stored API reply and request code 12; the flag is cleared on every confirm, so the
     * validation and error dialogs just close.
     */
    @Override
    public void onDialogConfirmClick() {
        super.onDialogConfirmClick();
        if (mApiKey) {
            this.startFragment(new TransportNormalSuccessFragment()
                    , mData.getResponse().getApiAddDeliveryFormResponse(), 12);
        }
        mApiKey = false;
    }


    /**
     * The first-open flag in mData guards the seeding, so repeated calls add no duplicate rows.
     * The sender row is added first so it takes adapter position 0, with the login account as its
     * phone when a user is logged in. The single receiver row is numbered 1 and its delete button
     * hidden, so at least one receiver stays.
     */
    @Override
    public void loadData(Object response) {
        super.loadData(response);
        if (mData.getRequest().getFirstOpen()) {
            mData.getRequest().setFirstOpen(false);
            TransportNormalSenderDetail senderDetail = new TransportNormalSenderDetail();
            UserDetail user = HiLifeApplication.instance().getHiLifeManager().getLoginUser();
            if (user != null) {
                senderDetail.setPhone(user.getAccount());
            }
            mData.getRequest().setTransportNormalSenderDetail(senderDetail);
            mTransportNormalAdapter.addItem(senderDetail);

            TransportNormalReceiverDetail receiverDetail = new TransportNormalReceiverDetail();
            receiverDetail.setDeleteButtonEnable(false);
            receiverDetail.setPosition(1);
            mData.getResponse().getTransportNormalReceiverDetailList().add(receiverDetail);
            mTransportNormalAdapter.addItem(receiverDetail);
        }
    }

    /**
     * Row for the sender's name and phone; the inflated view has no parent, so the constructor
     * sets full-width, wrap-content layout params on it.
     */
    public static class TransportSenderViewHolder extends HBGRecyclerViewHolder {
        //姓名
        private HBGTextInput mNameInput = (HBGTextInput) this.findViewById(R.id.input_name);
        //電話
        private HBGTextInput mPhoneInput = (HBGTextInput) this.findViewById(R.id.input_phone);

        public TransportSenderViewHolder(Context context) {
            super(View.inflate(context, R.layout.item_transport_normal_sender, null));
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.itemView.setLayoutParams(params);
        }

        /**
         * A null item leaves the fields as they are; a null name or phone shows as empty text.
         */
        @Override
        public void loadData(Object object) {
            if (object == null) {
                return;
            }
            TransportNormalSenderDetail detail = (TransportNormalSenderDetail) object;
            String senderName = "";
            if (detail.getName() != null) {
                senderName = detail.getName();
            }
            mNameInput.setText(senderName);
            String senderPhone = "";
            if (detail.getPhone() != null) {
                senderPhone = detail.getPhone();
            }
            mPhoneInput.setText(senderPhone);
        }

    }

    /**
     * Row for one receiver, with its number, delete button, contact fields, store picker, declared
     * value and note.
     */
    public static class TransportAddNormalListViewHolder extends HBGRecyclerViewHolder {
        //序號
        private HBGTextView mNumberView = (HBGTextView) this.findViewById(R.id.text_number);
        //X
        private HBGImageButton mDeleteButton = (HBGImageButton) this.findViewById(R.id.button_delete);
        //收貨人名稱
        private HBGTextInput mNameInput = (HBGTextInput) this.findViewById(R.id.input_name);
        //收貨人電話
        private HBGTextInput mPhoneInput = (HBGTextInput) this.findViewById(R.id.input_phone);
        //選擇商店
        private HBGTextView mStoreView = (HBGTextView) this.findViewById(R.id.text_store);
        //物品申報價
        private HBGTextInput mPriceInput = (HBGTextInput) this.findViewById(R.id.input_price);
        //描述
        private HBGTextInput mDescriptionInput = (HBGTextInput) this.findViewById(R.id.input_description);

        public TransportAddNormalListViewHolder(Context context) {
            super(View.inflate(context, R.layout.item_add_transport_normal_list, null));
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.itemView.setLayoutParams(params);
        }

        /**
         * Expects a non-null TransportNormalReceiverDetail. The delete button is hidden with GONE,
         * so it takes no space, and the number is shown in parentheses, e.g. "(2)".
         */
        @Override
        public void loadData(Object object) {
            TransportNormalReceiverDetail detail = (TransportNormalReceiverDetail) object;
            if (detail.getDeleteButtonEnable()) {
                mDeleteButton.setVisibility(View.VISIBLE);//刪除
            } else {
                mDeleteButton.setVisibility(View.GONE);
            }
            mNumberView.setText("(" + detail.getPosition() + ")");
            String name = "";
            if (detail.getName() != null) {
                name = detail.getName();
            }
            mNameInput.setText(name);

            String phone = "";
            if (detail.getPhone() != null) {
                phone = detail.getPhone();
            }
            mPhoneInput.setText(phone);

            Integer price = detail.getDeclaredValue();
            if (price != null) {
                price = detail.getDeclaredValue();
            }
            // A null declared value shows an empty field, which the price watcher turns back into
            // null.
            if (price == null) {
                mPriceInput.setText("");
            } else {
                mPriceInput.setText(String.valueOf(price));
            }
            String storeName = "";
            if (detail.getStoreName() != null) {
                storeName = detail.getStoreName();
            }
            mStoreView.setText(storeName);
            String description = "";
            if (detail.getNote() != null) {
                description = detail.getNote();
            }
            mDescriptionInput.setText(description);
        }
    }

    /**
     * Created with empty Request and Response parts, so the fragment reads them without null
     * checks.
     */
    public static class Data extends FeatureData<Data.Request, Data.Response> {
        public Data() {
            this.setRequest(new Data.Request());
            this.setResponse(new Data.Response());
        }

        public static class Response {
            private List<TransportNormalReceiverDetail> mTransportNormalReceiverDetailList;
            private ApiTransport.AddForm.Response mApiAddDeliveryFormResponse;

            /**
             * Creates the list on first access, so callers get one shared list that seeding, add,
             * delete and submit all modify.
             */
            public List<TransportNormalReceiverDetail> getTransportNormalReceiverDetailList() {
                if (mTransportNormalReceiverDetailList == null) {
                    mTransportNormalReceiverDetailList = new ArrayList<>();
                }
                return mTransportNormalReceiverDetailList;
            }

            public void setTransportNormalReceiverDetailList(List<TransportNormalReceiverDetail> transportNormalReceiverDetailList) {
                mTransportNormalReceiverDetailList = transportNormalReceiverDetailList;
            }

            public ApiTransport.AddForm.Response getApiAddDeliveryFormResponse() {
                return mApiAddDeliveryFormResponse;
            }

            public void setApiAddDeliveryFormResponse(ApiTransport.AddForm.Response apiAddDeliveryFormResponse) {
                mApiAddDeliveryFormResponse = apiAddDeliveryFormResponse;
            }

        }

        public static class Request {
            /**
             * Starts true; loadData sets it false after seeding the rows.
             */
            private Boolean mFirstOpen = true;
            private TransportNormalSenderDetail mTransportNormalSenderDetail;
            /**
             * Adapter position of the last row whose store was tapped; 0 until onStoreClick sets
             * it.
             */
            private int mClickPosition;

            public Boolean getFirstOpen() {
                return mFirstOpen;
            }

            public void setFirstOpen(Boolean firstOpen) {
                mFirstOpen = firstOpen;
            }

            public int getClickPosition() {
                return mClickPosition;
            }

            public void setClickPosition(int clickPosition) {
                mClickPosition = clickPosition;
            }

            /**
             * Lazy creation keeps the sender watchers from reaching a null detail; loadData sets
             * the object that is also shown in the list.
             */
            public TransportNormalSenderDetail getTransportNormalSenderDetail() {
                if (mTransportNormalSenderDetail == null) {
                    mTransportNormalSenderDetail = new TransportNormalSenderDetail();
                }
                return mTransportNormalSenderDetail;
            }

            public void setTransportNormalSenderDetail(TransportNormalSenderDetail transportNormalSenderDetail) {
                mTransportNormalSenderDetail = transportNormalSenderDetail;
            }
        }
    }

}
