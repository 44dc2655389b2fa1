/*
 * Adapts a W60 device to the handler interface: connection, live video, phone-side photos and
 * recording go to its clientW60, while serial control, on-device SD recording, SD formatting,
 * device snapshots and picture flip or split-screen go through static gxSelectUFOActivity calls
 * for the current userID. SDshot and takePhoto share the isSdTakePhoto flag, so a device snapshot
 * makes the next takePhoto report success without asking the client. Device snapshots are numbered
 * into the UFO_Photo folder on external storage and then handed to the media scanner.
 */
package com.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Toast;

import com.configure.ConfigureParameter;
import com.milerix.gxSelectUFOActivity;
import com.ralmerex.clientW60;

import java.io.File;

public class WiFiHandlerFHW60Dev extends WiFiHandlerFH {
    private clientW60 client;//飞虹设备的控制驱动
    /**
     * Must be a gxSelectUFOActivity, since initSendControlData casts it to reach normalHandler.
     */
    private Context context;
    /**
     * Set by SDshot and cleared by the next takePhoto, which then returns true without calling the
     * client.
     */
    protected boolean isSdTakePhoto = false;//是否SD卡拍照

    public WiFiHandlerFHW60Dev(Context context, int controlDataFormat) {
        super(controlDataFormat);
        setClient(new clientW60(context));
        this.context = context;
    }

    public void setClient(clientW60 client) {
        this.client = client;
    }

    @Override
    public boolean initConnection() {
        return client.initConnection();
    }

    @Override
    public void closeConnection() {
        client.closeConnection();
    }

    @Override
    public boolean startVideo(Object holder) {
        return client.startVideo();
    }

    @Override
    public void stopVideo(Object holder) {
        client.stopVideo();
    }

    @Override
    public void initSendControlData(Object holder) {
        if (gxSelectUFOActivity.configSerial(gxSelectUFOActivity.userID)) {
            boolean succ = gxSelectUFOActivity.startSerial(
                    gxSelectUFOActivity.userID, true,
                    ConfigureParameter.SERIAL_RECEIVE_COMMAND_SET_TYEP.getValue(), null);
            // startSerial only runs after configSerial succeeds; a refusal is shown as a long
            // toast posted through the activity's normalHandler, so the Toast runs on that
            // handler's thread rather than the caller's.
            if (!succ) {
                ((gxSelectUFOActivity) context).normalHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(context,
                                "Some one is controlling, you can't control!", Toast.LENGTH_LONG).show();

                    }
                });
            }
        }
    }

    @Override
    public void sendControlData(byte[] data) {
        gxSelectUFOActivity.sendSerial(data, data.length);
    }

    @Override
    public boolean takePhoto(Object holder, String filePath) {
        // Consumes the flag set by SDshot: the device already saved the picture, so the call after
        // an SD shot reports success and takes no client photo.
        if (isSdTakePhoto) {
            isSdTakePhoto = false;
            return true;
        } else {
            return client.takePhoto();
        }
    }

    @Override
    public void startRecord(Object holder) {
        client.startRecord();
    }

    @Override
    public void stopRecord(Object holder) {
        client.stopRecord();
        // Listeners hear of the finish only after the client has stopped.
        if (mCallback != null) {
            mCallback.onRecordFinish();
        }
    }

    @Override
    public void startSDRecord() {
        gxSelectUFOActivity.startDevRecord(gxSelectUFOActivity.userID);
    }

    @Override
    public void stopSDRecord() {
        gxSelectUFOActivity.stopDevRecord(gxSelectUFOActivity.userID);
    }

    @Override
    public int getSDState() {
        return client.getSDState();
    }

    @Override
    public boolean isRecordingSD() {
        return false;
    }

    /**
     * 格式化
     */
    @Override
    public boolean startSDFormat() {
        return gxSelectUFOActivity.startSdFormat(gxSelectUFOActivity.userID);
    }

    /**
     * 停止格式化
     */
    @Override
    public boolean stopSDFormat() {
        return gxSelectUFOActivity.stopSdFormat(gxSelectUFOActivity.userID);
    }

    /**
     * 格式化进度
     */
    @Override
    public int getSDFormatState() {
        return gxSelectUFOActivity.getSdFormatState(gxSelectUFOActivity.userID);
    }

    @Override
    public boolean SDshot() {
        isSdTakePhoto = true;
        String path = getImageFilePath();
        boolean succ = gxSelectUFOActivity.devShot(gxSelectUFOActivity.userID, true, path);
        MediaScannerConnection.scanFile(gxSelectUFOActivity.context, new String[]{path}, null, null);//刷新相册
        return succ;
    }

    public String getImageFilePath() {
        int i = 1;
        String filePath = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
        String dirPath = filePath + "/WiFiUFO/UFO_Photo/";
        File dir = new File(dirPath);
        // mkdirs creates the whole UFO_Photo path, so the probe below runs in an existing folder.
        if (!dir.exists()) {
            dir.mkdirs();
        }



        // Probes IMG_1.jpg, IMG_2.jpg and so on, stopping at the first name not on disk; with
        // IMG_1 and IMG_2 present it returns IMG_3.jpg. The file itself is not created here.
        while (new File(Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/WiFiUFO/UFO_Photo/", "IMG_" + i + ".jpg").exists()) {
            i++;
        }
        return filePath + "/WiFiUFO/UFO_Photo/" + "IMG_" + i + ".jpg";
    }

    @Override
    public void rotateScreen() {
        gxSelectUFOActivity.reversalVideo(gxSelectUFOActivity.userID);
    }

    @Override
    public void twoScreen(boolean twoScreen, boolean ratio) {
        // Parent state is updated first, then the activity's split-screen and original-ratio
        // playback flags.
        super.twoScreen(twoScreen, ratio);
        gxSelectUFOActivity.setTwoScreenPlay(twoScreen);
        gxSelectUFOActivity.setTwoScreenOriginalRatio(ratio);
    }
}
