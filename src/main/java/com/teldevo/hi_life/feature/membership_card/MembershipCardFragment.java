/*
 * Shows the signed-in user's member cards as swipeable barcode pages, with one small tab button
 * per card and the selected card's nickname and type. It also offers actions to add a card, rename
 * the selected one, open the help and equity web pages, or pin a card number to the home-screen
 * Code 128 widget. Card data comes from the ApiMemberCard get call, either in loadData or after a
 * successful bind result. The fetched list is cached in mData together with the index of the card
 * on show. Page callbacks, tab clicks, the rename dialog and the widget action all read that
 * cached list by the stored position, so the list must be loaded before they act.
 */
package com.teldevo.hi_life.feature.membership_card;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.custom.widget.Code128AppWidget;
import com.teldevo.hi_life.data.api.drawer.ApiMemberCard;
import com.teldevo.hi_life.data.detail.MemberCardDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.util.HiLifeUtils;

import java.util.ArrayList;
import java.util.List;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGDimensionParseUtils;
import priv.liten.v3_hbg_utils.HBGListUtils;
import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;
import priv.liten.v3_hbg_widget.button.HBGButton;
import priv.liten.v3_hbg_widget.image.HBGImageView;
import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.text.HBGTextInput;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class MembershipCardFragment extends HiLifeSubFragment {

    /**
     * Request code passed when opening the scan-to-add screen; onFragmentResult refetches the
     * cards only for this code together with RESULT_OK.
     */
    public static final int REQUEST_CODE_BIND_CARD = 0x0F;

    private HBGTextView mConvenientBarcodeView, mNickNameView, mTypeView;
    private HBGLinearLayout mRadioLayout, mConvenientLayout;
    private ViewPager2 mBarcodePageView;
    /**
     * Screen state shared by the callbacks: the request part carries the skip-once flag for page
     * callbacks, and the response part holds the last fetched card list and the index of the card
     * on show.
     */
    private Data mData = new Data();

    public MembershipCardFragment() {
        super(R.layout.fragment_membership_card);
    }

    /**
     * Binds the views, then attaches the pager adapter and page callback while no data exists yet.
     * It wires each button to its handler and only then starts the first fetch through loadData,
     * so the flag that loadData clears is consumed by the next page-selected callback.
     */
    @Override
    public void onStatusCreated(Bundle arguments) {
        super.onStatusCreated(arguments);
        mConvenientBarcodeView = (HBGTextView) findViewById(R.id.text_convenient);
        mNickNameView = (HBGTextView) findViewById(R.id.text_nickname);
        mTypeView = (HBGTextView) findViewById(R.id.text_type);
        mBarcodePageView = (ViewPager2) findViewById(R.id.viewPager);
        mRadioLayout = (HBGLinearLayout) findViewById(R.id.layout_radio);
        mConvenientLayout = (HBGLinearLayout) findViewById(R.id.layout_convenient);
        mBarcodePageView.setAdapter(mBarCodePageAdapter);
        mBarcodePageView.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                onPageChangeSelect(position);
            }
        });
        findViewById(R.id.button_add_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCardAddClick();
            }
        });
        findViewById(R.id.button_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onHelpClick();
            }
        });
        findViewById(R.id.button_equity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEquityClick();
            }
        });
        findViewById(R.id.button_convenient).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConvenientClick();
            }
        });
        findViewById(R.id.button_evaluation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEvaluationClick();
            }
        });
        loadData(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Refetches the cards after a successful bind from the scan-add screen. Unlike loadData, it
     * does not clear the skip flag, so it moves the pager to page 0 without animation and stores
     * position 0 itself.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // The bind case leaves the switch only on RESULT_OK, letting the fetch below run; every
        // other request code or result returns here.
        switch (requestCode) {
            case REQUEST_CODE_BIND_CARD:
                if (Activity.RESULT_OK == resultCode)
                    break;
                else
                    return;
            default:
                return;
        }
        setLoading(true);
        ApiMemberCard.Get.Request request = new ApiMemberCard.Get.Request();
        HiLifeApplication.instance().getApiManager().callApiMemberCard().asyncGet(request, new HBGOnOptionListener<ApiMemberCard.Get.Response>() {
            @Override
            public void onExecute(ApiMemberCard.Get.Response response) {
                mData.getResponse().setApiGetMemberCardResponse(response);
                List<MemberCardDetail> memberCardDetailList = HBGListUtils.getNoNull(mData.getResponse().getApiGetMemberCardResponse().getBody());
                // An empty card list leaves the adapter, tabs and labels as they were.
                if (memberCardDetailList.size() < 1) return;
                mBarCodePageAdapter.setItemList(memberCardDetailList);
                mBarcodePageView.setCurrentItem(0, false);
                mData.getResponse().setPosition(0);
                createCardCountUI(memberCardDetailList, 0);
                // If the number stored for the widget equals the first card's number,
                // setWidgetVisible(true) hides the convenient-barcode button; any other value
                // shows it.
                setWidgetVisible(HiLifeApplication.instance().getHiLifeManager().getWidgetCode128().equals(memberCardDetailList.get(0).getNumber()));
                MemberCardDetail memberCardDetail = HBGListUtils.first(memberCardDetailList);
                if (memberCardDetail == null)
                    return;
                String nickName = memberCardDetail.getNickname() == null ? "" : memberCardDetail.getNickname();
                mNickNameView.setText(nickName);
                String type = memberCardDetail.getType() != null ? memberCardDetail.getType() : "";
                mTypeView.setText(type);
            }
        }, new HBGOnOptionListener<String>() {
            @Override
            public void onExecute(String errorMessage) {
                // Fetch errors are shown in a dialog, and the cached list stays unchanged.
                showNoTitleNoCancelDialog(errorMessage);
            }
        }, new HBGOnOptionListener<Void>() {
            @Override
            public void onExecute(Void option) {
                // The third listener clears the loading state set before the call.
                setLoading(false);
            }
        });
    }

    protected void onHelpClick() {
        startFragment(new MembershipHelpFragment(), null);
    }

    protected void onCardAddClick() {
        startFragment(new MembershipScanAddFragment(), null, REQUEST_CODE_BIND_CARD);
    }

    protected void onEquityClick() {
        startFragment(new MembershipEquityFragment(), null);
    }

    /**
     * Pins the selected card's number to the home-screen Code 128 widget. It stores the number in
     * the app manager, builds RemoteViews for widget_code128 with the number and a freshly
     * generated Code 128 bitmap, and pushes them through AppWidgetManager to the instances of
     * Code128AppWidget. It reads the cached list at the stored position, so it relies on a fetch
     * having filled that list.
     */
    protected void onConvenientClick() {
        mConvenientBarcodeView.setText(getString(R.string.n_set_to_show_barcode_is));
        int position = mData.getResponse().getPosition();
        String number = mData.getResponse().getApiGetMemberCardResponse().getBody().get(position).getNumber();
        //set code128 number
        HiLifeApplication.instance().getHiLifeManager().setWidgetCode128(number);
        //update code128 widget
        AppWidgetManager appWidgetManager = android.appwidget.AppWidgetManager.getInstance(getContext());
        RemoteViews remoteViews = new RemoteViews(getContext().getPackageName(), R.layout.widget_code128);
        ComponentName watchWidget = new ComponentName(getContext(), Code128AppWidget.class);
        remoteViews.setTextViewText(R.id.text_number, number);
        remoteViews.setImageViewBitmap(R.id.image_code128, Code128AppWidget.createCode128(number));
        appWidgetManager.updateAppWidget(watchWidget, remoteViews);
        setWidgetVisible(true);
    }

    /**
     * Opens a dialog to set a new nickname for the selected card, and does nothing when no user is
     * logged in. The dialog window's background is made transparent so that only the inflated
     * view_dialog_input layout shows.
     */
    protected void onEvaluationClick() {
        if (HiLifeApplication.instance().getHiLifeManager().getLoginUser() == null)
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View dialogView = getLayoutInflater().inflate(R.layout.view_dialog_input, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        HBGTextView titleView = (HBGTextView) dialogView.findViewById(R.id.text_title);
        HBGTextView contentView = (HBGTextView) dialogView.findViewById(R.id.text_content);
        HBGTextInput nameInput = (HBGTextInput) dialogView.findViewById(R.id.input_name);
        HBGButton cancelButton = (HBGButton) dialogView.findViewById(R.id.button_cancel);
        HBGButton confirmButton = (HBGButton) dialogView.findViewById(R.id.button_confirm);
        HBGLinearLayout dialogLoadLayout = (HBGLinearLayout) dialogView.findViewById(R.id.layout_loading);
        titleView.setText(getString(R.string.msg_customer_set_card_name));
        contentView.setText(getString(R.string.msg_plz_write_new_card_name));
        // Registering a listener, even a null one, marks the loading overlay clickable, so while
        // it is visible it takes the taps meant for the views beneath it.
        dialogLoadLayout.setOnClickListener(null);
        // Each button gets its handler only if the inflated layout contains it.
        if (cancelButton != null)
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        if (confirmButton != null)
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApiMemberCard.Get.Response cardResponse = mData.getResponse().getApiGetMemberCardResponse();
                    // Closes the dialog without a request when no list has been fetched or the
                    // stored position is past its end, for example position 2 with a two-card
                    // list.
                    if (cardResponse == null || cardResponse.getBody() == null || mData.getResponse().getPosition() >= cardResponse.getBody().size()) {
                        dialog.dismiss();
                        return;
                    }
                    // The keyboard is hidden and the overlay is shown while the edit request runs.
                    closeKeyBroad();
                    nameInput.clearFocus();
                    dialogLoadLayout.setVisibility(View.VISIBLE);
                    ApiMemberCard.Edit.Request request = new ApiMemberCard.Edit.Request();
                    String nickName = nameInput.getText().toString();
                    // The position is captured now, so the success handler renames the card that
                    // was selected when Confirm was pressed, even if the pager has moved since.
                    int position = mData.getResponse().getPosition();
                    request.setCardNumber(mData.getResponse().getApiGetMemberCardResponse().getBody().get(position).getNumber());
                    request.setCardNickname(nickName);
                    HiLifeApplication.instance().getApiManager().callApiMemberCard().asyncEdit(request, new HBGOnOptionListener<ApiMemberCard.Edit.Response>() {
                        @Override
                        public void onExecute(ApiMemberCard.Edit.Response response) {
                            showNoTitleNoCancelDialog(getString(R.string.msg_change_card_name_sucess));
                            // Updates the cached card so that later page changes show the new
                            // nickname without a refetch.
                            mData.getResponse().getApiGetMemberCardResponse().getBody().get(position).setNickname(nickName);
                            mNickNameView.setText(nickName);
                            dialog.dismiss();
                        }
                    }, new HBGOnOptionListener<String>() {
                        @Override
                        public void onExecute(String errorMessage) {
                            // On failure the dialog stays open with the typed text, so the user
                            // can confirm again.
                            showNoTitleNoCancelDialog(errorMessage);
                        }
                    }, new HBGOnOptionListener<Void>() {
                        @Override
                        public void onExecute(Void option) {
                            // Hides the overlay once the edit call is finished.
                            dialogLoadLayout.setVisibility(View.GONE);
                        }
                    });
                }
            });
    }

    /**
     * Pager adapter with one page per card; each page is inflated and then filled by
     * MembershipCardBarcodeViewHolder.
     */
    private HBGRecyclerAdapter<MembershipCardBarcodeViewHolder, MemberCardDetail> mBarCodePageAdapter = new HBGRecyclerAdapter<MembershipCardBarcodeViewHolder, MemberCardDetail>() {
        @Override
        public MembershipCardBarcodeViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.item_membershipcard_barcode, null);
            // ViewPager2 requires every page to fill the pager, so the view, which is inflated
            // without a parent, is given MATCH_PARENT in both directions.
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
            return new MembershipCardBarcodeViewHolder(view);
        }

        // No per-holder setup is needed here; all content is set in onBindViewHolder.
        @Override
        public void onCreateViewHolder(MembershipCardBarcodeViewHolder viewHolder, ViewGroup parent, int viewType) {

        }

        @Override
        public void onBindViewHolder(MembershipCardBarcodeViewHolder viewHolder, int position) {
            MemberCardDetail memberCardDetail = getItem(position);
            viewHolder.loadData(memberCardDetail);
        }
    };

    /**
     * Tab buttons in card order, rebuilt by createCardCountUI; index i matches pager page i, which
     * onPageChangeSelect relies on when repainting.
     */
    private List<HBGButton> mButtonList = new ArrayList<>();

    /**
     * The first call after loadData only sets the flag back to true and returns, so that selection
     * is ignored. Each later call stores the position, updates the widget button, repaints the
     * tabs, and shows that card's nickname and type.
     */
    protected void onPageChangeSelect(int position) {
        if (!mData.getRequest().isUseLoadDataVoid()) {
            mData.getRequest().setUseLoadDataVoid(true);
            return;
        }
        List<MemberCardDetail> memberCardDetailList = mData.getResponse().getApiGetMemberCardResponse().getBody();
        // With no list, or an empty one, the stored position and the labels stay as they were.
        if (memberCardDetailList == null) return;
        if (memberCardDetailList.size() < 1) return;
        mData.getResponse().setPosition(position);
        MemberCardDetail memberCardDetail = memberCardDetailList.get(position);
        setWidgetVisible(HiLifeApplication.instance().getHiLifeManager().getWidgetCode128().equals(memberCardDetail.getNumber()));
        // Repaints every tab. For example, with three cards and position 2, tabs 0 and 1 get the
        // plain background and tab 2 gets the selected one; this also clears a tab that a click
        // highlighted.
        for (int i = 0; i < mButtonList.size(); i++)
            if (i == position)
                mButtonList.get(i).setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_membershipcard_tab_select, null));
            else
                mButtonList.get(i).setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_membershipcard_tab, null));
        // A missing nickname or type is shown as empty text.
        String nickName = memberCardDetail.getNickname() == null ? "" : memberCardDetail.getNickname();
        mNickNameView.setText(nickName);
        String type = memberCardDetail.getType() != null ? memberCardDetail.getType() : "";
        mTypeView.setText(type);
    }

    /**
     * A true value means the card on show is the one pinned to the widget: the convenient layout
     * is hidden and the label gets the "set" text. A false value shows the layout with the "unset"
     * text.
     */
    public void setWidgetVisible(Boolean visible) {
        if (visible) {
            mConvenientLayout.setVisibility(View.GONE);
            mConvenientBarcodeView.setText(getString(R.string.n_set_to_show_barcode_is));
        } else {
            mConvenientLayout.setVisibility(View.VISIBLE);
            mConvenientBarcodeView.setText(getString(R.string.n_unset_to_show_barcode_is));
        }
    }

    /**
     * Tells the base fragment that this screen needs a signed-in user.
     */
    @Override
    public boolean needLogin() {
        return true;
    }

    /**
     * Fetches the card list only when a user is logged in; otherwise it returns without a request.
     * It clears the skip flag first, so the next page-selected callback is ignored and the
     * position 0 stored here stands. On success it fills the pager, rebuilds the tabs and shows
     * the first card's widget state, nickname and type.
     */
    @Override
    public void loadData(Object extra) {
        if (HiLifeApplication.instance().getHiLifeManager().getLoginUser() == null)
            return;
        mData.getRequest().setUseLoadDataVoid(false);
        setLoading(true);
        ApiMemberCard.Get.Request request = new ApiMemberCard.Get.Request();
        HiLifeApplication.instance().getApiManager().callApiMemberCard().asyncGet(request, new HBGOnOptionListener<ApiMemberCard.Get.Response>() {
            @Override
            public void onExecute(ApiMemberCard.Get.Response response) {
                mData.getResponse().setApiGetMemberCardResponse(response);
                List<MemberCardDetail> memberCardDetailList = HBGListUtils.getNoNull(mData.getResponse().getApiGetMemberCardResponse().getBody());
                // With no cards, the earlier pages, tabs and labels stay in place.
                if (memberCardDetailList.size() < 1) return;
                mBarCodePageAdapter.setItemList(memberCardDetailList);
                mData.getResponse().setPosition(0);
                createCardCountUI(memberCardDetailList, 0);
                setWidgetVisible(HiLifeApplication.instance().getHiLifeManager().getWidgetCode128().equals(memberCardDetailList.get(0).getNumber()));
                MemberCardDetail memberCardDetail = HBGListUtils.first(memberCardDetailList);
                if (memberCardDetail == null)
                    return;
                String nickName = memberCardDetail.getNickname() == null ? "" : memberCardDetail.getNickname();
                mNickNameView.setText(nickName);
                String type = memberCardDetail.getType() != null ? memberCardDetail.getType() : "";
                mTypeView.setText(type);
            }
        }, new HBGOnOptionListener<String>() {
            @Override
            public void onExecute(String errorMessage) {
                showNoTitleNoCancelDialog(errorMessage);
            }
        }, new HBGOnOptionListener<Void>() {
            @Override
            public void onExecute(Void option) {
                setLoading(false);
            }
        });
    }

    /**
     * Replaces the tab row with one 20x20 dp button per card, each with a 6 dp left margin and its
     * index as its tag. For example, three cards give three tabs, and tab 0 starts with the
     * selected background.
     */
    public void createCardCountUI(List<MemberCardDetail> memberCardDetailList, int currentPosition) {
        mRadioLayout.removeAllViews();
        mButtonList.clear();
        for (int i = 0; i < memberCardDetailList.size(); i++) {
            HBGButton tagView = new HBGButton(getContext());
            int width = (int) HBGDimensionParseUtils.getPxByDp(20);
            int height = (int) HBGDimensionParseUtils.getPxByDp(20);
            int margin = (int) HBGDimensionParseUtils.getPxByDp(6);
            tagView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_membershipcard_tab, null));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.setMargins(margin, 0, 0, 0);
            tagView.setLayoutParams(params);
            // The tag holds the page index that the click handler passes to the pager.
            tagView.setTag(i);
            if (i == 0)
                tagView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_membershipcard_tab_select, null));
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Highlights the tapped tab at once, then pages to its index with animation;
                    // the page callback that follows repaints all tabs.
                    tagView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_membershipcard_tab_select, null));
                    mBarcodePageView.setCurrentItem((Integer) view.getTag(), true);
                }
            });
            mRadioLayout.addView(tagView);
            mButtonList.add(tagView);
        }
    }

    /**
     * One pager page, which renders a card number as a QR code, as a Code 128 barcode and as plain
     * text.
     */
    public static class MembershipCardBarcodeViewHolder extends HBGRecyclerViewHolder {

        private HBGImageView mQRCodeView, mCode128View;
        private HBGTextView mCode128TextView;

        public MembershipCardBarcodeViewHolder(View itemView) {
            super(itemView);
            mQRCodeView = (HBGImageView) findViewById(R.id.image_qrcode);
            mCode128View = (HBGImageView) findViewById(R.id.image_code128);
            mCode128TextView = (HBGTextView) findViewById(R.id.text_code128);
        }

        /**
         * A null number is drawn as an empty string. The QR image is generated at 128x128 dp and
         * the barcode at 320x100 dp, each size converted to pixels first, and new bitmaps are made
         * on every bind.
         */
        public void loadData(MemberCardDetail data) {
            String number;
            if (data.getNumber() == null) {
                number = "";
            } else {
                number = data.getNumber();
            }
            int qrcodeWidth = (int) HBGDimensionParseUtils.getPxByDp(128);
            int qrcodeHeight = (int) HBGDimensionParseUtils.getPxByDp(128);
            Bitmap QRCodeBitmap = HiLifeUtils.createQRCodeImage(number, qrcodeWidth, qrcodeHeight);
            mQRCodeView.setImageBitmap(QRCodeBitmap);
            int code128Width = (int) HBGDimensionParseUtils.getPxByDp(320);
            int code128Height = (int) HBGDimensionParseUtils.getPxByDp(100);
            Bitmap CODE128Bitmap = HiLifeUtils.createBarCodeImage(number, code128Width, code128Height);
            mCode128View.setImageBitmap(CODE128Bitmap);
            mCode128TextView.setText(number);
        }
    }

    /**
     * Pairs the request-side flag with the response-side card data; the constructor creates both
     * parts before any fetch.
     */
    public static class Data extends FeatureData<Data.Request, Data.Response> {

        public Data() {
            setRequest(new Data.Request());
            setResponse(new Data.Response());
        }

        public static class Request {

            /**
             * False means the next page-selected callback is ignored. The flag starts false, and
             * loadData sets it to false again before each fetch.
             */
            private Boolean mUseLoadDataVoid = false;

            public Boolean isUseLoadDataVoid() {
                return mUseLoadDataVoid;
            }

            public void setUseLoadDataVoid(Boolean useDataVoid) {
                mUseLoadDataVoid = useDataVoid;
            }
        }

        public static class Response {

            /**
             * Last successful card list response; it is null until the first fetch succeeds.
             */
            private ApiMemberCard.Get.Response mApiGetMemberCardResponse;
            /**
             * Index of the card on show; it is 0 until a page is selected or a fetch resets it.
             */
            private int mPosition;

            public ApiMemberCard.Get.Response getApiGetMemberCardResponse() {
                return mApiGetMemberCardResponse;
            }

            public void setApiGetMemberCardResponse(ApiMemberCard.Get.Response apiGetMemberCardResponse) {
                mApiGetMemberCardResponse = apiGetMemberCardResponse;
            }

            public int getPosition() {
                return mPosition;
            }

            public void setPosition(int position) {
                mPosition = position;
            }
        }
    }
}
