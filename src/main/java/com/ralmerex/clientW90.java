/*
 * Runs a camera-device session over Wi-Fi through static calls on gxSelectUFOActivity, whose
 * static userID is set by initConnection and cleared by closeConnection. Photos and live view are
 * simple requests: numbered files under the external storage WiFiUFO folders, and visibility
 * messages to the activity's handlers. Recording runs two writers at once: startRecord starts the
 * device's local recording and also builds a hardware AVC encoder, registering dataFun so each YUV
 * frame from FHSDK reaches encode, which saves encoded output to videoPath. stopRecord must follow
 * startRecord: it unregisters the callback, releases the encoder under the lock encode holds, and
 * finishes the files.
 */
package com.ralmerex;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.configure.WiFiDeviceRecognition;
import com.milerix.MySharedPreferences;
import com.milerix.MySharedPreferences2;
import com.milerix.gxSelectUFOActivity;
import com.fh.lib.FHSDK;
import com.util.WiFiHandler;
import com.util.WiFiHandlerFH;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.easydarwin.blogdemos.hw.EncoderDebugger;
import org.easydarwin.blogdemos.hw.NV21Convertor;
import org.easydarwin.blogdemos.hw.Util;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class clientW90 {
	private final String TAG = getClass().getSimpleName();
	private gxSelectUFOActivity context = null;
	private final int MIN_LENGTH_OF_RECORD = 80 * 768;
	/**
	 * Defaults to true and is replaced by startRecord from the resolution preference; stopRecord
	 * passes the same value on and uses it to decide whether to convert.
	 */
	private boolean isResize = true;
	private String videoPath = null;
	public clientW90(Context context) {
		if (context instanceof gxSelectUFOActivity) {
			this.context = (gxSelectUFOActivity) context;
		}
	}

	/**
	 * Logs in only while userID is 0, selecting device type 8 (FHNPEN_DTYPE_8620) and trying a
	 * second account if the first login fails. The device time is set only when a session exists,
	 * and the result is true exactly when userID is non-zero.
	 */
	public boolean initConnection() {
        if(gxSelectUFOActivity.userID == 0)
        {
            gxSelectUFOActivity.apiInit(WiFiDeviceRecognition.getCurrentDevType());
            gxSelectUFOActivity.userID = 0;
            gxSelectUFOActivity.setFHDeviceType(FHNPEN_DTYPE_8620);
            gxSelectUFOActivity.userID = gxSelectUFOActivity.login("172.17.10.1", 8888, "DEVICE_USER", "DEVICE_PASSWORD");
            // fall back to the second account
            if(gxSelectUFOActivity.userID == 0)
            	gxSelectUFOActivity.userID = gxSelectUFOActivity.login("172.17.10.1", 8888, "DEVICE_USER_2", "DEVICE_PASSWORD_2");
        }
        if(gxSelectUFOActivity.userID != 0)
        	gxSelectUFOActivity.setTime(gxSelectUFOActivity.userID);
        return gxSelectUFOActivity.userID != 0;
	}

	public void closeConnection() {
		gxSelectUFOActivity.logout(gxSelectUFOActivity.userID);
		gxSelectUFOActivity.userID = 0;
	}

	/**
	 * Returns just the name: with IMG_1.jpg present and IMG_2.jpg absent the loop stops at 2 and
	 * gives IMG_2.bmp.
	 */
	public String imageFilePath(String bootname) {
		long count = 1;
		String photoDir = bootname + "/WiFiUFO/UFO_Photo/";
		File dir = new File(photoDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		while (new File(photoDir, "IMG_" + count + ".jpg").exists()) {
			count++;
		}
		return "IMG_" + count + ".bmp";
	}

	/**
	 * Always returns true, even after a caught exception. A request made while getShotOn is true
	 * is dropped; otherwise the path is set before setShotOn starts on a separate thread.
	 */
	public boolean takePhoto() {
		try {
			File sdcardDir = Environment.getExternalStorageDirectory();

			String fileName = imageFilePath(sdcardDir.getAbsolutePath());
			File file = new File(sdcardDir + "/WiFiUFO/UFO_Photo/", fileName);

			String photoPath = file.getAbsolutePath();
			Log.e("takephoto", photoPath);

			{ // once take photo
				if (!gxSelectUFOActivity.getShotOn()) {
					gxSelectUFOActivity.setShotPath(photoPath);
					new Thread(new Runnable() {
						@Override
						public void run() {
							gxSelectUFOActivity
									.setShotOn(gxSelectUFOActivity.userID);
						}
					}).start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	// set m_bytartRealPlay720P;
	public boolean startVideo() {
		boolean ret = false;
		MySharedPreferences preferences = new MySharedPreferences(context);
		// The 720P flag is applied from preferences before the login check, so it is set even when
		// this call returns false.
		if (preferences.getHD720Preview()) {
			gxSelectUFOActivity.setRealPlay720P(true);
		} else {
			gxSelectUFOActivity.setRealPlay720P(false);
		}

		Message msg1 = Message.obtain();
		msg1.obj = new Boolean(true);
		Message msg2 = Message.obtain();
		msg2.obj = new Boolean(false);
		// Both messages are sent at once here: when connected the surface gets true and the
		// background false; without a session the values swap and the method returns false.
		if (gxSelectUFOActivity.userID == 0) {
			context.setSurfaceViewVisibleHandler.sendMessage(msg2);
			context.setBackgroundVisibleHandler.sendMessage(msg1);
		} else {
			context.setSurfaceViewVisibleHandler.sendMessage(msg1);
			context.setBackgroundVisibleHandler.sendMessage(msg2);
			ret = true;
		}
		return ret;
	}

	public void stopVideo() {
		gxSelectUFOActivity.stopSerial(gxSelectUFOActivity.userID);
		gxSelectUFOActivity.nativeQuit();// 主动调用退出阻塞线程
		gxSelectUFOActivity.quitVideoPlay();
	}

	/**
	 * Gives the first Media_<n>.h264 name free in UFO_Video, e.g. Media_1 and Media_2 present
	 * yields Media_3.h264; startRecord here names its file through WiFiHandler.getFilePath
	 * instead.
	 */
	public String videoFilePath(String bootname) {
		long count = 1;
		String videoDir = bootname + "/WiFiUFO/UFO_Video/";
		File dir = new File(videoDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		while (new File(videoDir, "Media_" + count + ".h264").exists()) {
			count++;
		}
		return "Media_" + count + ".h264";
	}

	private int frameCount = 0;
	/**
	 * isResize is read first because it goes to both startLocalRecord and stopRecord. The encoder
	 * is created before the callback is registered, and the callback is registered only when an
	 * encoder could be made. Each call builds a new encoder, which stopRecord releases.
	 */
	public void startRecord() {
		Log.e("", "startRecord");
		// Only a stored ratio of exactly 1 means resize; any other value, including the default 0
		// passed here, sets it to false.
		isResize = (MySharedPreferences2.getInstance().getVideoResolutionRatio(0) == 1);
		initMediaCodec();
		if (mEncoder != null)
			FHSDK.registerHardEncodeCallBack(dataFun);
		try {
			File sdcardDir = Environment.getExternalStorageDirectory();
			File dir = new File(sdcardDir + "/WiFiUFO/UFO_Video/");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			dir = new File(sdcardDir + "/WiFiUFO/UFO_Video/temp/");
			if (!dir.exists()) {
				dir.mkdirs();
			}

			videoPath = WiFiHandler.getFilePath(sdcardDir + "/WiFiUFO/UFO_Video/", "h264");

			File file = new File(videoPath);
			if (!file.exists()) {
				file.createNewFile();
			}
			// Same file name in the temp subfolder, e.g. .../UFO_Video/X.h264 becomes
			// .../UFO_Video/temp/X.h264; stopRecord converts from this path when isResize is
			// false.
			tempPath = videoPath.replace("/WiFiUFO/UFO_Video/", "/WiFiUFO/UFO_Video/temp/");
			gxSelectUFOActivity.startLocalRecord(videoPath, tempPath, isResize, null);
		} catch (Exception e) {
			// A failure here leaves the encoder and callback set up at the top of this method
			// running until stopRecord.
			e.printStackTrace();
		}
	}

	private String tempPath;
	/**
	 * Frames stop going to the encoder, which is stopped and released. When isResize is false, the
	 * mp4 is built from the temp stream and the .h264 at videoPath is deleted. Both paths are
	 * still passed to the scanner.
	 */
	public void stopRecord() {
		Log.e("","stopRecord()");
		// Unregistering first stops new frames from arriving; the synchronized block then waits
		// for any encode call in progress, which holds the same lock, before the encoder is
		// stopped and released.
		FHSDK.registerHardEncodeCallBack(null);
		synchronized (this) {
			if (mEncoder != null) {
				mEncoder.stop();
				mEncoder.release();
				mEncoder = null;
			}
		}
		// Called even when videoPath is null; the early return below only skips the file steps.
		gxSelectUFOActivity.stopLocalRecord(videoPath, isResize);
		if (videoPath == null)
			return;
		// Every h264 anywhere in the path is replaced, e.g. .../Media_3.h264 becomes
		// .../Media_3.mp4.
		String dstRecFilePath = videoPath.replace("h264", "mp4");
		dstRecFilePath = dstRecFilePath.replace("H264", "mp4");
		if (!isResize) {
			// convert the temp h264 stream into the mp4 file at 25 fps
			gxSelectUFOActivity.H264ToMp4(tempPath, dstRecFilePath, 25);
			new File(videoPath).delete();
		}
		String[] filePaths = { videoPath, dstRecFilePath };
		MediaScannerConnection.scanFile(gxSelectUFOActivity.context, filePaths,
				null, null);// update the media library
	}

	public int getSDState() {
		return gxSelectUFOActivity.getSdState(gxSelectUFOActivity.userID);
	}

	/*
	 * fhnpen_type
	 * 
	 * { FHNPEN_DTYPE_8610 = 1, /**< FH8610A FHNPEN_DTYPE_8620 = 8, /**< FH8620
	 * FHNPEN_DTYPE_8632 = 15, /**< FH8632 }; Global FH Device Type
	 */
	private final int FHNPEN_DTYPE_8610 = 1;
	private final int FHNPEN_DTYPE_8620 = 8;

	/**
	 * 将过来的一帧画面经过解码转换成预览数据
	 * 
	 * @param buf
	 */
	private void decode(byte[] buf) {
		try {
			int inputBufferIndex = mDecoder.dequeueInputBuffer(10);
			Log.d(TAG, "decoderThread inputBufferIndex:" + inputBufferIndex);

			if (inputBufferIndex >= 0) {
				ByteBuffer inputBuffer = mDecoder.getInputBuffers()[inputBufferIndex];
				((Buffer) inputBuffer).clear();
				inputBuffer.put(buf, 0, buf.length);
				mDecoder.queueInputBuffer(inputBufferIndex, 0, buf.length,
						frameCount * TIME_INTERVAL, 0);
				frameCount++;
			} else {
				Log.e(TAG, "decoderThread inputBuffer full...");
			}

			MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();

			int outputBufferIndex = mDecoder.dequeueOutputBuffer(mBufferInfo, 10);
			Log.d(TAG, "decoderThread outputBufferIndex:" + outputBufferIndex);

			while (outputBufferIndex >= 0) {
				mDecoder.releaseOutputBuffer(outputBufferIndex, true);
				outputBufferIndex = mDecoder.dequeueOutputBuffer(mBufferInfo,
						0);
				Log.d(TAG, "decoderThread outputBufferIndex:"
						+ outputBufferIndex);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "decoderThread exception:" + e.getMessage());
		}
	}
	
	/**
	 * Only the single-array update does work, forwarding each frame to encode; the size and
	 * separate-plane updates are ignored.
	 */
	public WiFiHandlerFH.YUVDataCallBackInterface dataFun = new WiFiHandlerFH.YUVDataCallBackInterface() {

		@Override
		public void update(int width, int height) {
		}
		
		@Override
		public void update(byte[] ydata, byte[] udata, byte[] vdata) {
		}
		
		@Override
		@SuppressLint("NewApi")
		public void update(byte[] yuvdata) {
			Log.e(TAG, "update " + yuvdata.length);
			encode(yuvdata);
		}
	};

	/**
	 * Holds the latest SPS/PPS header seen in encoder output; it starts empty, so a key frame
	 * before any header is written with nothing prepended.
	 */
	byte[] mPpsSps = new byte[0];
	/**
	 * Does not block: a frame is dropped when no input buffer is free, or when no encoder is
	 * running. Timestamps are System.nanoTime() in microseconds.
	 */
	private synchronized void encode(byte[] yuvdata) {
		if (yuvdata != null && mEncoder != null){
			ByteBuffer[] inputBuffers = mEncoder.getInputBuffers();
			ByteBuffer[] outputBuffers = mEncoder.getOutputBuffers();
			try {
				Log.e(TAG , "update() yuvdata.length " + yuvdata.length);
				int inputBufferIndex = mEncoder.dequeueInputBuffer(0);

				if (inputBufferIndex >= 0) {
					((Buffer) inputBuffers[inputBufferIndex]).clear();

					inputBuffers[inputBufferIndex].put(yuvdata, 0, yuvdata.length);

					mEncoder.queueInputBuffer(inputBufferIndex, 0,
							inputBuffers[inputBufferIndex].position(),
							System.nanoTime() / 1000, 0);
					MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
					int outputBufferIndex = mEncoder.dequeueOutputBuffer(bufferInfo, 0);
					Log.e(TAG , "update() outputBufferIndex " + outputBufferIndex);
					// Drains every output buffer ready now; any negative index, including the
					// informational codes, ends the loop without waiting.
					while (outputBufferIndex >= 0) {

						ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
						byte[] outData = new byte[bufferInfo.size];
						outputBuffer.get(outData);
						// 103: SPS/PPS header is kept; 101: key frame gets SPS/PPS prepended
						if (outData[0] == 0 && outData[1] == 0 && outData[2] == 0
								&& outData[3] == 1 && outData[4] == 103) {
							mPpsSps = outData;
						} else if (outData[0] == 0 && outData[1] == 0 && outData[2] == 0
								&& outData[3] == 1 && outData[4] == 101) {
							// The header is copied in front of the frame, e.g. a 20-byte header
							// and a 5000-byte frame make 5020 bytes, so each key frame written to
							// the file carries it.
							byte[] iframeData = new byte[mPpsSps.length + outData.length];
							System.arraycopy(mPpsSps, 0, iframeData, 0,
									mPpsSps.length);
							System.arraycopy(outData, 0, iframeData, mPpsSps.length,
									outData.length);
							outData = iframeData;
						}
						Util.save(outData, 0, outData.length, videoPath,true);
						mEncoder.releaseOutputBuffer(outputBufferIndex, false);
						outputBufferIndex = mEncoder.dequeueOutputBuffer(bufferInfo, 0);
					}

				} else {
					Log.e(TAG, "No buffer available !");
				}
			} catch (Exception e) {
				// A failure drops this frame; the stack trace is logged under save_log and the
				// next callback tries again.
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				e.printStackTrace(pw);
				String errorlog = sw.toString();
				Log.e("save_log", errorlog);
				e.printStackTrace();
			}
		}
	}
	
    /**
     * Fixed encoder frame size, used both for the encoder search and for the media format.
     */
    int width = 1080, height = 1080;
    int bitrate;
    int framerate;
    NV21Convertor mConvertor;
    MediaCodec mDecoder, mEncoder;
    private static final int TIME_INTERVAL = 30;
	@SuppressLint({ "InlinedApi", "NewApi" })
	private void initMediaCodec() {
		// Bitrate is 2 * width * height * fps / 20: at 1080x1080 and 25 fps that is 2 * 1166400 *
		// 25 / 20 = 2916000 bits per second.
		int framerate = 25;
		bitrate = 2 * width * height * framerate / 20;
		// The debugger result supplies both the codec name and the color format, so the encoder
		// and its input format come from the same search.
		EncoderDebugger debugger = EncoderDebugger.debug(context,
				width, height);
		mConvertor = debugger.getNV21Convertor();
		try {
			mEncoder = MediaCodec.createByCodecName(debugger.getEncoderName());
			MediaFormat mediaFormat = MediaFormat.createVideoFormat(
					MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
			mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
			mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, framerate);
			mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
					debugger.getEncoderColorFormat());
			// Requests a key frame every 2 seconds, i.e. every 50 frames at 25 fps.
			mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);

			mEncoder.configure(mediaFormat, null, null,
					MediaCodec.CONFIGURE_FLAG_ENCODE);
			mEncoder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// an encoder that could not be configured or started is not used
			if (mEncoder != null) {
				mEncoder.release();
				mEncoder = null;
			}
		}
	}

	private boolean isColorFormatSupported(int colorFormat, MediaCodecInfo.CodecCapabilities caps) {
		for (int c : caps.colorFormats) {
			if (c == colorFormat) {
				return true;
			}
		}
		return false;
	}
}
