/*
 * Shows the device's RTSP video in a player view and exchanges UDP commands with the device. The
 * constructor adds a hidden, static player behind the activity's screen content. initConnection
 * wires the player and surface callbacks, creates the command sender and starts the receiver
 * thread. startVideo then shows the player, which leads to playback and to a ping thread that
 * sends a zero control byte every 10 s. Photos and recordings go through the player, settings go
 * out as checksummed UDP frames, and frames from the device become take-photo and record callbacks
 * on the activity.
 */
package com.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.idrone.R;

import com.bwin.airtoplay.RTSPPlayerView;
import com.bwin.airtoplay.Utilities;
import com.milerix.gxSelectUFOActivity;
import com.gx_toy.media.Media;
import com.util.serial.SerialEncryptionUtil;
import com.util.serial.StringTransformer;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.PortUnreachableException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

// BW方案操作接口
public class WiFiHandlerBWDev extends WiFiHandler{

    private String videoPath = null;
    private boolean isPlayThread = false;
    private BWCommandUDPSender mBWCommandUDPSender;
    private BWCommandUDPReceiver mBWCommandUDPReceiver;
    private PingThread mPingThread;
    /**
     * Static, so it outlives any one handler. getRTSPPlayerView returns the player made by the
     * latest qualifying constructor, or null if none has run.
     */
    private static RTSPPlayerView mRTSPPlayerView;

    public static RTSPPlayerView getRTSPPlayerView(){
        return mRTSPPlayerView;
    }

    public String photoFilePath;
    private Media media=null;
    private Bitmap bitmap;
    private SerialEncryptionUtil mSerialEncryptionUtil;
    private String videoFilePath;
    private Context context;

    public WiFiHandlerBWDev(Context context, int controlDataFormat) {
        super(controlDataFormat);
        this.context = context;
        // Only a gxSelectUFOActivity gets a player; with any other context the static view is left
        // as it was, possibly null.
        if (context instanceof gxSelectUFOActivity){
            mRTSPPlayerView = new RTSPPlayerView(context);
            mRTSPPlayerView.setVisibility(View.GONE);
            // Adding at index 0 makes the player the first child of the screen layout, so it is
            // drawn beneath the views already there; these params make it fill the layout.
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewGroup)((Activity)context).findViewById(R.id.screen)).addView(mRTSPPlayerView,0, lp2);
        }
    }

    @Override
	public boolean initConnection() {

        // Each call registers one more player callback and one more surface callback on the same
        // view.
        if (mRTSPPlayerView != null){
            mRTSPPlayerView.addCallback(new RTSPPlayerView.Callback() {
                @Override
                public void rtspPlayerStatusChanged(int status) {
                    // Status 1 does one of two things. While the view is shown, it starts
                    // playback, posts false to the activity's background handler and starts a
                    // ping. While the view is hidden, it stops playback and ends the ping.
                    // startVideo's visibility change therefore decides which. Status 3 calls
                    // initPlaying again.
                    switch (status){
                        case 1:
                            if (mRTSPPlayerView.isShown()){
                                mRTSPPlayerView.startPlaying();
                                Message falseMsg = Message.obtain();
                                falseMsg.obj = new Boolean(false);
                                ((gxSelectUFOActivity)context).setBackgroundVisibleHandler.sendMessageDelayed(falseMsg, 0);
                                mPingThread = new PingThread();
                                mPingThread.start();
                            }else {
                                mRTSPPlayerView.stopPlaying();
                                if (mPingThread != null){
                                    mPingThread.interrupt();
                                    mPingThread = null;
                                }
                            }
                            break;

                        case 3:
                            mRTSPPlayerView.initPlaying();
                            break;

                        default:

                    }
                }
            });
            mRTSPPlayerView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                    Log.e("","BW surfaceCreated");
                    // Showing the view lets its surface be created, so playback setup follows
                    // startVideo's visibility change.
                    mRTSPPlayerView.initPlaying();
                }

                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                    Log.e("","BW surfaceDestroyed");
                    // Losing the surface stops playback and interrupts the ping, which ends the
                    // ping thread.
                    mRTSPPlayerView.stopPlaying();
                    if (mPingThread != null){
                        mPingThread.interrupt();
                        mPingThread = null;
                    }
                }
            });
        }

		// Each call creates a new sender and receiver. The receiver binds local UDP port 1024, so
		// the receiver of an earlier call lets go of it first.
		if (mBWCommandUDPReceiver != null) {
			mBWCommandUDPReceiver.stopRun();
		}
		// rotateScreen and the two modify methods use this sender, so initConnection must run
		// before they are called.
		mBWCommandUDPSender = new BWCommandUDPSender();
        mBWCommandUDPReceiver = new BWCommandUDPReceiver();
        mBWCommandUDPReceiver.start();
		return true;
	}

	@Override
	public boolean startVideo(Object o) {
        ((gxSelectUFOActivity) context).toastHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.e("","mRTSPPlayerView VISIBLE");
                mRTSPPlayerView.setVisibility(View.VISIBLE);
            }
        });

        return true;
	}

    @Override
    public void stopVideo(Object o) {
        // Only the remote-command receiver is stopped, and the player is left alone. The receiver
        // closes its socket at once.
        if (mBWCommandUDPReceiver != null){
            mBWCommandUDPReceiver.stopRun();
        }
    }

    @Override
	public void initSendControlData(Object o) {
		// Makes a new encryptor on each call; sendControlData and the ping thread need this to
		// have run first.
		mSerialEncryptionUtil = new SerialEncryptionUtil();
	}
	
	@Override
	public void sendControlData(byte[] data) {
		if (data != null) {
			// Widening keeps the sign, so a byte 0xFF becomes -1 in the int array handed to the
			// encryptor.
			int[] controlBytesInt = new int[data.length];
			for (int i = 0; i < data.length; i++) {
				controlBytesInt[i] = data[i];
			}
			// Control data goes out through the player's RTCP channel, so it needs the player view
			// to exist.
			mRTSPPlayerView.sendRTCPCommand(mSerialEncryptionUtil.encrypt(controlBytesInt));
		}
	}
	
	/**
	 * Returns only the file name, not the path. With IMG_1.jpg and IMG_2.jpg already under
	 * bootname's photo folder, it checks 1, 2 and 3 and returns "IMG_3.jpg". The folder is created
	 * first if it is missing.
	 */
	public String imageFilePath(String bootname){
    	String path =bootname+"/WiFiUFO/UFO_Photo/";
    	File dir = new File(path);
    	if (!dir.exists()) {
          dir.mkdirs();
    	}
        long pointStart= 1;
    	String format;
    		format ="IMG_";
        File picture;
        picture = new File(""+bootname+"/WiFiUFO/UFO_Photo/", format+pointStart+".jpg");
        while(picture.exists()){
        	pointStart++;
        	picture = new File(""+bootname+"/WiFiUFO/UFO_Photo/", format+pointStart+".jpg");
        }
        return format+pointStart+".jpg";
    }

    @Override
    public boolean takePhoto(Object o, String root) {
        // Returns false only when the player is stopped or still initializing. In every other
        // state it returns true, even when no path was made or the screenshot call returned a
        // negative value. The root argument is not used.
        if (mRTSPPlayerView.status == RTSPPlayerView.RTSPPlayerStatus.STOPPED
                || mRTSPPlayerView.status == RTSPPlayerView.RTSPPlayerStatus.INITIALIZING){
            return false;
        }else {
            photoFilePath = Utilities.getRandomPhotoFilePath();
            if (photoFilePath != null){
                int retVal = mRTSPPlayerView.saveScreenshot(photoFilePath);
                // Only a non-negative result is passed to the media scan.
                if (retVal >= 0){
                    mediaScan(photoFilePath);
                }
            }
            return true;
        }
    }

    /**
     * 扫描指定位置文件并更新到图库
     * @param filePath 文件路径
     */
    private void mediaScan(String filePath){
        File postfixFile = new File(filePath);
        // MediaScannerConnection scans in the background; the listener only logs the path and
        // content URI it gets back.
        MediaScannerConnection.scanFile(context, new String[]{ postfixFile.getAbsolutePath() }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.v("MediaScanWork", "file " + path
                                + " was scanned seccessfully: " + uri);
                    }
                });
    }

    /**
     * Numbers files the same way as imageFilePath, but in the video folder with "Media_" and
     * ".mp4", so an empty folder gives "Media_1.mp4". Returns only the name.
     */
    public String videoFilePath(String bootname){
    	String path =bootname+"/WiFiUFO/UFO_Video/";
    	File dir = new File(path);
    	
    	if (!dir.exists()) {
          dir.mkdirs();
    	}
        long pointStart= 1;
    	String format;
    		format ="Media_";
        File video;
        video = new File(""+bootname+"/WiFiUFO/UFO_Video/", format+pointStart+".mp4");
        while(video.exists()){
        	pointStart++;
        	video = new File(""+bootname+"/WiFiUFO/UFO_Video/", format+pointStart+".mp4");
        }
        return format+pointStart+".mp4";
    }

    @Override
    public void startRecord(Object o) {
        // Recording starts only while the player is decoding. In any other state, or when no path
        // comes back, videoFilePath keeps its previous value.
        if (mRTSPPlayerView.status == RTSPPlayerView.RTSPPlayerStatus.DECODING) {
            videoFilePath = Utilities.getRandomVideoFilePath();
            if (videoFilePath != null) {
                mRTSPPlayerView.startRecordingVideo(videoFilePath);
            }
        }
    }
	
	@Override
	public void stopRecord(Object o) {
		// Only a recording player is stopped, while the callback below fires in every state.
		if(mRTSPPlayerView.status == RTSPPlayerView.RTSPPlayerStatus.RECORDING){
            mRTSPPlayerView.stopRecodingVideo();
        }

		// Scans whatever path the last startRecord chose, even if this call stopped nothing; there is
		// none before the first recording.
		if (videoFilePath != null) {
			MediaScannerConnection.scanFile(context, new String[] { videoFilePath }, null,
                    null);
		}
		if (mCallback != null) {
			mCallback.onRecordFinish();
		}
	}

	/**
	 * This device has no SD recording, so the SD recording methods do nothing and isRecordingSD
	 * always reports false.
	 */
	@Override
	public void startSDRecord() {
	}
	
	@Override
	public void stopSDRecord() {		
	}

	@Override
	public boolean isRecordingSD() {
		return false;
	}

	@Override
	public void twoScreen(boolean isTwoScreen, boolean originalRatio) {
		// The 3D state lives in the player view and is changed only when it differs from the
		// request. originalRatio is not used, and the base flag read by isTwoScreen() is not
		// updated.
		if (mRTSPPlayerView != null){
			boolean b3DMode = mRTSPPlayerView.is3DView();
			if (isTwoScreen != b3DMode){
				mRTSPPlayerView.set3DView(isTwoScreen);
			}
		}
	}

	@Override
	public void rotateScreen() {
		// Null data makes sendCommand use the one-byte payload 1.
		mBWCommandUDPSender.sendCommand(BWCommand.ROTATE_SCREEN, null);
	}

    @Override
    public int getFPS() {
        return mRTSPPlayerView.getFPS();
    }

    @Override
    public boolean modifyWiFiSsid(String ssid){
        // getBytes uses the platform default charset. The method returns true as soon as the send
        // thread starts, with no reply from the device.
        mBWCommandUDPSender.sendCommand(BWCommand.MODIFY_SSID, ssid.getBytes());
        return true;
    }

    @Override
    public boolean modifyWiFiChannel(int channel) {
        // Only the low 8 bits of channel are sent, so 300 goes out as 44.
        mBWCommandUDPSender.sendCommand(BWCommand.MODIFY_CHANNEL, new byte[]{(byte)channel});
        return true;
    }

    /**
     * Builds command frames and sends each one to port 7777. The address comes from the
     * bw.command.address system property, or from its built-in default when the property is unset.
     */
    private class BWCommandUDPSender {
        private DatagramSocket datagramSocket;
        private InetAddress udpServerAddress;
        private byte[] command;
        private int commandNum = 1;

        BWCommandUDPSender() {
            try {
                // Opens an unbound socket on any free local port. If either step fails, the
                // exception is only printed and that field stays null.
                datagramSocket = new DatagramSocket();
                udpServerAddress = InetAddress.getByName(System.getProperty("bw.command.address", "192.168.1.1"));
            } catch (SocketException e) {
                e.printStackTrace();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }

        /**
         * Each call builds and sends its frame on its own thread and returns at once. The lock on
         * the sender makes these threads take turns, because they share the command array and the
         * counter; each frame therefore goes out whole and with its own number. Threads may take
         * the lock in any order, so calls made close together can be numbered out of call order.
         */
        public void sendCommand(final BWCommand bwCommand, final byte[] data) {
            new Thread(){
                @Override
                public void run() {
                    synchronized (BWCommandUDPSender.this) {
                        int commandLength = 5 + 1; // + XOR
                        byte[] payload;
                        if (data == null) {
                            payload = new byte[1];
                            payload[0] = 1;
                        } else {
                            payload = data;
                        }
                        // Worked example: MODIFY_CHANNEL with channel 6 and commandNum 1 gives
                        // length 5+1+1 = 7, byte 4 = 2 and checksum 1^3^2^6 = 6. The frame is cc
                        // 5a 01 03 02 06 06.
                        commandLength += payload.length;

                        command = new byte[commandLength];
                        command[0] = (byte) 0xcc; // header
                        command[1] = (byte) 0x5a; // type
                        command[2] = (byte) commandNum; // command num
                        command[3] = (byte) bwCommand.getValue(); // bwCommand id
                        // The length byte counts the payload plus the checksum; it is exact only
                        // up to 254 payload bytes, after which the cast wraps.
                        command[4] = (byte) (payload.length + 1); // payload length + XOR
                        // The checksum starts from the number, id and length bytes, not the header
                        // and type, and then folds in each payload byte.
                        command[commandLength - 1] = (byte) (command[2] ^ command[3] ^ command[4]); // XOR checksum
                        for (int i = 0; i < payload.length; i++) {
                            command[i + 5] = payload[i];
                            command[commandLength - 1 ] ^= command[i + 5];
                        }

                        send();

                        // The counter advances once per command, after the frame is sent, and
                        // skips 0 as its byte wraps.
                        commandNum++;
                        // Worked example: 255 becomes 256, whose byte is 0, so the counter resets
                        // to 1. By contrast, 127 becomes 128 and is sent as byte 0x80.
                        if ((byte) commandNum == 0) {
                            commandNum = 1;
                        }
                    }
                }
            }.start();
        }

        private void send() {
            DatagramPacket packet = new DatagramPacket(command, command.length,
                    udpServerAddress, 7777);
            // Each frame is sent three times, and the first IOException stops the remaining tries.
            for (int i = 0; i<3; i++){
                try {
                    datagramSocket.send(packet);
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    /**
     * Each value is the command id byte placed in the frame.
     */
    private enum BWCommand {
        ROTATE_SCREEN(1),
        MODIFY_SSID(2),
        MODIFY_CHANNEL(3);
        private int value;

        private BWCommand(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * Listens on port 1024 for frames of up to six bytes and turns known ones into activity
     * callbacks. It stops when stopRun is called or when the port is reported unreachable.
     */
    private class BWCommandUDPReceiver extends Thread {
        private final int PORT = 1024;
        /**
         * The receive timeout makes the loop recheck isStop at least every 2 s; stopRun's close
         * ends a waiting receive at once.
         */
        private final int RECEIVE_TIMEOUT = 2000;
        private final int DATA_MAX_LENGTH = 6;
        private DatagramSocket socket;
        /**
         * One buffer is reused for every receive, and a longer datagram is cut to its first six
         * bytes.
         */
        private byte[] buf = new byte[DATA_MAX_LENGTH];
        private final byte[] COMMAND_START_TAKE_PHOTO    = {(byte)0xcc, (byte)0x01, (byte)0x01, (byte)0x00, (byte)0x00, (byte)0x33};
        private final byte[] COMMAND_STOP_TAKE_PHOTO     = {(byte)0xcc, (byte)0x01, (byte)0x00, (byte)0x00, (byte)0x01, (byte)0x33};
        private final byte[] COMMAND_START_RECORD        = {(byte)0xcc, (byte)0x02, (byte)0x01, (byte)0x00, (byte)0x03, (byte)0x33};
        private final byte[] COMMAND_STOP_RECORD         = {(byte)0xcc, (byte)0x02, (byte)0x00, (byte)0x00, (byte)0x02, (byte)0x33};
        /**
         * Holds the last matched table by reference, which lets parseCommand tell a repeated frame
         * from a new one.
         */
        private byte[] lastCommand = null;
        private volatile boolean isStop = false;

        public BWCommandUDPReceiver() {
            try {
                socket = new DatagramSocket(PORT);
                socket.setSoTimeout(RECEIVE_TIMEOUT);
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }

        public void stopRun() {
            isStop = true;
            // Frees port 1024 for the next receiver.
            if (socket != null) {
                socket.close();
            }
        }

        @Override
        public void run() {
            while (!isStop) {
                // Clears bytes left from the previous packet so the logged buffer shows only this
                // one.
                cleanBuf();
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(packet);
                    Log.e("",""+StringTransformer.byteToHex(packet.getData()));
                    parseCommand(packet.getData(), packet.getLength());
                } catch (PortUnreachableException e) {
                    Log.e("", e.toString());
                    break;
                } catch (SocketTimeoutException e) {
                    continue;
                } catch (IOException e) {
                    e.printStackTrace();
                    continue;
                }
            }
            socket.close();
        }

        private void cleanBuf() {
            for (int i = 0; i < buf.length; i++) {
                buf[i] = (byte) 0x00;
            }
        }

        /**
         * Checks the four tables in order against the first bytes of the packet; packets shorter
         * than six bytes, or matching no table, are ignored. A start-photo frame only updates
         * lastCommand, and the photo callback fires on a stop-photo frame. Each callback fires
         * once per run of identical frames. For example, start-record, start-record, stop-record
         * calls the start callback once, then the stop callback once.
         */
        private void parseCommand(byte[] buf, int length) {
            if (length >= COMMAND_START_TAKE_PHOTO.length
                    && byteArrayCompare(buf, COMMAND_START_TAKE_PHOTO, COMMAND_START_TAKE_PHOTO.length)) {
                lastCommand = COMMAND_START_TAKE_PHOTO;
            } else if (length >= COMMAND_STOP_TAKE_PHOTO.length
                    && byteArrayCompare(buf, COMMAND_STOP_TAKE_PHOTO, COMMAND_STOP_TAKE_PHOTO.length)) {
                if (lastCommand != COMMAND_STOP_TAKE_PHOTO) {
                    Log.e("","TakePhoto");
                    ((gxSelectUFOActivity) context).remoteTakePhotoCallback();
                }
                lastCommand = COMMAND_STOP_TAKE_PHOTO;
            } else if (length >= COMMAND_START_RECORD.length
                    && byteArrayCompare(buf, COMMAND_START_RECORD, COMMAND_START_RECORD.length)) {
                if (lastCommand != COMMAND_START_RECORD) {
                    Log.e("","StartRecord");
                    ((gxSelectUFOActivity) context).remoteStartRecordCallback();
                }
                lastCommand = COMMAND_START_RECORD;
            } else if (length >= COMMAND_STOP_RECORD.length
                    && byteArrayCompare(buf, COMMAND_STOP_RECORD, COMMAND_STOP_RECORD.length)) {
                if (lastCommand != COMMAND_STOP_RECORD) {
                    Log.e("","stopRecord");
                    ((gxSelectUFOActivity) context).remoteStopRecordCallback();
                }
                lastCommand = COMMAND_STOP_RECORD;
            }
        }

        /**
         * Returns false instead of throwing when either array is shorter than length.
         */
        private boolean byteArrayCompare(byte[] buf1, byte[] buf2, int length) {
            if (buf1.length < length || buf2.length < length) {
                return false;
            }

            for (int i = 0; i < length; i++) {
                if (buf1[i] != buf2[i]) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Sends a one-byte 0 through sendControlData every 10 seconds and needs initSendControlData to
     * have run. It ends only on an interrupt, which arrives during the sleep or is already pending
     * when the next sleep begins.
     */
    private class PingThread extends Thread {
        @Override
        public void run() {
            byte[] data = new byte[1];
            data[0] = 0;
            while (true) {
              try {
                  sendControlData(data);
                  Thread.sleep(10*1000);
              } catch (InterruptedException e) {
                  e.printStackTrace();
                  // 被中断时结束心跳
                  return;
              }
            }

        }
    }
}
