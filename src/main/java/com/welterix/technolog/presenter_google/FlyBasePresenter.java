package com.welterix.technolog.presenter_google;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.milerix.gxSelectUFOActivity;
import com.bellaRex.GXWiFiManager;
import com.util.WiFiHandler;
import com.welterix.technolog.super_presenter.BasePresenter;

public class FlyBasePresenter extends BasePresenter{

    /** All mode activities use this obj to manage WIFI connection */
    protected GXWiFiManager mGxWiFiManager;
    /** a Handler to communicate with drone. */
    protected WiFiHandler mWiFiHandler;
    private CoordinateConverter converter = new CoordinateConverter();

    public FlyBasePresenter(Context context) {
        // The context must be a gxSelectUFOActivity, or the cast throws ClassCastException.
        GXWiFiManager.setContext((gxSelectUFOActivity) context);
        mGxWiFiManager = GXWiFiManager.getInstance();

        //如果获取到 GXWiFiManager，则从中获取WiFiHandler
        if(mGxWiFiManager != null){
            mWiFiHandler = mGxWiFiManager.getWiFiHandler();
        }
    }

    /**
     * WGS坐标转换为BD09坐标
     * @param WGSLatLng WGS坐标
     * @return BD09坐标
     */
    protected LatLng WGSToBD09(LatLng WGSLatLng){
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(WGSLatLng);
        return converter.convert();
    }

    /**
     * 退出航点飞行模式
     */
    public void cancelFlyMode() {
        // Pulses the GPS mode flag for 1 s; the delayed reset on mHandler returns it to false.
        mSerialOutputData.setGpsMode(true);
        // 1 秒后复位
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSerialOutputData.setGpsMode(false);
            }
        }, 1000);
    }

    /**
     * 无人机最新GPS位置
     * @return Returns the latest GPS location of UAVs. this method should be used only when isDroneConnected() return true.
     */
    public com.google.android.gms.maps.model.LatLng getDroneLatLng(){
        return mGxWiFiManager.droneGoogleLatLng;
    }

    /**
     * 判断飞机是否连接
     * @return Returns true if connected to UAVs.
     */
    public boolean isDroneConnected(){

        // Re-reads the handler on every call, so a connection made after construction is seen. A
        // null handler means not connected.
        mWiFiHandler = mGxWiFiManager.getWiFiHandler();

        return mWiFiHandler == null ? false : true;
    }

}
