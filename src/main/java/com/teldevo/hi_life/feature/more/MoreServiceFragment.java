/*
 * Lists service buttons read from the raw JSON resource more_service_button and opens each
 * button's URL with ACTION_VIEW when it is tapped. loadData parses the JSON with Gson into
 * MoreServiceButtonDetail items and gives them to the adapter. The adapter creates
 * ButtonListViewHolder rows, binds each item through the holder's loadData, and routes taps to
 * onButtonClick. Row icons are found by name among the R.drawable fields through reflection.
 */
package com.teldevo.hi_life.feature.more;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.detail.MoreServiceButtonDetail;

import java.lang.reflect.Field;
import java.util.List;

import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;
import priv.liten.v3_hbg_widget.image.HBGImageView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.text.HBGTextView;

/**
 * 더보기 서비스 리스트 페이지
 * */
public class MoreServiceFragment extends HiLifeSubFragment {

    public MoreServiceFragment() {
        super(R.layout.fragment_more_service);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);
        mContentListView = findViewById(R.id.list_content);
        mContentListView.setAdapter(mButtonListAdapter);
        // The list does not depend on any passed data, so null is given.
        this.loadData(null);
    }

    private HBGRecyclerView mContentListView;
    private HBGRecyclerAdapter<ButtonListViewHolder, MoreServiceButtonDetail> mButtonListAdapter = new HBGRecyclerAdapter<ButtonListViewHolder, MoreServiceButtonDetail>() {

        @Override
        public ButtonListViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
            return new ButtonListViewHolder(parent.getContext());
        }

        @Override
        public void onCreateViewHolder(ButtonListViewHolder holder, ViewGroup parent, int viewType) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, not when the holder is created, because
                    // holders are reused for other items; the tap is ignored when getItem yields
                    // no item.
                    int position = holder.getAdapterPosition();
                    MoreServiceButtonDetail item = getItem(position);
                    if (item == null) {
                        return;
                    }
                    onButtonClick(item);
                }
            });
        }

        @Override
        public void onBindViewHolder(ButtonListViewHolder holder, int position) {
            holder.loadData(this.getItem(position));
        }
    };

    protected void onButtonClick(MoreServiceButtonDetail data) {
        // A null URL and an empty URL are treated the same: an error alert is shown and no
        // activity starts.
        String url = data.getUrl() == null ? "" : data.getUrl();
        if (url.isEmpty()) {
            this.showAlert(R.string.n_alert, this.getString(R.string.msg_button_error));
            return;
        }
        // The URL is only parsed, not checked, before being handed to an activity that handles
        // ACTION_VIEW.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void loadData(Object data) {
        super.loadData(data);

        // 리스트를 생성, 세팅
        List<MoreServiceButtonDetail> buttonList;
        // The raw file must hold a JSON array whose objects match MoreServiceButtonDetail; each
        // call parses a new list and replaces the adapter's list.
        String targetJsonString = HBGStringUtils.byRawResource(getContext(), R.raw.more_service_button);
        buttonList = new Gson().fromJson(targetJsonString, new TypeToken<List<MoreServiceButtonDetail>>() {}.getType());
        mButtonListAdapter.setItemList(buttonList);
    }

    public class ButtonListViewHolder extends HBGRecyclerViewHolder {

        private HBGTextView mTitleView;
        private HBGImageView mButtonView;

        public ButtonListViewHolder(Context context) {
            // Inflated with no parent, as the holder is built before it is attached to the list.
            super(View.inflate(context, R.layout.item_more_service_list, null));
            mTitleView = findViewById(R.id.text_title);
            mButtonView = findViewById(R.id.image_button);
        }

        @Override
        public void loadData(Object data) {
            super.loadData(data);

            MoreServiceButtonDetail item = (MoreServiceButtonDetail) data;
            // A missing title is shown as empty text rather than left over from the item this
            // holder showed before.
            String title = item.getTitle() == null ? "" : item.getTitle();
            mTitleView.setText(title);
            // image holds a drawable resource name, for example "icon_a", which resolves to
            // R.drawable.icon_a. An unknown name is only logged and leaves the image view
            // empty.
            mButtonView.setImageDrawable(null);
            if (item.getImage() != null) {
                String image = item.getImage();
                try {
                    // 이미지 이름으로 drawable 리소스 아이디 조회
                    Field idField = R.drawable.class.getDeclaredField(image);
                    // For a static field the object argument of getInt is ignored, so passing the
                    // Field itself still returns the resource id.
                    int key = idField.getInt(idField);
                    Drawable drawable = MoreServiceFragment.this.getResources().getDrawable(key);
                    mButtonView.setImageDrawable(drawable);
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
