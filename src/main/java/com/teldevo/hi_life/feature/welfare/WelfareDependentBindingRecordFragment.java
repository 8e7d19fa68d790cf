/*
 * Lists the user's bound dependents, lets the user start binding a new one, and unbinds an active
 * one after a yes/no prompt. loadData fetches the list from the welfare API and runs on every
 * resume, so the list refreshes when the user returns from the add screens. It is fetched again
 * after each unbind. Each fetched list is stored in the Data response and handed to the recycler
 * adapter. The adapter's view holders render one RelativeDetail per row and route the unbind
 * button back to onUnBindClick with that row's item and position.
 */
package com.teldevo.hi_life.feature.welfare;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiWelfare;
import com.teldevo.hi_life.data.detail.RelativeDetail;
import com.teldevo.hi_life.data.feature.FeatureData;

import java.util.List;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGDimensionParseUtils;
import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;
import priv.liten.v3_hbg_widget.alert.HBGYNAlert;
import priv.liten.v3_hbg_widget.image.HBGImageButton;
import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget.list.HBGRecyclerView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class WelfareDependentBindingRecordFragment extends HiLifeSubFragment {

	// Data.
	private Data mData = new Data();

	// View.
	private HBGRecyclerView mContentListView;

	// List.
	private HBGRecyclerAdapter<RelativeListViewHolder, RelativeDetail> mRelativeListAdapter =
			new HBGRecyclerAdapter<RelativeListViewHolder, RelativeDetail>() {
				@Override
				public RelativeListViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
					return new RelativeListViewHolder(parent.getContext());
				}

				@Override
				public void onCreateViewHolder(final RelativeListViewHolder holder, ViewGroup parent, int viewType) {
					holder.mUnBindButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The position is read at click time rather than captured at creation,
							// because a holder is reused for different rows as the list scrolls or
							// changes.
							int adapterPosition = holder.getAdapterPosition();
							RelativeDetail detail = getItem(adapterPosition);
							onUnBindClick(detail, adapterPosition);
						}
					});
				}

				@Override
				public void onBindViewHolder(final RelativeListViewHolder holder, int position) {
					holder.loadData(getItem(position));
				}
			};

	/**
	 * Holds the screen's request and response state; the constructor sets an empty Response so
	 * loadData can store a fetched list into it.
	 */
	public static class Data extends FeatureData<Data.Request, Data.Response> {
		public Data() {
			setResponse(new Response());
		}
		public static class Request {
		}
		public static class Response {
			private List<RelativeDetail> mRelativeList;

			public List<RelativeDetail> getRelativeList() {
				return mRelativeList;
			}

			public void setRelativeList(List<RelativeDetail> dependentBindingRecordList) {
				mRelativeList = dependentBindingRecordList;
			}
		}
	}

	public WelfareDependentBindingRecordFragment() {
		super(R.layout.fragment_welfare_dependent_binding_record);
	}

	@Override
	public void onStatusCreated(Bundle savedInstanceState) {
		super.onStatusCreated(savedInstanceState);

		// Content List View
		mContentListView = findViewById(R.id.list_content);
		mContentListView.setAdapter(mRelativeListAdapter);

		findViewById(R.id.button_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddClick();
			}
		});
	}

	@Override
	public void onStatusResume() {
		super.onStatusResume();

		// Reloading here rather than in onStatusCreated brings the list up to date each time the
		// screen comes back into view, for example after the add form returns with back().
		loadData(null);
	}

	protected void onAddClick() {
		startFragment(new WelfareDependentBindingAddHelpFragment(), null);
	}

	protected void onUnBindClick(RelativeDetail detail, int position) {
		// The phone number is copied into a final local so the nested callbacks can use it; it
		// identifies the relative in the RemoveRelative request.
		final String mPhone = detail.getRelativeCellNo();
		showYNAlert("",
				R.string.msg_are_sure_unbind,
				Gravity.CENTER,
				new HBGOnOptionListener<HBGYNAlert>() {
					@Override
					public void onExecute(HBGYNAlert response) {
					}
				},
				new HBGOnOptionListener<HBGYNAlert>() {
					@Override
					public void onExecute(HBGYNAlert response) {
						setLoading(true);

						ApiWelfare.RemoveRelative.Request request = new ApiWelfare.RemoveRelative.Request();
						request.setRelativeCellNo(mPhone);

						HiLifeApplication.instance().getApiManager()
								.callApiWelfare()
								.asyncRemoveRelative(request,
										new HBGOnOptionListener<ApiWelfare.RemoveRelative.Response>() {
											@Override
											public void onExecute(ApiWelfare.RemoveRelative.Response response) {
												// On success the server's status message is shown
												// and the list is fetched again, so the removed
												// relative drops out.
												String statusMessage = response.getStatusMessage();
												showNoTitleNoCancelDialog(statusMessage);

												loadData(null);
											}
										},
										new HBGOnOptionListener<String>() {
											@Override
											public void onExecute(String response) {
												showNoTitleNoCancelDialog(response);
											}
										},
										new HBGOnOptionListener<Void>() {
											@Override
											public void onExecute(Void response) {
												setLoading(false);
											}
										});
					}
				});
	}

	@Override
	public void loadData(Object extraData) {
		setLoading(true);

		ApiWelfare.GetRelativeList.Request request = new ApiWelfare.GetRelativeList.Request();

		HiLifeApplication.instance().getApiManager()
				.callApiWelfare()
				.asyncGetRelativeList(request,
						new HBGOnOptionListener<ApiWelfare.GetRelativeList.Response>() {
							@Override
							public void onExecute(ApiWelfare.GetRelativeList.Response response) {
								// The same body list is both stored in mData and set on the
								// adapter, so the two stay in step after each fetch.
								mData.getResponse().setRelativeList(response.getBody());
								mRelativeListAdapter.setItemList(response.getBody());
							}
						},
						new HBGOnOptionListener<String>() {
							@Override
							public void onExecute(String response) {
								showNoTitleNoCancelDialog(response);
							}
						},
						new HBGOnOptionListener<Void>() {
							@Override
							public void onExecute(Void response) {
								setLoading(false);
							}
						});
	}

	public static class RelativeListViewHolder extends HBGRecyclerViewHolder {

		// Text.
		private HBGTextView mNameView = findViewById(R.id.text_name);
		private HBGTextView mPhoneView = findViewById(R.id.text_phone);
		private HBGTextView mBirthdayView = findViewById(R.id.text_birthday);
		private HBGImageButton mUnBindButton = findViewById(R.id.button_unBind);
		private HBGTextView mBindDateView = findViewById(R.id.text_bind_date);
		private HBGTextView mStatusView = findViewById(R.id.text_status);
		private HBGLinearLayout mBindDateLayout = findViewById(R.id.layout_bind_date);
		private HBGLinearLayout mStatusLayout = findViewById(R.id.layout_status);

		public RelativeListViewHolder(Context context) {
			super(View.inflate(context, R.layout.item_welfare_dependent_binding_record_list, null));
			// Each row fills the width, wraps its height and gets a 12 dp margin on all four
			// sides, converted to pixels and truncated to int.
			RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
					RecyclerView.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins((int) HBGDimensionParseUtils.getPxByDp(12), (int) HBGDimensionParseUtils.getPxByDp(12),
					(int) HBGDimensionParseUtils.getPxByDp(12), (int) HBGDimensionParseUtils.getPxByDp(12));
			itemView.setLayoutParams(layoutParams);
		}

		@Override
		public void loadData(Object responseData) {
			RelativeDetail detail = (RelativeDetail) responseData;
			String name;
			String phone;
			String birthday;
			String bindDate;
			String status;

			// Name.
			name = detail.getRelativeName() == null ? "" : detail.getRelativeName();
			mNameView.setText(name);

			// Phone.
			phone = detail.getRelativeCellNo() == null ? "" : detail.getRelativeCellNo();
			mPhoneView.setText(phone);

			// Birthday.
			birthday = detail.getRelativeDOB() == null ? "" : detail.getRelativeDOB();
			mBirthdayView.setText(birthday);

			// Bind Date.
			bindDate = detail.getRelativeBindTime() == null ? "" : detail.getRelativeBindTime();
			// The status row's top margin depends on the bind-date row. With no bind time, the
			// bind-date row is hidden and the status row gets no top margin. With a bind time,
			// that row is shown and the status row sits 12 dp below it.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (bindDate.isEmpty()) {
				mBindDateLayout.setVisibility(View.GONE);
				layoutParams.setMargins(0, 0, 0, 0);
			} else {
				mBindDateLayout.setVisibility(View.VISIBLE);
				layoutParams.setMargins(0, (int) HBGDimensionParseUtils.getPxByDp(12), 0, 0);
			}
			mStatusLayout.setLayoutParams(layoutParams);
			mBindDateView.setText(bindDate);

			// Status.
			status = detail.getRelativeBindStatus() == null ? "" : detail.getRelativeBindStatus();
			mStatusView.setText(status);

			// Status Type.
			int code = detail.getRelativeBindCode();
			// The unbind button is reset to INVISIBLE on every bind, keeping its space, because
			// the holder may have shown a code-1 row before; only code 1 makes it visible again.
			mUnBindButton.setVisibility(View.INVISIBLE);
			// Code 0 shows the status in red, 1 in blue-green with the unbind button, and 2 in
			// dark gray; any other code leaves the text color as it was.
			switch (code) {
				case 0:
					mStatusView.setTextColor(getResource().getColor(R.color.red));
					break;
				case 1:
					mStatusView.setTextColor(getResource().getColor(R.color.blue_green));
					mUnBindButton.setVisibility(View.VISIBLE);
					break;
				case 2:
					mStatusView.setTextColor(getResource().getColor(R.color.gray_dark));
					break;
			}
		}
	}
}
