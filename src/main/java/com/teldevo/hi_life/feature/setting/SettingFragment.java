/*
 * Settings screen that binds four switches, the toolbar title and a delete-account button to
 * stored preferences and server calls. onStatusCreated looks up the views, attaches listeners,
 * then calls loadData, which fills each switch from the app and, for a logged-in user, fetches the
 * redeem-comment flag from the server. The push-message and pay-score switches show the negation
 * of their stored values and write the negation back, the screenshot switch toggles the window's
 * secure flag, and the redeem-comment switch sends its state to the server.
 * isFirstSetRedeemCommentSwitch keeps the server-driven fill of that switch from being sent back
 * as an edit.
 */
package com.teldevo.hi_life.feature.setting;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.custom.view.Toolbar;
import com.teldevo.hi_life.data.api.drawer.ApiHiLifeOther;
import com.teldevo.hi_life.data.define.HiLifeConfig;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.button.HBGButton;
import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class SettingFragment extends HiLifeSubFragment
{
    /**
     * True from the start of the redeem-comment fetch until its final listener runs; while true,
     * changes to that switch are ignored.
     */
    private Boolean isFirstSetRedeemCommentSwitch = false;

    private Toolbar mToolbar;
    private SwitchCompat mPushMessageSwitch;
    private SwitchCompat mHiPayScoreSwitch;
    private HBGTextView mDeviceTokenView;
    private HBGLinearLayout mDeviceTokenLayout;
    private HBGButton mDeleteAccountButton;
    private SwitchCompat mScreenshotSwitch;
    private HBGLinearLayout layoutRedeemCommentSwitch;
    private SwitchCompat mRedeemCommentSwitch;
    /**
     * Counts taps on the toolbar title for the life of this fragment instance and is never reset.
     */
    private Integer mClickCount = 0;

    public SettingFragment()
    {
        super(R.layout.fragment_setting);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState)
    {
        super.onStatusCreated(savedInstanceState);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mPushMessageSwitch = (SwitchCompat) findViewById(R.id.switch_push_message);
        mHiPayScoreSwitch = (SwitchCompat) findViewById(R.id.switch_hi_pay_score);
        mDeviceTokenView = (HBGTextView) findViewById(R.id.text_device_token);
        mDeviceTokenLayout = (HBGLinearLayout) findViewById(R.id.layout_device_token);
        mDeleteAccountButton = (HBGButton) findViewById(R.id.button_delete_account);
        mScreenshotSwitch = (SwitchCompat) findViewById(R.id.switch_screenshot);
        layoutRedeemCommentSwitch = (HBGLinearLayout) findViewById(R.id.layout_redeem_comment);
        mRedeemCommentSwitch = (SwitchCompat) findViewById(R.id.switch_redeem_comment);

        mPushMessageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                onPushMessageSwitchChange(isChecked);
            }
        });

        mHiPayScoreSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                onHiPayScoreSwitchChange(isChecked);
            }
        });

        // FLAG_SECURE blocks screenshots and screen recording of the window, so checked clears it
        // and unchecked sets it; the choice is also saved on the application so loadData can read
        // it back.
        mScreenshotSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                HiLifeApplication.instance().setScreenshotEnabled(isChecked);

                if (isChecked)
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                else
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        });

        mRedeemCommentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                onRedeemCommentSwitchChange(isChecked);
            }
        });

        mToolbar.getTitleView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onToolbarTitleClick();
            }
        });

        mDeleteAccountButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onDeleteAccountClick();
            }
        });

        // The listeners are attached before this call, so each setChecked in loadData fires its
        // listener whenever it changes a switch from its current state, rewriting the same stored
        // value or window flag.
        loadData(null);
    }

    /**
     * The stored flag means "disabled": checked stores false and unchecked stores true. loadData
     * fills the switch from the negated stored value to match.
     */
    protected void onPushMessageSwitchChange(boolean isChecked)
    {
        if (isChecked)
        {
            HiLifeApplication.instance().getHiLifeManager().setPushMessageDisable(false);
        }
        else
        {
            HiLifeApplication.instance().getHiLifeManager().setPushMessageDisable(true);
        }
    }

    /**
     * Same inverted mapping as the push switch: checked stores false and loadData shows the
     * negation of the stored value, so a value written here reads back as the same switch state.
     */
    protected void onHiPayScoreSwitchChange(boolean isChecked)
    {
        if (isChecked)
        {
            HiLifeApplication.instance().getHiLifeManager().setHiPayScoreEnable(false);
        }
        else
        {
            HiLifeApplication.instance().getHiLifeManager().setHiPayScoreEnable(true);
        }
    }

    protected void onRedeemCommentSwitchChange(boolean isChecked)
    {
        // Skips the server call while loadData is filling the switch from the server's own flag.
        if (isFirstSetRedeemCommentSwitch)
        {
            return;
        }

        setLoading(true);
        // API Request
        final ApiHiLifeOther.EditRedeemCommentInfo.Request requestAPI = new ApiHiLifeOther.EditRedeemCommentInfo.Request();

        // The server flag is "Y" for checked and "N" otherwise, the same values loadData reads.
        requestAPI.setRedeemFlag(isChecked ? "Y" : "N");

        // Nothing is done on success because the switch already shows the new state; on failure an
        // alert shows the server's message.
        HiLifeApplication.instance().getApiManager().callApiHiLifeOther().asyncEditRedeemCommentInfo(requestAPI, new HBGOnOptionListener<ApiHiLifeOther.EditRedeemCommentInfo.Response>()
        {
            @Override
            public void onExecute(ApiHiLifeOther.EditRedeemCommentInfo.Response response)
            {

            }
        }, new HBGOnOptionListener<String>()
        {
            @Override
            public void onExecute(String errorMessage)
            {
                showAlert(R.string.n_error, errorMessage);
            }
        }, new HBGOnOptionListener<Void>()
        {
            @Override
            public void onExecute(Void option)
            {
                setLoading(false);
            }
        });
    }

    protected void onToolbarTitleClick()
    {
        mClickCount++;
        // Shows the device-token row on the 11th tap and on every tap after it; starting from 0,
        // taps 1 to 10 do nothing visible.
        if (mClickCount > 10)
        {
            mDeviceTokenLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void onDeleteAccountClick()
    {
        DeleteAccountProvisionFragment.Data.Request request = new DeleteAccountProvisionFragment.Data.Request();
        // This type matches the cast in DeleteAccountProvisionFragment.loadData.
        request.setTermCodes("3_1");

        startFragment(new DeleteAccountProvisionFragment(), request);
    }

    @Override
    public void loadData(Object dataRequest)
    {
        // 開啟留言權限
        if (isLogin())
        {
            final ApiHiLifeOther.GetRedeemCommentInfo.Request request = new ApiHiLifeOther.GetRedeemCommentInfo.Request();

            setLoading(true);
            // Set before the async call so that the setChecked in the success listener is ignored
            // by onRedeemCommentSwitchChange.
            isFirstSetRedeemCommentSwitch = true;
            HiLifeApplication.instance().getApiManager().callApiHiLifeOther().asyncGetRedeemCommentInfo(request, new HBGOnOptionListener<ApiHiLifeOther.GetRedeemCommentInfo.Response>()
            {
                @Override
                public void onExecute(ApiHiLifeOther.GetRedeemCommentInfo.Response response)
                {
                    // equals is called on the flag, so it must be non-null; any value other than
                    // "Y" unchecks the switch.
                    if (response.getBody().getRedeemFlag().equals("Y"))
                    {
                        mRedeemCommentSwitch.setChecked(true);
                    }
                    else
                    {
                        mRedeemCommentSwitch.setChecked(false);
                    }
                }
            }, new HBGOnOptionListener<String>()
            {
                @Override
                public void onExecute(String errorMessage)
                {
                    showAlert(R.string.n_error, errorMessage);
                }
            }, new HBGOnOptionListener<Void>()
            {
                @Override
                public void onExecute(Void option)
                {
                    setLoading(false);
                    // Cleared in the final listener, together with the loading indicator, so user
                    // changes to the switch are sent again once the fetch ends.
                    isFirstSetRedeemCommentSwitch = false;
                }
            });
        }
        else
        {
            // Logged-out users never see the redeem-comment row, and no fetch is made, so the
            // guard flag stays false.
            layoutRedeemCommentSwitch.setVisibility(View.GONE);
        }

        // Runs at once without waiting for the fetch above; both switches show the negation of the
        // stored flag, which matches their change handlers.
        mPushMessageSwitch.setChecked(!HiLifeApplication.instance().getHiLifeManager().getPushMessageDisable());
        mHiPayScoreSwitch.setChecked(!HiLifeApplication.instance().getHiLifeManager().getHiPayScoreEnable());
        mScreenshotSwitch.setChecked(HiLifeApplication.instance().isScreenshotEnabled());
        // Fills the hidden device-token row that onToolbarTitleClick reveals.
        mDeviceTokenView.setText(HiLifeConfig.ApiProperty.DEVICE_TOKEN);

        // Delete account is offered only to logged-in users.
        if (!isLogin())
            mDeleteAccountButton.setVisibility(View.GONE);
        else
            mDeleteAccountButton.setVisibility(View.VISIBLE);
    }
}
