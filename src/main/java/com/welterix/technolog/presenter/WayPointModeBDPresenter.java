/*
 * Manages a drone waypoint route on a Baidu (BD-09) map, from toggling point-picking mode through
 * uploading the route. setWayPointMode must run first: it captures the drone position in
 * droneLatLng, and addWayPoint measures every new point against it. Accepted points go into
 * pointList, with a height at the same index in pointHeightList. startPointModeFly then runs a
 * PointsSender thread that sends one 16-byte packet per point, resends each point until the drone
 * acknowledges its index, and finally pulses the point-fly flag. Mode switches and clearPoints
 * stop any upload in progress through stopRun.
 */
package com.welterix.technolog.presenter;

import android.annotation.SuppressLint;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.welterix.technolog.super_presenter.WayPointModePresenter;
import com.welterix.technolog.util.MapUtil;
import com.welterix.technolog.view.WayPointModeView;
import com.util.serial.StringTransformer;
import com.zhy.utils.L;
import com.zhy.utils.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public class WayPointModeBDPresenter extends WayPointModePresenter {
    private WayPointModeView mWayPointModeView;

    /**
     * droneLatLng is the drone position captured when pick mode is toggled, in BD-09 inside China
     * and raw outside; it is the reference for the distance check and the start of the redrawn
     * route. locationLatLng is only stored by setLocationLatLng.
     */
    private LatLng locationLatLng,droneLatLng;

    /**
     * Upload thread for the current route, or null when none has been started since the last stop.
     */
    private PointsSender mPointsSender;

    /** 是否处于选点模式的标志 */
    private boolean isWayPointMode = false;
    /** 点与飞机距离限制 */
    private int distanceLimit = 50;
    /**
     * The 32-point cap keeps point indices in 0..31, which fit the 5-bit point number field of the
     * upload packet.
     */
    private final int POINT_COUNT_LIMIT = 32;

    /**
     * Heights are inserted at the same index as their point, so index i of both lists describes
     * the same waypoint.
     */
    private List<LatLng> pointList = new ArrayList<>();
    private List<Integer> pointHeightList = new ArrayList<>();
    /** 标记当前正在设置高度的点 */
    private int settingPointHeightLocation = -1;

    private static final double DISTANCE = 0.000005;
    private static final int TIME_INTERVAL = 10;


    public WayPointModeBDPresenter(WayPointModeView mWayPointModeView) {
        super(mWayPointModeView);
        this.mWayPointModeView = mWayPointModeView;
    }

    @Override
    public void setWayPointMode() {
        // A missing position fix returns silently without flipping the mode; only a disconnected
        // drone or a 0,0 position is reported to the view.
        if (!isDroneConnected()) {
            mWayPointModeView.onDroneUnconnected();
        } else if (mGxWiFiManager.droneLatLng == null) {
            // 暂时无定位
        } else {

			/* 将飞机的位置点转换为百度坐标系 */
            if(MapUtil.isInChina(mGxWiFiManager.droneLatLng)){
                // Only positions inside China are shifted from WGS-84 to BD-09; elsewhere the raw
                // drone coordinates are used.
                droneLatLng=WGSToBD09(mGxWiFiManager.droneLatLng);
            }else{
                droneLatLng=mGxWiFiManager.droneLatLng;
            }

            // A position of exactly 0,0 is treated as no fix yet, and the mode is left unchanged.
            if (droneLatLng.latitude == 0 && droneLatLng.longitude == 0) {
                mWayPointModeView.onDronePositionNotFound();
            } else {
				/* 切换模式 */
                isWayPointMode = !isWayPointMode;

                // Each accepted call flips the mode. Both directions stop a pending upload, and
                // leaving also drops the route and cancels fly mode.
                if (isWayPointMode) {
					/* 开始选点模式 */
                    if(mPointsSender!=null){
                        //设置任务的终止标志
                        mPointsSender.stopRun();
                        //释放任务
                        mPointsSender=null;
                    }

                    mWayPointModeView.onPointWayModeSwitch(true);
                    mWayPointModeView.showMapForWayPointMode();
                } else {
					/* 退出选点模式 */
                    /** 当前有没有任务在发送 */
                    if(mPointsSender!=null){
                        //设置任务的终止标志
                        mPointsSender.stopRun();
                        //释放任务
                        mPointsSender=null;
                    }

                    pointList.clear();
                    mWayPointModeView.onPointWayModeSwitch(false);
                    cancelFlyMode();
                }
                // The view is told the new mode after either branch.
                mWayPointModeView.onWayPointModeSwitchPrompt(isWayPointMode);

            }
        }
    }

    @Override
    public boolean isWayPointMode() {
        return this.isWayPointMode;
    }

    /**
     * Adds a point only in pick mode and while FlyMode is not 4. It must be within distanceLimit
     * metres of droneLatLng: 50 m exactly is accepted, 50.1 m is rejected. A distance result of -1
     * is rejected as well.
     */
    public void addWayPoint(LatLng point) {
        if (mGxWiFiManager.mDroneRealTimeInformation.FlyMode == 4) {
            /* 航点飞行已启动 */
            mWayPointModeView.promptWayPointStarting();
        } else if (isWayPointMode) {
            if (pointList.size() >= POINT_COUNT_LIMIT) {
                /* 点数量超过限制 */
                mWayPointModeView.onPointCountLimit(POINT_COUNT_LIMIT);
            } else {
                double distance = DistanceUtil.getDistance(point, droneLatLng);
                //点的距离限制
                if (distance != -1 && !(distance > distanceLimit)) {
                    /* 点与飞机距离较近，则添加至路线中 */
                    int location = pointList.size();
                    pointList.add(location, point);

                    // Each point starts with the view's default height until setPointHeight and
                    // pointHeightChange change it.
                    pointHeightList.add(location, mWayPointModeView.getDefaultHeight());

                    // The previous point, or null for the first one, is passed so the view can
                    // join the new point to the route.
                    LatLng lastPoint;
                    if (location == 0) {
                        lastPoint = null;
                    } else {
                        lastPoint = pointList.get(location - 1);
                    }

                    mWayPointModeView.onAddWayPoint(point, lastPoint,
                            location);
                } else {
                    /* 点与飞机距离较远 */
                    mWayPointModeView.onPointOutOfDistanceLimit();
                }
            }
        }
    }

    /**
     * Same checks and storage as addWayPoint(LatLng), for raw coordinates that are wrapped in a
     * LatLng first.
     */
    @Override
    public   void addWayPoint(double latitude,double longitude) {
        if (mGxWiFiManager.mDroneRealTimeInformation.FlyMode == 4) {
			/* 航点飞行已启动 */
            mWayPointModeView.promptWayPointStarting();

        } else if (isWayPointMode) {
            if (pointList.size() >= POINT_COUNT_LIMIT) {
				/* 点数量超过限制 */
                mWayPointModeView.onPointCountLimit(POINT_COUNT_LIMIT);
            } else {
                LatLng point=new LatLng(latitude,longitude);
                double distance = DistanceUtil.getDistance(point, droneLatLng);
                //点的距离限制
                if (distance != -1 && !(distance > distanceLimit)) {
					/* 点与飞机距离较近，则添加至路线中 */
                    int location = pointList.size();
                    pointList.add(location, point);
                    pointHeightList.add(location, mWayPointModeView.getDefaultHeight());
                    LatLng lastPoint;
                    if (location == 0) {
                        lastPoint = null;
                    } else {
                        lastPoint = pointList.get(location - 1);
                    }
                    mWayPointModeView.onAddWayPoint(point, lastPoint,
                            location);
                } else {
					/* 点与飞机距离较远 */
                    mWayPointModeView.onPointOutOfDistanceLimit();
                }
            }
        }
    }

    @Override
    public  void  setPointHeight(int pointLocation){
        // An index outside the list makes get throw IndexOutOfBoundsException; the else branch
        // only handles entries stored as null.
        if (pointList.get(pointLocation) != null
                && pointHeightList.get(pointLocation) != null){
            // Remembers which point is being edited, so that later pointHeightChange calls write
            // to it.
            this.settingPointHeightLocation = pointLocation;
            mWayPointModeView.onSettingPointHeight(pointLocation, pointHeightList.get(pointLocation));
        } else {
            L.e("Invalid point");
        }
    }

    @Override
    public  void pointHeightChange(int height){
        // Depends on a prior setPointHeight call; with the initial index of -1, set throws
        // IndexOutOfBoundsException.
        pointHeightList.set(settingPointHeightLocation, height);
    }

    @Override
    public void setLocationLatLng(LatLng locationLatLng) {
        this.locationLatLng = locationLatLng;
    }

    /**
     * Returns false and keeps the route while FlyMode is 4; otherwise stops any upload, empties
     * pointList and returns true.
     */
    @Override
    public boolean clearPoints() {
        /* 无人机处于航点飞行模式时不可以清除 */
        if (mGxWiFiManager.mDroneRealTimeInformation.FlyMode == 4) {
			/* 航点飞行已启动 */
            mWayPointModeView.promptWayPointStarting();
            L.e("mGxWiFiManager.mDroneRealTimeInformation.FlyMode == 4");
            return false;
        }else {

            // An upload of these points stops with them.
            if(mPointsSender!=null){
                mPointsSender.stopRun();
                mPointsSender=null;
            }
            pointList.clear();

            return true;
        }
    }

    @Override
    public boolean  isStarting() {
        // FlyMode 4 is the value that every check in this class treats as waypoint flight running.
        if ((mGxWiFiManager.mDroneRealTimeInformation.FlyMode == 4)) {
            return  true;
        }else{
            return  false;
        }
    }


    @Override
    public void startPointModeFly(){
        if (!isDroneConnected()) {
            mWayPointModeView.onDroneUnconnected();
        } else if (mGxWiFiManager.mDroneRealTimeInformation.FlyMode == 4){
            /* 飞行模式有无启动了 */
            mWayPointModeView.promptWayPointStarting();
        } else {

            // At most one upload thread runs. A live sender is left alone, and a finished or
            // never-started one is replaced by a fresh thread.
            if (mPointsSender == null) {
                if(pointList.size()==0){
                    mWayPointModeView.promptNoWayPoint();
                }else{
                    //发送任务为null时直接启动新的线程

                    mPointsSender = new PointsSender();
                    mPointsSender.start();
                }
            } else {
                boolean isAlive = mPointsSender.isAlive();
                if (isAlive) {
                    Log.e(TAG,"mPointsSender.isAlive()");
                    return;
                } else {
                    mPointsSender = new PointsSender();
                    mPointsSender.start();
                }
            }
        }
    }


    /**
     * Background uploader. stopRun only sets a flag that the send loop checks once per pass, so
     * stopping takes effect after the current sleep.
     */
    class PointsSender extends Thread {

        /**
         * volatile so that a stopRun call from the UI thread is seen by the loop on this thread.
         */
        private volatile boolean isStop = false;

        public boolean isStop() {
            return isStop;
        }

        public void stopRun() {
            isStop = true;
        }

        @SuppressLint("UseValueOf")
        @Override
        public void run() {

            /** 给UI线程添加标记符 */
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Redraws the route on the handler's thread: a line from the drone to the
                    // first point, then each point joined to its predecessor.
                    LatLng tempLL = new LatLng(droneLatLng.latitude,
                            droneLatLng.longitude);
                    int length = pointList.size();
                    mWayPointModeView.clearWayPoint();
                    mWayPointModeView.drawLine(tempLL, pointList.get(0));

                    for (int i = 0; i < length; i++) {
                        LatLng lastPoint;
                        if (i == 0) {
                            lastPoint = null;
                        } else {
                            lastPoint = pointList.get(i - 1);
                        }
                        mWayPointModeView.onAddWayPoint(pointList.get(i),
                                lastPoint, i);
                    }
                }
            });

            // The length is read once, so points added during the upload are not sent.
            int length = pointList.size();
            int count = 0;

            // count advances only on a matching acknowledgement, so an unacknowledged point is
            // sent again on the next pass.
            while (count < length && !isStop) {

                LatLng point = pointList.get(count);

                // 把我们拿到的点 转换为84
                if(MapUtil.isInChina(point)){
                    // Inverse of the BD-09 shift, so the drone receives WGS-84 coordinates.
                    point= MapUtil.bd09_To_Gps84(point);
                }

                // Packet layout: bytes 0-2 are a fixed header, bytes 3-6 longitude, bytes 7-10
                // latitude, bytes 11-14 the packed fields described below, and byte 15 the
                // checksum.
                byte[] bufs = new byte[16];
                int k = 0;
                bufs[k++] = 0x68;
                bufs[k++] = 0x04;
                bufs[k++] = 0x0c;
                // Degrees times 10^7, truncated to int and little-endian. For example, 116.3974
                // becomes 1163974000, and 180 degrees (1.8e9) still fits in an int.
                byte[] temp = NumberUtil
                        .int2Byte4Little(new Double(point.longitude * 10 * 1000 * 1000)
                                .intValue());

                for (int i = 0; i < 4; i++) {
                    bufs[i + 3] = temp[i];
                }
                // The copy loops write by absolute index, so k is advanced by hand: 3 to 7, then 7
                // to 11.
                k += 4;

                temp = NumberUtil.int2Byte4Little(new Double(
                        point.latitude * 10 * 1000 * 1000).intValue());

                for (int i = 0; i < 4; i++) {
                    bufs[i + 7] = temp[i];
                }
                k += 4;
                /*
				 * 11: 低5位航点编号, 高3位高度低位; 12: 高度中8位; 13: 最低位高度最高位, 其余7位速度;
				 * 14: 停留时间; 15: 第1~14字节的异或校验
				 */

                int pointNum = count;
                // Speed and height are sent in tenths. The 7-bit speed field holds up to 127, and
                // the 12-bit height field holds up to 4095.
                int pointSpeed = mWayPointModeView.getSpeed() * 10;
                int pointTime = mWayPointModeView.getStayTime();
                int pointAltitude = pointHeightList.get(count) * 10;
                L.e("pointAltitude=" + pointAltitude + "  pointTime=" + pointTime + "  pointSpeed="
                        + pointSpeed);
                // Worked example: height 30 gives 300 (0b100101100). Byte 11 is pointNum | 0x80,
                // byte 12 is 300>>3 = 0x25, and byte 13's low bit is 300>>11 = 0; speed 5 gives
                // 50<<1 = 0x64 in byte 13.
                bufs[k] = (byte) pointNum;
                bufs[k] |= (byte) (((pointAltitude << 5) & (0xE0)));
                bufs[++k] |= (byte) (((pointAltitude >> 3) & (0xFF)));
                bufs[++k] |= (byte) (((pointAltitude >> 11) & (0x01)));
                bufs[k] |= (byte) ((pointSpeed << 1) & (0xFE));
                bufs[++k] |= (byte) (pointTime & (0xFF));
                // k is now 15. The checksum starts from byte 1 and XORs bytes 2 to 14, so byte 15
                // is the XOR of bytes 1 to 14.
                bufs[++k] = bufs[1];
                for (int j = 2, len = bufs.length - 1; j < len; j++)
                    bufs[k] ^= bufs[j];

                // After each send the thread waits 500 ms, then advances only if the
                // acknowledgement carries this index. The acknowledgement is cleared so that a
                // stale one cannot advance the next point.
                mWiFiHandler.sendControlData(bufs);
                try {
                    L.e(TAG, StringTransformer.byteToHex(bufs));
                    sleep(500);
                    // 收到当前航点的应答后再发送下一个航点
                    if (mGxWiFiManager.mWayPointModeACK != null
                            && (mGxWiFiManager.mWayPointModeACK.PointNum == count )) {
                        count++;
                        mGxWiFiManager.mWayPointModeACK = null;
                    }
                } catch (InterruptedException e) {
                    // An interrupt is only logged; the loop keeps running until the flag is set or
                    // every point is acknowledged.
                    e.printStackTrace();
                }

            }

            // A stopped upload does not start the flight.
            if (isStop) {
                return;
            }
            // 发送结束命令
            mSerialOutputData.setPointFlyMode(true);
            // Setting the point-fly flag and clearing it 1600 ms later makes a timed pulse rather
            // than a lasting state.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSerialOutputData.setPointFlyMode(false);
                }
            }, 1600);
        }
    }
}
