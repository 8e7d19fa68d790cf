/*
 * Lets the user pick a bank, fetches a bind-card URL for that bank's group and opens it in
 * HiPayCardAddWebFragment. When that screen ends with RESULT_OK, this fragment reloads the card
 * list and finishes with only the cards that were not present before. The caller's known cards
 * arrive as a Data.Request through loadData. Data.Response holds the bank options, the picked
 * position and the position-to-group map. A successful add runs onConfirm, onCardBindUrlOpen,
 * onFragmentResult and callGetAddCardList in that order, and the picked position must be stored
 * before the URL request reads it.
 */
package com.teldevo.hi_life.feature.hipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.google.gson.Gson;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.data.api.drawer.ApiHiPay;
import com.teldevo.hi_life.data.detail.HiPayCardDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.feature.provision.ProvisionFragment;
import com.teldevo.hi_life.feature.web.WebFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGBuilderUtils;
import priv.liten.v3_hbg_utils.HBGListUtils;
import priv.liten.v3_hbg_widget.alert.HBGAlert;
import priv.liten.v3_hbg_widget.alert.HBGOptionAlert;

public class HiPayCardAddHelpFragment extends ProvisionFragment {

    private Data mData = new Data();
    /**
     * Passed to startFragment and matched in onFragmentResult, so this fragment can recognise the
     * result of the bind-card screen.
     */
    public static final int REQUEST_CODE_BIND_CARD = 12;

    public static class Data extends FeatureData<Data.Request, Data.Response> {

        public static class Request {
            /**
             * Holds the cards the caller already has. callGetAddCardList treats any card not in
             * this list as newly added.
             */
            public List<HiPayCardDetail> mCardIdList = new ArrayList<>();

            public List<HiPayCardDetail> getCardIdList() {
                return mCardIdList;
            }

            public void setCardIdList(List<HiPayCardDetail> cardIdList) {
                mCardIdList = cardIdList;
            }
        }

        public static class Response {

            /**
             * Stays -1 until a bank is picked in onConfirm.
             */
            private int mCheckedBankPosition = -1;
            /**
             * Option labels for the bank picker. A label's index is the position used as a key in
             * mBankGroupMap, so the two must stay in step.
             */
            private List<String> mBankGroupNameList = Arrays.asList(
                    "國泰", "聯邦", "台新", "中信", "玉山", "富邦", "其他銀行"
            );
            // Bank option position -> bank group sent to the bind card API
            public Map<Integer, Integer> mBankGroupMap = new HBGBuilderUtils.MapBuilder<Integer, Integer>(new HashMap<Integer, Integer>())
                    .put(0, 2).put(1, 2).put(2, 1).put(3, 0).put(4, 0).put(5, 0).put(6, 0).build();

            public int getCheckedBankPosition() {
                return mCheckedBankPosition;
            }

            public void setCheckedBankPosition(int checkedBankPosition) {
                mCheckedBankPosition = checkedBankPosition;
            }

            public List<String> getBankGroupNameList() {
                return mBankGroupNameList;
            }

            /**
             * Example: position 2 gives group 1, and positions 3 to 6 give 0. A position with no
             * key, such as the initial -1, gives null.
             */
            public Integer getBankGroup(Integer position) {
                return mBankGroupMap.get(position);
            }
        }

        public Data() {
            setResponse(new Response());
        }
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);

        // The confirm button starts hidden. Once it is visible, a click still opens the bank
        // picker.
        findViewById(R.id.button_confirm_provision).setVisibility(View.GONE);

        findViewById(R.id.button_confirm_provision).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
    }

    @Override
    public String getTitle() {
        return getString(R.string.n_add_card);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_BIND_CARD:
                // Only a successful bind-card screen triggers the reload. A cancel or failure
                // leaves this screen open.
                if (Activity.RESULT_OK != resultCode) {
                    return;
                }

                callGetAddCardList();
                break;
        }
    }

    @Override
    public void onConfirm() {
        // Both listeners clear mWebView.oldUrl. Only the second one stores the picked position and
        // requests the bind-card URL.
        showOptionAlert(
                getString(R.string.n_bank_list),
                mData.getResponse().getBankGroupNameList(),
                new HBGOnOptionListener<HBGOptionAlert>() {
                    @Override
                    public void onExecute(HBGOptionAlert v) {
                        mWebView.oldUrl = "";
                    }
                },
                new HBGOnOptionListener<HBGOptionAlert>() {
                    @Override
                    public void onExecute(HBGOptionAlert v) {
                        mWebView.oldUrl = "";
                        mData.getResponse().setCheckedBankPosition(v.getCheckedPosition());
                        onCardBindUrlOpen();
                    }
                }
        );
    }

    public void onCardBindUrlOpen() {
        // Loading is switched off by the third callback passed below.
        setLoading(true);
        ApiHiPay.GetBindCardUrl_Tappay.Request request = new ApiHiPay.GetBindCardUrl_Tappay.Request();
        // Reads the position that the picker listener just stored, so this call depends on that
        // order.
        request.setBankGroup(mData.getResponse().getBankGroup(
                mData.getResponse().getCheckedBankPosition()
        ));

        HiLifeApplication.instance().getApiManager().callApiHiPay().asyncGetBindCardUrl(
                request,
                new HBGOnOptionListener<ApiHiPay.GetBindCardUrl_Tappay.Response>() {
                    @Override
                    public void onExecute(ApiHiPay.GetBindCardUrl_Tappay.Response v) {
                        String url = v.getBody().getBindCardUrl();
                        WebFragment.Data.Request request = new WebFragment.Data.Request();
                        request.setIDX(null);
                        request.setTitle(getString(R.string.n_hipay_bind_card));
                        request.setUrl(url);
                        request.setNeedLogin(true);
                        request.setWebNavigation(false);
                        // The web screen is opened for a result under REQUEST_CODE_BIND_CARD,
                        // which brings control back to onFragmentResult.
                        startFragment(HiPayCardAddWebFragment.create(), request, REQUEST_CODE_BIND_CARD);
                    }
                },
                new HBGOnOptionListener<String>() {
                    @Override
                    public void onExecute(String v) {
                        showAlert(R.string.n_error, v);
                    }
                },
                new HBGOnOptionListener<Void>() {
                    @Override
                    public void onExecute(Void v) {
                        setLoading(false);
                    }
                }
        );
    }

    @Override
    public void loadData(Object data) {
        super.loadData(data);

        // The super call runs for any data, but only a Data.Request replaces the stored request.
        if (!(data instanceof Data.Request)) {
            return;
        }

        Data.Request request = (Data.Request) data;
        mData.setRequest(request);
    }

    public void callGetAddCardList() {
        setLoading(true);
        ApiHiPay.GetCardList_Tappay.Request request = new ApiHiPay.GetCardList_Tappay.Request();

        HiLifeApplication.instance().getApiManager().callApiHiPay().asyncGetCardList(
                request,
                new HBGOnOptionListener<ApiHiPay.GetCardList_Tappay.Response>() {
                    @Override
                    public void onExecute(ApiHiPay.GetCardList_Tappay.Response v) {
                        List<HiPayCardDetail> newCardList = new ArrayList<>();
                        List<HiPayCardDetail> oldCardList = mData.getRequest().getCardIdList();

                        // A card counts as new when contains finds no equal entry in the old list,
                        // so this check relies on HiPayCardDetail equality. Example: old [A, B]
                        // and returned [A, B, C] give [C].
                        for (HiPayCardDetail card : HBGListUtils.getNoNull(v.getBody().getCardData())) {
                            if (!oldCardList.contains(card)) {
                                newCardList.add(card);
                            }
                        }

                        // The new cards are registered in the style list before the result is
                        // returned.
                        HiLifeApplication.instance().getHiLifeManager().updateHiPayCardStyleList(newCardList);

                        Intent result = new Intent();
                        // The caller receives the new cards as a JSON array under KEY_JSON, which
                        // is an empty array when nothing new was found.
                        result.putExtra("KEY_JSON", new Gson().toJson(newCardList));
                        setResultCode(Activity.RESULT_OK);
                        setResultData(result);
                        finish();
                    }
                },
                new HBGOnOptionListener<String>() {
                    @Override
                    public void onExecute(String v) {
                        // Confirming the error alert runs the whole request again, and this
                        // repeats as many times as the user confirms.
                        showAlert(R.string.n_error, v, Gravity.START, new HBGOnOptionListener<HBGAlert>() {
                            @Override
                            public void onExecute(HBGAlert v) {
                                callGetAddCardList();
                            }
                        });
                    }
                },
                new HBGOnOptionListener<Void>() {
                    @Override
                    public void onExecute(Void v) {
                        setLoading(false);
                    }
                }
        );
    }

    @Override
    public String getProvisionCode() {
        return "2_12";
    }
}
