/*
 * Runs the map-based flight control screen on top of the video and rudder screen inherited from
 * gxSelectUFOActivity. onCreate picks one map backend: AMap or Baidu when the application's stored
 * location is in China, Google Maps otherwise. It builds the matching set of way-point,
 * normal-fly, follow and surround presenters, then sets up the views, map, location, telemetry
 * panel, fly-mode popup and setting bar, in that order. Presenters call back through the view
 * interfaces implemented here to draw way points, move the drone marker, refresh telemetry and
 * switch mode UI. Public methods taking a View are XML click handlers that forward taps to
 * presenters. Only one backend's map fields are ever set, so shared code tests each backend's
 * field in turn.
 */
package com.welterix.technolog.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.milerix.EyeViewActivity;
import com.milerix.MyApplication;
import com.milerix.gxSelectUFOActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.welterix.technolog.model.DroneRealTimeInfomation;
import com.welterix.technolog.model.DroneRealTimeInfomationGPS;
import com.welterix.technolog.model.DroneTestInformation;
import com.welterix.technolog.presenter.FollowModeBDPresenter;
import com.welterix.technolog.presenter.NormalFlyBDPresenter;
import com.welterix.technolog.presenter.OfflineMapPresenter;
import com.welterix.technolog.presenter.SettingPresenter;
import com.welterix.technolog.presenter.SurroundModeBDPresenter;
import com.welterix.technolog.presenter.WayPointModeBDPresenter;
import com.welterix.technolog.presenter_amap.FollowModeAMapPresenter;
import com.welterix.technolog.presenter_amap.NormalFlyAMapPresenter;
import com.welterix.technolog.presenter_amap.SurroundModeAMapPresenter;
import com.welterix.technolog.presenter_amap.WayPointModeAMapPresenter;
import com.welterix.technolog.presenter_google.FollowModeGooglePresenter;
import com.welterix.technolog.presenter_google.NormalFlyGooglePresenter;
import com.welterix.technolog.presenter_google.SurroundModeGooglePresenter;
import com.welterix.technolog.presenter_google.WayPointModeGooglePresenter;
import com.welterix.technolog.super_presenter.FollowModePresenter;
import com.welterix.technolog.super_presenter.NormalFlyPresenter;
import com.welterix.technolog.super_presenter.SurroundModePresenter;
import com.welterix.technolog.super_presenter.WayPointModePresenter;
import com.welterix.technolog.util.MapUtil;
import com.welterix.technolog.view.FlyModeBaseView;
import com.welterix.technolog.view.FollowModeView;
import com.welterix.technolog.view.MediaView;
import com.welterix.technolog.view.NormalFlyView;
import com.welterix.technolog.view.OfflineMapView;
import com.welterix.technolog.view.SurroundModeView;
import com.welterix.technolog.view.WayPointModeView;
import com.welterix.techonogy.slideview.SlideView;
import com.bellaRex.GXWiFiManager;
import com.util.LoadingButton;
import com.util.LoadingButton2;
import com.util.gx_Rudder;
import com.zhy.utils.L;
import com.zhy.utils.T;

import java.util.ArrayList;
import java.util.List;

import test.leo.com.resource_module.R;

/**
 * Every presenter built in onCreate receives this activity as its view, so the callbacks below are
 * how presenters reach the screen. The activity is also the Google map-ready callback for
 * getMapAsync.
 */
public class MapControlActivity extends gxSelectUFOActivity
        implements FlyModeBaseView, WayPointModeView,
        MediaView, NormalFlyView, OfflineMapView, FollowModeView, SurroundModeView, OnMapReadyCallback {
    public static final String ACTIVITY_FLAG = "MapControlActivity";
    public static final String IS_IN_CHINA_FLAG = "IS_IN_CHINA_FLAG";
    public final String TAG = this.getClass().getSimpleName();
    /**
     * Key under which the Google MapView's own state is nested inside the activity bundle.
     * initGoogleMap reads it and onSaveInstanceState writes it, so both must use this same key.
     */
    private static final String MAPVIEW_BUNDLE_KEY = "MapViewBundleKey";
    private WayPointModePresenter mWayPointModePresenter;
    private NormalFlyPresenter mNormalFlyPresenter;
    private FollowModePresenter mFollowModePresenter;
    private SurroundModePresenter mSurroundModePresenter;
    /**
     * Created only for the Baidu backend and null otherwise. The code reaches it only from the
     * Baidu location listener and from onPause behind a Baidu view check.
     */
    private OfflineMapPresenter mOfflineMapPresenter;
    private SettingPresenter mSettingPresenter;
    private ImageView scaleMapIV;
    private View backgroundIV;
    private TextView mSlideViewTitle;
    private TextView mSlideViewDescription;
    private TextView testInformationTV;
    private ViewGroup mapViewGroup;
    private ViewGroup confirmSlideView;
    private PopupWindow flyModePopupWindow;
    private View flyModePopupWindowView;
    private PopupWindow testInformationPanelPopupWindow;
    private View testInformationPanelView;
    private PopupWindow settingBarPopupWindow;
    private PopupWindow setPointHeightPopupWindow;
    private View settingBarView;
    private ViewGroup activityLayoutParent;
    private int screenWidth;
    private int screenHeight;
    private int mCurrentDirection = 0;
    /**
     * Phone positions handed to presenters through getPhoneGoogleLatLng and getPhoneLatLng. They
     * are filled by the automatic location listeners or by a long-press when manual positioning is
     * on.
     */
    private LatLng phoneGoogleLatLng;
    private com.baidu.mapapi.model.LatLng phoneLatLng;
    /**
     * Becomes true once a Baidu long-press has placed the phone position by hand. Both automatic
     * listeners then return at once, so later position updates cannot overwrite the manual point.
     * settingbarPositionManual resets it when manual positioning is turned off.
     */
    private boolean isCustomLocationSet = false;
    /**
     * Only gates the Baidu long-press handler. On Google, manual positioning is switched by
     * swapping the map's location source instead.
     */
    private boolean isCustomLocationEnable = false; // 是否允许自定义定位
    // 路径画线参数：颜色和宽度
    private final int LINE_COLOR = 0xAAFF0000;
    private final int LINE_WIDTH = 10;
    private TextView throttleTV;
    private TextView yawTV;
    private TextView pitchTV;
    private TextView rollTV;
    private TextView altitudeParameterTV;
    private TextView distanceParameterTV;
    private TextView speedVParameterTV;
    private TextView speedHParameterTV;
    private TextView satelliteCountParameterTV;
    private TextView batteryParameterTV;
    private ImageView batteryIconIV;
    private TextView latitudeParameterTV;
    private TextView longitudeParameterTV;
    private TextView rollParameterTV;
    private TextView pitchParameterTV;
    private TextView yawParameterTV;
    private TextView setPointHeightHeightTV;
    private TextView setPointHeightPointNumberTV;
    private SeekBar setPointHeightSB;
    private LoadingButton2 showMap;
    private TextView emergencyStopView;
    private View mSlideViewBg;
    private SlideView mSlideView;
    private RadioGroup photoSizeRadioGroup;
    private RadioGroup videoSizeRadioGroup;
    private SeekBar settingParameterDefaultHeightSB;
    private SeekBar settingParameterMaxHeightSB;
    private SeekBar settingParameterSpeedSB;
    private SeekBar settingParameterStayTimeSB;
    /**
     * Wall-clock time in milliseconds of the last finger lift on the Baidu map, recorded by the
     * touch listener set in initBDMap.
     */
    private long lastTouchTime = 0;
    /**
     * Created while the activity is constructed, so its Runnables run on the main thread. It
     * drives the record-button debounce, hiding the download ratio and the emergency-stop hold
     * timer.
     */
    private Handler mHandler = new Handler();

    /*********************************** 地图相关 ***********************************/
    private boolean isInChina = true;
    /**
     * Inside China, true selects the AMap presenters and view and false selects the Baidu ones.
     * Outside China the flag is ignored.
     */
    private boolean isAMapInChina = true; // 国内使用高德地图
    /**
     * Set from the setting bar. While true, each drone position update recenters the camera on the
     * drone. On AMap, each phone position update recenters it as well.
     */
    private boolean isKeepDroneCenterInMap = false;
    /**
     * Baidu way-point markers stored at the index of their way point. A clicked marker's indexOf
     * is that point's index, which setPointHeight receives; markers not in the list give -1 and
     * are ignored.
     */
    private List<com.baidu.mapapi.map.Marker> pointMarkerList = new ArrayList<>();
    /**
     * Google way-point markers kept in the same index-equals-point order as pointMarkerList, for
     * the marker click handler installed in onMapReady.
     */
    private List<com.google.android.gms.maps.model.Marker> markerList = new ArrayList<>();
    private List<Polyline> polylineList = new ArrayList<>();
    private com.baidu.mapapi.map.BitmapDescriptor droneBitmapDescriptor;
    private com.google.android.gms.maps.model.BitmapDescriptor droneGoogleBitmapDescriptor;
    private com.amap.api.maps.model.BitmapDescriptor droneAMapBitmapDescriptor;
    /**
     * Marker options for the drone icon on each backend, built once in initFlyMode. Each is
     * reused, with a new position, whenever the drone marker has to be added again.
     */
    private MarkerOptions droneAMapMarkerOptions;
    private com.baidu.mapapi.map.MarkerOptions droneMarkerOptions;
    private com.google.android.gms.maps.model.MarkerOptions droneGoogleMarkerOptions;
    /**
     * Null means the drone marker is not on the map. Every path that clears the map resets these
     * to null, so the next updateDroneOnMap adds a fresh marker instead of moving one the map no
     * longer holds.
     */
    private com.baidu.mapapi.map.Marker droneMarker;
    private com.google.android.gms.maps.model.Marker droneGoogleMarker;
    private Marker droneAMapMarker;
    /**
     * AMap marker for the phone position. Null until the first good position update, and reset to
     * null whenever the map is cleared.
     */
    private Marker locationMarker;
    // AMap
    private MapView mAMapView;
    private AMap mAMap;
    // google map
    private com.google.android.gms.maps.MapView mGoogleMapView;
    private GoogleMap mGoogleMap;
    // 定位图层显示方式
    private MyLocationConfiguration.LocationMode mCurrentMode;
    // 标识：第一次进入地图并定位我当前位置
    boolean isFirstLoc = true;
    // baidu map
    com.baidu.mapapi.map.MapView mBDMapView;
    BaiduMap mBaiduMap;
    com.baidu.mapapi.map.BitmapDescriptor mCurrentMarker;
    LocationClient mLocClient;
    MyLocationData locData;
    // AMap 定位回调接口
    public LocationSource.OnLocationChangedListener mListener;
    public AMapLocationListener mMapLocationListener;
    /**
     * Created lazily by activate and destroyed and nulled by deactivate. A second activate while a
     * client exists therefore starts nothing new.
     */
    public AMapLocationClient mLocationClient;
    public AMapLocationClientOption mLocationOption;

    /*********************************** 回调接口 ***********************************/
    private GoogleMap.OnMyLocationChangeListener locationListener = new GoogleMap.OnMyLocationChangeListener() {
        private boolean isCheckedOfflineMap = false;

        // Records the phone position for presenters and, on the first update only, zooms the
        // camera to it at level 20. A manual position set by long-press wins, and updates are
        // dropped once the map view is gone.
        @Override
        public void onMyLocationChange(Location location) {
            if (isCustomLocationSet) {
                return;
            }
            // mGoogleMapView is nulled in onDestroy, so an update arriving after destruction is
            // ignored here.
            if (location != null &&
                    mGoogleMapView != null) {
                phoneGoogleLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                // 第一次定位时将地图中心移动到手机当前位置
                if (isFirstLoc) {
                    isFirstLoc = false;
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 20));
                }
            }
        }
    };
    // Baidu 定位
    private BDLocationListener mLocationListener = new BDLocationListener() {
        private boolean isCheckedOfflineMap = false;

        // Stores the phone position, triggers the one-time offline map check, feeds the blue
        // location dot and centers the map on the first update. It returns at once while a manual
        // position is active.
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (isCustomLocationSet) {
                return;
            }
            phoneLatLng = new com.baidu.mapapi.model.LatLng(location.getLatitude(), location.getLongitude());
            // The offline check runs only once per listener, on the first update. It resets the
            // map button's progress ratio to 0 and asks the presenter about an offline map around
            // the phone. Progress comes back through updateRatio.
            if (!isCheckedOfflineMap) {
                isCheckedOfflineMap = true;
                showMap.setRatio(0);
                mOfflineMapPresenter.checkOfflineMap(phoneLatLng);
            }
            // map view 销毁后不在处理新接收的位置
            if (location == null || mBDMapView == null) {
                return;
            }
            // Passes the reported accuracy radius and direction along with the coordinates, so the
            // Baidu location layer can draw the accuracy circle and heading.
            locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    // 此处应该是方向
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // The first update also centers the map on the phone at zoom 22 through
            // updateMapState. Later updates only move the dot.
            if (isFirstLoc) {
                isFirstLoc = false;
                com.baidu.mapapi.model.LatLng ll = new com.baidu.mapapi.model.LatLng(location.getLatitude(), location.getLongitude());
                updateMapState(ll);
            }
        }
    };
    /**
     * Baidu map taps become way points only while way-point mode is on. The instanceof test is
     * true for any non-null presenter, so here it only acts as a null check.
     */
    private BaiduMap.OnMapClickListener mOnMapClickListener = new BaiduMap.OnMapClickListener() {
        @Override
        public void onMapClick(com.baidu.mapapi.model.LatLng point) {
            if (mWayPointModePresenter instanceof WayPointModePresenter &&
                    mWayPointModePresenter.isWayPointMode()) {
                mWayPointModePresenter.addWayPoint(point.latitude, point.longitude);
            }
        }

        @Override
        public boolean onMapPoiClick(MapPoi mapPoi) {
            return false;
        }
    };
    /**
     * Google taps are forwarded only when the presenter is the Google variant, because only that
     * overload takes a Google LatLng object.
     */
    private GoogleMap.OnMapClickListener mGoogleOnMapClickListener = new GoogleMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            if (mWayPointModePresenter instanceof WayPointModeGooglePresenter &&
                    mWayPointModePresenter.isWayPointMode()) {
                mWayPointModePresenter.addWayPoint(latLng);
            }
        }
    };
    /**
     * AMap taps reach the presenter as plain latitude and longitude doubles, the same overload the
     * Baidu listener uses.
     */
    private AMap.OnMapClickListener mAMapOnMapClickListener = new AMap.OnMapClickListener() {
        @Override
        public void onMapClick(com.amap.api.maps.model.LatLng latLng) {
            if (mWayPointModePresenter instanceof WayPointModeAMapPresenter &&
                    mWayPointModePresenter.isWayPointMode()) {
                mWayPointModePresenter.addWayPoint(latLng.latitude, latLng.longitude);
            }
        }
    };
    /**
     * A single instance serves as both the Google location source and the long-click listener.
     * onMapReady and settingbarPositionManual decide which of those roles is active.
     */
    private LongPressLocationSource longClickListener = new LongPressLocationSource();
    private GoogleMap.OnMarkerClickListener mOnMarkerClickListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
            return false;
        }
    };
    /**
     * Shows each stick value as a percentage with a letter prefix: T for throttle, R for yaw, A
     * for pitch and E for roll. The rudder view's own callback calls it whenever control data
     * changes.
     */
    public gx_Rudder.Callback rudderCallback = new gx_Rudder.Callback() {
        @Override
        public void onControlDataChanged(final int throttlePos, final int yawPos, final int rollPos, final int pitchPos) {
            throttleTV.setText(" T: " + throttlePos + "%");
            yawTV.setText(" R: " + yawPos + "%");
            pitchTV.setText(" A: " + pitchPos + "%");
            rollTV.setText(" E: " + rollPos + "%");
        }
    };
    /**
     * One listener serves all four parameter bars, picked by view id. Labels show an offset from
     * the raw progress: heights add 5, speed and stay time add 1. For example, progress 15 on the
     * default-height bar shows 20, while the presenter receives 15.
     */
    private SeekBar.OnSeekBarChangeListener settingParametersOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // Also runs when code calls setProgress with a new value, so the preset values in
        // initSettingBarParameter and the plus and minus buttons refresh the label and the
        // presenter in the same way as dragging does.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.setting_parameters_default_height_sb: {
                    TextView defaultHeight = settingBarView.findViewById(R.id.setting_parameters_default_height_tv);
                    defaultHeight.setText((progress + 5) + "");
                    mSettingPresenter.setDefaultHeight(progress);
                    break;
                }
                case R.id.setting_parameters_max_height_sb: {
                    TextView maxHeight = settingBarView.findViewById(R.id.setting_parameters_max_height_tv);
                    maxHeight.setText((progress + 5) + "");
                    mSettingPresenter.setMaxHeight(progress);
                    break;
                }
                case R.id.setting_parameters_speed_sb: {
                    TextView speed = settingBarView.findViewById(R.id.setting_parameters_speed_tv);
                    speed.setText((progress + 1) + "");
                    mSettingPresenter.setSpeed(progress);
                    break;
                }
                case R.id.setting_parameters_stay_time_sb: {
                    TextView stayTime = settingBarView.findViewById(R.id.setting_parameters_stay_time_tv);
                    stayTime.setText((progress + 1) + "");
                    mSettingPresenter.setStayTime(progress);
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    /**
     * Google location source that replaces real positioning with a point the user long-presses. It
     * is installed only while manual positioning is enabled in the setting bar.
     */
    private class LongPressLocationSource implements com.google.android.gms.maps.LocationSource,
            GoogleMap.OnMapLongClickListener {

        private com.google.android.gms.maps.LocationSource.OnLocationChangedListener mListener;

        /**
         * While true, long presses are ignored even if the map has activated this source.
         */
        private boolean mPaused;

        /**
         * The map calls activate when this object becomes its location source and deactivate when
         * the source is replaced. Until activate runs, mListener is null and long presses do
         * nothing.
         */
        @Override
        public void activate(com.google.android.gms.maps.LocationSource.OnLocationChangedListener listener) {
            mListener = listener;
        }

        @Override
        public void deactivate() {
            mListener = null;
        }

        /**
         * Turns the pressed point into a Location and pushes it to the map's blue dot. It also
         * stores the point as the phone position the presenters read.
         */
        @Override
        public void onMapLongClick(LatLng point) {
            if (mListener != null && !mPaused) {
                Location location = new Location("LongPressLocationProvider");
                location.setLatitude(point.latitude);
                location.setLongitude(point.longitude);
                // A fixed 100 m accuracy is reported for every pressed point, and the map draws
                // its accuracy circle from this value.
                location.setAccuracy(100);
                mListener.onLocationChanged(location);
                phoneGoogleLatLng = point;
            }
        }

        public void onPause() {
            mPaused = true;
        }

        public void onResume() {
            mPaused = false;
        }
    }

    /**
     * Builds everything for exactly one backend. Presenter choice and setup both depend on
     * isInChina, which updateIsInChina sets first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // isGPSMode is an inherited field and is set before super.onCreate, so any use of it
        // during the inherited setup already sees true.
        isGPSMode = true;
        super.onCreate(savedInstanceState);
        T.setContext(this);
        // Must run before either branch below, since both presenter choice and map setup read
        // isInChina. Without a known location, China is assumed.
        updateIsInChina();
        if (isInChina) {
            if (isAMapInChina) {
                mWayPointModePresenter = new WayPointModeAMapPresenter(this);
                mNormalFlyPresenter = new NormalFlyAMapPresenter(this);
                mFollowModePresenter = new FollowModeAMapPresenter(this);
                mSurroundModePresenter = new SurroundModeAMapPresenter(this);
            } else {
                mWayPointModePresenter = new WayPointModeBDPresenter(this);
                mNormalFlyPresenter = new NormalFlyBDPresenter(this);
                mOfflineMapPresenter = new OfflineMapPresenter(this);
                mFollowModePresenter = new FollowModeBDPresenter(this);
                mSurroundModePresenter = new SurroundModeBDPresenter(this);
            }
        } else {
            mWayPointModePresenter = new WayPointModeGooglePresenter(this);
            mNormalFlyPresenter = new NormalFlyGooglePresenter(this);
            mFollowModePresenter = new FollowModeGooglePresenter(this);
            mSurroundModePresenter = new SurroundModeGooglePresenter(this);
        }
        // One SettingPresenter is shared by all backends. It must exist before initSettingBar,
        // which reads the stored parameters from it.
        mSettingPresenter = new SettingPresenter(this);
        // Beyond the existing note: initView sets screenWidth and screenHeight, which size the map
        // views, and it inflates mapViewGroup, which initParameterPanel searches.
        initView(); // 必须放在地图初始化之前
        // Within each branch, map setup comes before location setup because initLocationAMap and
        // initLocationBD use mAMap and mBaiduMap created by the map init.
        if (isInChina) {
            if (isAMapInChina) {
                initAMap(savedInstanceState);
                initLocationAMap();
                initParameterPanel();
                initFlyMode();
                initSettingBar();
            } else {
                initBDMap();
                initParameterPanel();
                initLocationBD();
                initFlyMode();
                initSettingBar();
            }
        } else {
            // Google location tracking is not started here. The map arrives asynchronously, and
            // onMapReady calls initLocationGoogle once it exists.
            initGoogleMap(savedInstanceState);
            initParameterPanel();
            initFlyMode();
            initSettingBar();
        }
    }

    /**
     * Inflates the map control overlay, stretches it over the inherited screen container, hides
     * inherited panels this screen replaces, and wires the record, emergency, rudder, show-map and
     * confirmation-slider controls.
     */
    private void initView() {
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        backgroundIV = findViewById(R.id.lw_ufo_bg);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The overlay is appended last to the screen container, so it sits after the map views
        // that are later inserted just behind it, next to the video surface.
        mapViewGroup = (ViewGroup) LayoutInflater.from(this).inflate(com.welterix.technology.gx_panorama.R.layout.activity_map_control, null);
        ViewGroup parent = findViewById(cn.idrone.R.id.screen);
        parent.addView(mapViewGroup, lp);
        imgBtnVideo = mapViewGroup.findViewById(com.welterix.technology.gx_panorama.R.id.record);
        // Debounces the record button. A tap after which recordingFlag is true blocks further taps
        // for 2000 ms. For example, a tap that starts recording ignores a second tap 1 s later,
        // while a tap that stops recording leaves the button usable.
        imgBtnVideo.setClickListener(new LoadingButton.ClickListener() {
            boolean isClickable = true;
            @Override
            public void onClick() {
                if (isClickable) {
                    record(imgBtnVideo);
                    if (MapControlActivity.this.recordingFlag) {
                        isClickable = false;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isClickable = true;
                            }
                        }, 2000);
                    }
                }
            }
        });
        gxStartAndLoading = mapViewGroup.findViewById(com.welterix.technology.gx_panorama.R.id.start_and_stop);
        emergencyStopView = mapViewGroup.findViewById(R.id.emergency_stop);
        // Emergency stop needs a press held for at least 600 ms; see EmergencyOnTouchListener.
        emergencyStopView.setOnTouchListener(new EmergencyOnTouchListener());
        findViewById(R.id.lw_ufo_toppos).setVisibility(View.GONE);
        // The rudder reports stick values to rudderCallback, with the pitch and tuning controls
        // hidden on this screen.
        gx_rudder.setCallback(rudderCallback);
        gx_rudder.setPitchVisible(false);
        gx_rudder.setRollTunningVisible(false);
        gx_rudder.setYawTunningVisible(false);
        gx_rudder.setGravityControlDataRange(true);
        findViewById(R.id.lw_ufo_middom).setVisibility(View.GONE);
        findViewById(R.id.lw_ufo_left_bottom).setVisibility(View.GONE);
        findViewById(R.id.lw_ufo_bottomtops).setVisibility(View.GONE);
        throttleTV = mapViewGroup.findViewById(com.welterix.technology.gx_panorama.R.id.rudder_throttle);
        yawTV = mapViewGroup.findViewById(com.welterix.technology.gx_panorama.R.id.rudder_yaw);
        pitchTV = mapViewGroup.findViewById(com.welterix.technology.gx_panorama.R.id.rudder_pitch);
        rollTV = mapViewGroup.findViewById(com.welterix.technology.gx_panorama.R.id.rudder_roll);
        showMap = mapViewGroup.findViewById(com.welterix.technology.gx_panorama.R.id.show_map);
        showMap.setClickListener(new LoadingButton.ClickListener() {
            @Override
            public void onClick() {
                showMap(showMap);
            }
        });
        scaleMapIV = mapViewGroup.findViewById(com.welterix.technology.gx_panorama.R.id.map_scale);
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) scaleMapIV.getLayoutParams();
        // Puts the map-scale button at the left edge of the half-width map on the right. On a 1920
        // px wide screen its left margin is 960.
        lp1.leftMargin = screenWidth / 2;
        scaleMapIV.setLayoutParams(lp1);
        GXWiFiManager.getInstance().setControlPause(false);
        confirmSlideView = mapViewGroup.findViewById(R.id.ll_left_popup);
        mSlideView = mapViewGroup.findViewById(R.id.slideview);
        mSlideViewBg = mapViewGroup.findViewById(R.id.ll_display_bg);
        // Alpha 204 of 255 gives the slide-to-confirm panel an 80% opaque black backdrop.
        mSlideViewBg.setBackgroundColor(Color.argb(204, 0, 0, 0));
        mSlideViewTitle = mapViewGroup.findViewById(cn.idrone.R.id.title);
        mSlideViewDescription = mapViewGroup.findViewById(R.id.description);
        // Cancel only hides the panel. Slide listeners added earlier stay on mSlideView.
        mapViewGroup.findViewById(R.id.left_popup_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmSlideView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Creates the Baidu map half the screen wide, on the right and hidden until showMap. It then
     * registers tap, marker, long-press and touch handlers.
     */
    private void initBDMap() {
        ViewGroup parent = findViewById(cn.idrone.R.id.screen);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth / 2,
                screenHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int index = parent.indexOfChild(mSurface);
        mBDMapView = new com.baidu.mapapi.map.MapView(this);
        mBDMapView.setVisibility(View.GONE);
        // Inserted just after the video surface, so it draws above the video but below the control
        // overlay appended later in the container.
        parent.addView(mBDMapView, index + 1, lp);
        mBaiduMap = mBDMapView.getMap();
        mBaiduMap.showMapIndoorPoi(false);
        mBaiduMap.setOnMapClickListener(mOnMapClickListener);
        // Opens the height editor for a tapped way point. The drone marker is not in
        // pointMarkerList, so tapping it gives -1 and is ignored. Returning false keeps the map's
        // default marker handling.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(com.baidu.mapapi.map.Marker marker) {
                int location = pointMarkerList.indexOf(marker);
                L.e("onMarkerClick location " + location);
                if (location != -1) {
                    mWayPointModePresenter.setPointHeight(location);
                }
                return false;
            }
        });
        // With manual positioning enabled, a long press moves the blue dot to the pressed point
        // and makes it the phone position. isCustomLocationSet then stops the automatic listener
        // from overwriting it.
        mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(com.baidu.mapapi.model.LatLng location) {
                if (isCustomLocationEnable == true) {
                    isCustomLocationSet = true;
                    // 更新当前位置
                    locData = new MyLocationData.Builder().latitude(location.latitude).longitude(location.longitude).build();
                    mBaiduMap.setMyLocationData(locData);
                    // 记录当前位置
                    phoneLatLng = location;
                }
            }
        });
        // Only the finger lift (ACTION_UP) is recorded into lastTouchTime.
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    lastTouchTime = System.currentTimeMillis();
                }
            }
        });
    }

    /**
     * Creates the Google MapView at half width on the right, restores its state from the nested
     * bundle and requests the map. mGoogleMap stays null until onMapReady, so Google map calls
     * made earlier have nothing to act on.
     */
    private void initGoogleMap(Bundle savedInstanceState) {
        mGoogleMapView = new com.google.android.gms.maps.MapView(this);
        mGoogleMapView.setVisibility(View.GONE);
        ViewGroup parent = findViewById(cn.idrone.R.id.screen);
        int index = parent.indexOfChild(mSurface);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth / 2,
                screenHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Inserted two positions after the video surface in the screen container's child order.
        parent.addView(mGoogleMapView, index + 2, lp);
        // MapView 的生命周期需要与 MapControlActivity 的生命周期同步
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle(MAPVIEW_BUNDLE_KEY);
        }
        mGoogleMapView.onCreate(mapViewBundle);
        // getMapAsync returns immediately. The map is delivered later to onMapReady on this
        // activity.
        mGoogleMapView.getMapAsync(this);
    }

    /**
     * Creates the AMap view at full screen width, invisible until showMap, and takes its map
     * object with rotation gestures off and the way-point tap handler set.
     */
    private void initAMap(Bundle savedInstanceState) {
        ViewGroup parent = findViewById(cn.idrone.R.id.screen);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth,
                screenHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Placed after mEyeViewLayout, not after mSurface as the other backends are.
        int index = parent.indexOfChild(mEyeViewLayout);
        mAMapView = new MapView(this);
        // INVISIBLE rather than GONE. showMap only tests for VISIBLE, so its first call still
        // reveals the map.
        mAMapView.setVisibility(View.INVISIBLE);
        parent.addView(mAMapView, index + 1, lp);
        // Receives the whole activity bundle. onSaveInstanceState writes AMap state straight into
        // outState, so both sides use the same bundle level.
        mAMapView.onCreate(savedInstanceState);
        if (mAMap == null) {
            mAMap = mAMapView.getMap();
            mAMap.getUiSettings().setRotateGesturesEnabled(false);
            mAMap.setOnMapClickListener(mAMapOnMapClickListener);
        }
    }

    /**
     * Looks up the telemetry views. updateParameterPanel treats a null rollParameterTV as "panel
     * not ready" and skips updates until this has run.
     */
    private void initParameterPanel() {
        altitudeParameterTV = mapViewGroup.findViewById(com.welterix.technology.gx_panorama.R.id.altitude_parameter);
        distanceParameterTV = mapViewGroup.findViewById(com.welterix.technology.gx_panorama.R.id.distance_parameter);
        speedVParameterTV = mapViewGroup.findViewById(com.welterix.technology.gx_panorama.R.id.speed_v_parameter);
        speedHParameterTV = mapViewGroup.findViewById(com.welterix.technology.gx_panorama.R.id.speed_h_parameter);
        satelliteCountParameterTV = mapViewGroup.findViewById(com.welterix.technology.gx_panorama.R.id.satellite_count_parameter);
        latitudeParameterTV = mapViewGroup.findViewById(com.welterix.technology.gx_panorama.R.id.latitude_parameter);
        longitudeParameterTV = mapViewGroup.findViewById(com.welterix.technology.gx_panorama.R.id.longitude_parameter);
        rollParameterTV = mapViewGroup.findViewById(com.welterix.technology.gx_panorama.R.id.roll_parameter);
        pitchParameterTV = mapViewGroup.findViewById(com.welterix.technology.gx_panorama.R.id.pitch_parameter);
        yawParameterTV = mapViewGroup.findViewById(com.welterix.technology.gx_panorama.R.id.yaw_parameter);
        batteryParameterTV = mapViewGroup.findViewById(com.welterix.technology.gx_panorama.R.id.battery_parameter);
        batteryIconIV = mapViewGroup.findViewById(com.welterix.technology.gx_panorama.R.id.battery_iv);
    }

    /**
     * Turns on the Baidu location layer in normal mode and starts a client that delivers a
     * position every 1000 ms, in bd09ll coordinates, to mLocationListener. The client runs until
     * onDestroy stops it.
     */
    private void initLocationBD() {
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        // You can customize a bitmap to show your position, otherwise it's default.
        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(mCurrentMode,
                true, null));
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(mLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开GPS
        // 设置坐标类型
        option.setCoorType("bd09ll");
        // 设置发起定位请求的间隔时间为1000ms
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * Called from onMapReady with the new map, before mGoogleMap is assigned, so it acts on the
     * parameter directly.
     */
    private void initLocationGoogle(GoogleMap googleMap) {
        googleMap.setMyLocationEnabled(true); // 小蓝点
        googleMap.setOnMyLocationChangeListener(locationListener);

    }

    /**
     * Connects AMap's location layer to its own location client through a LocationSource. The
     * first good position adds a phone marker and zooms in. Later positions move that marker and,
     * with keep-center on, pan the camera.
     */
    private void initLocationAMap() {
        mAMap.setMyLocationEnabled(true);
        mMapLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Updates arriving while mListener is null, before activate or after deactivate,
                // are dropped.
                if (mListener != null && amapLocation != null) {
                    // An error code of 0 marks a usable position. Any other code is only logged
                    // with the SDK's error text.
                    if (amapLocation != null &&
                            amapLocation.getErrorCode() == 0) {
                        com.amap.api.maps.model.LatLng latLng = new com.amap.api.maps.model.LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                        L.e("(" + latLng.latitude + " ," + latLng.longitude + ")");
                        // On the first good position the phone marker is centered on the point
                        // (anchor 0.5, 0.5) and the camera jumps there at zoom 30. The camera is
                        // not moved this way again.
                        if (locationMarker == null) {
                            locationMarker = mAMap.addMarker((new MarkerOptions())
                                    .position(latLng)
                                    .icon(com.amap.api.maps.model.BitmapDescriptorFactory
                                            .fromResource(R.drawable.gps_point))
                                    .anchor(0.5f, 0.5f));
                            mAMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(latLng, 30));
                        } else {
                            if (locationMarker != null) {
                                com.amap.api.maps.model.LatLng curLatlng = locationMarker.getPosition();
                                // Moves the marker only when the position actually changed, which
                                // avoids redundant marker updates.
                                if (curLatlng == null || !curLatlng.equals(latLng)) {
                                    locationMarker.setPosition(latLng);
                                }
                                L.e("(" + curLatlng.latitude + ", " + curLatlng.longitude + ")");
                            }
                            // Pans over 1000 ms to the phone position, not the drone, when
                            // keep-center is on.
                            if (isKeepDroneCenterInMap) {
                                mAMap.animateCamera(com.amap.api.maps.CameraUpdateFactory.changeLatLng(latLng), 1000, null);
                            }
                        }
                    } else {
                        //显示错误信息ErrCode是错误码，errInfo是错误信息
                        String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                        Log.e("AmapErr", errText);
                    }
                }
            }
        };
        // AMap calls activate when its location layer needs positions and deactivate when it
        // stops. onResume and onPause switch that layer on and off.
        mAMap.setLocationSource(new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener onLocationChangedListener) {
                mListener = onLocationChangedListener;
                // Creates one high-accuracy client polling every 2000 ms. The null check prevents
                // a second client while one is running.
                if (mLocationClient == null) {
                    mLocationClient = new AMapLocationClient(MapControlActivity.this);
                    mLocationOption = new AMapLocationClientOption();
                    //设置定位监听
                    mLocationClient.setLocationListener(mMapLocationListener);
                    //设置为高精度定位模式
                    mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                    //设置定位参数
                    mLocationOption.setInterval(2000);
                    mLocationClient.setLocationOption(mLocationOption);
                    // 每隔固定时间发起一次定位请求
                    mLocationClient.startLocation();
                }
            }

            // Stops and destroys the client and nulls it, so the next activate builds a new one.
            @Override
            public void deactivate() {
                mListener = null;
                if (mLocationClient != null) {
                    mLocationClient.stopLocation();
                    mLocationClient.onDestroy();
                }
                mLocationClient = null;
            }
        });
    }

    /**
     * Builds the drone marker options for the active backend, then the fly-mode popup, which
     * outside touches do not close. It is closed only by selectFlyMode, the mode buttons, or
     * opening the setting bar.
     */
    private void initFlyMode() {
        if (isInChina) {
            if (isAMapInChina) {
                droneAMapBitmapDescriptor = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.trackpoint);
                droneAMapMarkerOptions = new MarkerOptions().icon(droneAMapBitmapDescriptor);
            } else {
                // 正在使用 Baidu 地图
                droneBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.trackpoint);
                droneMarkerOptions = new com.baidu.mapapi.map.MarkerOptions().icon(droneBitmapDescriptor);
            }
        } else {
            // 正在使用 Google 地图
            droneGoogleBitmapDescriptor = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.trackpoint);
            droneGoogleMarkerOptions = new com.google.android.gms.maps.model.MarkerOptions().icon(droneGoogleBitmapDescriptor);
        }
        // activityLayoutParent is the anchor that every popup here is shown against, centered or
        // at the bottom right.
        activityLayoutParent = findViewById(cn.idrone.R.id.screen);
        flyModePopupWindowView = getLayoutInflater().inflate(R.layout.popupwindow_flight_mode, null);
        // The final true makes the window focusable. The focusable and outside-touch settings that
        // follow then set the close-on-outside-touch behaviour.
        flyModePopupWindow = new PopupWindow(flyModePopupWindowView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        flyModePopupWindow.setTouchable(true);
        // 让触摸外部的时候不会消失，必须手动控制消失
        flyModePopupWindow.setOutsideTouchable(false);
        //设置弹出窗体不需要获取焦点
        flyModePopupWindow.setFocusable(false);
        flyModePopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        flyModePopupWindow.getContentView().setFocusableInTouchMode(true);
        flyModePopupWindow.getContentView().setFocusable(true);
    }

    /**
     * Builds the setting-bar popup at two-thirds of the screen in each direction, for example 1280
     * by 720 on a 1920 by 1080 screen. It then fills its four tabs from stored settings.
     */
    private void initSettingBar() {
        settingBarView = LayoutInflater.from(this).inflate(R.layout.popupwindow_setting_toolbar, null);
        settingBarPopupWindow = new PopupWindow(settingBarView, screenWidth * 2 / 3, screenHeight * 2 / 3);
        settingBarPopupWindow.setTouchable(true);
        // 让触摸外部的时候不会消失，必须手动控制消失
        settingBarPopupWindow.setOutsideTouchable(false);
        //设置弹出窗体不需要获取焦点
        settingBarPopupWindow.setFocusable(false);
        settingBarPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        settingBarPopupWindow.getContentView().setFocusableInTouchMode(true);
        settingBarPopupWindow.getContentView().setFocusable(true);
        // The sub-inits search settingBarView, so they must run after it is inflated above.
        initSettingBarController();
        initSettingBarParameter();
        initSettingBarMap();
        initSettingBarCamera();
    }

    private void initSettingBarController() {
        // 之所以写在 initSettingBarController 函数内
        // 是为了让代码整齐，和其它没有内部函数的配置一样，格式规范
    }

    /**
     * Listeners are attached before the stored values are applied, so applying a value also
     * refreshes the label and the presenter. SeekBar reports only changed progress, so a stored
     * value equal to the bar's current progress leaves the label as the layout set it.
     */
    private void initSettingBarParameter() {
        settingParameterDefaultHeightSB = settingBarView.findViewById(R.id.setting_parameters_default_height_sb);
        settingParameterMaxHeightSB = settingBarView.findViewById(R.id.setting_parameters_max_height_sb);
        settingParameterSpeedSB = settingBarView.findViewById(R.id.setting_parameters_speed_sb);
        settingParameterStayTimeSB = settingBarView.findViewById(R.id.setting_parameters_stay_time_sb);
        // 统一显示所有参数的更改
        settingParameterDefaultHeightSB.setOnSeekBarChangeListener(settingParametersOnSeekBarChangeListener);
        settingParameterMaxHeightSB.setOnSeekBarChangeListener(settingParametersOnSeekBarChangeListener);
        settingParameterSpeedSB.setOnSeekBarChangeListener(settingParametersOnSeekBarChangeListener);
        settingParameterStayTimeSB.setOnSeekBarChangeListener(settingParametersOnSeekBarChangeListener);
        // 初始化参数，之后读取对应参数
        settingParameterDefaultHeightSB.setProgress(mSettingPresenter.getDefaultHeight());
        settingParameterMaxHeightSB.setProgress(mSettingPresenter.getMaxHeight());
        settingParameterSpeedSB.setProgress(mSettingPresenter.getSpeed());
        settingParameterStayTimeSB.setProgress(mSettingPresenter.getStayTime());
    }

    /**
     * The radio defaults match the initial false values of isCustomLocationEnable and
     * isKeepDroneCenterInMap.
     */
    private void initSettingBarMap() {
        RadioButton rb = settingBarView.findViewById(R.id.setting_position_manual_no);
        rb.setChecked(true);
        RadioButton rb1 = settingBarView.findViewById(R.id.setting_keep_drone_center_no);
        rb1.setChecked(true);
    }

    /**
     * Selects the stored resolutions. Photo code 1 is 16M and any other code 1.3M. Video code 1 is
     * 1080P and any other code 960P. These match the codes written by settingbarPhotoSolution and
     * settingbarVideoSolution.
     */
    private void initSettingBarCamera() {
        photoSizeRadioGroup = settingBarView.findViewById(R.id.photo_size_seletor);
        int photoSize = mSettingPresenter.getPhotoResolution();
        switch (photoSize) {
            case 1:
                photoSizeRadioGroup.check(R.id.photo_size_16_m);
                break;
            case 0:
            default:
                photoSizeRadioGroup.check(R.id.photo_size_1_3_m);
                break;
        }
        videoSizeRadioGroup = settingBarView.findViewById(R.id.video_size_seletor);
        int videoSize = mSettingPresenter.getVideoResolution();
        switch (videoSize) {
            case 1:
                videoSizeRadioGroup.check(R.id.video_size_1080P);
                break;
            case 2:
            default:
                videoSizeRadioGroup.check(R.id.video_size_960P);
                break;
        }
    }

    private void GPSServiceInit() {
    }

    /**
     * Builds the device-test popup on first use, square at half the screen width, for example 960
     * by 960 on a 1920 px wide screen. Closing it, including by an outside touch, tells the
     * presenter to stop the device test.
     */
    private void testInformationPanelInit() {
        testInformationPanelView = LayoutInflater.from(this).inflate(R.layout.popupwindow_device_test_info, null);
        testInformationPanelPopupWindow = new PopupWindow(testInformationPanelView,
                screenWidth / 2,
                screenWidth / 2,
                true);
        testInformationPanelPopupWindow.setTouchable(true);
        // 让触摸外部的时候能消失
        testInformationPanelPopupWindow.setOutsideTouchable(true);
        //设置弹出窗体不需要获取焦点
        testInformationPanelPopupWindow.setFocusable(false);
        testInformationPanelPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        testInformationPanelPopupWindow.getContentView().setFocusableInTouchMode(true);
        testInformationPanelPopupWindow.getContentView().setFocusable(true);
        testInformationTV = testInformationPanelView.findViewById(R.id.test_info_tv);
        testInformationPanelPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 关闭窗口时结束设备测试
                if (mNormalFlyPresenter != null) {
                    mNormalFlyPresenter.deviceTest(false);
                }
            }
        });
    }

    /**
     * Reads the last location held by the application object to decide between the China and
     * Google backends. With no location yet, China is assumed, so those devices get the China
     * backend.
     */
    private void updateIsInChina() {
        MyApplication myApp = (MyApplication) getApplication();
        Location location = myApp.currentLocation;
        if (location != null) {
            com.baidu.mapapi.model.LatLng mLatLng =
                    new com.baidu.mapapi.model.LatLng(location.getLatitude(), location.getLongitude());
            isInChina = MapUtil.isInChina(mLatLng);
        } else {
            isInChina = true;
        }
    }

    /**
     * Toggles the fly-mode popup. Opening it first closes the setting bar, so at most one of the
     * two is showing.
     */
    public void selectFlyMode(View view) {
        if (flyModePopupWindow.isShowing()) {
            flyModePopupWindow.dismiss();
        } else {
            settingBarPopupWindow.dismiss();
            flyModePopupWindow.showAtLocation(activityLayoutParent, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Switches the active map between half width beside the video and full screen with the video
     * hidden. It decides by whether the map is exactly half the screen width.
     */
    public void scaleMapView(View view) {
        View mapView = null;
        if (mBDMapView != null) {
            mapView = mBDMapView;
        } else if (mGoogleMapView != null) {
            mapView = mGoogleMapView;
        } else if (mAMap != null) {
            mapView = mAMapView;
        } else {
            L.e("scaleMapView: mBDMapView == null");
            return;
        }
        // 获取显示视频的 SurfaceView 控件，并保存相关信息
        View videoView = mSurface;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
        ViewGroup.MarginLayoutParams lp2 =
                (ViewGroup.MarginLayoutParams) videoView.getLayoutParams();
        RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) scaleMapIV.getLayoutParams();
        // Example on a 1920 px screen: a 960 px map grows to 1920, the video gets width 0 and is
        // hidden, and the scale button moves to just right of the left button column. Any other
        // width, such as AMap's initial full width, returns to 960 beside the video.
        if (lp.width == screenWidth / 2) {
            lp2.width = 0;
            videoView.setVisibility(View.GONE);
            lp.width = screenWidth;
            lp.height = screenHeight;
            mapView.setVisibility(View.VISIBLE);
            scaleMapIV.setImageResource(R.drawable.map_shrink);
            lp3.leftMargin = mapViewGroup.findViewById(com.welterix.technology.gx_panorama.R.id.left_buttons).getWidth();
        } else {
            lp2.width = screenWidth / 2;
            videoView.setVisibility(View.VISIBLE);
            lp.width = screenWidth / 2;
            lp.height = screenHeight;
            mapView.setVisibility(View.VISIBLE);
            scaleMapIV.setImageResource(R.drawable.map_enlarge);
            lp3.leftMargin = screenWidth / 2;
        }
        mapView.setLayoutParams(lp);
        videoView.setLayoutParams(lp2);
        scaleMapIV.setLayoutParams(lp3);
    }

    /**
     * Toggles between map and video. Hiding the map gives the video the full screen width, and
     * showing the map sets the video width to 0 and hides it. The map keeps whatever width
     * scaleMapView last gave it.
     */
    public void showMap(View view) {
        // All map display needs the GPS provider on. Without it a toast is shown and nothing
        // changes.
        if (!isGPSEnable()) {
            T.show("Map can't use without GPS service! Please open it first!");
            return;
        }
        View mapView = null;
        if (mBDMapView != null) {
            mapView = mBDMapView;
        } else if (mGoogleMapView != null) {
            mapView = mGoogleMapView;
        } else if (mAMapView != null) {
            mapView = mAMapView;
        } else {
            L.e("showMap: mBDMapView == null");
            return;
        }
        // 获取显示视频的 SurfaceView 控件，并保存相关信息
        View videoView = mSurface;
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) mapView.getLayoutParams();
        ViewGroup.MarginLayoutParams lp2 =
                (ViewGroup.MarginLayoutParams) videoView.getLayoutParams();
        if (mapView.getVisibility() == View.VISIBLE) {
            lp2.width = screenWidth;
            videoView.setVisibility(View.VISIBLE);
            mapView.setVisibility(View.GONE);
            // The background image is touched only while no drone is connected. It then appears
            // with the video and hides behind the map.
            if (!mNormalFlyPresenter.isDroneConnected()) {
                backgroundIV.setVisibility(View.VISIBLE);
            }
        } else {
            lp2.width = 0;
            videoView.setVisibility(View.GONE);
            mapView.setVisibility(View.VISIBLE);
            if (!mNormalFlyPresenter.isDroneConnected()) {
                backgroundIV.setVisibility(View.GONE);
            }
        }
        videoView.setLayoutParams(lp2);
    }

    /**
     * back, toEyeView, takePhoto, record and review are XML click handlers that hand off to
     * inherited handlers or start EyeViewActivity.
     */
    public void back(View view) {
        backListener();
    }

    public void toEyeView(View view) {
        Intent intent = new Intent(this, EyeViewActivity.class);
        startActivity(intent);
    }

    public void takePhoto(View view) {
        Lw_Deal_Photo();
    }

    public void record(View view) {
        Lw_Deal_Video();
    }

    public void review(View view) {
        reviewListener();
    }

    public void lock(View view) {
        if (mNormalFlyPresenter != null) {
            mNormalFlyPresenter.lock();
        }
    }

    /**
     * Shows the slide-to-confirm panel for return-to-home. flyBack is sent only after a completed
     * slide, which then resets the slider and hides the panel.
     */
    public void flyBack(View view) {
        mSlideViewTitle.setText(getString(R.string.is_course_reversal));
        mSlideViewDescription.setText(getString(R.string.course_reversal_description));
        confirmSlideView.setVisibility(View.VISIBLE);
        // Each call adds another listener, and none are removed. All listeners added so far run on
        // a successful slide.
        mSlideView.addSlideListener(new SlideView.OnSlideListener() {
            @Override
            public void onSlideSuccess() {
                if (mNormalFlyPresenter != null)
                    mNormalFlyPresenter.flyBack();
                mSlideView.reset();
                confirmSlideView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows takeoff or landing text according to the inherited one-key flag, which
     * updateParameterPanel sets from the drone's Armed value. It then starts or stops the drone.
     */
    public void takeoffAndLand(View view) {
        if (gxStartAndLoadingFlag == gxSelectUFOActivity.AKeyStartOrStop.A_KEY_STOP_FLAG) {
            mSlideViewTitle.setText(getString(R.string.is_take_off));
            mSlideViewDescription.setText(getString(R.string.take_off_description));
        } else {
            mSlideViewTitle.setText(getString(R.string.is_land));
            mSlideViewDescription.setText(getString(R.string.land_description));
        }
        // With the takeoff GPS requirement on, startAndStop runs at once without the slide, and
        // only when the presenter reports GPS fine. A missing presenter counts as fine. With the
        // requirement off, the slide confirmation is required instead.
        if (mSettingPresenter.isEnableTakeoffGpsFine()) {
            boolean isGpsFine = true;
            if (mNormalFlyPresenter != null) {
                isGpsFine = mNormalFlyPresenter.isGpsFine();
            }
            if (isGpsFine) {
                startAndStop();
            } else {
                T.show(getString(R.string.gps_signal_weak));
            }
        } else {
            confirmSlideView.setVisibility(View.VISIBLE);
            mSlideView.addSlideListener(new SlideView.OnSlideListener() {
                @Override
                public void onSlideSuccess() {
                    startAndStop();
                    mSlideView.reset();
                    confirmSlideView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Only reveals the one-point and multi-point buttons. Choosing between them is handled
     * elsewhere.
     */
    public void addPointMode(View view) {
        // 将进行 1 个点 和 多个点 的模式选择按钮显示出来
        mapViewGroup.findViewById(com.welterix.technology.gx_panorama.R.id.add_multi_point).setVisibility(View.VISIBLE);
        mapViewGroup.findViewById(com.welterix.technology.gx_panorama.R.id.add_one_point).setVisibility(View.VISIBLE);
    }

    public void startPointModeFly(View view) {
        if (mWayPointModePresenter != null)
            mWayPointModePresenter.startPointModeFly();
    }

    /**
     * Clears the map when there is no presenter or the presenter agrees to clear its points. It
     * then nulls every marker reference and empties both marker lists, so all markers are rebuilt
     * from scratch.
     */
    public void clearPoints(View view) {
        if (mWayPointModePresenter == null ||
                mWayPointModePresenter != null && mWayPointModePresenter.clearPoints()) {
            if (mBaiduMap != null) {
                mBaiduMap.clear();
            } else if (mGoogleMap != null) {
                mGoogleMap.clear();
            } else if (mAMap != null) {
                mAMap.clear();
            }
            // 地图已清空，重置 Marker 引用，之后重新添加
            droneMarker = null;
            droneGoogleMarker = null;
            droneAMapMarker = null;
            locationMarker = null;
            markerList.clear();
            pointMarkerList.clear();
        }
    }

    public void toOfflineMap(View view) {

    }

    /**
     * When the inherited Flag is odd, the switch is refused unless GPS is fine. A missing
     * presenter counts as not fine and shows the forbid prompt. After onListener, Flag's parity
     * decides whether the rudder panel and emergency stop are shown (even) or hidden (odd).
     */
    public void rudderModeSwitch(View view) {
        if (Flag % 2 == 1) {
            boolean isGpsFine = false;
            if (mNormalFlyPresenter != null) {
                isGpsFine = mNormalFlyPresenter.isGpsFine();
            }
            if (!isGpsFine) { // GPS 信号弱时禁用摇杆控制
                onRudderOnForbidPrompt();
                return;
            }
        }
        onListener();
        if (mNormalFlyPresenter != null) {
            mNormalFlyPresenter.setSerialSenderPause(false);
            ImageView rudderSwitchView = (ImageView) view;
            // 替换按钮显示图标
            if (Flag % 2 == 0) {
                emergencyStopView.setVisibility(View.VISIBLE);
                mapViewGroup.findViewById(com.welterix.technology.gx_panorama.R.id.rudder_panel).setVisibility(View.VISIBLE);
                rudderSwitchView.setImageResource(R.drawable.rudder_mode_02);
            } else {
                emergencyStopView.setVisibility(View.INVISIBLE);
                mapViewGroup.findViewById(com.welterix.technology.gx_panorama.R.id.rudder_panel).setVisibility(View.INVISIBLE);
                rudderSwitchView.setImageResource(R.drawable.rudder_mode_01);
            }
        }
    }

    // 关闭所有 fly mode
    public void cancelAllFlyMode(View view) {
        // Each cancel calls its toggle only while the mode is on, because the presenter methods
        // flip state. Calling them while off would turn the mode on.
        L.e("cancelAllFlyMode");
        cancelFollowMode();
        cancelSurroundMode();
        cancelWayPointMode();
        flyModePopupWindow.dismiss();
    }

    private void cancelSurroundMode() {
        if (mSurroundModePresenter != null && mSurroundModePresenter.isSurroundMode()) {
            // Switching surround mode always passes 0.0 and 0.0, both when turning it on and when
            // turning it off.
            mSurroundModePresenter.surroundModeSwitch(0.0, 0.0);
        }
    }

    private void cancelWayPointMode() {
        if (mWayPointModePresenter != null && mWayPointModePresenter.isWayPointMode()) {
            mWayPointModePresenter.setWayPointMode();
        }
    }

    private void cancelFollowMode() {
        if (mFollowModePresenter != null && mFollowModePresenter.isFollowMode()) {
            mFollowModePresenter.followModeSwitch();
        }
    }

    /**
     * These helpers read a missing presenter as mode off.
     */
    private boolean isSurroundMode() {
        return mSurroundModePresenter != null ? mSurroundModePresenter.isSurroundMode() : false;
    }

    private boolean isWayPointMode() {
        return mWayPointModePresenter != null ? mWayPointModePresenter.isWayPointMode() : false;
    }

    private boolean isFollowMode() {
        return mFollowModePresenter != null ? mFollowModePresenter.isFollowMode() : false;
    }

    /**
     * Turns way-point mode on. This needs the GPS provider and neither follow nor surround mode
     * may be active, so the flight modes exclude each other.
     */
    public void toWayPointMode(View view) {
        Log.e(TAG, "toWayPointMode()");
        if (!isGPSEnable()) {
            T.show("Map can't use without GPS service! Please open it first!");
            return;
        }
        // When another mode is active the method returns before dismissing, so the fly-mode popup
        // stays open.
        if (isFollowMode() == true ||
                isSurroundMode() == true) {
            return;
        }
        // 如果不在 WayPointMode，则启动 WayPointMode
        if (mWayPointModePresenter != null &&
                mWayPointModePresenter.isWayPointMode() == false) {
            mWayPointModePresenter.setWayPointMode();
        }
        flyModePopupWindow.dismiss();
    }

    public void toSurroundMode(View view) {
        if (isFollowMode() == true ||
                isWayPointMode() == true) {
            return;
        }
        if (mSurroundModePresenter != null &&
                mSurroundModePresenter.isSurroundMode() == false) {
            mSurroundModePresenter.surroundModeSwitch(0.0, 0.0);
        }
        flyModePopupWindow.dismiss();
    }

    /**
     * Turns follow mode on under the same rules as way-point mode: GPS provider on and neither
     * other mode active, with the popup left open when refused.
     */
    public void toFollowMode(View view) {
        if (!isGPSEnable()) {
            T.show("Map can't use without GPS service! Please open it first!");
            return;
        } else if (isWayPointMode() == true ||
                isSurroundMode() == true) {
            return;
        }
        if (mFollowModePresenter != null && mFollowModePresenter.isFollowMode() == false) {
            mFollowModePresenter.followModeSwitch();
        }
        flyModePopupWindow.dismiss();
    }

    /**
     * Toggles the setting bar. Opening it closes the fly-mode popup first.
     */
    public void openSettingBar(View view) {
        if (settingBarPopupWindow.isShowing()) {
            settingBarPopupWindow.dismiss();
        } else {
            flyModePopupWindow.dismiss();
            settingBarPopupWindow.showAtLocation(activityLayoutParent, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Tab switcher for the setting bar. Every title is restyled as unselected and then the tapped
     * one as selected. All four panes are hidden and the one matching the tapped id is shown, so
     * an unknown id leaves every pane hidden.
     */
    public void settingbarSelect(View view) {
        ViewGroup settingBarTitles = settingBarView.findViewById(R.id.setting_toolbar_title);
        int size = settingBarTitles.getChildCount();
        Resources res = getResources();
        // 改变所有标题背景颜色和字体颜色
        for (int i = 0; i < size; i++) {
            // Every child of the title group must be a TextView, or this cast throws.
            TextView tv = (TextView) settingBarTitles.getChildAt(i);
            tv.setBackgroundColor(res.getColor(R.color.setting_bar_title_unselected_background));
            tv.setTextColor(res.getColor(R.color.setting_bar_title_unselected_text_color));
        }
        // 改变当前标题的背景颜色和字体颜色
        TextView tv = (TextView) view;
        tv.setBackgroundColor(res.getColor(R.color.setting_bar_title_selected_background));
        tv.setTextColor(res.getColor(R.color.setting_bar_title_selected_text_color));
        // 选择对应的 主内容控件
        View settingBarContentController =
                settingBarView.findViewById(R.id.setting_toolbar_content_controller);
        View settingBarContentParameters =
                settingBarView.findViewById(R.id.setting_toolbar_content_parameters);
        View settingBarContentMap =
                settingBarView.findViewById(R.id.setting_toolbar_content_map);
        View settingBarContentCamera =
                settingBarView.findViewById(R.id.setting_toolbar_content_camera);
        settingBarContentController.setVisibility(View.GONE);
        settingBarContentParameters.setVisibility(View.GONE);
        settingBarContentMap.setVisibility(View.GONE);
        settingBarContentCamera.setVisibility(View.GONE);
        switch (view.getId()) {
            case R.id.setting_title_controller:
                settingBarContentController.setVisibility(View.VISIBLE);
                break;
            case R.id.setting_title_parameters:
                settingBarContentParameters.setVisibility(View.VISIBLE);
                break;
            case R.id.setting_title_map:
                settingBarContentMap.setVisibility(View.VISIBLE);
                break;
            case R.id.setting_title_camera:
                settingBarContentCamera.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Stores code 1 for 16M and 0 for 1.3M, the same codes initSettingBarCamera reads back.
     */
    public void settingbarPhotoSolution(View view) {
        switch (view.getId()) {
            case R.id.photo_size_16_m:
                mSettingPresenter.setPhotoResolution(1);
                break;
            case R.id.photo_size_1_3_m:
                mSettingPresenter.setPhotoResolution(0);
                break;
            default:
                break;
        }
    }

    /**
     * Stores code 1 for 1080P and 2 for 960P. On reading, any code other than 1 shows 960P.
     */
    public void settingbarVideoSolution(View view) {
        switch (view.getId()) {
            case R.id.video_size_1080P:
                mSettingPresenter.setVideoResolution(1);
                break;
            case R.id.video_size_960P:
                mSettingPresenter.setVideoResolution(2);
                break;
            default:
                break;
        }
    }

    /**
     * hand_flag 0 means left-hand and 1 right-hand control. Tapping the side already in use
     * returns early, so the rudder is reconfigured only on a real change, with images swapped,
     * hand mode set, percentage reset to 1 and setRudder2 applied.
     */
    public void settingbarControlMode(View view) {
        if (view.getId() == R.id.controll_mode_left) {
            if (hand_flag != 1) {
                return;
            } else
                hand_flag = 0;

        } else {
            if (hand_flag != 0) {
                return;
            } else
                hand_flag = 1;
        }
        if (hand_flag == 1) {
            lw_ufo_left.setImageResource(R.drawable.flywaycontrolrange_gps);
            lw_ufo_right.setImageResource(R.drawable.flywaycontrolrange2_gps);
        } else {
            lw_ufo_left.setImageResource(R.drawable.flywaycontrolrange2_gps);
            lw_ufo_right.setImageResource(R.drawable.flywaycontrolrange_gps);
        }
        gx_rudder.setRightHandMode(hand_flag == 1);
        gx_rudder.Set_Percentage(1f);
        setRudder2();
    }

    /**
     * The choice is read later by takeoffAndLand to decide between the GPS check and the slide
     * confirmation.
     */
    public void settingbarTakeoffEnableGPSFind(View view) {
        if (view.getId() == R.id.strong_gps_singnal_to_fly_on) {
            mSettingPresenter.setEnableTakeoffGpsFine(true);
        } else {
            mSettingPresenter.setEnableTakeoffGpsFine(false);
        }
    }

    /**
     * gravityListener toggles gravity control, so it is called only when the requested state
     * differs from gravityControlling.
     */
    public void settingbarGravity(View view) {
        if (view.getId() == R.id.gravity_mode_on) {
            if (gravityControlling == false) {
                gravityListener();
            }
        } else {
            if (gravityControlling) {
                gravityListener();
            }
        }
    }

    public void settingbarAccelerometerCalibrate(View view) {
        T.show("Accelerometer Calibrate");
        mSettingPresenter.accelerometerCalibrate();
    }

    public void settingbarGeomagnetismCalibrate(View view) {
        T.show("Geomagnetism Calibrate");
        mSettingPresenter.geomagnetismCalibrate();
    }

    public void settingbarSpeed(View view) {
        if (view.getId() == R.id.speed_high) {
            mSettingPresenter.setHighSpeed(true);
        } else {
            mSettingPresenter.setHighSpeed(false);
        }
    }

    /**
     * Turns manual positioning on or off. Turning it off also clears isCustomLocationSet, so
     * automatic position updates take over again.
     */
    public void settingbarPositionManual(View view) {
        if (view.getId() == R.id.setting_position_manual_yes) {
            isCustomLocationEnable = true;
        } else {
            isCustomLocationEnable = false;
            isCustomLocationSet = false;
        }
        // On Google the long-click source is installed as the map's location source, which
        // activates it. Passing null puts back the map's own positioning and deactivates the
        // long-click source.
        if (mGoogleMap != null) {
            if (view.getId() == R.id.setting_position_manual_yes) {
                mGoogleMap.setOnMapLongClickListener(longClickListener);
                mGoogleMap.setLocationSource(longClickListener);
            } else {
                mGoogleMap.setLocationSource(null);
                mGoogleMap.setOnMapLongClickListener(null);
            }
        }
    }

    /**
     * Only sets the flag that the drone-marker and AMap phone-position updates read.
     */
    public void settingbarKeepDroneCenterInMap(View view) {
        if (view.getId() == R.id.setting_keep_drone_center_yes) {
            isKeepDroneCenterInMap = true;
        } else {
            isKeepDroneCenterInMap = false;
        }
    }

    /**
     * Sets the map type on the active backend. Baidu has no hybrid type here, so satellite without
     * POIs stands for satellite and satellite with POIs for hybrid. AMap uses satellite for both,
     * and any other id selects the normal map.
     */
    public void settingbarMapType(View view) {
        switch (view.getId()) {
            case R.id.setting_satellite_map:
                if (mBaiduMap != null) {
                    mBaiduMap.setMapType(com.baidu.mapapi.map.BaiduMap.MAP_TYPE_SATELLITE);
                    mBaiduMap.showMapPoi(false);
                } else if (mGoogleMap != null) {
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                } else if (mAMap != null) {
                    mAMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                }
                break;
            case R.id.setting_hybrid_map:
                if (mBaiduMap != null) {
                    mBaiduMap.setMapType(com.baidu.mapapi.map.BaiduMap.MAP_TYPE_SATELLITE);
                    mBaiduMap.showMapPoi(true);
                } else if (mGoogleMap != null) {
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                } else if (mAMap != null) {
                    mAMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                }
                break;
            default:
                if (mBaiduMap != null) {
                    mBaiduMap.setMapType(com.baidu.mapapi.map.BaiduMap.MAP_TYPE_NORMAL);
                    mBaiduMap.showMapPoi(true);
                } else if (mGoogleMap != null) {
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                } else if (mAMap != null) {
                    mAMap.setMapType(AMap.MAP_TYPE_NORMAL);
                }
                break;
        }
    }

    /**
     * Starts the device test and shows its popup. The panel is built on first use, and a null
     * testInformationTV marks it as not yet built.
     */
    public void settingbarDeviceTest(View view) {
        L.e("settingbarDeviceTest");
        if (mNormalFlyPresenter != null) {
            mNormalFlyPresenter.deviceTest(true);
        }
        if (testInformationTV == null) {
            testInformationPanelInit();
        }
        testInformationPanelPopupWindow.showAtLocation(activityLayoutParent, Gravity.CENTER, 0, 0);
    }

    /**
     * Steps a parameter bar up by one. SeekBar keeps progress within 0 and its max, so pressing at
     * the limit changes nothing. A real change runs the shared listener, which updates the label
     * and the presenter.
     */
    public void settingParametersAdd(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.setting_parameters_default_height_add:
                settingParameterDefaultHeightSB.setProgress(settingParameterDefaultHeightSB.getProgress() + 1);
                break;
            case R.id.setting_parameters_max_height_add:
                settingParameterMaxHeightSB.setProgress(settingParameterMaxHeightSB.getProgress() + 1);
                break;
            case R.id.setting_parameters_speed_add:
                settingParameterSpeedSB.setProgress(settingParameterSpeedSB.getProgress() + 1);
                break;
            case R.id.setting_parameters_stay_time_add:
                settingParameterStayTimeSB.setProgress(settingParameterStayTimeSB.getProgress() + 1);
                break;
        }
    }

    /**
     * Steps a parameter bar down by one. Pressing at progress 0 stays at 0 and fires no change.
     */
    public void settingParametersReduce(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.setting_parameters_default_height_reduce:
                settingParameterDefaultHeightSB.setProgress(settingParameterDefaultHeightSB.getProgress() - 1);
                break;
            case R.id.setting_parameters_max_height_reduce:
                settingParameterMaxHeightSB.setProgress(settingParameterMaxHeightSB.getProgress() - 1);
                break;
            case R.id.setting_parameters_speed_reduce:
                settingParameterSpeedSB.setProgress(settingParameterSpeedSB.getProgress() - 1);
                break;
            case R.id.setting_parameters_stay_time_reduce:
                settingParameterStayTimeSB.setProgress(settingParameterStayTimeSB.getProgress() - 1);
                break;
        }
    }

    public void rotateVideo(View view) {
        mSettingPresenter.rotateVideo();
        settingBarPopupWindow.dismiss();
    }

    /**
     * Resumes whichever map view exists before the activity's own resume. On AMap it also
     * re-enables the location layer disabled in onPause, which lets positioning through the
     * LocationSource restart.
     */
    @Override
    protected void onResume() {
        if (mBDMapView != null) {
            mBDMapView.onResume();
        }
        if (mGoogleMapView != null) {
            mGoogleMapView.onResume();
        }
        if (mAMapView != null) {
            mAMapView.onResume();
            mAMap.setMyLocationEnabled(true);
        }
        super.onResume();
    }

    /**
     * Only the Google MapView gets onStart here, and only when no Baidu view exists.
     */
    @Override
    protected void onStart() {
        if (mBDMapView == null && mGoogleMapView != null) {
            mGoogleMapView.onStart();
        }
        super.onStart();
        GPSServiceInit();
    }

    /**
     * On Baidu this also pauses any offline map download before pausing the view. On AMap the
     * location layer is turned off until onResume.
     */
    @Override
    protected void onPause() {
        if (mBDMapView != null) {
            mOfflineMapPresenter.pauseDownload();
            mBDMapView.onPause();
        }
        if (mGoogleMapView != null) {
            mGoogleMapView.onPause();
        }
        if (mAMapView != null) {
            mAMapView.onPause();
            mAMap.setMyLocationEnabled(false);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (mBDMapView != null) {
        }
        if (mGoogleMapView != null) {
            mGoogleMapView.onStop();
        }
        super.onStop();
    }

    /**
     * Runs for any request code, including the settings screen opened by checkGPSService with
     * request 0. It warns if the GPS provider is still off on return.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LocationManager alm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            T.show("Follow mode doesn't work without GPS!!!");
        }
    }

    /**
     * Stops the Baidu location client and layer before destroying the Baidu view. Each view field
     * is nulled so callbacks arriving later fail their null checks and do nothing. The follow-mode
     * presenter is also told to shut down.
     */
    @Override
    public void onDestroy() {
        if (mBDMapView != null) {
            mLocClient.stop();
            mBaiduMap.setMyLocationEnabled(false);
            mBDMapView.onDestroy();
            mBDMapView = null;
        }
        if (mGoogleMapView != null) {
            mGoogleMapView.onDestroy();
            mGoogleMapView = null;
        }
        if (mAMapView != null) {
            mAMapView.onDestroy();
            mAMapView = null;
        }
        if (mFollowModePresenter != null) {
            mFollowModePresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mGoogleMapView != null) {
            mGoogleMapView.onLowMemory();
        }
    }

    /**
     * Google state is nested under MAPVIEW_BUNDLE_KEY, reusing an existing nested bundle if one is
     * present. AMap writes into outState itself, matching how initAMap restores it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mGoogleMapView != null) {
            Bundle mapViewBundle = outState.getBundle(MAPVIEW_BUNDLE_KEY);
            if (mapViewBundle == null) {
                mapViewBundle = new Bundle();
                outState.putBundle(MAPVIEW_BUNDLE_KEY, mapViewBundle);
            }
            mGoogleMapView.onSaveInstanceState(mapViewBundle);
        }
        if (mAMapView != null) {
            mAMapView.onSaveInstanceState(outState);
        }
    }

    /**********************************
     * 实现调用 presenter 需要实现的接口
     ***********************************/

    @Override
    public void onAddWayPoint(com.baidu.mapapi.model.LatLng currentPoint, com.baidu.mapapi.model.LatLng lastPoint, int location) {
        // 构建 marker 图标
        View wayPointView = LayoutInflater.from(this).inflate(R.layout.custom_way_point, null);
        // Builds a Baidu marker from an inflated view labelled with the 1-based point number and
        // sized 100 by 100 px. For example, the third point (index 2) shows "3".
        TextView numberTV = wayPointView.findViewById(R.id.way_point_number);
        numberTV.setText(String.valueOf(location + 1));
        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(100, 100);
        wayPointView.setLayoutParams(lp);
        com.baidu.mapapi.map.BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(wayPointView);
        // 构建MarkerOption，用于在地图上添加Marker
        com.baidu.mapapi.map.MarkerOptions ooA =
                new
                        com.baidu.mapapi.map.MarkerOptions()
                        .position(currentPoint)
                        .icon(bdA);
        // 在地图上添加 Marker，并显示
        com.baidu.mapapi.map.Marker marker = (com.baidu.mapapi.map.Marker) mBaiduMap.addOverlay(ooA);
        // Inserts at the point's own index, which must lie between 0 and the list size, or add
        // throws. This keeps list positions equal to way-point indexes for the marker click
        // handler.
        pointMarkerList.add(location, marker);
        L.e("");
        // Draws a segment from the previous point only from the second point on. The first point
        // (index 0) or a null previous point adds just the marker.
        if (lastPoint != null &&
                location != 0) {
            List<com.baidu.mapapi.model.LatLng> points = new ArrayList<com.baidu.mapapi.model.LatLng>();
            points.add(lastPoint);
            points.add(currentPoint);
            OverlayOptions ooPolyline = new PolylineOptions().width(LINE_WIDTH).color(LINE_COLOR).points(points);
            mBaiduMap.addOverlay(ooPolyline);
        }
    }

    /**
     * Google version: the number goes into the marker title, not into a custom view. The marker is
     * stored at its index in markerList for the height editor.
     */
    @Override
    public void onAddWayPoint(LatLng currentPoint, LatLng lastPoint, int location) {
        com.google.android.gms.maps.model.Marker marker = mGoogleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(currentPoint)
                .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding))
                .title("" + (location + 1)));
        markerList.add(location, marker);
        if (lastPoint != null &&
                location != 0) {
            com.google.android.gms.maps.model.PolylineOptions ooPolyline = new com.google.android.gms.maps.model.PolylineOptions().width(LINE_WIDTH).color(LINE_COLOR)
                    .add(currentPoint, lastPoint);
            mGoogleMap.addPolyline(ooPolyline);
        }
    }

    /**
     * AMap version: markers are not kept in a list and no marker-click handler is registered for
     * AMap, so tapping one does not open the height editor.
     */
    @Override
    public void onAddWayPoint(com.amap.api.maps.model.LatLng currentPoint, com.amap.api.maps.model.LatLng lastPoint, int location) {
        mAMap.addMarker(new MarkerOptions().position(currentPoint)
                .icon(com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding))
                .title("" + (location + 1)));
        if (lastPoint != null &&
                location != 0) {
            com.amap.api.maps.model.PolylineOptions ooPolyline = new com.amap.api.maps.model.PolylineOptions();
            ooPolyline.width(LINE_WIDTH).color(LINE_COLOR).add(currentPoint, lastPoint);
            mAMap.addPolyline(ooPolyline);
        }
    }

    /**
     * Clears every overlay of the active backend, including drone and phone markers, then nulls
     * their references so later updates add them again. With no map at all it returns without
     * touching anything.
     */
    @Override
    public void clearWayPoint() {
        if (mBaiduMap != null) {
            mBaiduMap.clear();
        } else if (mGoogleMap != null) {
            mGoogleMap.clear();
        } else if (mAMap != null) {
            mAMap.clear();
        } else {
            return;
        }
        droneMarker = null;
        droneGoogleMarker = null;
        droneAMapMarker = null;
        locationMarker = null;
    }

    @Override
    public void onPointOutOfDistanceLimit() {
        T.showShort(getString(R.string.waypoint_out_of_radius_limit));
    }

    /**
     * Entering way-point mode swaps the media buttons for the point-mode buttons. If the inherited
     * Flag is even it also runs onListener, unpauses sending and hides the rudder panel and
     * emergency stop. Leaving way-point mode clears the map and nulls all marker references.
     */
    @Override
    public void onPointWayModeSwitch(boolean isPointMode) {
        View pointModeButtons = mapViewGroup.findViewById(com.welterix.technology.gx_panorama.R.id.point_mode_buttons);
        View mediaButtons = mapViewGroup.findViewById(com.welterix.technology.gx_panorama.R.id.media_buttons);
        ImageView iv = flyModePopupWindowView.findViewById(R.id.waypoint_mode);
        if (isPointMode) {
            mediaButtons.setVisibility(View.GONE);
            pointModeButtons.setVisibility(View.VISIBLE);
            if (Flag % 2 == 0) {
                onListener();
                if (mNormalFlyPresenter != null) {
                    mNormalFlyPresenter.setSerialSenderPause(false);
                }
                emergencyStopView.setVisibility(View.INVISIBLE);
                mapViewGroup.findViewById(com.welterix.technology.gx_panorama.R.id.rudder_panel).setVisibility(View.INVISIBLE);
                ((ImageView) mapViewGroup.findViewById(com.welterix.technology.gx_panorama.R.id.rudder_mode)).setImageResource(R.drawable.rudder_mode_01);
            }
            T.show(getString(R.string.waypoint_mode_open));
            iv.setImageResource(R.drawable.waypoint_model_pressed);
        } else {
            if (mBaiduMap != null) {
                mBaiduMap.clear();
            } else if (mGoogleMap != null) {
                mGoogleMap.clear();
            } else if (mAMap != null) {
                mAMap.clear();
            }
            // 地图已清空，重置 Marker 引用，之后重新添加
            droneMarker = null;
            droneGoogleMarker = null;
            droneAMapMarker = null;
            locationMarker = null;
            pointModeButtons.setVisibility(View.GONE);
            mediaButtons.setVisibility(View.VISIBLE);
            T.show(getString(R.string.waypoint_mode_close));
            iv.setImageResource(R.drawable.waypoint_mode_seletor);
        }
    }

    @Override
    public void updateDroneOnMap(com.baidu.mapapi.model.LatLng mLatLng) {
        // A latitude or longitude of exactly 0 is treated as no position. The first valid position
        // adds the marker without moving the camera. Later ones move it and, with keep-center on,
        // recenter at zoom 22.
        if (mLatLng != null && mLatLng.latitude != 0 && mLatLng.longitude != 0) {
            if (droneMarker == null) {
                droneMarkerOptions.position(mLatLng);
                droneMarker = (com.baidu.mapapi.map.Marker) mBaiduMap.addOverlay(droneMarkerOptions);
            } else {
                droneMarker.setPosition(mLatLng);
                if (isKeepDroneCenterInMap) {
                    updateMapState(mLatLng);
                }
            }
        }
    }

    /**
     * Keep-center here moves the camera without changing zoom, unlike the Baidu version, which
     * also sets zoom 22.
     */
    @Override
    public void updateDroneOnMap(final LatLng mLatLng) {
        // mGoogleMap is null until onMapReady, so nothing is drawn before the map is ready.
        if (mGoogleMap != null && mLatLng != null && mLatLng.latitude != 0 && mLatLng.longitude != 0) {
            if (droneGoogleMarker == null) { // 第一次显示 drone 位置
                droneGoogleMarkerOptions.position(mLatLng);
                droneGoogleMarker = mGoogleMap.addMarker(droneGoogleMarkerOptions);
            } else {
                droneGoogleMarker.setPosition(mLatLng);
                if (isKeepDroneCenterInMap) {
                    updateGoogleMapState(mLatLng);
                }
            }
        }
    }

    /**
     * Same first-add-then-move rule as the other backends. Keep-center uses moveCamera, so the
     * AMap view jumps rather than animates and keeps its zoom.
     */
    @Override
    public void updateDroneOnMap(final com.amap.api.maps.model.LatLng mLatLng) {
        if (mLatLng != null && mLatLng.latitude != 0 && mLatLng.longitude != 0) {
            if (droneAMapMarker == null) { // 第一次显示 drone 位置
                droneAMapMarkerOptions.position(mLatLng);
                droneAMapMarker = mAMap.addMarker(droneAMapMarkerOptions);
            } else {
                droneAMapMarker.setPosition(mLatLng);
                if (isKeepDroneCenterInMap) {
                    mAMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLng(mLatLng));
                }
            }
        }
    }

    /**
     * The drawLine overloads add one straight two-point segment in the shared line color and width
     * on their backend. They do not check that the map exists.
     */
    @Override
    public void drawLine(com.baidu.mapapi.model.LatLng firstPoint,
                         com.baidu.mapapi.model.LatLng secondPoint) {
        List<com.baidu.mapapi.model.LatLng> points = new ArrayList<>();
        points.add(firstPoint);
        points.add(secondPoint);
        OverlayOptions ooPolyline = new PolylineOptions().width(LINE_WIDTH).color(LINE_COLOR)
                .points(points);
        mBaiduMap.addOverlay(ooPolyline);
    }

    @Override
    public void drawLine(final LatLng firstPoint, final LatLng secondPoint) {
        com.google.android.gms.maps.model.PolylineOptions ooPolyline = new com.google.android.gms.maps.model.PolylineOptions();
        ooPolyline.width(LINE_WIDTH).color(LINE_COLOR).add(firstPoint, secondPoint);
        mGoogleMap.addPolyline(ooPolyline);
    }

    @Override
    public void drawLine(com.amap.api.maps.model.LatLng firstPoint, com.amap.api.maps.model.LatLng secondPoint) {
        com.amap.api.maps.model.PolylineOptions ooPolyline = new com.amap.api.maps.model.PolylineOptions();
        ooPolyline.width(LINE_WIDTH).color(LINE_COLOR).add(firstPoint, secondPoint);
        mAMap.addPolyline(ooPolyline);
    }

    /**
     * Opens the map when a way-point action needs it and the map is not visible. It goes through
     * showMap, so the same GPS-provider check applies.
     */
    @Override
    public void showMapForWayPointMode() {
        View mapView = null;
        if (mBDMapView != null) {
            mapView = mBDMapView;
        } else if (mGoogleMapView != null) {
            mapView = mGoogleMapView;
        } else if (mAMap != null) {
            mapView = mAMapView;
        } else {
            return;
        }
        if (mapView.getVisibility() != View.VISIBLE) {
            showMap(null);
        }
    }

    @Override
    public void onPointCountLimit(int countLimit) {
        T.show(getString(R.string.waypoint_limit) + countLimit);
    }

    @Override
    public void promptWayPointStarting() {
        T.show("WayPoint mission is under way.");
    }

    /**
     * Shows offline download progress on the map button. At 100 a completion toast appears and the
     * ratio is hidden 500 ms later. Lower values leave it visible.
     */
    @Override
    public void updateRatio(int ratio) {
        showMap.setRatio(ratio);
        showMap.setRatioVisible(View.VISIBLE);
        if (ratio == 100) {
            T.show(getString(R.string.offline_map_download_complete));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showMap.setRatioVisible(View.GONE);
                }
            }, 500);
        }
    }

    @Override
    public void downloadPrompt(String city) {
        T.show(getString(R.string.start_download_offline_map));
    }

    @Override
    public void onOffline() {

    }

    /**
     * Refreshes attitude, satellite count, battery and arm state from the latest telemetry.
     * Nothing happens until initParameterPanel has run.
     */
    @Override
    public void updateParameterPanel(DroneRealTimeInfomation mDroneRealTimeInfomation) {
        if (mDroneRealTimeInfomation != null &&
                rollParameterTV != null) {
            // 刷新 参数 面板
            rollParameterTV.setText(mDroneRealTimeInfomation.AttitudeRoll + "");
            pitchParameterTV.setText(mDroneRealTimeInfomation.AttitudePitch + "");
            yawParameterTV.setText(mDroneRealTimeInfomation.AttitudeYaw + "");
            satelliteCountParameterTV.setText(mDroneRealTimeInfomation.GpsNum + "");
            // 电量指示显示
            if (mDroneRealTimeInfomation.BatVal >= 100) {
                // Icons follow battery thresholds. For example, 85 shows the 80 icon, 15 the 10
                // icon and 0 or below the empty icon.
                batteryIconIV.setImageResource(R.drawable.electric_quantity_100);
            } else if (mDroneRealTimeInfomation.BatVal >= 80) {
                batteryIconIV.setImageResource(R.drawable.electric_quantity_80);
            } else if (mDroneRealTimeInfomation.BatVal >= 60) {
                batteryIconIV.setImageResource(R.drawable.electric_quantity_60);
            } else if (mDroneRealTimeInfomation.BatVal >= 40) {
                batteryIconIV.setImageResource(R.drawable.electric_quantity_40);
            } else if (mDroneRealTimeInfomation.BatVal >= 20) {
                batteryIconIV.setImageResource(R.drawable.electric_quantity_20);
            } else if (mDroneRealTimeInfomation.BatVal > 0) {
                batteryIconIV.setImageResource(R.drawable.electric_quantity_10);
            } else {
                batteryIconIV.setImageResource(R.drawable.electric_quantity_0);
            }
            batteryParameterTV.setText(mDroneRealTimeInfomation.BatVal + "%");
            // 更改电量文字颜色
            if (mDroneRealTimeInfomation.BatVal < 10 && mDroneRealTimeInfomation.BatVal > 0) {
                // Only values from 1 to 9 turn the text red. A value of 0 stays white.
                batteryParameterTV.setTextColor(Color.RED);
            } else {
                batteryParameterTV.setTextColor(Color.WHITE);
            }
            ImageView lockIV = findViewById(com.welterix.technology.gx_panorama.R.id.lock);
            // 更改 lock 的显示图标
            if (mDroneRealTimeInfomation.Armed != 2) {
                // An Armed value other than 2 shows the takeoff button and sets the STOP flag. The
                // lock icon is chosen only for 0 or 1 and is left unchanged for other values.
                // Armed 2 shows the landing button with the START flag, which takeoffAndLand
                // reads.
                this.gxStartAndLoading.setImageResource(R.drawable.gx_take_off_selector);
                this.gxStartAndLoadingFlag = gxSelectUFOActivity.AKeyStartOrStop.A_KEY_STOP_FLAG;
                if (mDroneRealTimeInfomation.Armed == 0) {
                    lockIV.setImageResource(R.drawable.unlock_selector);
                } else if (mDroneRealTimeInfomation.Armed == 1) {
                    lockIV.setImageResource(R.drawable.unlocken);
                }
            } else {
                this.gxStartAndLoading.setImageResource(R.drawable.gx_landing_selector);
                this.gxStartAndLoadingFlag = gxSelectUFOActivity.AKeyStartOrStop.A_KEY_START_FLAG;
            }
        }
    }

    /**
     * Horizontal speed is divided by 10 before display, so a raw 35 shows as "3.5m/s". Vertical
     * speed, position, altitude and distance are shown as received, with unit suffixes added.
     */
    @Override
    public void updateParameterPanel(DroneRealTimeInfomationGPS mDroneRealTimeInfomationGPS) {
        if (mDroneRealTimeInfomationGPS != null) {
            speedHParameterTV.setText(mDroneRealTimeInfomationGPS.SpeedHorizontal / 10f + "m/s");
            speedVParameterTV.setText(mDroneRealTimeInfomationGPS.SpeedVelocity + "m/s");
            latitudeParameterTV.setText(mDroneRealTimeInfomationGPS.AirplaneLat + "");
            longitudeParameterTV.setText(mDroneRealTimeInfomationGPS.AirplaneLon + "");
            altitudeParameterTV.setText(mDroneRealTimeInfomationGPS.Altitude + "m");
            distanceParameterTV.setText(mDroneRealTimeInfomationGPS.Distance + "m");
        }
    }

    /**
     * Writes one field per line into the device-test panel. It is only valid after
     * testInformationPanelInit has created testInformationTV.
     */
    @Override
    public void updateDroneTestInformation(DroneTestInformation mDroneTestInformation) {
        if (mDroneTestInformation != null) {
            testInformationTV.setText("gyro_x: " + mDroneTestInformation.gyro_x + "\n" +
                    "gyro_y: " + mDroneTestInformation.gyro_y + "\n" +
                    "gyro_z: " + mDroneTestInformation.gyro_z + "\n" +
                    "acc_x: " + mDroneTestInformation.acc_x + "\n" +
                    "acc_y: " + mDroneTestInformation.acc_y + "\n" +
                    "acc_z: " + mDroneTestInformation.acc_z + "\n" +
                    "mag_x: " + mDroneTestInformation.mag_x + "\n" +
                    "mag_y: " + mDroneTestInformation.mag_y + "\n" +
                    "mag_z: " + mDroneTestInformation.mag_z + "\n" +
                    "BatVal: " + mDroneTestInformation.BatVal + "\n" +
                    "GpsNum: " + mDroneTestInformation.GpsNum + "\n" +
                    "AttitudeRoll: " + mDroneTestInformation.AttitudeRoll + "\n" +
                    "AttitudePitch: " + mDroneTestInformation.AttitudePitch + "\n" +
                    "AttitudeYaw: " + mDroneTestInformation.AttitudeYaw + "\n" +
                    "InsInitOk: " + mDroneTestInformation.InsInitOk + "\n" +
                    "BaroInitOk: " + mDroneTestInformation.BaroInitOk + "\n" +
                    "MagInitOk: " + mDroneTestInformation.MagInitOk + "\n" +
                    "GpsInitOk: " + mDroneTestInformation.GpsInitOk + "\n" +
                    "FlowInitOk: " + mDroneTestInformation.FlowInitOk + "\n" +
                    "AirplaneLon: " + mDroneTestInformation.AirplaneLon + "\n" +
                    "AirplaneLat: " + mDroneTestInformation.AirplaneLat + "\n" +
                    "temperature: " + mDroneTestInformation.temperature + "\n" +
                    "baro_alt: " + mDroneTestInformation.baro_alt + "\n" +
                    "GpsFine: " + mDroneTestInformation.GpsFine + "\n" +
                    "GpsQuality: " + mDroneTestInformation.GpsQuality + "\n" +
                    "current1: " + mDroneTestInformation.current1 + "\n" +
                    "current2: " + mDroneTestInformation.current2 + "\n");
            L.e("updateDroneTestInformation");
        }
    }

    @Override
    public void onDroneUnconnected() {
        T.show(getString(R.string.drone_position_not_found));
    }

    @Override
    public void onUnlockForbidPrompt() {
        T.show(getString(R.string.weak_gps_forbid_control));
    }

    @Override
    public void onRudderOnForbidPrompt() {
        T.show(getString(R.string.weak_gps_forbid_rudder));
    }

    /**
     * setImageLevel chooses the drawable for this level from the level-list set on the Wi-Fi icon.
     */
    @Override
    public void updateWiFiSignalLevel(int level) {
        ImageView iv = mapViewGroup.findViewById(com.welterix.technology.gx_panorama.R.id.wifi_signal_level_iv);
        iv.setImageLevel(level);
    }

    /**
     * Both getters return whatever the listeners or a manual long-press last stored. They return
     * null before any position is known.
     */
    @Override
    public com.baidu.mapapi.model.LatLng getPhoneLatLng() {
        return phoneLatLng;
    }

    @Override
    public LatLng getPhoneGoogleLatLng() {
        return phoneGoogleLatLng;
    }

    /**
     * Opening surround mode with an odd Flag calls onListener and shows the rudder panel and
     * emergency stop. This is the opposite parity to follow and way-point mode, which hide the
     * rudder when Flag is even.
     */
    @Override
    public void onSurroundModeSwitch(boolean isOpenMode) {
        ImageView iv = flyModePopupWindowView.findViewById(R.id.surround_mode);
        if (isOpenMode) {
            if (Flag % 2 == 1) {
                onListener();
                emergencyStopView.setVisibility(View.VISIBLE);
                mapViewGroup.findViewById(com.welterix.technology.gx_panorama.R.id.rudder_panel).setVisibility(View.VISIBLE);
                ((ImageView) mapViewGroup.findViewById(com.welterix.technology.gx_panorama.R.id.rudder_mode)).setImageResource(R.drawable.rudder_mode_02);
            }
            T.show(R.string.surround_mode_prompt);
            T.show(getString(R.string.surround_mode_open));
            iv.setImageResource(R.drawable.surround_fly_pressed);
        } else {
            T.show(getString(R.string.surround_mode_close));
            iv.setImageResource(R.drawable.surround_fly_seletor);
        }
    }

    /**
     * Opening follow mode with an even Flag calls onListener, unpauses sending and hides the
     * rudder panel and emergency stop. Closing it only changes the prompt and icon.
     */
    @Override
    public void onFollowModeSwitchPrompt(boolean isOpenMode) {
        ImageView iv = flyModePopupWindowView.findViewById(R.id.follow_mode);
        if (isOpenMode) {
            if (Flag % 2 == 0) {
                onListener();
                if (mNormalFlyPresenter != null) {
                    mNormalFlyPresenter.setSerialSenderPause(false);
                }
                emergencyStopView.setVisibility(View.INVISIBLE);
                mapViewGroup.findViewById(com.welterix.technology.gx_panorama.R.id.rudder_panel).setVisibility(View.INVISIBLE);
                ((ImageView) mapViewGroup.findViewById(com.welterix.technology.gx_panorama.R.id.rudder_mode)).setImageResource(R.drawable.off_icon);
            }
            T.show(getString(R.string.follow_mode_open));
            iv.setImageResource(R.drawable.follow_mode_pressed);
        } else {
            T.show(getString(R.string.follow_mode_close));
            iv.setImageResource(R.drawable.follow_mode_seletor);
        }
    }

    @Override
    public void promptOpenGPS() {
        T.show("Please open GPS");
    }

    @Override
    public void onLocationChanged(Location loc) {
        if (mapViewGroup == null) {
            return;
        }
    }

    @Override
    public void onWayPointModeSwitchPrompt(boolean isOpenMode) {
        if (isOpenMode) {
            T.show(getString(R.string.waypoint_mode_open));
        } else {
            T.show(getString(R.string.waypoint_mode_close));
        }
    }

    /**
     * Parses the label text, so the value includes the display offset. Progress 15 on the
     * default-height bar returns 20, and speed and stay time return progress plus 1. A label that
     * is not an integer throws NumberFormatException.
     */
    @Override
    public int getDefaultHeight() {
        TextView tv = settingBarView.findViewById(R.id.setting_parameters_default_height_tv);
        return Integer.parseInt(tv.getText().toString());
    }

    @Override
    public int getMaxHeight() {
        TextView tv = settingBarView.findViewById(R.id.setting_parameters_max_height_tv);
        return Integer.parseInt(tv.getText().toString());
    }

    @Override
    public int getSpeed() {
        TextView tv = settingBarView.findViewById(R.id.setting_parameters_speed_tv);
        return Integer.parseInt(tv.getText().toString());
    }

    @Override
    public int getStayTime() {
        TextView tv = settingBarView.findViewById(R.id.setting_parameters_stay_time_tv);
        return Integer.parseInt(tv.getText().toString());
    }

    @Override
    public void promptNoWayPoint() {
        T.show("Please add point in map!");
    }

    /**
     * Shows the altitude editor for one way point, building the 350 by 250 px popup on first use.
     * The bar's progress is height minus 5, so a 30 m point opens at progress 25.
     */
    @Override
    public void onSettingPointHeight(int pointLocation, int pointHeight) {
        if (setPointHeightPopupWindow == null) {
            ViewGroup setPointHeightView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.popupwindow_waypoint_altitude, null);
            setPointHeightPopupWindow = new PopupWindow(setPointHeightView, 350, 250);
            // A tap anywhere on the popup body closes it.
            setPointHeightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (setPointHeightPopupWindow != null) {
                        setPointHeightPopupWindow.dismiss();
                    }
                }
            });
            setPointHeightPopupWindow.setTouchable(true);
            // 让触摸外部的时候能消失
            setPointHeightPopupWindow.setOutsideTouchable(true);
            //设置弹出窗体不需要获取焦点
            setPointHeightPopupWindow.setFocusable(false);
            setPointHeightHeightTV = setPointHeightView.findViewById(R.id.waypoint_altitude_content);
            setPointHeightSB = setPointHeightView.findViewById(R.id.waypoint_altitude_seekbar);
            setPointHeightPointNumberTV = setPointHeightView.findViewById(R.id.waypoint_altitude_id);
            setPointHeightSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Maps progress back to meters. Progress 0 reports 5 m, and each change is
                    // pushed to the presenter at once.
                    int height = progress + 5;
                    if (mWayPointModePresenter != null)
                        mWayPointModePresenter.pointHeightChange(height);
                    setPointHeightHeightTV.setText(height + " m");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
        setPointHeightPointNumberTV.setText("Point " + (pointLocation + 1));
        setPointHeightHeightTV.setText(pointHeight + " m");
        // Setting a new progress in code runs the listener above, which reports the same height
        // back to the presenter.
        setPointHeightSB.setProgress(pointHeight - 5);
        // The popup is anchored to the bottom right of the screen container.
        setPointHeightPopupWindow.showAtLocation(activityLayoutParent,
                Gravity.BOTTOM | Gravity.RIGHT,
                0, 0);
        L.e("onSettingPointHeight");
    }

    @Override
    public void onDronePositionNotFound() {
        T.show(getString(R.string.drone_position_not_found2));
    }

    // 将地图中心移动到指定位置
    public void updateMapState(com.baidu.mapapi.model.LatLng centerLatLng) {
        // Animates the Baidu map to the given point at zoom 22. It is used for the first phone
        // position and for keep-center drone tracking.
        com.baidu.mapapi.map.MapStatus.Builder builder = new com.baidu.mapapi.map.MapStatus.Builder();
        builder.target(centerLatLng).zoom(22.0f);
        mBaiduMap.animateMapStatus(com.baidu.mapapi.map.MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * Moves the Google camera to the point without animation and keeps the current zoom.
     */
    public void updateGoogleMapState(LatLng centerLatLng) {
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(centerLatLng));
    }

    /**
     * Wires the Google map once it exists. It starts location tracking, enables way-point height
     * editing by marker tap and way-point adding by map tap, and uses the map's own location
     * source. The long-click listener does nothing until settingbarPositionManual installs it as
     * the location source, because until then its mListener stays null.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        initLocationGoogle(googleMap);
        mGoogleMap = googleMap;
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
                int location = markerList.indexOf(marker);
                L.e("onMarkerClick location " + location);
                if (location != -1 &&
                        mWayPointModePresenter instanceof WayPointModeGooglePresenter) {
                    mWayPointModePresenter.setPointHeight(location);
                }
                return false;
            }
        });
        googleMap.setOnMapClickListener(mGoogleOnMapClickListener);
        googleMap.setLocationSource(null);
        googleMap.setOnMapLongClickListener(longClickListener);
    }

    /**********************************
     * 便捷封装和使用私有方法
     ***********************************/

    private void checkGPSService() {
        // When the GPS provider is off, shows a non-cancelable dialog. OK opens the system
        // location settings with request code 0, whose return onActivityResult checks. Cancel only
        // shows a warning.
        LocationManager alm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Prompt");
            builder.setMessage("Please open GPS service first!!!");
            builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    T.show("Follow mode don't work without GPS!!!");
                }
            });
            builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 0);
                    dialogInterface.dismiss();
                }
            });
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * Checks only whether the GPS provider is enabled, not whether a position is available.
     */
    private boolean isGPSEnable() {
        LocationManager alm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }

    // 长按超过 TRIGGER_TIME 触发紧急停机
    public class EmergencyOnTouchListener implements View.OnTouchListener {
        /**
         * Emergency stop fires only after a press held for TRIGGER_TIME ms. A press lifted at 400
         * ms cancels the pending run, while one held to 600 ms triggers it once.
         */
        private final long TRIGGER_TIME = 600;
        private long downTime;
        /**
         * Checks the elapsed time again before acting, so a run that outlives its press still
         * fires only when at least TRIGGER_TIME has passed since the last press.
         */
        private Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - downTime >= TRIGGER_TIME) {
                    if (mNormalFlyPresenter != null) {
                        mNormalFlyPresenter.emergency();
                    }
                    Toast.makeText(getApplicationContext(), "Emergency stop!", Toast.LENGTH_SHORT).show();
                }
            }
        };

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // Each press records its start, schedules the check and tints the text 170-alpha
                // red as feedback.
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    mHandler.postDelayed(mRunnable, TRIGGER_TIME);
                    emergencyStopView.setTextColor(Color.argb(170, 255, 0, 0));
                    break;
                // Lift or cancel removes the pending check and restores white text, so a short tap
                // never triggers the stop.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mHandler.removeCallbacks(mRunnable);
                    emergencyStopView.setTextColor(Color.rgb(255, 255, 255));
                    break;
            }
            // Returning true consumes every event, so this view keeps receiving the up or cancel
            // that removes the pending check.
            return true;
        }
    }
}
