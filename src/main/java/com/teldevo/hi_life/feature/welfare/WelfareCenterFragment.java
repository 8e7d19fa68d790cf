/*
 * Shows the welfare payment screen: each resume clears the display and asks for authentication
 * before the welfare balance is queried and a pay code is fetched. Authentication is biometric
 * (followed by sending the stored login password) or a typed password. The code is drawn as QR and
 * barcode images and kept valid by a one-second CountDownTimer whose length loadData takes from
 * the merge-API system config or a config default; when it ends, a timeout mask covers the code. A
 * balance of "0" shows a no-cash mask instead of starting the timer. Failures lead back to the
 * authentication options, and cancelling those returns to the root screen.
 */
package com.teldevo.hi_life.feature.welfare;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiWelfare;
import com.teldevo.hi_life.data.api.drawer.ApiXpert;
import com.teldevo.hi_life.data.define.HiLifeConfig;
import com.teldevo.hi_life.data.detail.SystemConfigDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.feature.member.PasswordMessageFragment;
import com.teldevo.hi_life.util.HiLifeUtils;

import java.util.ArrayList;
import java.util.List;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_widget.alert.HBGAlert;
import priv.liten.v3_hbg_widget.alert.HBGOptionAlert;
import priv.liten.v3_hbg_widget.alert.HBGTextInputAlert;
import priv.liten.v3_hbg_widget.fragment.HBGFragment;
import priv.liten.v3_hbg_widget.image.HBGImageView;
import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget.text.HBGTextView;

/**
 * >>>WelfareCenterFragment<<<
 *
 * 福利
 */
public class WelfareCenterFragment extends HiLifeSubFragment {

    private HBGImageView mQRCodeView;
    private HBGImageView mCode128View;
    private HBGTextView mCode128TextView;
    private HBGTextView mTimeView;
    private HBGTextView mAmountView;
    private HBGTextView mNameView;
    private HBGTextView mAccountView;

    /**
     * 遮蔽
     */
    private HBGLinearLayout mBarcodeTimeoutMaskView;

    /**
     * 無現金狀態
     */
    private HBGLinearLayout mNoCashMaskView;

    /**
     * Holds the latest QueryBindStatus and GetPayInfo responses, written in callApiAsyncWelfare.
     */
    private Data mData;
    /**
     * The timer counting down the current code's validity; countdownTimer replaces it, and
     * onStatusPause cancels it.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Validity length in milliseconds, set by loadData and used as the duration of each new timer.
     */
    private long mCountDownTime;

    public WelfareCenterFragment() {
        super(R.layout.fragment_welfare_center);

        mData = new Data();
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);

        mQRCodeView = findViewById(R.id.image_qrcode);
        mCode128View = findViewById(R.id.image_code128);
        mCode128TextView = findViewById(R.id.text_code128);
        mTimeView = findViewById(R.id.text_time);
        mAmountView = findViewById(R.id.text_amount);
        mNameView = findViewById(R.id.text_name);
        mAccountView = findViewById(R.id.text_account);
        mBarcodeTimeoutMaskView = findViewById(R.id.layout_timeout_mask);
        mNoCashMaskView = findViewById(R.id.layout_nocash_mask);

        findViewById(R.id.button_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSettingClick();
            }
        });
        findViewById(R.id.button_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRecordClick();
            }
        });
        findViewById(R.id.button_dependent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDependentClick();
            }
        });
        findViewById(R.id.button_description).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDescriptionClick();
            }
        });
        findViewById(R.id.button_mask_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onReloadClick();
            }
        });
        findViewById(R.id.button_mask_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClick();
            }
        });
        findViewById(R.id.text_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTimeClick();
            }
        });

        // Passing null here only triggers loadData's duration calculation, so mCountDownTime is
        // set before any timer can start.
        loadData(null);
    }

    @Override
    public void onStatusResume() {
        super.onStatusResume();

        //起始畫面值
        resetUI();

        // If the device cannot authenticate, the user's welfare biometrics flag is switched off,
        // so canBiometric returns false and startBiometric goes straight to the option list.
        if(!HiLifeApplication.instance().getAuthManager().canAuth()) {
            HiLifeApplication.instance().getHiLifeManager().getLoginUser().setWelfareBiometricsEnable(false);
        }

        // Each resume starts authentication again, after resetUI has blanked the previous code.
        startBiometric();
    }

    @Override
    public void onStatusPause() {
        super.onStatusPause();

        // Cancelling stops further onTick and onFinish calls while paused; the next successful
        // query starts a new timer.
        if(mCountDownTimer != null) mCountDownTimer.cancel();

        stopBiometric();

        // Besides stopping the auth session, an open fingerprint prompt is hidden.
        if(getHBGFingerprintAlert() != null && getHBGFingerprintAlert().isShow()) {
            hideFingerprintAlert();
        }
    }

    @Override
    public void onStatusDestroy() {
        super.onStatusDestroy();

        // Invokes the timer's onFinish callback directly, which shows the timeout mask; the
        // countdown itself is cancelled in onStatusPause.
        if(mCountDownTimer != null) mCountDownTimer.onFinish();
    }

    /**
     * Biometric login needs all three conditions: the auth manager can authenticate, a stored
     * login password exists (it is what gets sent after a biometric match), and the user has
     * enabled welfare biometrics.
     */
    public boolean canBiometric() {
        String password = HiLifeApplication.instance().getHiLifeManager().getLoginUser().getPassword();

        boolean isFingerPrintEnabled = HiLifeApplication.instance().getAuthManager().canAuth();
        boolean isWelfareEnable = HiLifeApplication.instance().getHiLifeManager().getLoginUser().isWelfareBiometricsEnable();

        return isFingerPrintEnabled && !HBGStringUtils.isEmpty(password) && isWelfareEnable;
    }

    protected void onSettingClick() {
        WelfareSettingFragment.Data.Request request = new WelfareSettingFragment.Data.Request();
        // The settings screen receives the current biometric flag as its starting value.
        request.setBiometricEnable(HiLifeApplication.instance().getHiLifeManager().getLoginUser().isWelfareBiometricsEnable());
        startFragment(WelfareSettingFragment.create(), request);
    }

    protected void onRecordClick() {
        startFragment(new WelfareTransactionRecordFragment(), null);
    }

    protected void onDependentClick() {
        startFragment(new WelfareDependentBindingRecordFragment(), null);
    }

    protected void onDescriptionClick() {
        startFragment(new WelfareHelpFragment(), null);
    }

    /**
     * The reload button on the timeout mask re-runs authentication instead of querying directly,
     * so a new code needs a fresh verification.
     */
    protected void onReloadClick() {
        startBiometric();
    }

    protected void onBackClick() {
        onBackPressed();
    }

    /**
     * Tapping the remaining-time text re-queries the balance and pay code without
     * re-authenticating, which also restarts the countdown when the amount is not "0".
     */
    protected void onTimeClick() {
        callApiAsyncWelfare();
    }

    /**
     * which is a position in the full three-item option list: 0 biometric, 1 typed password, 2
     * forgotten password; any other value does nothing. showAuthenticateOptionAlert shifts
     * positions when the biometric item is missing.
     */
    public void onAuthenticate(int which) {
        switch(which) {
            case 0:
                startBiometric();
                break;
            case 1:
                showAuthPasswordInputAlert("");
                break;
            case 2:
                PasswordMessageFragment.Data.Request request = new PasswordMessageFragment.Data.Request();
                request.setType(3);
                startFragment(new PasswordMessageFragment(), request);
                break;
        }
    }

    /**
     * Reached after the password API succeeds, from either the biometric path or the
     * typed-password path.
     */
    public void onAuthenticateFinish() {
        callApiAsyncWelfare();
    }

    /**
     * Used by the biometric path with the stored password; an empty password opens the
     * typed-password prompt with an explanatory hint instead of calling the API.
     */
    public void callAuthPassword(String password) {
        if(HBGStringUtils.isEmpty(password)) {
            showAuthPasswordInputAlert(getString(R.string.msg_empty_password_not));
            return;
        }

        setLoading(true);

        ApiWelfare.EnterAuthPassword.Request request = new ApiWelfare.EnterAuthPassword.Request();
        request.setPassword(password);
        request.setChannel(1);

        HiLifeApplication.instance().getApiManager().callApiWelfare().asyncEnterAuthPassword(request, new HBGOnOptionListener<ApiWelfare.EnterAuthPassword.Response>() {
            @Override
            public void onExecute(ApiWelfare.EnterAuthPassword.Response option) {
                onAuthenticateFinish();
            }
        }, new HBGOnOptionListener<String>() {
            @Override
            public void onExecute(final String option) {
                // On an API error the message is shown, and dismissing it reopens the
                // authentication options.
                showAlert(R.string.n_error, option, Gravity.START,
                        new HBGOnOptionListener<HBGAlert>() {
                            @Override
                            public void onExecute(HBGAlert option) {
                                showAuthenticateOptionAlert();
                            }
                        }
                );
            }
        }, new HBGOnOptionListener<Void>() {
            @Override
            public void onExecute(Void option) {
                // The third listener clears the loading state set before the call.
                setLoading(false);
            }
        });
    }

    /**
     * Cancelling the option list leaves the feature by returning to the root fragment.
     */
    public void onHomeBack() {
        backRoot();
    }

    @Override
    public void loadData(Object data) {
        super.loadData(data);

        // Default validity: the config value is read as minutes, so "3" gives 3*60*1000 = 180000
        // ms. A non-numeric value makes Long.parseLong throw.
        mCountDownTime = Long.parseLong(HiLifeConfig.Time.TIME_WELFARE_BARCODE) * 60 * 1000;

        ApiXpert.MergeAPI.Response mergeResponse = HiLifeApplication.instance().getHiLifeManager().getMergeAPIResponse();
        // Each early return keeps the config default.
        if(mergeResponse == null){
            return;
        }

        ApiXpert.MergeAPI.Response.Data body = mergeResponse.getBody();
        if(body == null || body.getGetSystemConfig() == null){
            return;
        }

        String minuteString = new SystemConfigDetail(
                body.getGetSystemConfig().getSystemConfigList()).getTradeCodeValidTime();

        // The system-config value, also in minutes, overrides the default only when it is present
        // and non-empty; "5" gives 300000 ms.
        if (minuteString != null && !minuteString.isEmpty()) {
            long minute = Long.parseLong(minuteString);
            mCountDownTime = minute * 60 * 1000;
        }
    }

    protected void countdownTimer() {
        // Any running timer is cancelled first, so two timers never update the same views.
        if(mCountDownTimer != null) mCountDownTimer.cancel();

        CountDownTimer countDownTimer = new CountDownTimer(mCountDownTime, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                String timeText;

                // Seconds left are split into day, hour, minute and second; 90000 ms gives time
                // 90, day 0, hour 0, minute 1, second 30.
                long time = millisUntilFinished / 1000;
                int second = (int) time;
                int minute = 0;
                int hour = 0;
                int day = second / (60 * 60 * 24);

                if (day > 0) {
                    time = time % (60 * 60 * 24);
                    hour = (int) (time / (60 * 60));
                } else {
                    hour = (int) (time / (60 * 60));
                }

                // When a larger unit is non-zero, only the remainder below it is kept, so minute
                // and second each stay within 0 to 59.
                if (day > 0 || hour > 0) {
                    time = time % (60 * 60);
                    minute = (int) (time / 60);
                } else {
                    minute = (int) (time / 60);
                }

                if (day > 0 || hour > 0 || minute > 0) {
                    time = time % 60;
                    second = (int) (time);
                } else {
                    second = (int) time;
                }

                // Only minute and second are formatted; day and hour are computed but not shown.
                timeText = String.format(getString(R.string.format_hipay_code_effect_time), minute, second);

                mTimeView.setText(timeText);
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the timeout mask covers the code; it is hidden again
                // when GetPayInfo next succeeds.
                mBarcodeTimeoutMaskView.setVisibility(View.VISIBLE);
            }
        }.start();

        mCountDownTimer = countDownTimer;
    }

    public void showAuthenticateOptionAlert() {
        // Does nothing unless the fragment is resumed, so failures that arrive after a pause open
        // no dialog.
        if(!isLifeStatus(HBGFragment.LifeStatus.RESUME)) return;

        List<String> accounts = new ArrayList<>();

        // The biometric choice is listed only when canBiometric allows it, so the list has either
        // two or three items.
        if(canBiometric()) {
            accounts.add(getString(R.string.n_auth_body));
        }

        accounts.add(getString(R.string.n_write_login_password));
        accounts.add(getString(R.string.n_forget_password));

        showOptionAlert(
                R.string.n_authenticate, accounts,
                new HBGOnOptionListener<HBGOptionAlert>() {
                    // The first listener handles cancel and leaves the screen.
                    @Override
                    public void onExecute(HBGOptionAlert option) {
                        onHomeBack();
                    }
                },
                new HBGOnOptionListener<HBGOptionAlert>() {
                    @Override
                    public void onExecute(HBGOptionAlert option) {
                        // Maps the checked position to onAuthenticate's three-item numbering: with
                        // two items the biometric entry is absent, so position 0 becomes 1 (typed
                        // password) and 1 becomes 2 (forgotten password).
                        int where = option.getCheckedPosition() + (option.getOptionCount() == 2 ? 1 : 0);
                        onAuthenticate(where);
                    }
                }
        );
    }

    public void showAuthPasswordInputAlert() {
        showAuthPasswordInputAlert("");
    }

    /**
     * The hint carries an error message when the prompt is reopened and is empty the first time.
     */
    public void showAuthPasswordInputAlert(final String hint) {
        showTextInputAlert(getString(R.string.n_write_login_password), hint, null,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                12,
                false,
                new HBGOnOptionListener<HBGTextInputAlert>() {
                    @Override
                    public void onExecute(HBGTextInputAlert option) {
                        // Cancelling the prompt goes back to the authentication options.
                        showAuthenticateOptionAlert();
                    }
                },
                new HBGOnOptionListener<HBGTextInputAlert>() {
                    @Override
                    public void onExecute(HBGTextInputAlert option) {
                        String password = HBGStringUtils.getNoNull(option.getInput());
                        // An empty entry reopens this prompt with a warning hint instead of
                        // calling the API.
                        if(HBGStringUtils.isEmpty(password)) {
                            showAuthPasswordInputAlert(getString(R.string.msg_password_not_empty));
                            return;
                        }

                        setLoading(true);

                        ApiWelfare.EnterAuthPassword.Request request = new ApiWelfare.EnterAuthPassword.Request();
                        request.setPassword(password);
                        request.setChannel(1);

                        HiLifeApplication.instance().getApiManager().callApiWelfare().asyncEnterAuthPassword(request, new HBGOnOptionListener<ApiWelfare.EnterAuthPassword.Response>() {
                            @Override
                            public void onExecute(ApiWelfare.EnterAuthPassword.Response option) {
                                onAuthenticateFinish();
                            }
                        }, new HBGOnOptionListener<String>() {
                            @Override
                            public void onExecute(String option) {
                                showAlert(getString(R.string.n_error), option, null,
                                        new HBGOnOptionListener<HBGAlert>() {
                                            @Override
                                            public void onExecute(HBGAlert option) {
                                                // Unlike the biometric path, an API error here
                                                // returns to the password prompt rather than to the
                                                // option list.
                                                showAuthPasswordInputAlert();
                                            }
                                        }
                                );
                            }
                        }, new HBGOnOptionListener<Void>() {
                            @Override
                            public void onExecute(Void option) {
                                setLoading(false);
                            }
                        });
                    }
                }
        );
    }

    //福利金額查詢
    protected void callApiAsyncWelfare() {
        // Two chained calls: QueryBindStatus supplies the balance, and only after it succeeds does
        // GetPayInfo fetch the pay code, so the amount is known when the code arrives.
        setLoading(true);

        ApiWelfare.QueryBindStatus.Request request = new ApiWelfare.QueryBindStatus.Request();
        request.setChannel("1");

        HiLifeApplication.instance().getApiManager().callApiWelfare().asyncQueryBindStatus(request,
                new HBGOnOptionListener<ApiWelfare.QueryBindStatus.Response>() {
                    @Override
                    public void onExecute(final ApiWelfare.QueryBindStatus.Response response) {
                        mData.getResponse().setApiWelfareQueryBindStatusResponse(response);

                        // A null or empty amount falls back to "0", which later selects the
                        // no-cash state.
                        String amount = "0";

                        if(response.getBody().getWelfareAmount() != null && !response.getBody().getWelfareAmount().isEmpty()){
                            amount = response.getBody().getWelfareAmount();
                        }
                        mAmountView.setText(amount);
                        setLoading(true);

                        // Copied to a final local because amount is reassigned above and the inner
                        // anonymous listener can only capture an effectively final variable.
                        final String finalAmount2 = amount;
                        ApiWelfare.GetPayInfo.Request request = new ApiWelfare.GetPayInfo.Request();
                        request.setChannel(1);
                        HiLifeApplication.instance().getApiManager().callApiWelfare().asyncGetPayInfo(request,
                                new HBGOnOptionListener<ApiWelfare.GetPayInfo.Response>() {
                                    @Override
                                    public void onExecute(final ApiWelfare.GetPayInfo.Response response) {
                                        // A freshly fetched code removes any earlier timeout mask.
                                        mBarcodeTimeoutMaskView.setVisibility(View.GONE);

                                        mData.getResponse().setApiWelfareGetPayInfoResponse(response);

                                        // This is a string comparison, so only the exact text "0"
                                        // counts as no cash; in that case no countdown starts and
                                        // the no-cash mask is shown.
                                        if (finalAmount2.equals("0")) {
                                            ifNoCash(true);
                                        } else {
                                            countdownTimer();
                                            ifNoCash(false);
                                        }

                                        // When the code is missing, the literal text "null" is
                                        // encoded and displayed.
                                        String text = "null";

                                        if(response.getBody().getCode() != null){
                                            text = response.getBody().getCode();
                                        }

                                        // The images are generated at the views' current width and
                                        // height, so their size follows the laid-out views.
                                        mQRCodeView.setImageBitmap(HiLifeUtils.createQRCodeImage(text, mQRCodeView.getWidth(), mQRCodeView.getHeight()));
                                        mCode128View.setImageBitmap(HiLifeUtils.createBarCodeImage(text, mCode128View.getWidth(), mCode128View.getHeight()));
                                        mCode128TextView.setText(text);
                                        String title = "";

                                        if(response.getBody().getCardTitle() != null){
                                            title = response.getBody().getCardTitle();
                                        }
                                        mNameView.setText(title);

                                        String account = "";
                                        if(response.getBody().getAccount() != null){
                                            account = response.getBody().getAccount();
                                        }
                                        mAccountView.setText(account);
                                    }
                                }, new HBGOnOptionListener<String>() {
                                    @Override
                                    public void onExecute(String option) {
                                        // Errors from either call are shown in a plain dialog, and
                                        // the screen keeps whatever resetUI left.
                                        showNoTitleNoCancelDialog(option);
                                    }
                                }, new HBGOnOptionListener<Void>() {
                                    @Override
                                    public void onExecute(Void option) {
                                        setLoading(false);
                                    }
                                }
                        );
                    }
                }, new HBGOnOptionListener<String>() {
                    @Override
                    public void onExecute(String option) {
                        showNoTitleNoCancelDialog(option);
                    }
                }, new HBGOnOptionListener<Void>() {
                    @Override
                    public void onExecute(Void option) {
                        setLoading(false);
                    }
                });
    }

    //無現金
    public void ifNoCash(boolean bool) {
        // true hides the time text with INVISIBLE, which keeps its layout space, and shows the
        // no-cash mask; false reverses both.
        if (bool){
            mTimeView.setVisibility(View.INVISIBLE);
            mNoCashMaskView.setVisibility(View.VISIBLE);
        }else{
            mTimeView.setVisibility(View.VISIBLE);
            mNoCashMaskView.setVisibility(View.GONE);
        }
    }

    /**
     * Blanks the code images and texts so no previous code shows before authentication finishes;
     * the time shows 0 and 0 through the same format the countdown uses.
     */
    protected void resetUI() {
        mCode128View.setImageBitmap(null);
        mQRCodeView.setImageBitmap(null);

        mCode128TextView.setText("");
        mTimeView.setText(String.format(getString(R.string.format_hipay_code_effect_time), 0, 0));
        mAmountView.setText("0元");

        mNameView.setText("");

        mAccountView.setText("");
    }

    /**
     * 啟動指紋辨識.
     */
    public void startBiometric() {
        // Any open option list is closed first so it does not stay behind the biometric prompt.
        hideOptionAlert();

        if(canBiometric()) {
            HiLifeApplication.instance().getAuthManager().startAuth("安全驗證", new HBGOnOptionListener<Void>() {
                @Override
                public void onExecute(Void option) {
                    // A biometric match does not authenticate by itself: the stored login password
                    // is then sent to the password API.
                    String password = HiLifeApplication.instance().getHiLifeManager().getLoginUser().getPassword();
                    callAuthPassword(password);
                }
            },
            new HBGOnOptionListener<String>() {
                @Override
                public void onExecute(String option) {
                    // A biometric failure or cancel falls back to the option list.
                    showAuthenticateOptionAlert();
                }
            }, this);
        } else {
            // Without biometrics, the user chooses from the remaining options.
            showAuthenticateOptionAlert();
        }
    }

    /**
     * Called on pause: closes the option list and ends any running biometric session.
     */
    public void stopBiometric() {
        hideOptionAlert();

        HiLifeApplication.instance().getAuthManager().stopAuth();
    }

    /**
     * 資料.
     */
    public static class Data extends FeatureData<Data.Request, Data.Response> {
        public static class Request {

        }

        /**
         * The latest responses of the two welfare calls, overwritten on each query.
         */
        public static class Response {
            private ApiWelfare.QueryBindStatus.Response mApiWelfareQueryBindStatusResponse;
            private ApiWelfare.GetPayInfo.Response mApiWelfareGetPayInfoResponse;

            public ApiWelfare.QueryBindStatus.Response getApiWelfareQueryBindStatusResponse() {
                return mApiWelfareQueryBindStatusResponse;
            }

            public void setApiWelfareQueryBindStatusResponse(ApiWelfare.QueryBindStatus.Response apiWelfareQueryBindStatusResponse) {
                mApiWelfareQueryBindStatusResponse = apiWelfareQueryBindStatusResponse;
            }

            public ApiWelfare.GetPayInfo.Response getApiWelfareGetPayInfoResponse() {
                return mApiWelfareGetPayInfoResponse;
            }

            public void setApiWelfareGetPayInfoResponse(ApiWelfare.GetPayInfo.Response apiWelfareGetPayInfoResponse) {
                mApiWelfareGetPayInfoResponse = apiWelfareGetPayInfoResponse;
            }
        }

        /**
         * Creating both objects here gives the setters in callApiAsyncWelfare a Response to write
         * into.
         */
        public Data() {
            setRequest(new Request());
            setResponse(new Response());
        }
    }
}
