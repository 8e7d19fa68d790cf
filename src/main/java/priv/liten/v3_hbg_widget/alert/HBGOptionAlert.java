/*
 * A list-picking alert that shows options as rows in a RecyclerView, with a cancel button below.
 * Tapping a row hides the alert, stores that row's adapter position in mCheckedPosition and then
 * calls the confirm listener, which reads the choice through getCheckedPosition. Cancel hides the
 * alert and calls the cancel listener. setOptionList replaces the rows and resets the choice to
 * -1.
 */
package priv.liten.v3_hbg_widget.alert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.R;
import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;
import priv.liten.v3_hbg_widget.button.HBGButton;
import priv.liten.v3_hbg_widget.list.HBGRecyclerView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.text.HBGTextView;

/**
 * 选中项返回提示框
 */
public class HBGOptionAlert extends HBGBaseAlert {

    /**
     * An anonymous adapter over plain strings, with one HBGOptionAlertViewHolder per option. Being
     * inner, it shares the alert's fields, so a row click can write mCheckedPosition directly.
     */
    private HBGRecyclerAdapter<HBGOptionAlertViewHolder, String> mListAdapter = new HBGRecyclerAdapter<HBGOptionAlertViewHolder, String>() {

        private HBGOnOptionListener<HBGRecyclerViewHolder> mOnClickListener = new HBGOnOptionListener<HBGRecyclerViewHolder>() {
            @Override
            public void onExecute(HBGRecyclerViewHolder viewHolder) {
                hide();
                // getAdapterPosition gives RecyclerView.NO_POSITION (-1) when the row has no
                // current adapter position, and callers then see no choice.
                mCheckedPosition = viewHolder.getAdapterPosition();
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.onExecute(HBGOptionAlert.this);
                }
            }
        };

        @Override
        public HBGOptionAlertViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
            return new HBGOptionAlertViewHolder(parent.getContext());
        }

        @Override
        public void onCreateViewHolder(HBGOptionAlertViewHolder viewHolder, ViewGroup parent, int viewType) {
            // View.inflate with a null root leaves the row without layout params, so they are set
            // here for the RecyclerView to measure the row.
            viewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            viewHolder.setOnClickListener(mOnClickListener);
        }

        @Override
        public void onBindViewHolder(HBGOptionAlertViewHolder viewHolder, int position) {
            viewHolder.loadData(getItem(position));
        }
    };

    private HBGOnOptionListener<HBGOptionAlert> mOnConfirmListener;
    private HBGOnOptionListener<HBGOptionAlert> mOnCancelListener;
    /**
     * -1 means no choice since the last setOptionList. A cancel leaves the previous value in
     * place.
     */
    private int mCheckedPosition = -1;

    private HBGTextView mTitleView;
    private HBGRecyclerView mListView;
    private HBGButton mCancelButton;

    public HBGOptionAlert(Context context) {
        this(context, null);
    }

    public HBGOptionAlert(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.v3_hbg_widget_alert_option);

        mTitleView = findViewById(R.id.alert_title);
        mListView = findViewById(R.id.alert_list);
        mCancelButton = findViewById(R.id.alert_button_cancel);

        mListView.setAdapter(mListAdapter);

        mCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (mOnCancelListener != null) {
                    mOnCancelListener.onExecute(HBGOptionAlert.this);
                }
            }
        });

    }

    /**
     * 获取列表项个数
     */
    public int getOptionCount() {
        return mListAdapter.getItemCount();
    }

    /**
     * 选项列表内容
     *
     * @param optionList 选项列表
     */
    public void setOptionList(List<String> optionList) {
        mListAdapter.setItemList(optionList);
        // Reset after replacing the rows, because an old index could point at a different option
        // or past the end.
        mCheckedPosition = -1;
    }

    /**
     * 返回选中项的下标，当列表中没有选中项时，返回值为-1
     */
    public int getCheckedPosition() {
        return mCheckedPosition;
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
     * 确认点击事件 {...}.hide()，里面默认含有
     *
     * @param listener OnOptionListener
     */
    public void setOnConfirmListener(HBGOnOptionListener<HBGOptionAlert> listener) {
        mOnConfirmListener = listener;
    }

    /**
     * 取消点击事件 {...}.hide()，里面默认含有
     *
     * @param listener OnOptionListener
     */
    public void setOnCancelListener(HBGOnOptionListener<HBGOptionAlert> listener) {
        mOnCancelListener = listener;
    }

}
