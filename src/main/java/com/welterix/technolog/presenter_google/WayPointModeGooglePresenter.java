/*
 * Runs waypoint mode on the Google map. It turns the mode on only when a drone is connected and
 * its position is known, collects up to 32 points near that position with a height for each, and
 * uploads them. startPointModeFly hands the upload to a PointsSender thread, which builds each
 * frame with pointFrame, waits for the drone's acknowledgement in mGxWiFiManager and then pulses
 * the point-fly flag in mSerialOutputData. View redraws from that thread are posted through
 * mHandler.
 */
package com.welterix.technolog.presenter_google;

import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.welterix.technolog.super_presenter.WayPointModePresenter;
import com.welterix.technolog.view.WayPointModeView;
import com.util.serial.StringTransformer;
import com.zhy.utils.L;
import com.zhy.utils.NumberUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Waypoint editing and upload for the Google map, used outside China, where the map and the drone
 * both work in WGS-84, so points go out unconverted. pointList and pointHeightList are parallel
 * lists: index i in one always matches index i in the other.
 */
public class WayPointModeGooglePresenter extends WayPointModePresenter {

    /** 如果设值 true 则航点模式开启，如果设置 false 则关闭航点模式 */
    private boolean isWayPointMode = false;
    /** 航点与无人机位置的距离限制，单位：m */
    private int distanceLimit = 50;
    /** 航点数量上限：32*/
    private final int POINT_COUNT_LIMIT = 32;
    private List<LatLng> pointList = new ArrayList<LatLng>();
    private List<Integer> pointHeightList = new ArrayList<Integer>();

    private PointsSender mPointsSender;

    private WayPointModeView mWayPointModeView;

    /**
     * Index of the point whose height is being edited. It stays -1 until setPointHeight picks a
     * point, and pointHeightChange writes to whatever index it holds.
     */
    private int settingPointHeightLocation = -1;

    /* 在航点模式的初始，获取当前无人机位置 */
    private LatLng droneLatLng;

    public WayPointModeGooglePresenter(WayPointModeView view) {
        super(view);
        mWayPointModeView = view;
    }

    @Override
    public void setWayPointMode() {
        if (!isDroneConnected()) {
            mWayPointModeView.onDroneUnconnected();
            return;
        }
        droneLatLng = getDroneLatLng();
        // A position of exactly 0,0 counts as no fix, so the mode is not toggled.
        if (droneLatLng == null || (droneLatLng.latitude == 0.0 && droneLatLng.longitude == 0.0)) {
            mWayPointModeView.onDronePositionNotFound();
            return;
        }
        // The toggle happens only after both checks pass. Whether the mode turns on or off, an
        // upload in progress is stopped before the new state is shown.
        isWayPointMode = !isWayPointMode;
        if (mPointsSender != null) {
            mPointsSender.stopRun();
            mPointsSender = null;
        }
        if (isWayPointMode) {
            mWayPointModeView.onPointWayModeSwitch(true);
            mWayPointModeView.showMapForWayPointMode();
        } else {
            pointList.clear();
            pointHeightList.clear();
            mWayPointModeView.onPointWayModeSwitch(false);
            cancelFlyMode();
        }
    }

    @Override
    public boolean isWayPointMode() {
        return isWayPointMode;
    }

    @Override
    public void addWayPoint(double latitude, double longitude) {
        addWayPoint(new LatLng(latitude, longitude));
    }

    /**
     * 航点模式下响应地图点击，增加航点
     */
    @Override
    public void addWayPoint(LatLng point) {
        if (isStarting()) {// 正在航点飞行，不得增加航点位置
            mWayPointModeView.promptWayPointStarting();
            return;
        }
        if (!isWayPointMode) {
            return;
        }
        if (pointList.size() >= POINT_COUNT_LIMIT) {
            mWayPointModeView.onPointCountLimit(POINT_COUNT_LIMIT);
            return;
        }
        float[] distance = new float[1];
        // Distance in metres to the drone position saved when the mode was switched on, not the
        // live position. A tap 60 m away, for example, exceeds the 50 m limit and is rejected.
        Location.distanceBetween(point.latitude, point.longitude, droneLatLng.latitude, droneLatLng.longitude, distance);
        if (distance[0] > distanceLimit) {
            mWayPointModeView.onPointOutOfDistanceLimit();
            return;
        }
        // Adding at the same index in both lists keeps them parallel. The previous point, null for
        // the first one, lets the view draw the connecting leg.
        int location = pointList.size();
        pointList.add(location, point);
        pointHeightList.add(location, mWayPointModeView.getDefaultHeight());
        mWayPointModeView.onAddWayPoint(point, location == 0 ? null : pointList.get(location - 1), location);
    }

    @Override
    public void setPointHeight(int pointLocation) {
        settingPointHeightLocation = pointLocation;
        // Shows the point's stored height. An index outside the list throws
        // IndexOutOfBoundsException.
        mWayPointModeView.onSettingPointHeight(pointLocation, pointHeightList.get(pointLocation));
    }

    @Override
    public void pointHeightChange(int height) {
        pointHeightList.set(settingPointHeightLocation, height);
    }

    @Override
    public boolean clearPoints() {
        if (isStarting()) {// 正在航点飞行，不得更改航点位置
            mWayPointModeView.promptWayPointStarting();
            return false;
        }
        // An upload of these points stops with them.
        if (mPointsSender != null) {
            mPointsSender.stopRun();
            mPointsSender = null;
        }
        pointList.clear();
        pointHeightList.clear();
        return true;
    }

    /**
     * 判断是否正在进行航点飞行 (FlyMode 4)
     */
    @Override
    public boolean isStarting() {
        // If no flight report has arrived yet, the drone counts as not flying.
        return mGxWiFiManager.mDroneRealTimeInformation != null && mGxWiFiManager.mDroneRealTimeInformation.FlyMode == 4;
    }

    @Override
    public void startPointModeFly() {
        if (!isDroneConnected()) {
            mWayPointModeView.onDroneUnconnected();
            return;
        }
        if (isStarting()) {
            mWayPointModeView.promptWayPointStarting();
            return;
        }
        // Only a sender that is still alive blocks a new upload; a finished one is replaced.
        if (mPointsSender != null && mPointsSender.isAlive()) {
            Log.e(TAG, "mPointsSender.isAlive()");
            return;
        }
        if (pointList.size() == 0) {
            mWayPointModeView.promptNoWayPoint();
            return;
        }
        mPointsSender = new PointsSender();
        mPointsSender.start();
    }

    /** The 16-byte frame of way point i (format as in the AMap and Baidu presenters). */
    byte[] pointFrame(int i) {
        LatLng point = pointList.get(i);
        byte[] bufs = new byte[16];
        bufs[0] = (byte) 0x68;
        bufs[1] = (byte) 0x04;
        bufs[2] = (byte) 0x0C;
        /* 经度写入 */
        byte[] temp = NumberUtil.int2Byte4Little((int) (point.longitude * 10 * 1000 * 1000));
        System.arraycopy(temp, 0, bufs, 3, 4);
        /* 纬度写入 */
        temp = NumberUtil.int2Byte4Little((int) (point.latitude * 10 * 1000 * 1000));
        System.arraycopy(temp, 0, bufs, 7, 4);
        // Speed and height are both scaled by ten before packing. Height 25 gives 250: its low 3
        // bits (2) go to the top of byte 11 as 0x40, the next 8 bits (31) go to byte 12, and bit
        // 11 (0) goes to byte 13. Speed 5 gives 50, stored as 0x64 in the upper 7 bits of byte 13.
        // Heights above 4095 and speeds above 127, after scaling, lose their high bits.
        int pointSpeed = mWayPointModeView.getSpeed() * 10;
        int pointTime = mWayPointModeView.getStayTime();
        int pointAltitude = pointHeightList.get(i) * 10;
        // 11: 低5位航点编号, 高3位高度低位; 12: 高度中8位; 13: 最低位高度最高位, 其余7位速度; 14: 停留时间
        bufs[11] |= i;
        bufs[11] |= ((pointAltitude << 5) & 0xE0);
        bufs[12] |= ((pointAltitude >> 3) & 0xFF);
        bufs[13] |= ((pointAltitude >> 11) & 0x01);
        bufs[13] |= ((pointSpeed << 1) & 0xFE);
        bufs[14] |= (pointTime & 0xFF);
        // 15: 第1~14字节的异或校验
        bufs[15] = bufs[1];
        for (int j = 2; j < bufs.length - 1; j++) {
            bufs[15] ^= bufs[j];
        }
        return bufs;
    }

    /**
     * Sends one frame per waypoint and resends it every 500 ms until the drone acknowledges that
     * point number, then, unless stopped, raises the point-fly flag for 1600 ms.
     */
    class PointsSender extends Thread {

        private volatile boolean isStop = false;

        public void stopRun() {
            isStop = true;
        }

        @Override
        public void run() {
            // Posted, so the redraw runs on mHandler's thread and may overlap the sends below.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Redraws the route, starting with a line from the drone to point 0.
                    mWayPointModeView.clearWayPoint();
                    mWayPointModeView.drawLine(droneLatLng, pointList.get(0));
                    for (int i = 0; i < pointList.size(); i++) {
                        mWayPointModeView.onAddWayPoint(pointList.get(i), i == 0 ? null : pointList.get(i - 1), i);
                    }
                }
            });
            int i = 0;
            // The count is fixed here; clearPoints stops this sender before emptying the lists.
            int length = pointList.size();
            while (i < length && !isStop) {
                byte[] bufs = pointFrame(i);
                mWiFiHandler.sendControlData(bufs);
                try {
                    L.e(TAG, StringTransformer.byteToHex(bufs));
                    // There is no retry limit: a point without an acknowledgement is resent every
                    // 500 ms until stopRun is called.
                    sleep(500);
                    if (mGxWiFiManager.mWayPointModeACK != null && mGxWiFiManager.mWayPointModeACK.PointNum == i) {
                        i++;
                        // Clearing the acknowledgement keeps it from being matched against the
                        // next index.
                        mGxWiFiManager.mWayPointModeACK = null;
                    }
                } catch (InterruptedException e) {
                    // An interrupt is only logged and the loop goes on; only stopRun ends it.
                    e.printStackTrace();
                }
            }
            if (isStop) {
                return;
            }
            // 发送完毕后，告知飞控开始航点飞行
            mSerialOutputData.setPointFlyMode(true);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSerialOutputData.setPointFlyMode(false);
                }
            }, 1600);
        }
    }
}
