package com.jallerex.attendance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.jallerex.attendance.R;
import com.jallerex.attendance.adapter.PoiInfoAdapter;
import com.jallerex.attendance.base.BaseActivity;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Picks a place. The centre is the point passed in as "latitude"/"longitude", or without one the
 * current AMap fix; the places around it are listed and the checked one is returned. With no place
 * listed, the centre itself is returned with the fix's address.
 */
public class MapActivity extends BaseActivity implements AMapLocationListener,
        PoiSearch.OnPoiSearchListener, AdapterView.OnItemClickListener {

    /**
     * Radius in metres of the place search around the centre.
     */
    private static final int SEARCH_RADIUS = 1000;

    private ListView poiListView;
    private PoiInfoAdapter poiInfoAdapter;
    /**
     * The adapter marks the first place until a row is tapped.
     */
    private int checkedPosition = 0;

    private double latitude;
    private double longitude;
    /**
     * The fix the centre came from; null when the centre was passed in.
     */
    private AMapLocation location;
    private AMapLocationClient locationClient;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map;
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.header_title_map;
    }

    /**
     * Opened from the web view and from company creation, where there may be no company yet.
     */
    @Override
    protected boolean checkCompany() {
        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        showRightTextBtn("确定");
        poiListView = (ListView) findViewById(R.id.poi_list);
        poiInfoAdapter = new PoiInfoAdapter(this, new ArrayList<PoiItem>());
        poiListView.setAdapter(poiInfoAdapter);
        poiListView.setOnItemClickListener(this);

        // The search SDK refuses every request until the privacy terms are marked shown and agreed.
        ServiceSettings.updatePrivacyShow(this, true, true);
        ServiceSettings.updatePrivacyAgree(this, true);

        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        if (latitude != 0 || longitude != 0) {
            searchPoi();
        } else {
            // One fix is enough: the option asks for a single location with its address.
            locationClient = new AMapLocationClient(this);
            locationClient.setLocationListener(this);
            locationClient.setLocationOption(getLocationOption());
            locationClient.startLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.unRegisterLocationListener(this);
            locationClient.onDestroy();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 means success; otherwise no centre is known and the list stays empty.
        if (aMapLocation.getErrorCode() == 0) {
            location = aMapLocation;
            latitude = aMapLocation.getLatitude();
            longitude = aMapLocation.getLongitude();
            searchPoi();
        } else {
            showToast("定位失败");
        }
    }

    /**
     * Searches the places within SEARCH_RADIUS of the centre; the answer comes to onPoiSearched.
     */
    private void searchPoi() {
        PoiSearch.Query query = new PoiSearch.Query("", "", "");
        try {
            PoiSearch poiSearch = new PoiSearch(this, query);
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), SEARCH_RADIUS));
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        } catch (AMapException e) {
            showToast(e.getErrorMessage());
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {
        if (resultCode == AMapException.CODE_AMAP_SUCCESS) {
            checkedPosition = 0;
            poiInfoAdapter.reset(poiResult.getPois());
            poiInfoAdapter.setCheckedPosition(checkedPosition);
        } else {
            showToast("附近地点搜索失败，错误码：" + resultCode);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int resultCode) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        checkedPosition = position;
        poiInfoAdapter.setCheckedPosition(position);
    }

    /**
     * Returns the checked place, or the centre when no place is listed, on the launching intent so
     * that its extras (such as "callBackKey") come back too.
     */
    @Override
    protected void onHeaderRightBtnClick(View v) {
        Intent intent = getIntent();
        if (checkedPosition < poiInfoAdapter.getCount()) {
            PoiItem poiItem = poiInfoAdapter.getItem(checkedPosition);
            LatLonPoint point = poiItem.getLatLonPoint();
            intent.putExtra("latitude", point.getLatitude());
            intent.putExtra("longitude", point.getLongitude());
            // The street address followed by the place's name, e.g. "中关村大街27号" + "中关村大厦".
            intent.putExtra("address", StringUtils.trimToEmpty(poiItem.getSnippet()) + StringUtils.trimToEmpty(poiItem.getTitle()));
            intent.putExtra("province", StringUtils.trimToEmpty(poiItem.getProvinceName()));
            intent.putExtra("city", StringUtils.trimToEmpty(poiItem.getCityName()));
            intent.putExtra("district", StringUtils.trimToEmpty(poiItem.getAdName()));
        } else {
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
            // Without a fix (centre passed in) the address parts are empty.
            intent.putExtra("address", location == null ? "" : StringUtils.trimToEmpty(location.getAddress()));
            intent.putExtra("province", location == null ? "" : StringUtils.trimToEmpty(location.getProvince()));
            intent.putExtra("city", location == null ? "" : StringUtils.trimToEmpty(location.getCity()));
            intent.putExtra("district", location == null ? "" : StringUtils.trimToEmpty(location.getDistrict()));
        }
        setResult(RESULT_OK, intent);
        finish();
    }
}
