/*
 * Shows stores from the store-list API as markers on a Google map, with a detail panel, a store
 * list that can be toggled, and equipment filter buttons. On creation it fetches the equipment
 * options and a county/district table. Once the map is ready, it requests stores around the
 * location held by MainActivity, or around the configured default point when that location is 0.0.
 * Each store response is kept in Data.Response, and every filter toggle or area pick reruns
 * ifChangeSelectData, which rebuilds the list adapter and the markers from that response.
 * loadStoreUIData fills the panel, records the navigation target and moves the camera, using mMap,
 * which onMapReady sets before its own store request.
 */
package com.teldevo.hi_life.feature.store_map;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiStoreMap;
import com.teldevo.hi_life.data.define.HiLifeConfig;
import com.teldevo.hi_life.data.detail.EquipmentDetail;
import com.teldevo.hi_life.data.detail.StoreInfoDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.feature.main.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import priv.liten.v3_hbg_impl.listener.HBGOnCheckedChangeListener;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGDimensionParseUtils;
import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;
import priv.liten.v3_hbg_widget.button.HBGCheckButton;
import priv.liten.v3_hbg_widget.image.HBGImageCheckButton;
import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget.list.HBGRecyclerView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.selector.picker.HBGPickerSelector;
import priv.liten.v3_hbg_widget.text.HBGTextView;

/**
 * Subclasses HiLifeSubFragment for the layout, loading indicator, dialogs and navigation, and
 * receives the map through OnMapReadyCallback.
 */
public class StoreMapFragment extends HiLifeSubFragment implements OnMapReadyCallback {

    /**
     * Highlight modes for ifChangeSelectData: TYPE_DEFAULT highlights the store whose id equals a
     * fixed string, and TYPE_OTHER highlights the first store after filtering. Callers outside
     * callPositionGetStoreListApi pass the literal 1, which equals TYPE_OTHER.
     */
    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_OTHER = 1;

    private HBGLinearLayout mEquipmentLayout;
    private HBGLinearLayout mDepositoryLayout;
    private HBGRecyclerView mEquipmentListView;
    private HBGRecyclerView mStoreListView;
    private HBGImageCheckButton mListButton;
    private HBGTextView mStoreView;
    private HBGTextView mAddressView;
    private HBGTextView mPhoneView;
    private HBGTextView mEquipmentView;
    private HBGTextView mDepositoryView;
    private HBGTextView mDistanceView;
    /**
     * Null until onMapReady runs. Marker creation and camera moves depend on it.
     */
    private GoogleMap mMap;
    /**
     * Holds the marker most recently added in ifChangeSelectData's loop, before it is tagged and
     * stored.
     */
    private Marker mMarker;
    /**
     * Holds all page state: the zip code lists in Request, and the store response, navigation
     * target and selected equipment in Response.
     */
    private Data mData = new Data();
    /**
     * The marker highlighted when the markers were last rebuilt. A marker click darkens it so that
     * only one marker stays light.
     */
    private Marker mDefaultClickMarker;
    /**
     * The marker highlighted by the latest marker click or list pick. It is darkened on the next
     * marker click.
     */
    private Marker mLastMarker = null;

    /**
     * Suffix appended to the rounded distance, for example 1235 becomes "1235m".
     */
    private static final String METER = "m";
    /**
     * The markers for the current filtered list, in list order, so index i matches each marker's
     * tag. ifChangeSelectData hides and clears them before adding new ones.
     */
    private ArrayList<Marker> mMarkerList = new ArrayList<>();

    /**
     * Adapter for the equipment filter buttons. Its items come from loadData, sorted by their sort
     * value, and its checked states mirror Data.Response's equipment list.
     */
    private final HBGRecyclerAdapter<EquipmentListViewHolder, EquipmentDetail> mEquipmentAdapter = new HBGRecyclerAdapter<EquipmentListViewHolder, EquipmentDetail>() {
        @Override
        public EquipmentListViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
            return new EquipmentListViewHolder(parent.getContext());
        }

        @Override
        public void onCreateViewHolder(EquipmentListViewHolder holder, ViewGroup parent, int viewType) {
            holder.mEquipmentCheckButton.addOnCheckedChangeListener(new HBGOnCheckedChangeListener() {
                @Override
                public void onChanged(Checkable checkable, boolean checked) {
                    // The position is read at the time of the event, not captured at creation, so
                    // a recycled holder reports the item it currently shows.
                    int position = holder.getLayoutPosition();
                    Object item = getItem(position);
                    // Binding sets the state the filter already holds; only a change is passed on.
                    if (checked != mData.getResponse().getEquipmentSortList().contains(((EquipmentDetail) item).getEquipment())) {
                        onEquipmentClick(item, checked);
                    }
                }
            });
        }

        @Override
        public void onBindViewHolder(EquipmentListViewHolder holder, int position) {
            holder.loadData(getItem(position));
            // A recycled row shows whether its own item is in the filter.
            holder.mEquipmentCheckButton.setChecked(mData.getResponse().getEquipmentSortList().contains(getItem(position).getEquipment()));
        }
    };
    /**
     * Adapter for the toggleable store list. It shows the filtered stores set by
     * ifChangeSelectData, and a tap on a row selects that store on the map.
     */
    private HBGRecyclerAdapter<StoreInfoListViewHolder, StoreInfoDetail> mStoreInfoListAdapter = new HBGRecyclerAdapter<StoreInfoListViewHolder, StoreInfoDetail>() {
        @Override
        public StoreInfoListViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
            return new StoreInfoListViewHolder(parent.getContext());
        }

        @Override
        public void onCreateViewHolder(StoreInfoListViewHolder holder, ViewGroup parent, int viewType) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getLayoutPosition();
                    Object item = getItem(position);
                    onStoreDetailClick(item);
                }
            });
        }

        @Override
        public void onBindViewHolder(StoreInfoListViewHolder holder, int position) {
            holder.loadData(getItem(position));
        }
    };
    /**
     * The store currently shown in the detail panel. The inventory button reads it, so it stays
     * null until loadStoreUIData has run once.
     */
    private StoreInfoDetail nowVisibleStoreInfoDetail;

    public StoreMapFragment() {
        super(R.layout.fragment_store_map);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);
        mEquipmentLayout = (HBGLinearLayout) findViewById(R.id.layout_equipment);
        mDepositoryLayout = (HBGLinearLayout) findViewById(R.id.layout_depository);
        mEquipmentListView = (HBGRecyclerView) findViewById(R.id.list_content);
        mStoreListView = (HBGRecyclerView) findViewById(R.id.list_store);
        mListButton = (HBGImageCheckButton) findViewById(R.id.button_list);
        mStoreView = (HBGTextView) findViewById(R.id.text_store);
        mAddressView = (HBGTextView) findViewById(R.id.text_address);
        mPhoneView = (HBGTextView) findViewById(R.id.text_phone);
        mEquipmentView = (HBGTextView) findViewById(R.id.text_equipment);
        mDepositoryView = (HBGTextView) findViewById(R.id.text_depository);
        mDistanceView = (HBGTextView) findViewById(R.id.text_distance);

        mEquipmentListView.setAdapter(mEquipmentAdapter);
        mStoreListView.setAdapter(mStoreInfoListAdapter);
        FragmentManager fm = getChildFragmentManager();
        SupportMapFragment fragment = new SupportMapFragment();
        // The transaction is committed before getMapAsync is called. The map arrives
        // asynchronously, so store loading waits for onMapReady.
        fm.beginTransaction().replace(R.id.map, fragment).commit();
        fragment.getMapAsync(this);

        mListButton.addOnCheckedChangeListener(new HBGOnCheckedChangeListener() {
            @Override
            public void onChanged(Checkable checkable, boolean checked) {
                onStoreListButtonCheckedChange(checked);
            }
        });
        findViewById(R.id.text_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAreaClick();
            }
        });
        findViewById(R.id.button_navigation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigationClick();
            }
        });
        findViewById(R.id.button_inquiry_product_quantity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInquiryProductQuantityClick();
            }
        });
        // Starts the equipment and county/district lookups; the extra argument is not used.
        loadData(null);

        if (!checkLocationPermission()) {
            this.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        LatLng taipei = new LatLng(HiLifeConfig.Map.Location.LATITUDE_DEFAULT, HiLifeConfig.Map.Location.LONGITUDE_DEFAULT);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.moveCamera(CameraUpdateFactory.newLatLng(taipei));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(16));
        // The my-location layer may only be enabled with location permission granted, so it stays
        // off until permission exists.
        if (checkLocationPermission()) {
            mMap.setMyLocationEnabled(true);
        }
        mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                // Returning false keeps the map's default behaviour of moving the camera to the
                // user's position.
                return false;
            }
        });
        callPositionGetStoreListApi();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any permission result reloads the stores if fine location is now granted; requestCode is
        // not checked. The reload runs 4000 ms later with the loading indicator shown, so it uses
        // whatever location the activity holds by then; a page left in the meantime is not reloaded.
        if (checkLocationPermission()) {
            setLoading(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setLoading(false);
                    if (getActivity() == null) return;
                    callPositionGetStoreListApi();
                }
            }, 4000);
        }
    }

    /**
     * Called from a store list row. Marker identity is compared against the marker that
     * ifChangeSelectData stored in the detail, so the chosen store's marker turns light and every
     * other marker in mMarkerList turns dark. The detail panel is then filled and the list is
     * hidden.
     */
    protected void onStoreDetailClick(Object item) {
        StoreInfoDetail storeInfoDetail = (StoreInfoDetail) item;
        for (int j = 0; j < mMarkerList.size(); j++) {
            Marker marker = mMarkerList.get(j);
            if (marker == storeInfoDetail.getMarker()) {
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_light));
                // Recorded so that the next marker click darkens this marker.
                mLastMarker = marker;
            } else {
                mMarkerList.get(j).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_dark));
            }
        }
        loadStoreUIData(storeInfoDetail);
        mStoreListView.setVisibility(View.GONE);
    }

    /**
     * Shows or hides the store list to match the list button's checked state.
     */
    protected void onStoreListButtonCheckedChange(boolean checked) {
        if (checked) {
            mStoreListView.setVisibility(View.VISIBLE);
        } else {
            mStoreListView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens Google Maps at the coordinates last set by loadStoreUIData, for example
     * "q=loc:25.03,121.56". Before any store has been shown, both values are still 0.0.
     */
    protected void onNavigationClick() {
        String uri = "http://maps.google.com/maps?q=loc:" + mData.getResponse().getTargetLatitude() + "," +
                mData.getResponse().getTargetLongitude();
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
        // Limits the intent to the Google Maps app package instead of letting the system choose a
        // handler.
        intent.setPackage("com.google.android.apps.maps");
        startActivity(intent);
    }

    /**
     * Opens a dialog for picking a county and a district, then requests the stores of that area.
     * Results go through the same equipment filter, with the first matching store highlighted.
     */
    protected void onAreaClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View popupView = getLayoutInflater().inflate(R.layout.view_dialog_address_picker, null);
        builder.setView(popupView);
        final AlertDialog dialog = builder.create();

        // Make the dialog's background transparent
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

        HBGPickerSelector countyPicker = popupView.findViewById(R.id.picker_county);
        HBGPickerSelector districtPicker = popupView.findViewById(R.id.picker_district);

        // Picker setup needs the county list and district map that loadData's zip code call fills
        // in, so setup stops here until that data exists.
        if (mData.getRequest() == null) {
            return;
        }
        if (mData.getRequest().getCountyList() == null || mData.getRequest().getCountyList().size() < 1) {
            return;
        }
        countyPicker.setItemList(mData.getRequest().getCountyList());
        countyPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Picking a county swaps in that county's district names, looked up by the selected county
        // name in the district map.
        countyPicker.setOnSelectItemChangeListener(new HBGOnOptionListener<Object>() {
            @Override
            public void onExecute(Object result) {
                districtPicker.setItemList(mData.getRequest().getDistrictMap().get(result));
            }
        });
        // The district picker starts with the districts of the first county, to match the county
        // picker's initial item.
        districtPicker.setItemList(mData.getRequest().getDistrictMap().get(mData.getRequest().getCountyList().get(0)));
        districtPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        popupView.findViewById(R.id.button_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoading(true);
                final ApiStoreMap.GetStoreList.Request request = new ApiStoreMap.GetStoreList.Request();
                // The area is sent as "county,district", joining the two selected names with a
                // comma.
                request.setDistrict(countyPicker.getSelectItem() + "," + districtPicker.getSelectItem());
                HiLifeApplication.instance().getApiManager().callApiStoreMap().asyncGetStoreList(request, new HBGOnOptionListener<ApiStoreMap.GetStoreList.Response>() {
                    @Override
                    public void onExecute(final ApiStoreMap.GetStoreList.Response result) {
                        // The response is stored so that later equipment toggles can refilter the
                        // area's stores without another request.
                        mData.getResponse().setApiStoreListResponse(result);
                        ifChangeSelectData(result.getBody(), 1);
                    }
                }, new HBGOnOptionListener<String>() {
                    @Override
                    public void onExecute(String result) {
                        showNoTitleNoCancelDialog(result);
                    }
                }, new HBGOnOptionListener<Void>() {
                    @Override
                    public void onExecute(Void result) {
                        setLoading(false);
                    }
                });
                // The dialog closes right after the request starts, and the loading indicator
                // covers the wait.
                dialog.dismiss();
            }
        });
        popupView.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Adds or removes an equipment code in the shared filter list, then refilters the last store
     * response. Before any store response exists, only the filter changes.
     */
    protected void onEquipmentClick(Object item, boolean checked) {
        String equipment = ((EquipmentDetail) item).getEquipment();
        if (checked) {
            // Adding does not check for duplicates. The adapter only calls this when the checked
            // state differs from list membership, so the same code is not added twice that way.
            mData.getResponse().getEquipmentSortList().add(equipment);
        } else {
            mData.getResponse().getEquipmentSortList().remove(equipment);
        }
        if (mData.getResponse().getApiStoreListResponse() == null) {
            return;
        }
        ifChangeSelectData(mData.getResponse().getApiStoreListResponse().getBody(), 1);
    }

    /**
     * Opens the inventory page for the store in the detail panel, passing its id and name, with
     * null replaced by an empty string. Nothing happens if no store has been shown.
     */
    protected void onInquiryProductQuantityClick() {
        StoreInfoDetail storeInfoDetail = nowVisibleStoreInfoDetail;
        if (storeInfoDetail == null) {
            return;
        }
        String storeId = storeInfoDetail.getId() == null ? "" : nowVisibleStoreInfoDetail.getId();
        String storeName = nowVisibleStoreInfoDetail.getName() == null ? "" : nowVisibleStoreInfoDetail.getName();
        ProductInventoryListFragment.Data.Request request = new ProductInventoryListFragment.Data.Request();
        request.setStoreId(storeId);
        request.setStoreName(storeName);
        startFragment(new ProductInventoryListFragment(), request);
    }

    /**
     * Keeps only the stores whose equipment list contains every selected code. For example, with
     * wifi and atm selected, a store with [wifi, atm, coffee] stays and one with [wifi] is
     * dropped, while an empty selection keeps every store. The filtered stores then replace the
     * list items and the markers.
     */
    protected void ifChangeSelectData(List<StoreInfoDetail> source, int type) {
        List<StoreInfoDetail> storeInfoList = new ArrayList<>();
        List<String> equipmentSortList = mData.getResponse().getEquipmentSortList();
        for (int i = 0; i < source.size(); i++) {
            if (source.get(i).getEquipmentList().containsAll(equipmentSortList)) {
                storeInfoList.add(source.get(i));
            }
        }
        mStoreInfoListAdapter.setItemList(storeInfoList);
        // Old markers are hidden, not removed from the map, and the list is emptied so it only
        // tracks the new set.
        if (mMarkerList.size() > 0) {
            for (Marker marker : mMarkerList) {
                marker.setVisible(false);
            }
            mMarkerList.clear();
        }

        for (int i = 0; i < storeInfoList.size(); i++) {
            StoreInfoDetail detail = storeInfoList.get(i);
            // In TYPE_DEFAULT only the store with the fixed id gets the light marker and the
            // panel; if it was filtered out, the panel keeps its previous store. In TYPE_OTHER the
            // first filtered store gets them. An empty result adds no markers in either mode.
            if (type == TYPE_DEFAULT) {
                if ("3750".equals(detail.getId())) {
                    mMarker = mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(detail.getLatitude(), detail.getLongitude()))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_light)));
                    mDefaultClickMarker = mMarker;
                    loadStoreUIData(storeInfoList.get(i));
                } else {
                    mMarker = mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(detail.getLatitude(), detail.getLongitude()))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_dark)));
                }
            } else {
                if (i == 0) {
                    mMarker = mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(detail.getLatitude(), detail.getLongitude()))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_light)));
                    mDefaultClickMarker = mMarker;
                    loadStoreUIData(storeInfoList.get(0));
                } else {
                    mMarker = mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(detail.getLatitude(), detail.getLongitude()))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_dark)));
                }
            }
            // The tag is the store's index in storeInfoList, which the click listener uses to find
            // the store to show.
            mMarker.setTag(i);
            // Setting the listener on each pass replaces the previous one. Every instance closes
            // over the same storeInfoList, so the last one set serves all current markers.
            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(@NonNull Marker marker) {
                    // Both remembered highlights are darkened before the clicked marker turns
                    // light, so only one marker looks selected.
                    if (mDefaultClickMarker != null) {
                        mDefaultClickMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_dark));
                    }
                    if (mLastMarker != null) {
                        mLastMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_dark));
                    }
                    marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_light));
                    mLastMarker = marker;
                    Object tagObj = marker.getTag();
                    if (tagObj != null) {
                        Integer index = (Integer) tagObj;
                        loadStoreUIData(storeInfoList.get(index));
                    }
                    // Returning true consumes the click, so the map does not centre on the marker
                    // or open an info window on its own. loadStoreUIData moves the camera instead.
                    return true;
                }
            });
            mMarkerList.add(mMarker);
            // The detail keeps its marker so a store list tap can find and highlight the same
            // marker.
            detail.setMarker(mMarker);
        }
    }

    /**
     * Fills the detail panel for one store, records it as the visible store and navigation target,
     * shows the distance from the activity's location, and centres the camera on the store at zoom
     * 16.
     */
    protected void loadStoreUIData(StoreInfoDetail storeInfoDetail) {
        this.nowVisibleStoreInfoDetail = storeInfoDetail;
        // The name is followed by "(id)" only when the id is non-null. For example, name A with id
        // 12 becomes "A(12)", and null fields contribute nothing.
        String store = (storeInfoDetail.getName() == null ? "" : storeInfoDetail.getName()) + (storeInfoDetail.getId() == null ? "" : "(" + storeInfoDetail.getId() + ")");
        mStoreView.setText(store);

        String address = storeInfoDetail.getAddress() == null ? "" : storeInfoDetail.getAddress();
        mAddressView.setText(address);

        String phone = storeInfoDetail.getPhone() == null ? "" : storeInfoDetail.getPhone();
        mPhoneView.setText(phone);

        StringBuilder sb = new StringBuilder();
        // The display names are joined with "、" between items. For example [x, y, z] becomes
        // "x、y、z", and an empty list hides the equipment row.
        List<String> equipmentDetailList = storeInfoDetail.getTwEquipmentList() == null ? new ArrayList<>() : storeInfoDetail.getTwEquipmentList();
        for (int j = 0; j < equipmentDetailList.size(); j++) {
            if (j != 0) {
                sb.append("、");
                sb.append(equipmentDetailList.get(j));
            } else {
                sb.append(equipmentDetailList.get(j));
            }
        }
        mEquipmentView.setText(sb.toString());
        mEquipmentLayout.setVisibility(equipmentDetailList.size() > 0 ? View.VISIBLE : View.GONE);

        String depository = storeInfoDetail.getDepository() == null ? "" : storeInfoDetail.getDepository();
        // The depository row is shown only for non-empty text. A null value is treated as empty.
        if (depository.isEmpty()) {
            mDepositoryLayout.setVisibility(View.GONE);
        } else {
            mDepositoryLayout.setVisibility(View.VISIBLE);
        }
        mDepositoryView.setText(depository);

        double storeLatitude = storeInfoDetail.getLatitude();
        mData.getResponse().setTargetLatitude(storeLatitude);

        double storeLongitude = storeInfoDetail.getLongitude();
        mData.getResponse().setTargetLongitude(storeLongitude);

        double myLatitude = ((MainActivity) getActivity()).getLatitude();
        double myLongitude = ((MainActivity) getActivity()).getLongitude();

        // A coordinate of exactly 0.0 on either axis counts as no known location, so the distance
        // row is hidden.
        if (myLatitude != 0.0 && myLongitude != 0.0) {
            mDistanceView.setVisibility(View.VISIBLE);
            float[] results = new float[1];
            // distanceBetween writes the distance in metres into results[0]. For example, 1234.6
            // is rounded to 1235 and shown as "1235m".
            Location.distanceBetween(storeLatitude, storeLongitude, myLatitude, myLongitude, results);
            float distanceInMeters = results[0];
            int roundOffValue = Math.round(distanceInMeters);
            mDistanceView.setText(String.valueOf((roundOffValue + METER)));
        } else {
            mDistanceView.setVisibility(View.GONE);
        }

        LatLng currentCoordinate = new LatLng(storeLatitude, storeLongitude);
        mMap.moveCamera(CameraUpdateFactory.newLatLng(currentCoordinate));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(16));
    }

    @Override
    public void loadData(Object extra) {
        setLoading(true);
        HiLifeApplication.instance().getApiManager().callApiStoreMap().asyncGetStoreEquipmentSort(new ApiStoreMap.GetStoreEquipmentSort.Request(), new HBGOnOptionListener<ApiStoreMap.GetStoreEquipmentSort.Response>() {
            @Override
            public void onExecute(ApiStoreMap.GetStoreEquipmentSort.Response result) {
                List<EquipmentDetail> equipmentSort = result.getBody();
                // Sorts the response body in place by ascending sort value, so the filter buttons
                // follow the server's sort numbers.
                Collections.sort(equipmentSort, new Comparator<EquipmentDetail>() {
                    @Override
                    public int compare(EquipmentDetail o1, EquipmentDetail o2) {
                        return Integer.compare(o1.getSort(), o2.getSort());
                    }
                });
                mEquipmentAdapter.setItemList(equipmentSort);
            }

        }, new HBGOnOptionListener<String>() {
            @Override
            public void onExecute(String result) {
                showNoTitleNoCancelDialog(result);
            }
        }, new HBGOnOptionListener<Void>() {
            @Override
            public void onExecute(Void result) {
            }
        });
        ApiStoreMap.GetZipCodeList.Request zipCodeListRequest = new ApiStoreMap.GetZipCodeList.Request();
        HiLifeApplication.instance().getApiManager().callApiStoreMap().asyncGetZipCodeList(zipCodeListRequest, new HBGOnOptionListener<ApiStoreMap.GetZipCodeList.Response>() {
            @Override
            public void onExecute(ApiStoreMap.GetZipCodeList.Response result) {
                // The raw response is kept, and the lists the dialog uses are derived next.
                mData.getRequest().setApiGetZipCodeListResponse(result);
                List<ApiStoreMap.GetZipCodeList.Response.Result.City> cityList = result.getBody().getCityList();
                // Builds the county names in response order, plus a map from each county name to
                // its district names. A repeated county name would appear twice in the list, but
                // its map entry would be overwritten by the later one.
                Map<String, List<String>> districtMap = new HashMap<>();
                List<String> cityNames = new ArrayList<>();
                for (int i = 0; i < cityList.size(); i++) {
                    String cityName = cityList.get(i).getName();
                    cityNames.add(cityName);
                    List<String> districtNames = new ArrayList<>();
                    List<ApiStoreMap.GetZipCodeList.Response.Result.City.Dist> list = cityList.get(i).getDistList();
                    for (int j = 0; j < list.size(); j++) {
                        String districtName = list.get(j).getName();
                        districtNames.add(districtName);
                    }
                    districtMap.put(cityName, districtNames);
                }
                Data.Request request = mData.getRequest();
                request.setCountyList(cityNames);
                request.setDistrictMap(districtMap);
            }

        }, new HBGOnOptionListener<String>() {
            @Override
            public void onExecute(String result) {
                showNoTitleNoCancelDialog(result);
            }
        }, new HBGOnOptionListener<Void>() {
            @Override
            public void onExecute(Void result) {
                setLoading(false);
            }
        });
    }

    /**
     * Reports whether ACCESS_FINE_LOCATION is granted. requireContext needs the fragment to be
     * attached.
     */
    protected Boolean checkLocationPermission() {
        int hasFineLocationPermission = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        return hasFineLocationPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests stores around the activity's location, or around the configured default point when
     * either coordinate is 0.0, and sends the point as "lat,lng". The response is stored and
     * filtered, highlighting the first result for a real location or the fixed-id store for the
     * default point.
     */
    protected void callPositionGetStoreListApi() {
        setLoading(true);
        final ApiStoreMap.GetStoreList.Request request = new ApiStoreMap.GetStoreList.Request();
        double myLatitude = ((MainActivity) getActivity()).getLatitude();
        double myLongitude = ((MainActivity) getActivity()).getLongitude();
        String latitude = String.valueOf(HiLifeConfig.Map.Location.LATITUDE_DEFAULT);
        String longitude = String.valueOf(HiLifeConfig.Map.Location.LONGITUDE_DEFAULT);
        boolean isNormalLocation = myLatitude != 0.0 && myLongitude != 0.0;
        boolean isImageLocation = myLatitude == 0.0 | myLongitude == 0.0;
        if (isNormalLocation) {
            request.setLoc(myLatitude + "," + myLongitude);
        } else if (isImageLocation) {
            request.setLoc(latitude + "," + longitude);
        }
        HiLifeApplication.instance().getApiManager().callApiStoreMap().asyncGetStoreList(request, new HBGOnOptionListener<ApiStoreMap.GetStoreList.Response>() {
            @Override
            public void onExecute(ApiStoreMap.GetStoreList.Response result) {
                mData.getResponse().setApiStoreListResponse(result);
                // myLatitude and myLongitude are captured when the request is made, so the
                // highlight mode matches the point that was actually sent.
                if (myLatitude != 0.0 && myLongitude != 0.0) {
                    ifChangeSelectData(result.getBody(), TYPE_OTHER);
                } else {
                    ifChangeSelectData(result.getBody(), TYPE_DEFAULT);
                }
            }
        }, new HBGOnOptionListener<String>() {
            @Override
            public void onExecute(String result) {
                showNoTitleNoCancelDialog(result);
            }
        }, new HBGOnOptionListener<Void>() {
            @Override
            public void onExecute(Void result) {
                setLoading(false);
            }
        });
    }

    /**
     * Row for the store list. It shows name with id, address, phone and joined equipment names in
     * the same format as the detail panel.
     */
    private static class StoreInfoListViewHolder extends HBGRecyclerViewHolder {

        private HBGTextView mStoreView;
        private HBGTextView mAddressView;
        private HBGTextView mPhoneView;
        private HBGTextView mEquipmentView;
        private HBGLinearLayout mEquipmentLayout;

        public StoreInfoListViewHolder(Context context) {
            super(View.inflate(context, R.layout.item_map_store_info_list, null));
            mStoreView = (HBGTextView) findViewById(R.id.text_store);
            mAddressView = (HBGTextView) findViewById(R.id.text_address);
            mPhoneView = (HBGTextView) findViewById(R.id.text_phone);
            mEquipmentView = (HBGTextView) findViewById(R.id.text_equipment);
            mEquipmentLayout = (HBGLinearLayout) findViewById(R.id.layout_equipment);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // These margins are passed directly as pixels. The equipment buttons, by contrast,
            // convert dp values.
            params.setMargins(12, 12, 12, 12);
            itemView.setLayoutParams(params);
        }

        @Override
        public void loadData(Object item) {
            StoreInfoDetail detail = (StoreInfoDetail) item;
            String store = (detail.getName() == null ? "" : detail.getName()) + (detail.getId() == null ? "" : "(" + detail.getId() + ")");
            mStoreView.setText(store);

            String address = detail.getAddress() == null ? "" : detail.getAddress();
            mAddressView.setText(address);

            // Null fields become empty strings so a recycled row never keeps the previous store's
            // text.
            String phone = detail.getPhone() != null ? detail.getPhone() : "";
            mPhoneView.setText(phone);

            StringBuilder sb = new StringBuilder();
            List<String> equipmentList = detail.getTwEquipmentList() == null ? new ArrayList<>() : detail.getTwEquipmentList();
            for (int i = 0; i < equipmentList.size(); i++) {
                if (i != 0) {
                    sb.append("、");
                    sb.append(equipmentList.get(i));
                } else {
                    sb.append(equipmentList.get(i));
                }
            }
            mEquipmentView.setText(sb.toString());
            mEquipmentLayout.setVisibility(equipmentList.size() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Filter button row. It shows an equipment icon 46 dp square above its display name, and its
     * check button is public so the adapter can set and observe the checked state.
     */
    public static class EquipmentListViewHolder extends HBGRecyclerViewHolder {
        public HBGCheckButton mEquipmentCheckButton;
        private int mDrawableHeight;
        private int mDrawableWidth;

        public EquipmentListViewHolder(Context context) {
            super(View.inflate(context, R.layout.item_equipment_list, null));
            mEquipmentCheckButton = (HBGCheckButton) findViewById(R.id.check_equipment);
            int dp46 = (int) HBGDimensionParseUtils.getPxByDp(46);
            mDrawableHeight = dp46;
            mDrawableWidth = dp46;
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int pxByDp6 = (int) HBGDimensionParseUtils.getPxByDp(6);
            int pxByDp2 = (int) HBGDimensionParseUtils.getPxByDp(2);
            // Adds a 6 dp left margin and a 2 dp bottom margin around each button.
            params.setMargins(pxByDp6, 0, 0, pxByDp2);
            itemView.setLayoutParams(params);
        }

        @Override
        public void loadData(Object item) {
            EquipmentDetail detail = (EquipmentDetail) item;
            Drawable draw = null;
            String equipment = detail.getEquipment();
            switch (equipment) {
                case "sock":
                    draw = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.select_radiobutton_store_equipment_sock, null);
                    // setCompoundDrawables draws with the drawable's own bounds, so the bounds are
                    // set first to the 46 dp square.
                    draw.setBounds(0, 0, mDrawableWidth, mDrawableHeight);
                    mEquipmentCheckButton.setCompoundDrawables(null, draw, null, null);
                    break;
                case "wifi":
                    draw = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.select_radiobutton_store_equipment_wifi, null);
                    draw.setBounds(0, 0, mDrawableWidth, mDrawableHeight);
                    mEquipmentCheckButton.setCompoundDrawables(null, draw, null, null);
                    break;
                case "recreation":
                    draw = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.select_radiobutton_store_equipment_rest, null);
                    draw.setBounds(0, 0, mDrawableWidth, mDrawableHeight);
                    mEquipmentCheckButton.setCompoundDrawables(null, draw, null, null);
                    break;
                case "photo":
                    draw = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.select_radiobutton_store_equipment_photowash, null);
                    draw.setBounds(0, 0, mDrawableWidth, mDrawableHeight);
                    mEquipmentCheckButton.setCompoundDrawables(null, draw, null, null);
                    break;
                case "candy":
                    draw = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.select_radiobutton_store_equipment_candy, null);
                    draw.setBounds(0, 0, mDrawableWidth, mDrawableHeight);
                    mEquipmentCheckButton.setCompoundDrawables(null, draw, null, null);
                    break;
                case "atm":
                    draw = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.select_radiobutton_store_equipment_atm, null);
                    draw.setBounds(0, 0, mDrawableWidth, mDrawableHeight);
                    mEquipmentCheckButton.setCompoundDrawables(null, draw, null, null);
                    break;
                case "medical":
                    draw = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.select_radiobutton_store_equipment_medicalsales, null);
                    draw.setBounds(0, 0, mDrawableWidth, mDrawableHeight);
                    mEquipmentCheckButton.setCompoundDrawables(null, draw, null, null);
                    break;
                case "mrhi":
                    draw = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.select_radiobutton_store_equipment_mrhi, null);
                    draw.setBounds(0, 0, mDrawableWidth, mDrawableHeight);
                    mEquipmentCheckButton.setCompoundDrawables(null, draw, null, null);
                    break;
                case "coffee":
                    draw = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.select_radiobutton_store_equipment_hicafe, null);
                    draw.setBounds(0, 0, mDrawableWidth, mDrawableHeight);
                    mEquipmentCheckButton.setCompoundDrawables(null, draw, null, null);
                    break;
                case "smoothie":
                    draw = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.select_radiobutton_store_equipment_moothie, null);
                    draw.setBounds(0, 0, mDrawableWidth, mDrawableHeight);
                    mEquipmentCheckButton.setCompoundDrawables(null, draw, null, null);
                    break;
                case "print":
                    draw = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.select_radiobutton_store_equipment_copyservice, null);
                    draw.setBounds(0, 0, mDrawableWidth, mDrawableHeight);
                    mEquipmentCheckButton.setCompoundDrawables(null, draw, null, null);
                    break;
            }
            // The visible label is the display name, and null shows as empty text.
            String twEquipment = detail.getTwEquipment() == null ? "" : detail.getTwEquipment();
            mEquipmentCheckButton.setText(twEquipment);
        }
    }

    /**
     * Holds the fragment's state in a request part and a response part, both created in the
     * constructor so the getters are non-null from the start.
     */
    public static class Data extends FeatureData<Data.Request, Data.Response> {
        public Data() {
            setRequest(new Request());
            setResponse(new Response());
        }

        /**
         * County/district data from the zip code call. The lists stay null until that call
         * succeeds, and onAreaClick checks for this.
         */
        public static class Request {
            private ApiStoreMap.GetZipCodeList.Response mApiGetZipCodeListResponse;
            private List<String> mCountyList;
            private Map<String, List<String>> mDistrictMap;

            public ApiStoreMap.GetZipCodeList.Response getApiGetZipCodeListResponse() {
                return mApiGetZipCodeListResponse;
            }

            public void setApiGetZipCodeListResponse(ApiStoreMap.GetZipCodeList.Response apiGetZipCodeListResponse) {
                mApiGetZipCodeListResponse = apiGetZipCodeListResponse;
            }

            public List<String> getCountyList() {
                return mCountyList;
            }

            public void setCountyList(List<String> countyList) {
                mCountyList = countyList;
            }

            public Map<String, List<String>> getDistrictMap() {
                return mDistrictMap;
            }

            public void setDistrictMap(Map<String, List<String>> districtMap) {
                mDistrictMap = districtMap;
            }
        }

        /**
         * The latest store response, the navigation target, which defaults to 0.0 and 0.0, and the
         * selected equipment codes.
         */
        public static class Response {
            private ApiStoreMap.GetStoreList.Response mApiStoreListResponse;
            private double mTargetLatitude;
            private double mTargetLongitude;
            private List<String> mEquipmentSortList;

            public double getTargetLatitude() {
                return mTargetLatitude;
            }

            public void setTargetLatitude(double targetLatitude) {
                this.mTargetLatitude = targetLatitude;
            }

            public double getTargetLongitude() {
                return mTargetLongitude;
            }

            public void setTargetLongitude(double targetLongitude) {
                this.mTargetLongitude = targetLongitude;
            }

            public ApiStoreMap.GetStoreList.Response getApiStoreListResponse() {
                return mApiStoreListResponse;
            }

            public void setApiStoreListResponse(ApiStoreMap.GetStoreList.Response apiStoreListResponse) {
                mApiStoreListResponse = apiStoreListResponse;
            }

            /**
             * Created lazily so callers never get null. The same instance is returned each time,
             * so add and remove on the result change the filter directly.
             */
            public List<String> getEquipmentSortList() {
                if (mEquipmentSortList == null) {
                    mEquipmentSortList = new ArrayList<>();
                }
                return mEquipmentSortList;
            }

            /**
             * Replaces the filter list instance that the adapter and filter read afterwards.
             */
            public void setEquipmentSortList(List<String> equipmentSortList) {
                mEquipmentSortList = equipmentSortList;
            }
        }
    }
}
