/*
 * A text-entry alert with a title, a message, an input field and cancel and confirm buttons, all
 * taken from its inflated layout. Both buttons hide the overlay before calling their listener, so
 * the listener reads getInput() from an alert that is already removed. An optional toggle button,
 * used only after setOpenInputVisibleSwitch(true), switches the input between two input types and
 * swaps its icon to match.
 */
package priv.liten.v3_hbg_widget.alert;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.R;
import priv.liten.v3_hbg_widget.button.HBGButton;
import priv.liten.v3_hbg_widget.text.HBGTextInput;
import priv.liten.v3_hbg_widget.text.HBGTextView;

/**
 * 文本输入提示框
 */
public class HBGTextInputAlert extends HBGBaseAlert {

    private HBGTextView mTitleView;
    private HBGTextView mContentView;
    private HBGTextInput mTextInput;
    private HBGButton mCancelButton;
    private HBGButton mConfirmButton;
    private HBGOnOptionListener<HBGTextInputAlert> mOnCancelListener;
    private HBGOnOptionListener<HBGTextInputAlert> mOnConfirmListener;

    public HBGTextInputAlert(Context context) {
        this(context, null);
    }

    public HBGTextInputAlert(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.v3_hbg_widget_alert_text_input);

        mTitleView = findViewById(R.id.alert_title);
        mContentView = findViewById(R.id.alert_text);
        mTextInput = findViewById(R.id.alert_input);
        mCancelButton = findViewById(R.id.alert_button_cancel);
        mConfirmButton = findViewById(R.id.alert_button_confirm);
        // Looked up with the other views, but its visibility and click handling are set only by
        // setOpenInputVisibleSwitch.
        mInputVisibilityButton = findViewById(R.id.button_account_visibility_toggle);

        mCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (mOnCancelListener != null) {
                    mOnCancelListener.onExecute(HBGTextInputAlert.this);
                }
            }
        });

        mConfirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.onExecute(HBGTextInputAlert.this);
                }
            }
        });
    }


    /**
     * 标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    /**
     * 内容
     *
     * @param content 内容
     */
    public void setContent(String content) {
        mContentView.setText(content);
    }

    /**
     * 内容显示位置
     *
     * @param gravity 位置
     */
    public void setContentGravity(int gravity) {
        mContentView.setGravity(gravity);
    }

    /**
     * 输入框类型
     *
     * @param inputType Input Type
     */
    public void setInputType(int inputType) {
        mTextInput.setInputType(inputType);
    }

    /**
     * 获取输入框内容
     */
    public String getInput() {
        return mTextInput.getText().toString();
    }

    /**
     * 设置输入框内容
     */
    public void setInput(String input) {
        mTextInput.setText(input);
    }

    /**
     * 输入框显示位置
     *
     * @param gravity 位置
     */
    public void setInputGravity(int gravity) {
        mTextInput.setGravity(gravity);
    }

    /**
     * 设置输入框最大长度
     */
    public void setMaxLength(int maxLength) {
        // setFilters replaces every filter on the field, so any filter set earlier is dropped. For
        // example, setMaxLength(6) then allows at most six characters.
        mTextInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(maxLength)
        });
    }

    /**
     * The initial default value is {@code false}.
     */
    private boolean isInputValueVisible = false;
    /**
     * Tapped to reveal or hide the input. isInputValueVisible tracks which state it currently
     * shows.
     */
    private Button mInputVisibilityButton;
    private boolean mOpenInputVisibleSwitch = false;

    public void setOpenInputVisibleSwitch(boolean openSwitch) {
        if (openSwitch) {
            mInputVisibilityButton.setVisibility(View.VISIBLE);
            // Enabling always starts from the hidden icon and a false flag without changing the
            // input type, so the first tap takes the reveal branch even if setInputType already
            // made the text visible.
            mInputVisibilityButton.setBackgroundResource(R.drawable.ic_password_visibility_off_24);

            // Init status - invisible.
            isInputValueVisible = false;
            // Each call installs a new listener that replaces any previous one. The branch is
            // chosen by the flag before it is flipped: a false flag applies input type 1 and the
            // visible icon, then sets the flag to true.
            mInputVisibilityButton.setOnClickListener(v -> {
                if (isInputValueVisible) {
                    // change it to invisible
                    mTextInput.setInputType(129);
                    mInputVisibilityButton.setBackgroundResource(R.drawable.ic_password_visibility_off_24);
                    // Places the cursor after the last character again, e.g. index 5 for a
                    // five-character text, so typing continues at the end.
                    int i = mTextInput.getText().length();
                    mTextInput.setSelection(i);
                } else {
                    mTextInput.setInputType(1);
                    mInputVisibilityButton.setBackgroundResource(R.drawable.ic_password_visibility_24);
                    int i = mTextInput.getText().length();
                    mTextInput.setSelection(i);
                }
                // change the state
                isInputValueVisible = !isInputValueVisible;
            });
        } else {
            // Turning the switch off only hides the button; the flag and the input type keep their
            // last values.
            mInputVisibilityButton.setVisibility(View.GONE);
        }
    }

    /**
     * 取消事件
     *
     * @param listener Listener
     */
    public void setOnCancelListener(HBGOnOptionListener<HBGTextInputAlert> listener) {
        mOnCancelListener = listener;
    }

    /**
     * 确认事件
     *
     * @param listener Listener
     */
    public void setOnConfirmListener(HBGOnOptionListener<HBGTextInputAlert> listener) {
        mOnConfirmListener = listener;
    }

}
