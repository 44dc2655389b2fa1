/*
 * Plans and uploads waypoint flights on the AMap map. setWayPointMode toggles planning and
 * captures the drone's position in the map's coordinates; addWayPoint then accepts map taps within
 * 100 m of that position, up to 32 points. pointList and pointHeightList are parallel lists
 * indexed by waypoint number, and a height is edited through setPointHeight followed by
 * pointHeightChange. startPointModeFly runs a PointsSender thread that redraws the route and sends
 * one 16-byte packet per point, resending until the drone acknowledges that index, then pulses the
 * point-fly flag for 1.6 s. While telemetry reports FlyMode 4, adding, clearing and starting are
 * refused.
 */
package com.welterix.technolog.presenter_amap;

import android.annotation.SuppressLint;
import android.util.Log;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.welterix.technolog.super_presenter.WayPointModePresenter;
import com.welterix.technolog.util.MapUtil;
import com.welterix.technolog.util.UtilLatLng;
import com.welterix.technolog.view.WayPointModeView;
import com.util.serial.StringTransformer;
import com.zhy.utils.L;
import com.zhy.utils.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public class WayPointModeAMapPresenter extends WayPointModePresenter {

    /** 如果设值 true 则航点模式开启，如果设置 false 则关闭航点模式 */
    private boolean isWayPointMode = false;
    /** 航点与无人机位置的距离限制，单位：m */
    private int distanceLimit = 100;
    /** 航点数量上限：32*/
    private final int POINT_COUNT_LIMIT = 32;
/** 所有航点均存入 LatLng 集合里 */
    private List<LatLng> pointList = new ArrayList<LatLng>();
    private List<Integer> pointHeightList = new ArrayList<Integer>();

    /** 用于发送航点信息的线程 */
    private PointsSender mPointsSender;

    private WayPointModeView mWayPointModeView;

    private int settingPointHeightLocation = -1;

    /* 在航点模式的初始，获取当前无人机位置 */
    private LatLng droneLatLng;

    public WayPointModeAMapPresenter(WayPointModeView view){
        super(view);

        mWayPointModeView = view;
    }

    /**
     * 设置航点模式
     */
    @Override
    public void setWayPointMode(){
        // Checks run in order: connection, telemetry object present, then non-zero coordinates;
        // any failure reports to the view and leaves the mode unchanged.
        if(!isDroneConnected()){ // 如果尚未连接
            mWayPointModeView.onDroneUnconnected();
            return;
        } else if(mGxWiFiManager.mDroneRealTimeInformationGPS == null){ // 如果尚未获取到无人机位置
            mWayPointModeView.onDronePositionNotFound();
            return;
        } else {

            double latitude = mGxWiFiManager.mDroneRealTimeInformationGPS.AirplaneLat;
            double longitude = mGxWiFiManager.mDroneRealTimeInformationGPS.AirplaneLon;

            // A position of exactly (0.0, 0.0) is treated as no fix rather than a real location.
            if (latitude == 0.0 && longitude == 0.0) { //  未正常获取到位置
                mWayPointModeView.onDronePositionNotFound();
                return ;
            } else { // 正确获取无人机位置

                // The fix is converted with gps84_To_Gcj02 so it can be compared with tapped AMap
                // points; it is captured at each toggle, so the distance limit is measured from
                // where the drone was when planning began.
                UtilLatLng utilLatLng = MapUtil.gps84_To_Gcj02(latitude, longitude);
                droneLatLng = new LatLng(utilLatLng.getWgLat(),utilLatLng.getWgLon());

                // The flag flips only after every check passes, so a failed check on exit keeps
                // waypoint mode on.
                isWayPointMode = !isWayPointMode;
                if(isWayPointMode){ // 开启航点模式

                    if(mPointsSender != null){
                        mPointsSender.stopRun();
                        mPointsSender = null;
                    }

                    mWayPointModeView.onPointWayModeSwitch(true);
                    mWayPointModeView.showMapForWayPointMode();

                } else { // 退出航点模式并清除所有航点

                    if(mPointsSender != null){
                        mPointsSender.stopRun();
                        mPointsSender = null;
                    }
                    // Exiting discards the planned points, and cancelFlyMode raises the GPS-mode
                    // flag for one second.
                    pointList.clear();

                    mWayPointModeView.onPointWayModeSwitch(false);
                    cancelFlyMode();
                }
            }

        }
    }

    @Override
    public boolean isWayPointMode(){
        return isWayPointMode;
    }

    @Override
    public void addWayPoint(com.google.android.gms.maps.model.LatLng latLng) {
        /** 高德地图暂无使用 */
    }

    /**
     * 航点模式下响应地图点击，增加航点
     * @param latitude 航点纬度
     * @param longitude 航点经度
     */
    @Override
    public void addWayPoint(double latitude, double longitude){

        // FlyMode 4 is the value isStarting treats as an active waypoint flight; it is checked
        // before the mode flag, so the view is prompted even outside planning.
        if(mGxWiFiManager.mDroneRealTimeInformation.FlyMode == 4){// 正在航点飞行，不得增加航点位置

            mWayPointModeView.promptWayPointStarting();

            return ;
        }

        /* 如果处于航点模式则允许增加航点 */
        if(isWayPointMode) {

            /* 判断是否已经超出了航点上限 */
            if(pointList.size() >= POINT_COUNT_LIMIT){

                mWayPointModeView.onPointCountLimit(POINT_COUNT_LIMIT);

                return;
            }

            LatLng point = new LatLng(latitude,longitude);
            /* 判断与无人机位置的距离是否超出限制 */
            double distance = AMapUtils.calculateLineDistance(point, droneLatLng);

            L.e("addWayPoint droneLatLng (" + droneLatLng.latitude + ", " + droneLatLng.longitude + ")");

            // A point 150 m from the captured drone position is rejected since 150 > 100; a result
            // of -1 is rejected too.
            if (distance == -1 || distance > distanceLimit) {
                mWayPointModeView.onPointOutOfDistanceLimit();
                return;
            } else {

                // Inserting at the current size appends, and the height goes in at the same index
                // so both lists stay aligned.
                int location = pointList.size();

                pointList.add(location,point);
                pointHeightList.add(location,mWayPointModeView.getDefaultHeight());

                // The view gets the previous point (null for the first) to draw the connecting
                // leg, plus the new point's index.
                mWayPointModeView.onAddWayPoint(point,location == 0 ? null : pointList.get(location - 1),location);
            }

        }

    }

    /**
     * 设置航点高度
     * @param pointLocation point location in pointList
     */
    @Override
    public void setPointHeight(int pointLocation){
        if(pointList.get(pointLocation) == null || pointHeightList.get(pointLocation) == null){
            L.e("Invalid point");
            return;
        }
        // The index is remembered so a later pointHeightChange knows which height to replace.
        settingPointHeightLocation = pointLocation;
        mWayPointModeView.onSettingPointHeight(pointLocation,pointHeightList.get(pointLocation));
    }

    @Override
    public void pointHeightChange(int height) {
        // Writes at the index chosen by the last setPointHeight call, so that call must come
        // first.
        pointHeightList.set(settingPointHeightLocation,height);
    }

    /**
     * 清除所有航点
     */
    @Override
    public boolean clearPoints(){

        if(mGxWiFiManager.mDroneRealTimeInformation.FlyMode == 4){// 正在航点飞行，不得更改航点位置

            mWayPointModeView.promptWayPointStarting();

            L.e("mGxWiFiManager.mDroneRealTimeInformation.FlyMode == 4");

            return false;
        } else {

            // An upload of these points stops with them.
            if(mPointsSender != null){
                mPointsSender.stopRun();
                mPointsSender = null;
            }
            pointList.clear();

            return true;
        }
    }


    /**
     * 判断是否正在进行航点飞行
     * @return return true 表示正在进行航点飞行
     */
    @Override
    public boolean isStarting(){
        if(mGxWiFiManager.mDroneRealTimeInformation.FlyMode == 4){// 正在航点飞行
            return true;
        } else {
            return false;
        }
    }

    /**
     * 开始航点模式飞行
     */
    @Override
    public void startPointModeFly(){
        if(!isDroneConnected()){ // 如果尚未连接
            mWayPointModeView.onDroneUnconnected();
            return;
        }

        if(mGxWiFiManager.mDroneRealTimeInformation.FlyMode == 4){// 正在航点飞行
            mWayPointModeView.promptWayPointStarting();
            return;
        }

        // A sender starts only when none exists and points are present, or when the previous
        // thread has finished; a live sender is left running and the call does nothing.
        if(mPointsSender == null){

            if(pointList.size() == 0){
                mWayPointModeView.promptNoWayPoint();
            } else {
                mPointsSender = new PointsSender();
                mPointsSender.start();
            }
        } else if(mPointsSender.isAlive()) {
            Log.e(TAG,"mPointsSender.isAlive()");
            return;
        } else {
            mPointsSender = new PointsSender();
            mPointsSender.start();
        }

    }


    /**
     * Runs the upload off the UI thread, reading pointList, pointHeightList and droneLatLng held
     * by the presenter.
     */
    class PointsSender extends Thread{

        /**
         * volatile so a stopRun call from the UI thread is seen by the send loop on this thread.
         */
        private volatile boolean isStop = false;

        public boolean isStop(){
            return isStop;
        }

        public void stopRun(){
            isStop = true;
        }

        @Override
        @SuppressLint("UseValueOf")
        public void run(){

            // Posted to mHandler so view calls run on the handler's thread; it redraws the leg
            // from the drone to the first point and each point's leg from its predecessor.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    LatLng tempLL = new LatLng(droneLatLng.latitude, droneLatLng.longitude);
                    int length = pointList.size();

                    mWayPointModeView.clearWayPoint();
                    mWayPointModeView.drawLine(tempLL, pointList.get(0));
                    for (int i = 0; i < length; i++) {
                        mWayPointModeView.onAddWayPoint(pointList.get(i), i == 0 ?  null: pointList.get(i - 1), i);
                    }
                }
            });

            int pointNum = 0;
            int pointSpeed = 0;
            int pointTime = 0;
            int pointAltitude = 0;

            int i = 0;
            // The count is read once, so points added after the upload begins are not sent.
            int length = pointList.size();

            while(i < length && !isStop) {

                LatLng point = pointList.get(i);

                /* 高德地图坐标为 GCJ-02，国内需转换为 WGS-84 */
                if(MapUtil.isInChina(point.latitude,point.longitude)) {
                    UtilLatLng utilLatLng = MapUtil.gcj_To_Gps84(point.latitude, point.longitude);
                    point = new LatLng(utilLatLng.getWgLat(),utilLatLng.getWgLon());
                }
                // Layout: bytes 0-2 a fixed header, 3-6 longitude and 7-10 latitude as
                // little-endian ints, 11-13 packed index, altitude and speed, 14 stay time, 15
                // checksum.
                byte[] bufs = new byte[16];

                bufs[0] = (byte) 0x68;
                bufs[1] = (byte) 0x04;
                bufs[2] = (byte) 0x0C;

                /* 经度写入 */
                byte[] temp = NumberUtil.int2Byte4Little(new Double(point.longitude * 10 * 1000 * 1000).intValue());
                // Degrees are scaled by 10,000,000 and truncated, e.g. longitude 116.3974 becomes
                // 1163974000, whose four bytes fill bytes 3-6.
                for (int j = 0; j < 4; j++)
                    bufs[j + 3] = temp[j];

                /* 纬度写入 */
                temp = NumberUtil.int2Byte4Little(new Double(point.latitude * 10 * 1000 * 1000).intValue());
                for (int j = 0; j < 4; j++)
                    bufs[j + 7] = temp[j];

                pointNum = i;
                // Speed and stay time come from the view and apply to every point; altitude is
                // this point's height times 10.
                pointSpeed = mWayPointModeView.getSpeed()*10;
                pointTime = mWayPointModeView.getStayTime();
                pointAltitude = pointHeightList.get(i) * 10;

                L.e("pointAltitude=" + pointAltitude +"  pointTime="+pointTime + "  pointSpeed="+pointSpeed);

                // Byte 11 holds the index in its low 5 bits (0-31 under the 32-point limit) and
                // altitude bits 0-2 in bits 5-7; byte 12 takes altitude bits 3-10 and byte 13 bit
                // 0 takes bit 11. Height 12 gives 120, so byte 11's top bits are 0, byte 12 is 15
                // and byte 13 bit 0 is 0.
                bufs[11] |= pointNum;// 航点序号
                bufs[11] |= ((pointAltitude << 5) & 0xE0);
                bufs[12] |= ((pointAltitude >> 3) & 0xFF);
                bufs[13] |= ((pointAltitude >> 11) & 0x01);
                // Speed times 10 fills bits 1-7 of byte 13 (values 0-127); byte 14 takes the low 8
                // bits of the stay time.
                bufs[13] |= ((pointSpeed << 1) & 0xFE);
                bufs[14] |= (pointTime & 0xFF);
                // The checksum is the XOR of bytes 1 through 14: it starts from byte 1 and folds
                // in bytes 2-14.
                bufs[15] = bufs[1];  // 异或校验

                for (int j = 2; j < bufs.length - 1; j++) {
                    bufs[15] ^= bufs[j];
                }


                mWiFiHandler.sendControlData(bufs);
                try {
                    L.e(TAG, StringTransformer.byteToHex(bufs));
                    sleep(500);
                    // After a 500 ms wait the index advances only when the latest acknowledgement
                    // names this point; otherwise the same packet is resent, and clearing the ACK
                    // keeps it from counting for the next point.
                    if (mGxWiFiManager.mWayPointModeACK != null && mGxWiFiManager.mWayPointModeACK.PointNum == i) {
                        i++;
                        mGxWiFiManager.mWayPointModeACK = null;
                    }
                } catch (InterruptedException e) {
                    // An interrupted sleep skips the acknowledgement check, so the loop resends
                    // the same point.
                    e.printStackTrace();
                }

            }

            // A stopped upload does not start the flight.
            if(isStop){
                return;
            }
            // 发送完毕后，告知飞控开始航点飞行
            mSerialOutputData.setPointFlyMode(true);

            /** 1600ms 后复位航点飞行标志 */
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSerialOutputData.setPointFlyMode(false);
                }
            }, 1600);
        }
    }


}
