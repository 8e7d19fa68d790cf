/*
 * Drives a payment tab. After login it checks that a transaction password exists and loads the
 * user's bound cards into a paged card view. It then authenticates by biometrics or password and
 * fetches a time-limited pay code, drawn as a QR code, a barcode and text with a live countdown.
 * All state sits in one Data.Response shared by the lifecycle hooks, the API callbacks and two
 * timers: one redraws the code status each tick, the other polls whether the shown code was used
 * and then opens a rating alert. The steps run in order: password check, card list,
 * authentication, pay code; onStatusResume resumes at the first unmet step, and onStatusPause
 * drops the code and demands authentication again.
 */
package com.teldevo.hi_life.feature.hipay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.alert.HBGHiPayScoreAlert;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeTabFragment;
import com.teldevo.hi_life.data.api.drawer.ApiHiPay;
import com.teldevo.hi_life.data.api.drawer.ApiMemberCenter;
import com.teldevo.hi_life.data.detail.HiPayCardDetail;
import com.teldevo.hi_life.data.detail.HiPayStatusDetail;
import com.teldevo.hi_life.data.detail.UserDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.feature.hipay.holder.HiPayCardTabViewHolder;
import com.teldevo.hi_life.feature.hipay.holder.HiPayCardViewHolder;
import com.teldevo.hi_life.feature.news.NewsListFragment;
import com.teldevo.hi_life.manager.ApiManager;
import com.teldevo.hi_life.manager.HiLifeManager;
import com.teldevo.hi_life.util.HiLifeUtils;

import java.util.ArrayList;
import java.util.List;

import priv.liten.v3_hbg_handler.HBGTimer;
import priv.liten.v3_hbg_impl.listener.HBGOnCheckedChangeListener;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGDimensionParseUtils;
import priv.liten.v3_hbg_utils.HBGListUtils;
import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_utils.HBGValueParseUtils;
import priv.liten.v3_hbg_widget.adapter.HBGPageAdapter;
import priv.liten.v3_hbg_widget.alert.HBGAlert;
import priv.liten.v3_hbg_widget.alert.HBGOptionAlert;
import priv.liten.v3_hbg_widget.alert.HBGTextInputAlert;
import priv.liten.v3_hbg_widget.alert.HBGYNAlert;
import priv.liten.v3_hbg_widget.button.HBGButton;
import priv.liten.v3_hbg_widget.data.group.HBGRadioGroup;
import priv.liten.v3_hbg_widget.image.HBGImageButton;
import priv.liten.v3_hbg_widget.image.HBGImageView;
import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget.list.HBGRecyclerView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.list.page.HBGPageView;
import priv.liten.v3_hbg_widget.list.recycler.holder.HBGRecyclerCheckViewHolder;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class HiPayFragment extends HiLifeTabFragment {
    /**
     * Request codes passed to startFragment and matched in onFragmentResult. The add and edit
     * codes both restart authentication when their screen returns. The password code decides
     * between loading cards and showing the empty-password alert again.
     */
    public static final int REQUEST_CODE_ADD_CARD = 11;
    public static final int REQUEST_CODE_EDIT_CARD = 12;
    public static final int REQUEST_CODE_SET_AUTH_PASSWORD = 13;

    //=================================================================================
    private String mPayToken = "";
    /**
     * Final so every callback reads the same holder. The response inside it is swapped on login
     * and logout, so callbacks call mData.getResponse() again instead of keeping an older
     * reference.
     */
    private final Data mData = new Data();
    private HBGButton mBackButton;
    private HBGTextView mCardNameView;
    private HBGImageView mCardTypeView;
    private ViewGroup mCardControlLayout;
    private HBGImageView mCardQrCodeView;
    private HBGImageView mCardBarCodeView;
    private HBGTextView mCardTokenView;
    private View mSpentActionButton;
    private View mSpentListButton;
    private View mHelpButton;
    private View mSettingButton;
    private HBGTextView mPayBarcodeTimeView;
    private View mPayBarcodeTimeoutMaskView;
    private HBGTextView mPayBarcodeStatusView;
    private HBGButton mReloadButton;
    private HBGButton mCardAddButton;
    private HBGImageButton mCardDeleteButton;
    private HBGRecyclerView mCardTabListView;
    private HBGPageView mCardPageView;
    /**
     * Feeds both the card pages and the small tab indicators. Its current-item listener, set in
     * onStatusCreated, sends every page change to onCardChange, which resets the pay code for the
     * new card.
     */
    private HBGPageAdapter<HiPayCardDetail> mCardAdapter = new HBGPageAdapter<HiPayCardDetail>() {
        @Override
        public HBGRecyclerViewHolder getPageItemViewHolder(ViewGroup parent, int viewType) {
            return new HiPayCardViewHolder(parent.getContext());
        }

        @Override
        public void onPageCreateViewHolder(HBGRecyclerViewHolder holder, ViewGroup parent, int viewType) {
            // Pages fill the pager. A tap opens the style editor through onCardClick, which is why
            // the nickname is made read-only on the page itself.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCardClick();
                }
            });
            if (holder instanceof HiPayCardViewHolder) {
                HiPayCardViewHolder viewHolder = (HiPayCardViewHolder) holder;
                viewHolder.setNicknameEditable(false);
            }
        }

        @Override
        public HBGRecyclerCheckViewHolder getTabItemViewHolder(ViewGroup parent, int viewType) {
            return new HiPayCardTabViewHolder(parent.getContext());
        }

        @Override
        public void onTabCreateViewHolder(HBGRecyclerCheckViewHolder holder, ViewGroup parent, int viewType) {
            // Tab indicators are 12dp squares, converted to pixels for each created holder.
            int size = (int) HBGDimensionParseUtils.getPxByDp(12);
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        }
    };
    private HBGLinearLayout mBonusEnableView;
    /**
     * Placeholder so the field is never null. onStatusCreated replaces it with a group bound to
     * mBonusEnableView, where position 1 means points are used and position 0 means they are not.
     */
    private HBGRadioGroup mBonusEnableGroup = new HBGRadioGroup();
    //===========================================================
    private HBGTimer mPayBarcodeTimeLoopTimer = null;
    //===========================================================
    private HBGTimer mPayStatusTimeLoopTimer = null;
    //===========================================================
    private final BroadcastReceiver mOnLogoutListener = new BroadcastReceiver() {
        Object region;

        // Resets the screen on logout: back to the root, card controls hidden, and a fresh
        // response whose auth and card-list statuses are NONE, so the next resume starts again
        // from the password-exists check.
        @Override
        public void onReceive(Context context, Intent intent) {
            backRoot();
            mCardControlLayout.setVisibility(View.GONE);
            mData.setResponse(new Data.Response());
        }
    };
    private final BroadcastReceiver mOnLoginListener = new BroadcastReceiver() {
        Object region;

        // Same reset as the logout receiver, so a newly logged-in user starts with no cards, no
        // code and authentication pending.
        @Override
        public void onReceive(Context context, Intent intent) {
            backRoot();
            mCardControlLayout.setVisibility(View.GONE);
            mData.setResponse(new Data.Response());
        }
    };

    //======================================================================================================================
    public HiPayFragment() {
        super(R.layout.fragment_hipay);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);
        mCardPageView = findViewById(R.id.list_content);
        mCardTabListView = findViewById(R.id.list_tab_card);
        mCardNameView = findViewById(R.id.text_name);
        mCardTypeView = findViewById(R.id.image_card_type);
        mCardAddButton = findViewById(R.id.button_add);
        mCardDeleteButton = findViewById(R.id.button_delete);
        mCardControlLayout = findViewById(R.id.layout_control_card);
        mCardQrCodeView = findViewById(R.id.image_qrcode);
        mCardBarCodeView = findViewById(R.id.image_barcode);
        mCardTokenView = findViewById(R.id.text_barcode);
        mSpentActionButton = findViewById(R.id.button_spent_action);
        mSpentListButton = findViewById(R.id.button_spent_list);
        mHelpButton = findViewById(R.id.button_help);
        mSettingButton = findViewById(R.id.button_setting);
        mPayBarcodeTimeView = findViewById(R.id.text_time);
        mPayBarcodeTimeoutMaskView = findViewById(R.id.layout_timeout_mask);
        mPayBarcodeStatusView = findViewById(R.id.text_timeout_status);
        mReloadButton = findViewById(R.id.button_mask_reload);
        mBackButton = findViewById(R.id.button_mask_back);
        mBonusEnableView = findViewById(R.id.layout_tab_using_points);
        //===========================================================
        mCardPageView.setAdapter(mCardAdapter.getPageAdapter());
        mCardTabListView.setAdapter(mCardAdapter.getTabAdapter());
        //===========================================================
        mSpentActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSpentActionClick();
            }
        });
        mSpentListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSpentListClick();
            }
        });
        mHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHelpClick();
            }
        });
        mSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSetting();
            }
        });
        mReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPayBarcodeReload();
            }
        });
        // The countdown text is a second reload trigger besides the mask's reload button. Both go
        // through onPayBarcodeReload, which chooses between re-authentication and a plain refetch.
        mPayBarcodeTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPayBarcodeReload();
            }
        });
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHomeBack();
            }
        });
        //===========================================================
        mCardAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCardAdd();
            }
        });
        mCardDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCardDelete();
            }
        });
        // Every change of the visible card, including to no card, goes to onCardChange.
        mCardAdapter.setOnCurrentItemChangeListener(new HBGOnOptionListener<HiPayCardDetail>() {
            @Override
            public void onExecute(HiPayCardDetail hiPayCardDetail) {
                onCardChange(hiPayCardDetail);
            }
        });
        // The group is rebuilt around the layout here, replacing the placeholder created with the
        // field.
        mBonusEnableGroup = new HBGRadioGroup(mBonusEnableView);
        mBonusEnableGroup.addOnCheckedChangeListener(new HBGOnCheckedChangeListener() {
            @Override
            public void onChanged(Checkable view, boolean checked) {
                // Uncheck events are ignored, so each selection reaches onBonusEnableChange once,
                // with the position of the newly checked item.
                if (!checked) {
                    return;
                }
                int position = mBonusEnableGroup.getPosition(view);
                onBonusEnableChange(position);
            }
        });
        //===========================================================
        HiLifeApplication.instance().getLocalBroadcastManager().registerReceiver(mOnLogoutListener, new IntentFilter("BroadcastAction_LOGOUT"));
        HiLifeApplication.instance().getLocalBroadcastManager().registerReceiver(mOnLoginListener, new IntentFilter("BroadcastAction_LOGIN"));
        //===========================================================
        loadData(readDataRequest());
    }

    /**
     * Runs each time the tab becomes active and advances setup one step. Stale alerts are hidden
     * first, then the first unmet condition wins. Auth status NONE starts the password-exists
     * call, and CREATE or RESET shows its alert. EXIST falls through the switch to the card
     * checks: an unfinished card list reloads it, an empty list offers to add a card, and only
     * then does authentication start if still needed.
     */
    @Override
    public void onStatusResume() {
        super.onStatusResume();
        //===========================================================
        hideAlert();
        hideYNAlert();
        hideOptionAlert();
        hideTextInputAlert();
        hideHiPayScoreAlert();
        //===========================================================
        if (!isLogin()) {
            return;
        }
        //===========================================================
        Data.Response response = mData.getResponse();
        //===========================================================
        switch (response.getAuthStatus()) {
            case NONE: {
                callAuthPasswordExist();
                return;
            }

            case CREATE: {
                showAuthPasswordEmptyAlert();
                return;
            }

            case RESET: {
                showAuthPasswordResetAlert();
                return;
            }
        }
        //===========================================================
        if (Data.Response.CallStatus.COMPLETED != response.getGetCardListCallStatus()) {
            callGetCardList();
            return;
        }
        //===========================================================
        if (HBGListUtils.isEmpty(response.getCardList())) {
            showAddCardAlert();
            return;
        }
        //===========================================================
        if (isTabEnable() && response.needEnterAuth()) {
            startAuth();
        }
        //===========================================================
    }

    /**
     * Pausing abandons the current code once cards are loaded. Timers stop, the code is cleared
     * and needEnterAuth is set, so the next resume goes straight to authentication before a new
     * code is fetched. The card list itself is kept.
     */
    @Override
    public void onStatusPause() {
        super.onStatusPause();
        //===========================================================
        if (!isLogin()) {
            return;
        }
        //===========================================================
        Data.Response response = mData.getResponse();
        //===========================================================
        stopBiometric();
        //===========================================================
        if (Data.Response.CallStatus.COMPLETED == response.getGetCardListCallStatus()) {
            stopCodeEffectLoopCheck();
            clearPayBarcode();
            stopPayStatusLoopCheck();
            response.setNeedEnterAuth(true);
        }
        //===========================================================
        HiLifeApplication.instance().getApiManager().cancel(ApiManager.ApiAsyncType.HILIFE);
        //===========================================================
    }

    @Override
    public void onStatusDestroy() {
        super.onStatusDestroy();
        //===========================================================
        HiLifeApplication.instance().getLocalBroadcastManager().unregisterReceiver(mOnLogoutListener);
        HiLifeApplication.instance().getLocalBroadcastManager().unregisterReceiver(mOnLoginListener);
        //===========================================================
    }

    //=================================================================================
    public boolean canBiometric() {
        //===========================================================
        HiLifeApplication application = HiLifeApplication.instance();
        //===========================================================
        UserDetail userDetail = application.getHiLifeManager().getLoginUser();
        if (userDetail == null) {
            return false;
        }
        //===========================================================
        return application.getAuthManager().canAuth() && !HBGStringUtils.isEmpty(userDetail.getHiPayPassword()) && userDetail.isHiPayBiometricsEnable();
    }

    //=================================================================================
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent intent) {
        super.onFragmentResult(requestCode, resultCode, intent);
        //===========================================================
        if (!isLogin()) {
            return;
        }
        //===========================================================
        Data.Response response = mData.getResponse();
        //===========================================================
        Gson gson = new Gson();
        //===========================================================
        switch (requestCode) {
            // Request code 10 is not one of the named constants. An OK result retries the
            // password-exists check, but only if the tab is resumed.
            case 10: {
                if (Activity.RESULT_OK != resultCode) {
                    return;
                }
                //===========================================================
                if (!isLifeStatus(LifeStatus.RESUME)) {
                    return;
                }
                //===========================================================
                callAuthPasswordExist();
                return;
            }
            // A cancelled password setup shows the empty-password alert again, which reopens the
            // setup screen. Success marks the password as existing and moves on to the card list.
            case HiPayFragment.REQUEST_CODE_SET_AUTH_PASSWORD: {
                if (Activity.RESULT_OK != resultCode) {
                    showAuthPasswordEmptyAlert();
                    return;
                }
                response.setAuthStatus(Data.Response.AuthStatus.EXIST);
                callGetCardList();
                return;
            }
            case HiPayFragment.REQUEST_CODE_ADD_CARD: {
                // Authentication restarts before the result is checked, so returning from the add
                // screen asks again even when nothing was added.
                startAuth();
                //===========================================================
                if (Activity.RESULT_OK != resultCode) {
                    return;
                }
                //===========================================================
                String json = intent.getStringExtra("KEY_JSON");
                List<HiPayCardDetail> insertCardList = gson.fromJson(json, new TypeToken<List<HiPayCardDetail>>() {
                }.getType());
                List<HiPayCardDetail> cardList = response.getCardList();
                cardList.addAll(insertCardList);
                response.setCardList(cardList);
                //===========================================================
                for (HiPayCardDetail card : insertCardList) {
                    mCardAdapter.addItem(card);
                }
                //===========================================================
                return;
            }
            case HiPayFragment.REQUEST_CODE_EDIT_CARD: {
                startAuth();
                //===========================================================
                if (Activity.RESULT_OK != resultCode) {
                    return;
                }
                //===========================================================
                HiLifeApplication.instance().getHiLifeManager().updateHiPayCardStyleList(response.getCardList());
                //===========================================================
                mCardAdapter.update();
                //===========================================================
                return;
            }
        }
    }

    //=================================================================================
    public void onCardAdd() {
        //===========================================================
        HiPayCardAddHelpFragment.Data.Request request = new HiPayCardAddHelpFragment.Data.Request();
        // The add screen receives the current card list as its card id list. Its result comes back
        // as REQUEST_CODE_ADD_CARD.
        request.setCardIdList(mData.getResponse().getCardList());
        startFragment(new HiPayCardAddHelpFragment(), request, HiPayFragment.REQUEST_CODE_ADD_CARD);
        //===========================================================
    }

    public void onCardDelete() {
        // Deletion runs only after the user confirms; the cancel action is null.
        showYNAlert(R.string.n_alert, R.string.msg_confirm_delete, Gravity.CENTER, null, new HBGOnOptionListener<HBGYNAlert>() {
            @Override
            public void onExecute(HBGYNAlert alert) {
                callCardDelete();
            }
        });
    }

    /**
     * Called when the visible card changes, including to none. It resets the pay code state for
     * the new card and updates the name, brand image and points selector. Then it picks the next
     * step. No card and an empty list offers to add one, and a pending authentication stops here.
     * Otherwise the countdown starts (only while resumed), and a new code is requested if the
     * current window still has time.
     */
    public void onCardChange(HiPayCardDetail checkedCard) {
        //===========================================================
        Data.Response response = mData.getResponse();
        //===========================================================
        response.setCheckedCard(checkedCard);
        // NONE, not RUNNING, so callGetPayBarcode below is not blocked by a request made for the
        // previous card.
        response.setGetPayBarcodeCallStatus(Data.Response.CallStatus.NONE);
        //===========================================================
        clearPayBarcode();
        //===========================================================
        response.setBonusEnableChangeLock(true);
        //===========================================================
        if (checkedCard != null) {
            // Types "1", "2" and "3" select a card-brand drawable. Any other type keeps 0, which
            // clears the image.
            @DrawableRes int cardTypeDrawable = 0;
            String type = checkedCard.getType();
            if ("1".equals(type)) {
                cardTypeDrawable = R.drawable.ic_card_visa;
            } else if ("2".equals(type)) {
                cardTypeDrawable = R.drawable.ic_card_jcb;
            } else if ("3".equals(type)) {
                cardTypeDrawable = R.drawable.ic_card_master;
            }
            //===========================================================
            String nameText = String.format("%s\n%s", HBGStringUtils.getNoNull(checkedCard.getBank()), HBGStringUtils.getNoNull(checkedCard.getNumber()));
            mCardNameView.setText(nameText);
            mCardTypeView.setImageResource(cardTypeDrawable);
            mCardControlLayout.setVisibility(View.VISIBLE);
            //===========================================================
            mBonusEnableView.setVisibility(checkedCard.getBankGroup() == 0 || HBGStringUtils.getNoNull(checkedCard.getBank()).contains("聯邦") ? View.GONE : View.VISIBLE);
            if (mBonusEnableView.getVisibility() == View.GONE) {
                mBonusEnableGroup.setChecked(0, true);
            }
        } else {
            // With no card both name lines are blank, the controls are hidden and points are
            // turned off.
            String bar = "";
            mCardNameView.setText(String.format("%s\n%s", bar, bar));
            mCardTypeView.setImageResource(0);
            mCardControlLayout.setVisibility(View.GONE);
            //===========================================================
            mBonusEnableView.setVisibility(View.GONE);
            mBonusEnableGroup.setChecked(0, true);
        }
        //===========================================================
        response.setBonusEnableChangeLock(false);
        //===========================================================
        if (response.getCheckedCard() == null) {
            if (response.getCardList().isEmpty()) {
                showAddCardAlert();
            }
            return;
        }
        //===========================================================
        if (response.needEnterAuth()) {
            return;
        }
        //===========================================================
        if (isLifeStatus(LifeStatus.RESUME)) {
            startCodeEffectLoopCheck();
        }
        //===========================================================
        if (response.getPayBarcodeRemainingSeconds() > 0) {
            callGetPayBarcode();
        }
        //===========================================================
    }

    public void onCardClick() {
        //===========================================================
        Data.Response response = mData.getResponse();
        //===========================================================
        HiPayCardEditStyleFragment.Data.Request request = new HiPayCardEditStyleFragment.Data.Request();
        // indexOf gives -1 when no card is checked or the checked card is not in the list.
        request.setPosition(response.getCardList().indexOf(response.getCheckedCard()));
        request.setCardList(response.getCardList());
        startFragment((new HiPayCardEditStyleFragment()), request, HiPayFragment.REQUEST_CODE_EDIT_CARD);
        //===========================================================
    }

    public void onSpentActionClick() {
        //===========================================================
        NewsListFragment.Data.Request request = new NewsListFragment.Data.Request();
        // Opens the news list filtered by a fixed news type name.
        request.setNewsTypeName("支付活動");
        //===========================================================
        startFragment(NewsListFragment.create(), request);
    }

    public void onSpentListClick() {
        startFragment(new HiPaySpentListFragment(), null);
    }

    public void onHelpClick() {
        startFragment(new HiPayHelpFragment(), null);
    }

    public void onSetting() {
        HiPaySettingFragment.Data.Request request = new HiPaySettingFragment.Data.Request();
        // getLoginUser() is dereferenced directly, so this expects a logged-in user. The setting
        // screen receives the user's current biometrics flag.
        request.setBiometricEnable(HiLifeApplication.instance().getHiLifeManager().getLoginUser().isHiPayBiometricsEnable());
        startFragment(HiPaySettingFragment.create(), request);
    }

    /**
     * Called on every countdown tick and after each code request ends. A request in flight or no
     * checked card hides the mask. An expired window clears the code and shows the timeout
     * message. Time left with no code text shows the download-error message. Otherwise the
     * countdown shows with the mask hidden. Both error branches show the mask only when no
     * authentication is pending.
     */
    public void onPayBarcodeTimeLoop() {
        //===========================================================
        Data.Response response = mData.getResponse();
        //===========================================================
        if (Data.Response.CallStatus.RUNNING == response.getGetPayBarcodeCallStatus()) {
            mPayBarcodeTimeoutMaskView.setVisibility(View.GONE);
            return;
        }
        //===========================================================
        if (response.getCheckedCard() == null) {
            mPayBarcodeTimeoutMaskView.setVisibility(View.GONE);
            return;
        }
        //===========================================================
        Integer remainingSeconds = response.getPayBarcodeRemainingSeconds();
        //===========================================================
        if (remainingSeconds <= 0) {
            clearPayBarcode();
            //===========================================================
            mPayBarcodeStatusView.setText(R.string.msg_pay_barcode_timeout);
            if (!mData.getResponse().needEnterAuth()) {
                mPayBarcodeTimeoutMaskView.setVisibility(View.VISIBLE);
            }
        } else if (HBGStringUtils.isEmpty(response.getPayBarcodeText())) {
            //===========================================================
            mPayBarcodeTimeView.setText(String.format(getString(R.string.format_hipay_code_effect_time), remainingSeconds / 60, remainingSeconds % 60));
            //===========================================================
            mPayBarcodeStatusView.setText(R.string.msg_pay_barcode_download_error);
            if (!response.needEnterAuth()) {
                mPayBarcodeTimeoutMaskView.setVisibility(View.VISIBLE);
            }
        } else {
            //===========================================================
            mPayBarcodeTimeView.setText(String.format(getString(R.string.format_hipay_code_effect_time), remainingSeconds / 60, remainingSeconds % 60));
            //===========================================================
            mPayBarcodeTimeoutMaskView.setVisibility(View.GONE);
        }
        //===========================================================
    }

    /**
     * An expired window needs fresh authentication, whose success reaches onAuthenticateFinish and
     * fetches a code. Within the window the code is fetched directly, for example after a download
     * error, which leaves a 30-second window.
     */
    public void onPayBarcodeReload() {
        //===========================================================
        if (mData.getResponse().getPayBarcodeRemainingSeconds() <= 0) {
            startAuth();
        } else {
            callGetPayBarcode();
        }
        //===========================================================
    }

    public void onHomeBack() {
        // Leaves this tab for tab 0. The cancel buttons of the option list and the add-card offer
        // both use this.
        getMainFragment().setTab(0);
    }

    /**
     * Positions are biometric 0, password 1 and forgotten password 2, after
     * showAuthenticateOptionAlert has shifted the index.
     */
    public void onAuthenticate(int checkedItem) {
        switch (checkedItem) {
            case 0: {
                //===========================================================
                startAuth();
                //===========================================================
                break;
            }
            case 1: {
                //===========================================================
                showAuthPasswordInputAlert("");
                //===========================================================
                break;
            }
            case 2: {
                //===========================================================
                startFragment(new HiPayPasswordForgetSmsFragment(), null);
                //===========================================================
                break;
            }
        }
    }

    /**
     * Clearing the pending flag lets onCardChange and the time loop show codes and masks again.
     * The countdown starts before the request so its status redraws while the code loads.
     */
    public void onAuthenticateFinish() {
        //===========================================================
        mData.getResponse().setNeedEnterAuth(false);
        //===========================================================
        startCodeEffectLoopCheck();
        //===========================================================
        callGetPayBarcode();
        //===========================================================
    }

    /**
     * Position 1 turns points on, any other position off. The value is stored even while locked. A
     * new code, carrying the choice, is requested only when unlocked and the window still has
     * time.
     */
    public void onBonusEnableChange(int position) {
        //===========================================================
        Data.Response response = mData.getResponse();
        //===========================================================
        response.setBonusEnable(position == 1);
        //===========================================================
        if (response.isBonusEnableChangeLock()) {
            return;
        }
        //===========================================================
        if (response.getPayBarcodeRemainingSeconds() > 0) {
            callGetPayBarcode();
        }
        //===========================================================
    }

    //=================================================================================
    @Override
    public void loadData(Object requestData) {
        //===========================================================
        if (!isLifeStatus(LifeStatus.RESUME)) {
            return;
        }
        //===========================================================
        Data.Request request = (Data.Request) requestData;
        //===========================================================
        if (request == null) {
            request = new Data.Request();
        }
        //===========================================================
        mData.setRequest(request);
        //===========================================================
    }

    //=================================================================================
    public void showAuthenticateOptionAlert() {
        //===========================================================
        if (!isLifeStatus(LifeStatus.RESUME)) {
            return;
        }
        //===========================================================
        mData.getResponse().setNeedEnterAuth(true);
        //===========================================================
        List<String> optionList = new ArrayList<>();
        if (canBiometric()) {
            optionList.add(getString(R.string.n_auth_body));
        }
        optionList.add(getString(R.string.n_auth_password));
        optionList.add(getString(R.string.n_auth_password_forget));
        //===========================================================
        showOptionAlert(R.string.n_authenticate, optionList, new HBGOnOptionListener<HBGOptionAlert>() {
            @Override
            public void onExecute(HBGOptionAlert optionAlert) {
                onHomeBack();
            }
        }, new HBGOnOptionListener<HBGOptionAlert>() {
            @Override
            public void onExecute(HBGOptionAlert optionAlert) {
                //===========================================================
                // Without the biometric option the positions shift by one
                int index = optionAlert.getCheckedPosition();
                // With two options, picking position 0 (password) becomes 1 and position 1 becomes
                // 2. With three, positions pass through unchanged.
                int correct = optionAlert.getOptionCount() == 2 ? 1 : 0;
                index += correct;
                //===========================================================
                onAuthenticate(index);
            }
        });
        //===========================================================
    }

    /**
     * Masked text entry for the transaction password; message carries a hint such as the
     * empty-password text. Cancelling returns to the option list. Confirming sends the input, with
     * null turned into empty, which callAuthPassword rejects with a new prompt.
     */
    public void showAuthPasswordInputAlert(String message) {
        //===========================================================
        if (!isLifeStatus(LifeStatus.RESUME)) {
            return;
        }
        //===========================================================
        showTextInputAlert(R.string.n_auth_password, message, Gravity.START, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, 6, true, new HBGOnOptionListener<HBGTextInputAlert>() {
            @Override
            public void onExecute(HBGTextInputAlert alert) {
                showAuthenticateOptionAlert();
            }
        }, new HBGOnOptionListener<HBGTextInputAlert>() {
            @Override
            public void onExecute(HBGTextInputAlert textInputAlert) {
                String input = HBGStringUtils.getNoNull(textInputAlert.getInput());
                callAuthPassword(input);
            }
        });
    }

    /**
     * Payment needs a card: declining leaves the tab through onHomeBack, accepting opens the
     * add-card screen.
     */
    public void showAddCardAlert() {
        //===========================================================
        if (!isLifeStatus(LifeStatus.RESUME)) {
            return;
        }
        //===========================================================
        showYNAlert(R.string.n_alert, R.string.msg_hipay_add_cashcard_can_use_hipay, Gravity.CENTER, new HBGOnOptionListener<HBGYNAlert>() {
            @Override
            public void onExecute(HBGYNAlert ynAlert) {
                onHomeBack();
            }
        }, new HBGOnOptionListener<HBGYNAlert>() {
            @Override
            public void onExecute(HBGYNAlert ynAlert) {
                onCardAdd();
            }
        });
    }

    /**
     * Shown when no transaction password is set. The button handler checks the life status again
     * because the alert can be answered after the tab was paused. The setup screen's result
     * returns as REQUEST_CODE_SET_AUTH_PASSWORD.
     */
    public void showAuthPasswordEmptyAlert() {
        //===========================================================
        if (!isLifeStatus(LifeStatus.RESUME)) {
            return;
        }
        //===========================================================
        showAlert(R.string.n_alert, "未設定交易密碼", Gravity.CENTER, new HBGOnOptionListener<HBGAlert>() {
            @Override
            public void onExecute(HBGAlert alert) {
                if (!isLifeStatus(LifeStatus.RESUME)) {
                    return;
                }
                startFragment(new HiPayPasswordSettingFragment(), null, HiPayFragment.REQUEST_CODE_SET_AUTH_PASSWORD);
            }
        });
        //===========================================================
    }

    /**
     * Shown when the password must be reset. Its button returns to the option list, where the
     * forgotten-password option opens the SMS reset screen.
     */
    public void showAuthPasswordResetAlert() {
        //===========================================================
        if (!isLifeStatus(LifeStatus.RESUME)) {
            return;
        }
        //===========================================================
        showAlert(R.string.n_error, "多次輸入錯誤，使用忘記密碼重新設定", Gravity.START, new HBGOnOptionListener<HBGAlert>() {
            @Override
            public void onExecute(HBGAlert alert) {
                if (!isLifeStatus(LifeStatus.RESUME)) {
                    return;
                }
                showAuthenticateOptionAlert();
            }
        });
        //===========================================================
    }

    //=================================================================================
    public void startAuth() {
        //===========================================================
        hideOptionAlert();
        //===========================================================
        if (canBiometric()) {
            //===========================================================
            HiLifeApplication.instance().getAuthManager().startAuth("安全驗證", new HBGOnOptionListener<Void>() {
                @Override
                public void onExecute(Void returnValue) {
                    UserDetail loginUser = HiLifeApplication.instance().getHiLifeManager().getLoginUser();
                    String password = loginUser.getHiPayPassword();
                    callAuthPassword(password);
                }
            }, new HBGOnOptionListener<String>() {
                @Override
                public void onExecute(String message) {
                    showAuthenticateOptionAlert();
                }
            }, this);
            //===========================================================
        } else {
            //===========================================================
            showAuthenticateOptionAlert();
            //===========================================================
        }
        //===========================================================
    }

    /**
     * Stops the status poll first, so one used code opens only one rating alert. Nothing is shown
     * unless the tab is resumed.
     */
    public void showHiPayScoreAlert(HiPayStatusDetail hiPayStatusDetail) {
        //===========================================================
        hideOptionAlert();
        //===========================================================
        if (!isLifeStatus(LifeStatus.RESUME)) {
            return;
        }
        //===========================================================
        stopPayStatusLoopCheck();
        //===========================================================
        hiPayScoreAlert(hiPayStatusDetail.getStoreName(), hiPayStatusDetail.getTransactionTime(), new HBGOnOptionListener<HBGHiPayScoreAlert>() {
            @Override
            public void onExecute(HBGHiPayScoreAlert view) {
            }
        }, new HBGOnOptionListener<HBGHiPayScoreAlert>() {
            @Override
            public void onExecute(HBGHiPayScoreAlert view) {
                //===========================================================
                String input = view.getInput();
                int starCount = view.getStarCount();
                //===========================================================
                if (starCount < 1) {
                    return;
                }
                //===========================================================
                if (view.getInputLength() > 150) {
                    return;
                }
                //===========================================================
                view.showLoading();
                //===========================================================
                ApiMemberCenter.CreateHiPayComment.Request request = new ApiMemberCenter.CreateHiPayComment.Request();
                request.setBarcode(hiPayStatusDetail.getBarcode());
                request.setStoreId(hiPayStatusDetail.getStoreId());
                request.setStoreName(hiPayStatusDetail.getStoreName());
                request.setTransactionTime(hiPayStatusDetail.getTransactionTime());
                request.mComment.setScore(String.valueOf(starCount));
                request.mComment.setNote(input);
                HiLifeApplication.instance().getApiManager().callApiMemberCenter().asyncCreateHiPayComment(request, new HBGOnOptionListener<ApiMemberCenter.CreateHiPayComment.Response>() {
                    @Override
                    public void onExecute(ApiMemberCenter.CreateHiPayComment.Response response) {
                        //===========================================================
                        if (response.getStatusCode().equals("1")) {
                            //===========================================================
                            view.showSuccess();
                            //===========================================================
                        } else {
                            //===========================================================
                            view.hide();
                            //===========================================================
                            HiPayFragment.this.showAlert(R.string.n_error, response.getStatusMessage());
                            //===========================================================
                        }
                        //===========================================================
                    }
                }, new HBGOnOptionListener<String>() {
                    @Override
                    public void onExecute(String message) {
                        //===========================================================
                        view.hide();
                        //===========================================================
                        HiPayFragment.this.showAlert(R.string.n_error, message);
                        //===========================================================
                    }
                }, new HBGOnOptionListener<Void>() {
                    @Override
                    public void onExecute(Void returnValue) {
                        //===========================================================
                        view.hideLoading();
                        //===========================================================
                    }
                });
                //===========================================================
            }
        });
    }

    //=================================================================================
    public void callHiPayStatus() {
        //===========================================================
        String barcode = mCardTokenView.getText().toString();
        //===========================================================
        if (barcode.equals("") && barcode.length() < 10) {
            return;
        }
        //===========================================================
        ApiMemberCenter.GetHiPayStatus.Request request = new ApiMemberCenter.GetHiPayStatus.Request();
        request.setBarcode(barcode);
        //===========================================================
        HiLifeApplication.instance().getApiManager().callApiMemberCenter().asyncGetHiPayStatus(request, new HBGOnOptionListener<ApiMemberCenter.GetHiPayStatus.Response>() {
            @Override
            public void onExecute(ApiMemberCenter.GetHiPayStatus.Response response) {
                //===========================================================
                HiPayStatusDetail hiPayStatusDetail = response.getBody();
                //===========================================================
                if (!hiPayStatusDetail.getCommentDisplay()) {
                    //===========================================================
                    stopPayStatusLoopCheck();
                    //===========================================================
                    return;
                }
                //===========================================================
                hiPayStatusDetail.setBarcode(barcode);
                //===========================================================
                showHiPayScoreAlert(hiPayStatusDetail);
                //===========================================================
            }
        }, new HBGOnOptionListener<String>() {
            // Errors are ignored; the next poll tick tries again.
            @Override
            public void onExecute(String message) {
            }
        }, new HBGOnOptionListener<Void>() {
            @Override
            public void onExecute(Void returnValue) {
            }
        });
        //===========================================================
    }

    //=================================================================================
    public void startPayStatusLoopCheck() {
        //===========================================================
        if (HiLifeApplication.instance().getHiLifeManager().getHiPayScoreEnable()) {
            return;
        }
        //===========================================================
        if (mPayStatusTimeLoopTimer != null) {
            return;
        }
        //===========================================================
        mPayStatusTimeLoopTimer = HBGTimer.scheduledTimer(2, true, new Runnable() {
            @Override
            public void run() {
                callHiPayStatus();
            }
        });
        //===========================================================
    }

    /**
     * Nulls the field after invalidating, so startPayStatusLoopCheck can create a new timer later.
     */
    public void stopPayStatusLoopCheck() {
        //===========================================================
        if (mPayStatusTimeLoopTimer != null) {
            mPayStatusTimeLoopTimer.invalidate();
            mPayStatusTimeLoopTimer = null;
        }
        //===========================================================
    }

    /**
     * Runs on pause so an open biometric prompt or option list does not outlive the visible tab.
     */
    public void stopBiometric() {
        //===========================================================
        hideOptionAlert();
        //===========================================================
        HiLifeApplication.instance().getAuthManager().stopAuth();
        //===========================================================
    }

    /**
     * A running timer is kept, so repeated starts from onCardChange and onAuthenticateFinish never
     * stack ticks. stopCodeEffectLoopCheck nulls the field so the next start creates a new timer.
     */
    public void startCodeEffectLoopCheck() {
        //===========================================================
        if (mPayBarcodeTimeLoopTimer != null) {
            return;
        }
        //===========================================================
        mPayBarcodeTimeLoopTimer = HBGTimer.scheduledTimer(1, true, new Runnable() {
            @Override
            public void run() {
                onPayBarcodeTimeLoop();
            }
        });
        //===========================================================
    }

    public void stopCodeEffectLoopCheck() {
        //===========================================================
        if (mPayBarcodeTimeLoopTimer != null) {
            mPayBarcodeTimeLoopTimer.invalidate();
            mPayBarcodeTimeLoopTimer = null;
        }
        //===========================================================
    }

    //=================================================================================
    public void callAuthPasswordExist() {
        //===========================================================
        if (!isLifeStatus(LifeStatus.RESUME)) {
            return;
        }
        //===========================================================
        setLoading(true);
        //===========================================================
        ApiHiPay.AuthenticatePasswordExist.Request request = new ApiHiPay.AuthenticatePasswordExist.Request();
        HiLifeApplication.instance().getApiManager().callApiHiPay().asyncAuthPasswordExist(request, new HBGOnOptionListener<ApiHiPay.AuthenticatePasswordExist.Response>() {
            @Override
            public void onExecute(ApiHiPay.AuthenticatePasswordExist.Response response) {
                mData.getResponse().setAuthStatus(Data.Response.AuthStatus.EXIST);
                callGetCardList();
            }
        }, new HBGOnOptionListener<String>() {
            @Override
            public void onExecute(String message) {
                //===========================================================
                String errorMessage = HBGStringUtils.getNoNull(message);
                //===========================================================
                Data.Response response = mData.getResponse();
                //===========================================================
                if (errorMessage.contains("Code 2")) {
                    response.setAuthStatus(Data.Response.AuthStatus.CREATE);
                    showAuthPasswordEmptyAlert();
                } else if (errorMessage.contains("Code 3")) {
                    response.setAuthStatus(Data.Response.AuthStatus.RESET);
                    showAuthPasswordResetAlert();
                } else {
                    showAlert(R.string.n_error, errorMessage, Gravity.START, new HBGOnOptionListener<HBGAlert>() {
                        @Override
                        public void onExecute(HBGAlert alert) {
                            callAuthPasswordExist();
                        }
                    });
                }
                //===========================================================
            }
        }, new HBGOnOptionListener<Void>() {
            @Override
            public void onExecute(Void returnValue) {
                setLoading(false);
            }
        });
        //===========================================================
    }

    /**
     * Only one request runs at a time: RUNNING blocks new calls until a callback resets or
     * completes the status. The old code and the mask are cleared before the request. The request
     * carries the card UID, the points choice, the bank group and name, and the pay token from the
     * last password check.
     */
    public void callGetPayBarcode() {
        //===========================================================
        Data.Response response = mData.getResponse();
        //===========================================================
        if (Data.Response.CallStatus.RUNNING == response.getGetPayBarcodeCallStatus()) {
            return;
        }
        //===========================================================
        response.setGetPayBarcodeCallStatus(Data.Response.CallStatus.RUNNING);
        //===========================================================
        clearPayBarcode();
        mPayBarcodeTimeoutMaskView.setVisibility(View.GONE);
        //===========================================================
        HiPayCardDetail checkedCard = response.getCheckedCard();
        //===========================================================
        if (checkedCard == null) {
            onPayBarcodeTimeLoop();
            return;
        }
        //===========================================================
        setLoading(true);
        //===========================================================
        ApiHiPay.GetPayBarcode_Tappay.Request request = new ApiHiPay.GetPayBarcode_Tappay.Request();
        request.setCardUID(checkedCard.getUID());
        request.setUsingPoints(response.getBonusEnable());
        request.setBankGroup(checkedCard.getBankGroup());
        request.setBankName(checkedCard.getBank());
        request.setPayToken(mPayToken);
        HiLifeApplication.instance().getApiManager().callApiHiPay().asyncGetPayBarcode(request, new HBGOnOptionListener<ApiHiPay.GetPayBarcode_Tappay.Response>() {
            @Override
            public void onExecute(ApiHiPay.GetPayBarcode_Tappay.Response response) {
                //===========================================================
                if (response == null) {
                    return;
                }
                //===========================================================
                ApiHiPay.GetPayBarcode_Tappay.Response.Results results = response.getBody();
                //===========================================================
                if (results == null) {
                    return;
                }
                //===========================================================
                ApiHiPay.GetPayBarcode_Tappay.Response.Results.BarcodeData barcode_data = results.getBarcodeData();
                //===========================================================
                if (barcode_data == null) {
                    return;
                }
                //===========================================================
                if (!isLifeStatus(LifeStatus.RESUME)) {
                    mData.getResponse().setGetPayBarcodeCallStatus(Data.Response.CallStatus.NONE);
                    return;
                }
                //===========================================================
                Data.Response response1 = mData.getResponse();
                //===========================================================
                response1.setPayBarcodeStartTime(System.currentTimeMillis());
                // Duration is parsed to an integer with 0 as the fallback; a 0 duration makes the
                // window expire at the next tick.
                response1.setPayBarcodeMaxSeconds(HBGValueParseUtils.getInteger(barcode_data.getDuration(), 0));
                response1.setPayBarcodeText(HBGStringUtils.getNoNull(barcode_data.getBarcode()));
                response1.setGetPayBarcodeCallStatus(Data.Response.CallStatus.COMPLETED);
                //===========================================================
                String barcodeText = response1.getPayBarcodeText();
                //===========================================================
                mCardQrCodeView.setImageBitmap(HiLifeUtils.createQRCodeImage(barcodeText, mCardQrCodeView.getWidth(), mCardQrCodeView.getHeight()));
                mCardBarCodeView.setImageBitmap(HiLifeUtils.createBarCodeImage(barcodeText, mCardBarCodeView.getWidth(), mCardBarCodeView.getHeight()));
                //===========================================================
                mCardTokenView.setText(barcodeText);
                //===========================================================
                startPayStatusLoopCheck();
                //===========================================================
            }
        }, new HBGOnOptionListener<String>() {
            @Override
            public void onExecute(String message) {
                //===========================================================
                if (message.equals("pay_token 失效")) {
                    showAlert(R.string.n_error, message, Gravity.START, new HBGOnOptionListener<HBGAlert>() {
                        @Override
                        public void onExecute(HBGAlert alert) {
                            getMainFragment().setTab(0);
                        }
                    });
                } else {
                    showAlert(R.string.n_error, message);
                    //===========================================================
                    Data.Response response1 = mData.getResponse();
                    //===========================================================
                    response1.setPayBarcodeStartTime(System.currentTimeMillis());
                    response1.setPayBarcodeMaxSeconds(30);
                    response1.setPayBarcodeText("");
                    response1.setGetPayBarcodeCallStatus(Data.Response.CallStatus.NONE);
                    //===========================================================
                }
                //===========================================================
            }
        }, new HBGOnOptionListener<Void>() {
            @Override
            public void onExecute(Void returnValue) {
                // Runs on success and failure alike, redrawing the code status at once instead of
                // waiting for the next tick.
                setLoading(false);
                //===========================================================
                onPayBarcodeTimeLoop();
                //===========================================================
            }
        });
        //===========================================================
    }

    /**
     * Loads the bound cards while resumed, marking the call RUNNING until a callback answers. On
     * failure the status goes back to NONE so onStatusResume retries, and the error alert retries
     * as soon as it is dismissed.
     */
    public void callGetCardList() {
        //===========================================================
        if (!isLifeStatus(LifeStatus.RESUME)) {
            return;
        }
        //===========================================================
        mData.getResponse().setGetCardListCallStatus(Data.Response.CallStatus.RUNNING);
        //===========================================================
        setLoading(true);
        //===========================================================
        ApiHiPay.GetCardList_Tappay.Request request = new ApiHiPay.GetCardList_Tappay.Request();
        HiLifeApplication.instance().getApiManager().callApiHiPay().asyncGetCardList(request, new HBGOnOptionListener<ApiHiPay.GetCardList_Tappay.Response>() {
            @Override
            public void onExecute(ApiHiPay.GetCardList_Tappay.Response response) {
                //===========================================================
                List<HiPayCardDetail> responseList = HBGListUtils.getNoNull(response.getBody().getCardData());
                //===========================================================
                HiLifeApplication.instance().getHiLifeManager().updateHiPayCardStyleList(responseList);
                //===========================================================
                Data.Response response1 = mData.getResponse();
                //===========================================================
                response1.setCardList(responseList);
                response1.setGetCardListCallStatus(Data.Response.CallStatus.COMPLETED);
                //===========================================================
                if (HBGStringUtils.isEmpty(response.getStatusMessage())) {
                    //===========================================================
                    if (responseList.isEmpty()) {
                        showAddCardAlert();
                    } else {
                        //===========================================================
                        mCardAdapter.setItemList(responseList);
                        //===========================================================
                        if (response1.needEnterAuth()) {
                            startAuth();
                        }
                        //===========================================================
                    }
                    //===========================================================
                } else {
                    //===========================================================
                    if (!responseList.isEmpty()) {
                        mCardAdapter.setItemList(responseList);
                    }
                    //===========================================================
                    showAlert("提醒", response.getStatusMessage(), Gravity.START, responseList.isEmpty() ? new HBGOnOptionListener<HBGAlert>() {
                        @Override
                        public void onExecute(HBGAlert alert) {
                            //===========================================================
                            showAddCardAlert();
                            //===========================================================
                        }
                    } : new HBGOnOptionListener<HBGAlert>() {
                        @Override
                        public void onExecute(HBGAlert alert) {
                            //===========================================================
                            if (mData.getResponse().needEnterAuth()) {
                                startAuth();
                            }
                            //===========================================================
                        }
                    });
                    //===========================================================
                }
                //===========================================================
            }
        }, new HBGOnOptionListener<String>() {
            @Override
            public void onExecute(String message) {
                //===========================================================
                mData.getResponse().setGetCardListCallStatus(Data.Response.CallStatus.NONE);
                //===========================================================
                showAlert(R.string.n_error, message, Gravity.START, new HBGOnOptionListener<HBGAlert>() {
                    @Override
                    public void onExecute(HBGAlert alert) {
                        callGetCardList();
                    }
                });
                //===========================================================
            }
        }, new HBGOnOptionListener<Void>() {
            @Override
            public void onExecute(Void returnValue) {
                setLoading(false);
                //===========================================================
            }
        });
        //===========================================================
    }

    /**
     * Empty passwords are prompted for again without a request. Success saves the pay token and
     * stores the password on the login user, which the biometric path replays later, then finishes
     * authentication. Failure shows the error and returns to the option list.
     */
    public void callAuthPassword(String password) {
        //===========================================================
        if (HBGStringUtils.isEmpty(password)) {
            showAuthPasswordInputAlert(getString(R.string.msg_empty_password_not));
            return;
        }
        //===========================================================
        setLoading(true);
        //===========================================================
        ApiHiPay.AuthenticatePassword.Request request = new ApiHiPay.AuthenticatePassword.Request();
        request.setPassword(password);
        //===========================================================
        HiLifeApplication.instance().getApiManager().callApiHiPay().asyncAuthPasswordEnter(request, new HBGOnOptionListener<ApiHiPay.AuthenticatePassword.Response>() {
            @Override
            public void onExecute(ApiHiPay.AuthenticatePassword.Response response) {
                //===========================================================
                ApiHiPay.AuthenticatePassword.Response.Results data = response.getBody();
                //===========================================================
                mPayToken = data.getPayToken();
                //===========================================================
                HiLifeManager hiLifeManager = HiLifeApplication.instance().getHiLifeManager();
                UserDetail userDetail = hiLifeManager.getLoginUser();
                userDetail.setHiPayPassword(password);
                hiLifeManager.setLoginUser(userDetail);
                //===========================================================
                onAuthenticateFinish();
                //===========================================================
            }
        }, new HBGOnOptionListener<String>() {
            @Override
            public void onExecute(String message) {
                //===========================================================
                showAlert(R.string.n_error, message, Gravity.START, new HBGOnOptionListener<HBGAlert>() {
                    @Override
                    public void onExecute(HBGAlert alert) {
                        showAuthenticateOptionAlert();
                    }
                });
                //===========================================================
            }
        }, new HBGOnOptionListener<Void>() {
            @Override
            public void onExecute(Void returnValue) {
                setLoading(false);
                //===========================================================
            }
        });
        //===========================================================
    }

    /**
     * Unbinds the checked card by bank group and UID; with no card checked nothing is sent.
     */
    public void callCardDelete() {
        //===========================================================
        HiPayCardDetail cardDetail = mData.getResponse().getCheckedCard();
        //===========================================================
        if (cardDetail == null) {
            return;
        }
        //===========================================================
        setLoading(true);
        //===========================================================
        ApiHiPay.UnbindCard_Tappay.Request request = new ApiHiPay.UnbindCard_Tappay.Request();
        request.setBankGroup(cardDetail.getBankGroup());
        request.setCardUID(cardDetail.getUID());
        //===========================================================
        HiLifeApplication.instance().getApiManager().callApiHiPay().asyncUnbindCard(request, new HBGOnOptionListener<ApiHiPay.UnbindCard_Tappay.Response>() {
            @Override
            public void onExecute(ApiHiPay.UnbindCard_Tappay.Response response) {
                //===========================================================
                Data.Response response1 = mData.getResponse();
                //===========================================================
                HiPayCardDetail cardDetail = response1.getCheckedCard();
                //===========================================================
                if (cardDetail == null) {
                    return;
                }
                //===========================================================
                List<HiPayCardDetail> cardList = response1.getCardList();
                cardList.remove(cardDetail);
                response1.setCardList(cardList);
                //===========================================================
                mCardAdapter.removeItem(cardDetail);
                //===========================================================
            }
        }, new HBGOnOptionListener<String>() {
            @Override
            public void onExecute(String message) {
                //===========================================================
                showAlert(R.string.n_error, message);
                //===========================================================
            }
        }, new HBGOnOptionListener<Void>() {
            @Override
            public void onExecute(Void returnValue) {
                setLoading(false);
                //===========================================================
            }
        });
        //===========================================================
    }

    //=================================================================================
    public void clearPayBarcode() {
        //===========================================================
        mCardQrCodeView.setImageDrawable(null);
        mCardBarCodeView.setImageDrawable(null);
        mCardTokenView.setText(null);
        mPayBarcodeTimeView.setText(String.format(getString(R.string.format_hipay_code_effect_time), 0, 0));
        //===========================================================
    }

    //=================================================================================
    @Override
    public boolean needLogin() {
        return true;
    }

    //=================================================================================
    public static class Data extends FeatureData<Data.Request, Data.Response> {

        public Data() {
            setResponse(new Data.Response());
        }

        /**
         * Carries no fields; loadData stores an empty instance when none is given.
         */
        public static class Request {
        }

        /**
         * All mutable screen state: the checked card and its points choice, the current code and
         * its time window, the card list, whether authentication is pending, the auth status and
         * the status of the two API calls. A new instance starts with authentication pending, no
         * cards loaded and auth status NONE.
         */
        public static class Response {
            //===========================================================
            private HiPayCardDetail mCheckedCard;
            private Boolean mBonusEnable = false;
            private String mPayBarcodeText = "";
            /**
             * Start time is 30 s in the future, so a fresh response reports 60 seconds left:
             * elapsed is -30, and 30 minus -30 is 60. The remaining-time checks therefore pass
             * before any code has been fetched.
             */
            private Long mPayBarcodeStartTime = System.currentTimeMillis() + 30000L;
            private Integer mPayBarcodeMaxSeconds = 30;
            private List<HiPayCardDetail> mCardList = new ArrayList<>();
            /**
             * True until authentication succeeds. Pause and the option alert set it again.
             */
            private Boolean mNeedEnterAuth = true;
            private AuthStatus mAuthStatus = AuthStatus.NONE;
            private CallStatus mGetCardListCallStatus = CallStatus.NONE;
            private CallStatus mGetPayBarcodeCallStatus = CallStatus.NONE;
            /**
             * Raised by onCardChange while it sets the radio group from code, so
             * onBonusEnableChange skips its code request.
             */
            private boolean mBonusEnableChangeLock = false;
            //===========================================================

            public Boolean getBonusEnable() {
                return mBonusEnable;
            }

            public void setBonusEnable(Boolean bonusEnable) {
                mBonusEnable = bonusEnable;
            }

            public String getPayBarcodeText() {
                return mPayBarcodeText;
            }

            public void setPayBarcodeText(String payBarcodeText) {
                mPayBarcodeText = payBarcodeText;
            }

            public Long getPayBarcodeStartTime() {
                return mPayBarcodeStartTime;
            }

            public void setPayBarcodeStartTime(Long payBarcodeStartTime) {
                mPayBarcodeStartTime = payBarcodeStartTime;
            }

            public Integer getPayBarcodeMaxSeconds() {
                return mPayBarcodeMaxSeconds;
            }

            public void setPayBarcodeMaxSeconds(Integer payBarcodeMaxSeconds) {
                mPayBarcodeMaxSeconds = payBarcodeMaxSeconds;
            }

            /**
             * Subtracts the whole seconds elapsed since the start time from the maximum, stopping
             * at 0. With start 1,000,000 ms, max 30 and now 1,012,500, elapsed is 12 and 18 are
             * left. At 1,045,000, elapsed is 45 and 0 is left. A null start time gives 0.
             */
            public Integer getPayBarcodeRemainingSeconds() {

                if (mPayBarcodeStartTime == null) {
                    return 0;
                }
                int second = (int) ((System.currentTimeMillis() - mPayBarcodeStartTime) / 1000L);
                return Math.max(mPayBarcodeMaxSeconds - second, 0);

            }

            public List<HiPayCardDetail> getCardList() {
                return mCardList;
            }

            public void setCardList(List<HiPayCardDetail> cardList) {
                mCardList = cardList;
            }

            public HiPayCardDetail getCheckedCard() {
                return mCheckedCard;
            }

            public void setCheckedCard(HiPayCardDetail checkedCard) {
                mCheckedCard = checkedCard;
            }

            public Boolean needEnterAuth() {
                return mNeedEnterAuth;
            }

            public void setNeedEnterAuth(Boolean needEnterAuth) {
                mNeedEnterAuth = needEnterAuth;
            }

            public AuthStatus getAuthStatus() {
                return mAuthStatus;
            }

            public void setAuthStatus(AuthStatus authStatus) {
                mAuthStatus = authStatus;
            }

            public CallStatus getGetCardListCallStatus() {
                return mGetCardListCallStatus;
            }

            public void setGetCardListCallStatus(CallStatus getCardListCallStatus) {
                mGetCardListCallStatus = getCardListCallStatus;
            }

            public CallStatus getGetPayBarcodeCallStatus() {
                return mGetPayBarcodeCallStatus;
            }

            public void setGetPayBarcodeCallStatus(CallStatus getPayBarcodeCallStatus) {
                mGetPayBarcodeCallStatus = getPayBarcodeCallStatus;
            }

            public boolean isBonusEnableChangeLock() {
                return mBonusEnableChangeLock;
            }

            public void setBonusEnableChangeLock(boolean bonusEnableChangeLock) {
                mBonusEnableChangeLock = bonusEnableChangeLock;
            }

            //===========================================================
            public enum AuthStatus {
                //===========================================================
                NONE,
                /**
                 * EXIST means a transaction password is set. CREATE (none set) and RESET (must be
                 * reset) come from the exists check's failure text, and NONE means not yet
                 * checked.
                 */
                EXIST,
                CREATE,
                RESET,
                //===========================================================
            }

            /**
             * Status of the card-list and pay-code calls. RUNNING blocks repeat pay-code requests,
             * COMPLETED marks data as present, and NONE allows a new call.
             */
            public enum CallStatus {
                NONE,
                RUNNING,
                COMPLETED,
            }
            //===========================================================

        }
    }
    //=================================================================================
}
