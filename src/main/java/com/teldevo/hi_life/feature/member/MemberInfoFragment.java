/*
 * Shows the logged-in member's profile (masked phone, birthday, gender, email and store) and sends
 * edits back to the member-center API. onStatusCreated binds the views and click handlers, then
 * hands readDataRequest() to loadData. loadData renders a passed MemberProfileDetail directly, or
 * fetches one with asyncGetMemberProfile and renders that. Gender taps and birthday picks are
 * written into the nested Data.Response, and a store picked in a web page returns through
 * onFragmentResult into Data.Request. onSaveClick gathers those values and the email text into an
 * EditMemberProfile request, and a successful reply arms mApiKey so confirming the result dialog
 * leaves the screen.
 */
package com.teldevo.hi_life.feature.member;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.DatePicker;

import com.google.gson.Gson;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiMemberCenter;
import com.teldevo.hi_life.data.detail.DateDetail;
import com.teldevo.hi_life.data.detail.MemberProfileDetail;
import com.teldevo.hi_life.data.detail.StoreDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.feature.web.WebFragment;
import com.teldevo.hi_life.util.HiLifeUtils;

import priv.liten.v3_hbg_impl.listener.HBGOnCheckedChangeListener;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_widget.data.group.HBGRadioGroup;
import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget.text.HBGTextInput;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class MemberInfoFragment extends HiLifeSubFragment {
    public MemberInfoFragment() {
        super(R.layout.fragment_member_info);
    }

    /**
     * Pairs the incoming side (the loaded profile and any store picked on the web page) with the
     * edited side (chosen gender and birthday); the constructor gives it a fresh Request and
     * Response so the fragment's getRequest()/getResponse() calls work on new objects from the
     * start.
     */
    public static class Data extends FeatureData<Data.Request, Data.Response> {
        public Data() {
            setRequest(new Request());
            setResponse(new Response());
        }

        public static class Request {
            private MemberProfileDetail mMemberProfileDetail;
            private StoreDetail mWebStoreDetail;

            public MemberProfileDetail getMemberProfileDetail() {
                return mMemberProfileDetail;
            }

            public void setMemberProfileDetail(MemberProfileDetail memberProfileDetail) {
                mMemberProfileDetail = memberProfileDetail;
            }

            /**
             * Lazily builds a placeholder store with empty id and name, so this getter never
             * returns null; mergeShop turns that placeholder into "", which makes onSaveClick fall
             * back to the profile's shop id.
             */
            public StoreDetail getWebStoreDetail() {
                if (mWebStoreDetail == null) {
                    mWebStoreDetail = new StoreDetail();
                    mWebStoreDetail.setShopId("");
                    mWebStoreDetail.setShopName("");
                }
                return mWebStoreDetail;
            }

            public void setWebStoreDetail(StoreDetail webStoreDetail) {
                mWebStoreDetail = webStoreDetail;
            }
        }

        public static class Response {
            private DateDetail mDateDetail;
            private String mGender;

            public DateDetail getDateDetail() {
                return mDateDetail;
            }

            public void setDateDetail(DateDetail dateDetail) {
                mDateDetail = dateDetail;
            }

            public String getGender() {
                return mGender;
            }

            public void setGender(String gender) {
                mGender = gender;
            }
        }
    }
    // ------------------------------------------------------------------------------------
    private Data mData = new Data();

    private HBGTextView mPhoneView;
    private HBGTextView mBirthdayView;
    private HBGTextInput mMailInput;
    private HBGTextView mShopView;

    /**
     * Created empty with the field; its checkable items are attached in onStatusCreated from the
     * children of layout_tab, and index 0 means "M", any other index "F".
     */
    private HBGRadioGroup mGenderTypeGroup = new HBGRadioGroup();

    private HBGLinearLayout mStoreLayout;

    /**
     * Becomes true only in the success callback of the save call; the error path leaves it false,
     * so confirming an error dialog just closes the dialog while confirming the success dialog
     * also goes back.
     */
    private Boolean mApiKey = false;

    /**
     * Runs the wiring in a fixed order: view lookups and item binding must happen before the
     * listeners are added and before loadData, because loadDataToUI writes into these views and
     * checks radio items.
     */
    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);

        mPhoneView = findViewById(R.id.text_phone);
        mBirthdayView = findViewById(R.id.text_birthday);
        mMailInput = findViewById(R.id.input_mail);
        mShopView = findViewById(R.id.text_shop);

        mStoreLayout = findViewById(R.id.layout_store);

        // Items must be attached before the listener below is added and before loadDataToUI calls
        // setChecked by position.
        mGenderTypeGroup.setCheckItemList((ViewGroup) findViewById(R.id.layout_tab));

        // ------------------------------------------------------------------------------------
        mGenderTypeGroup.addOnCheckedChangeListener(new HBGOnCheckedChangeListener() {
            @Override
            public void onChanged(Checkable newCheckedItem, boolean newChecked) {
                // Only the newly checked side of a change is acted on; the position is then read
                // from the group rather than from the passed item.
                if (!newChecked) return;
                int checkType = mGenderTypeGroup.getFirstCheckedPosition();

                onGenderChange(checkType);
            }
        });

        // ------------------------------------------------------------------------------------
        View buttonResetPassword = findViewById(R.id.button_reset_password);
        buttonResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPasswordReset();
            }
        });

        // ------------------------------------------------------------------------------------
        View buttonForgetPassword = findViewById(R.id.button_forget_password);
        buttonForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPasswordForget();
            }
        });

        // ------------------------------------------------------------------------------------
        View birthdayLayout = findViewById(R.id.layout_birthday);
        birthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBirthdayClick();
            }
        });

        // ------------------------------------------------------------------------------------
        mStoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStoreClick();
            }
        });

        // ------------------------------------------------------------------------------------
        View buttonSave = findViewById(R.id.button_save);
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClick();
            }
        });

        // ------------------------------------------------------------------------------------
        loadData(readDataRequest());
    }

    @Override
    public boolean needLogin() {
        return true;
    }

    @Override
    public void onStatusResume() {
        super.onStatusResume();
    }

    /**
     * Both parts are trimmed and both must be non-blank, otherwise the result is "": an id of "
     * 123 " with name "Shop A" gives "123  Shop A" with two spaces, while a null store, a null
     * field or a blank id or name gives "".
     */
    protected String mergeShop(StoreDetail storeDetail){
        String shopId = "";
        String shopName = "";
        if (storeDetail == null) {
            return "";
        }
        if(storeDetail.getShopId() != null) {
            shopId = storeDetail.getShopId().trim();
        }
        if(storeDetail.getShopName() != null) {
            shopName =  storeDetail.getShopName().trim();
        }
        if(shopId.isEmpty() || shopName.isEmpty()){
            return "";
        }else{
            return shopId + "  " + shopName;
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 11 is the request code onStoreClick passes to startFragment, so this branch
            // handles the store picked on the web page; a cancelled result or missing Intent
            // leaves the current store untouched.
            case 11:
                if (RESULT_OK != resultCode) return;
                if (null == data) return;
                // The picked store arrives as JSON in the "KEY_JSON" extra; if that extra is
                // absent Gson returns null, which mergeShop shows as "" and getWebStoreDetail
                // later replaces with its empty placeholder.
                StoreDetail storeDetail = new Gson().fromJson(data.getStringExtra("KEY_JSON"), StoreDetail.class);
                mData.getRequest().setWebStoreDetail(storeDetail);
                mShopView.setText(mergeShop(storeDetail));
                break;
        }
    }

    // ------------------------------------------------------------------------------------
    // Click
    // ------------------------------------------------------------------------------------
    protected void onPasswordReset() {
        startFragment(new ChangePasswordFragment(), null);
    }

    protected void onPasswordForget() {
        PasswordMessageFragment.Data.Request request = new PasswordMessageFragment.Data.Request();
        request.setType(2);
        startFragment(new PasswordMessageFragment(), request);
    }

    /**
     * Hides the keyboard and drops focus from the email field before reading its text, then sends
     * the edit only while a login user exists.
     */
    protected void onSaveClick() {
        closeKeyBroad();
        mMailInput.clearFocus();

        if (HiLifeApplication.instance().getHiLifeManager().getLoginUser() == null) return;

        // Request _______________________________________________________________
        String mail = mMailInput.getText().toString();
        String gender = mData.getResponse().getGender();
        // A complete picked store is sent as its merged "id  name" text; when none was picked or
        // either part is blank, the profile's own shop id is sent instead.
        String shop = mergeShop(mData.getRequest().getWebStoreDetail());
        if (shop.isEmpty() && mData.getRequest().getMemberProfileDetail() != null) {
            shop = HBGStringUtils.getNoNull(mData.getRequest().getMemberProfileDetail().getShopId());
        }
        String birthday = mBirthdayView.getText().toString();

        // The birthday text is either the server string shown by loadDataToUI or the picker's
        // unpadded year/month/day text; whitespace-only text is sent as "".
        if (birthday == null || birthday.trim().equals("")) {
            birthday = "";
        }

        // Api Request __________________________________________________________________
        ApiMemberCenter.EditMemberProfile.Request request = new ApiMemberCenter.EditMemberProfile.Request();

        request.setEmail(mail);
        request.setGender(gender);
        request.setShopId(shop);
        request.setBirthday(birthday);

        // Api Call ___________________________________________________________________
        setLoading(true);
        // The first listener handles a reply, the second an error message, and the third clears
        // the loading state set just before the call.
        HiLifeApplication.instance().getApiManager().callApiMemberCenter().asyncEditMemberProfile(request,
                new HBGOnOptionListener<ApiMemberCenter.EditMemberProfile.Response>() {
                    @Override
                    public void onExecute(ApiMemberCenter.EditMemberProfile.Response response) {
                        // The success dialog shows the server's status message; mApiKey is set so
                        // confirming it pops this screen through onDialogConfirmClick.
                        showNoTitleNoCancelDialog(response.getStatusMessage());
                        mApiKey = true;
                    }
                }, new HBGOnOptionListener<String>() {
                    @Override
                    public void onExecute(String errorMessage) {
                        showNoTitleNoCancelDialog(errorMessage);
                    }
                }, new HBGOnOptionListener<Void>() {
                    @Override
                    public void onExecute(Void input) {
                        setLoading(false);
                    }
                }
        );
    }

    /**
     * The mapping matches loadDataToUI, which checks position 0 for "M" and position 1 for
     * everything else.
     */
    protected void onGenderChange(int position) {
        if (position == 0) {
            mData.getResponse().setGender("M");
        } else {
            mData.getResponse().setGender("F");
        }
    }

    protected void onStoreClick() {
        // Opens the web page configured for tool -101, tagging the request with the same value,
        // and waits for its result under request code 11 handled in onFragmentResult.
        WebFragment.Data.Request request = HiLifeUtils.createWebRequest(HiLifeApplication.instance().getHiLifeManager().getTool(-101));
        request.setIDX(-101);
        startFragment(request, 11);
    }

    @Override
    public void onDialogConfirmClick() {
        super.onDialogConfirmClick();
        // Every confirmed dialog reaches this override; only after a successful save does it also
        // go back.
        if (mApiKey) {
            onBackPressed();
        }
    }

    /**
     * DatePicker months are zero-based, so the listener adds one for both the displayed text and
     * DateDetail, and updateDate subtracts one again; month index 2 is shown as 3 and stored as 3,
     * then reopens at index 2.
     */
    protected void onBirthdayClick() {
        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Parts are not zero-padded, so a single-digit month or day shows as one digit.
                mBirthdayView.setText(String.format("%s/%s/%s", String.valueOf(year), String.valueOf(month + 1), String.valueOf(dayOfMonth)));

                DateDetail dateDetail = new DateDetail();
                dateDetail.setYear(year);
                dateDetail.setMonth(month + 1);
                dateDetail.setDayOfMonth(dayOfMonth);
                mData.getResponse().setDateDetail(dateDetail);
            }
        };

        // Without a previously picked date the dialog opens at the fixed default passed here; a
        // DateDetail set by an earlier pick overrides it.
        DatePickerDialog pickerDialog = new DatePickerDialog(getContext(),AlertDialog.THEME_HOLO_LIGHT,onDateSetListener,1970,0,1);
        DateDetail dateDetail = mData.getResponse().getDateDetail();

        if (dateDetail != null) {
            pickerDialog.updateDate(dateDetail.getYear(), dateDetail.getMonth().intValue() - 1, dateDetail.getDayOfMonth());
        }

        pickerDialog.show();
    }

    // ------------------------------------------------------------------------------------
    // Load_Data
    // ------------------------------------------------------------------------------------
    @Override
    public void loadData(Object requestData) {
        // Nothing is loaded or rendered for a logged-out user; requestData is expected to be a
        // MemberProfileDetail or null.
        if (!isLogin()) return;
        MemberProfileDetail memberDetail = (MemberProfileDetail) requestData;

        Log.e("///", "INFO");
        // A profile passed in by the caller is used as is, skipping the network fetch and the
        // loading indicator.
        if (memberDetail != null) {
            //getProfile
            mData.getRequest().setMemberProfileDetail(memberDetail);
            loadDataToUI(memberDetail);
        } else {
            setLoading(true);
            // Prepare Request
            ApiMemberCenter.GetMemberProfile.Request request = new ApiMemberCenter.GetMemberProfile.Request();
            Log.e("///", "INFO Request=" + new Gson().toJson(request));

            HiLifeApplication.instance().getApiManager().callApiMemberCenter().asyncGetMemberProfile(request,
                    new HBGOnOptionListener<ApiMemberCenter.GetMemberProfile.Response>() {
                        @Override
                        public void onExecute(ApiMemberCenter.GetMemberProfile.Response response) {
                            // The body is stored and rendered as returned; loadDataToUI ignores a
                            // null body, leaving the views empty.
                            MemberProfileDetail memberDetail = response.getBody();

                            //getProfile
                            mData.getRequest().setMemberProfileDetail(memberDetail);
                            loadDataToUI(memberDetail);
                        }
                    }, new HBGOnOptionListener<String>() {
                        @Override
                        public void onExecute(String errorMessage) {
                            showNoTitleNoCancelDialog(errorMessage);
                        }
                    }, new HBGOnOptionListener<Void>() {
                        @Override
                        public void onExecute(Void input) {
                            setLoading(false);
                        }
                    }
            );
        }
    }

    /**
     * Fills every field from the profile and seeds Data.Response with the loaded gender, so saving
     * without touching the radio group resends it.
     */
    private void loadDataToUI(MemberProfileDetail memberDetail) {
        if (memberDetail == null) return;

        String mobileText = "";

        // Phone ______________________________________________
        if (memberDetail.getMobile() != null) {
            mobileText = memberDetail.getMobile();

            // Mask the middle digits of the mobile number
            if (mobileText.length() >= 8) {
                char[] charArray = mobileText.toCharArray();

                charArray[4] = '*';
                charArray[5] = '*';
                charArray[6] = '*';

                mobileText = new String(charArray);
            }
        }

        mPhoneView.setText(mobileText);

        // Birthday  ______________________________________________
        String birthday = "";

        // A non-blank stored birthday removes the row's click listener, so the picker opens only
        // while the birthday is still empty; the stored text is shown as is and Data.Response gets
        // no DateDetail.
        if (memberDetail.getBirthday() != null && !memberDetail.getBirthday().trim().equals("")) {
            findViewById(R.id.layout_birthday).setOnClickListener(null);
            birthday = memberDetail.getBirthday();
        }

        mBirthdayView.setText(birthday);

        // Gender  ______________________________________________
        if (memberDetail.getGender() != null && !memberDetail.getGender().isEmpty()) {
            // Matches "M" or "m"; any other non-empty value selects position 1 and "F", while a
            // null or empty gender leaves the radio group and Data.Response unchanged.
            if (memberDetail.getGender().equals("M") || memberDetail.getGender().equals("M".toLowerCase())) {
                mGenderTypeGroup.setChecked(0, true);
                mData.getResponse().setGender("M");
            } else {
                mGenderTypeGroup.setChecked(1, true);
                mData.getResponse().setGender("F");
            }
        }

        String mail = "";

        if (memberDetail.getEmail() != null) {
            mail = memberDetail.getEmail();
        }

        mMailInput.setText(mail);

        // Only the profile's shop id is shown here, whereas a store picked later is shown as id
        // and name from mergeShop.
        String memberProFileShop = HBGStringUtils.getNoNull(memberDetail.getShopId());
        mShopView.setText(memberProFileShop);
    }
    // ------------------------------------------------------------------------------------
}
