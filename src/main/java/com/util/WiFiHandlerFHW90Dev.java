/*
 * Drives a W90 device, which reports SD support: connection, live video and phone photos go to a
 * clientW90, while serial control, SD recording, device snapshots and display options go through
 * static gxSelectUFOActivity calls. Local recording takes one of two paths chosen by a saved
 * resolution setting. With value 1 the handler registers for YUV frames from FHSDK, passes each
 * through a one-slot frameBuffer to an asynchronous H.264 MediaCodec encoder on its own
 * HandlerThread, writes the encoded stream to an .h264 file and converts it to MP4 once the
 * encoder has drained. Otherwise the activity writes a temporary stream itself and stopRecord
 * converts that at 25 fps.
 */
package com.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.widget.Toast;

import com.configure.ConfigureParameter;
import com.milerix.MySharedPreferences2;
import com.milerix.gxSelectUFOActivity;
import com.ralmerex.clientW90;
import com.fh.lib.FHSDK;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.LinkedList;

import org.easydarwin.blogdemos.hw.EncoderDebugger;
import org.easydarwin.blogdemos.hw.NV21Convertor;
import org.easydarwin.blogdemos.hw.Util;

public class WiFiHandlerFHW90Dev extends WiFiHandlerFH {
    private final String TAG = getClass().getSimpleName();
    private clientW90 client;
    private Context context;
    /**
     * Set by SDshot and cleared by the next takePhoto, which then reports success without asking
     * the client.
     */
    protected boolean isSdTakePhoto = false;
    /**
     * One-slot hand-off between the FHSDK frame callback and the encoder's input callback; both
     * sides wait and notify on the list itself. The list is created by initMediaCodec, so it
     * exists only once an encoder recording has started.
     */
    private final int FRAME_BUFFER_MAX_SIZE = 1;
    private LinkedList<byte[]> frameBuffer;
    /**
     * Encoded .h264 output path chosen in startRecord; tempPath and fhH264Path are derived from
     * it, and the MP4 name replaces h264 in it.
     */
    private String videoPath = null;
    private String tempPath;
    private String fhH264Path;
    /**
     * True when the saved resolution setting is 1; picks the encoder path for recording and is
     * passed on to the activity's start and stop calls.
     */
    private boolean isResize = true;//是否缩放

    public WiFiHandlerFHW90Dev(Context context, int controlDataFormat) {
        super(controlDataFormat);

        // setClient can replace this driver afterwards, as the 8632 handler does.
        client = new clientW90(context);
        this.context = context;
    }

    public void setClient(clientW90 client) {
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
                    ConfigureParameter.SERIAL_RECEIVE_COMMAND_SET_TYEP.getValue(), this);
            // A refusal from startSerial is shown as a long toast posted to the activity's
            // normalHandler, so context must be a gxSelectUFOActivity.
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
        if (isSdTakePhoto) {
            isSdTakePhoto = false;
            return true;
        } else {
            return client.takePhoto();
        }
    }

    @Override
    public void startSDRecord() {
        gxSelectUFOActivity.startDevRecord(gxSelectUFOActivity.userID);
    }

    @Override
    public void stopSDRecord() {
        gxSelectUFOActivity.stopDevRecord(gxSelectUFOActivity.userID);
        // Here listeners hear of the finish after the device-side recording stops.
        if (mCallback != null) {
            mCallback.onRecordFinish();
        }
    }

    @Override
    public int getSDState() {
        return gxSelectUFOActivity.getSdState(gxSelectUFOActivity.userID);
    }

    @Override
    public boolean isRecordingSD() {
        return false;
    }

    @Override
    public boolean SDshot() {
        // Set before the device shot so the takePhoto that follows reports success without a
        // client photo.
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
        if (!dir.exists()) {
            dir.mkdirs();
        }



        // Takes the first free IMG_n.jpg counting up from 1; with IMG_1 and IMG_2 on disk it
        // returns IMG_3.jpg.
        while (new File(Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/WiFiUFO/UFO_Photo/", "IMG_" + i + ".jpg").exists()) {
            i++;
        }
        return filePath + "/WiFiUFO/UFO_Photo/" + "IMG_" + i + ".jpg";
    }

    /**
     * W90支持SD卡
     */
    @Override
    public boolean isSupportSD() {
        return true;
    }

    @Override
    public void rotateScreen() {
        gxSelectUFOActivity.reversalVideo(gxSelectUFOActivity.userID);
    }

    @Override
    public void twoScreen(boolean twoScreen, boolean ratio) {
        super.twoScreen(twoScreen, ratio);
        gxSelectUFOActivity.setTwoScreenPlay(twoScreen);
        gxSelectUFOActivity.setTwoScreenOriginalRatio(ratio);
    }

    @Override
    public void startRecord(Object holder) {
        Log.e("", "startRecord");
        // Set before the encoder starts so its input callback waits for frames instead of treating
        // an empty buffer as the end of the stream; reset on any exception below.
        isLocalRecording = true;
        int resolutionRatio = MySharedPreferences2.getInstance()
            .getVideoResolutionRatio(0);
        // A saved value of 1 selects the encoder path; any other value leaves encoding to the
        // activity.
        isResize = resolutionRatio == 1;
        try {
            File sdCard = Environment.getExternalStorageDirectory();
            File videoFilePath = new File(sdCard + "/WiFiUFO/UFO_Video/");
            if (!videoFilePath.exists()) {
                videoFilePath.mkdirs();
            }

            File temp = new File(sdCard + TEMP_VIDEO_PATH);
            if (!temp.exists()) {
                temp.mkdirs();
            }

            videoPath = getFilePath(sdCard + "/WiFiUFO/UFO_Video/", "h264");
            File saveFile = new File(videoPath);
            if (!saveFile.exists()) {
                saveFile.createNewFile();
            }
            // Same file name in the temp subfolder: …/WiFiUFO/UFO_Video/x.h264 becomes
            // …/WiFiUFO/UFO_Video/temp/x.h264, and fhH264Path inserts _fh before .h264.
            tempPath = videoPath.replace("/WiFiUFO/UFO_Video/", TEMP_VIDEO_PATH);//保存文件
            fhH264Path = videoPath.replace(".h264", "_fh.h264");
            // The encoder starts once videoPath is set, as its callbacks on their own thread write
            // there.
            if (isResize) {
                initMediaCodec();
                // Registered after initMediaCodec because the frame callback needs the colorFormat
                // and frameBuffer it sets up.
                FHSDK.registerHardEncodeCallBack(dataFun);
            }
            gxSelectUFOActivity.startLocalRecord(videoPath, tempPath, isResize, fhH264Path);
        } catch (Exception e) {
            e.printStackTrace();
            isLocalRecording = false;
        }
    }

    @Override
    public void stopRecord(Object holder) {
        Log.e("", "stopRecord()");
            // The work runs on a new thread, so the caller returns before the stream is stopped
            // and converted.
            new Thread(){
            @Override
                public void run() {
                gxSelectUFOActivity.stopLocalRecord(videoPath, isResize);
                // A running encoder tells the listeners itself, once it has drained.
                boolean encoderFinishes = isResize && mEncoder != null;
                // encoderFinishes is read before the flag is cleared: the encoder only nulls
                // mEncoder once recording is off, so that read cannot see an encoder that has
                // already drained, which would make both this thread and the encoder report the
                // finish.
                isLocalRecording = false;
                // x.h264 becomes x.mp4; an upper-case H264 in the path is replaced too.
                String mp4Path = videoPath.replace("h264", "mp4").replace("H264", "mp4");//转成MP4格式
                if (isResize) {
                    synchronized (frameBuffer) {
                        if (frameBuffer != null) {
                            // Wakes an input callback waiting for frames so it sees that recording
                            // has stopped and queues the end of the stream.
                            frameBuffer.notifyAll();
                        }
                    }
                } else {
                    // Without the encoder, the activity's temporary stream is converted at 25 fps
                    // and the .h264 file at videoPath is removed.
                    gxSelectUFOActivity.H264ToMp4(tempPath, mp4Path, 25);
                    new File(videoPath).delete();//尝试删除
                }
                MediaScannerConnection.scanFile(gxSelectUFOActivity.context, new String[]{videoPath, mp4Path}, null, null);//刷新相册
                if (!encoderFinishes && mCallback != null) {
                    mCallback.onRecordFinish();
                }
                }
        }.start();
    }

    /**
     * Returns null unless input holds width*height*3/2 bytes. The Y plane is copied, then U
     * (starting at width*height) and V (a quarter plane later) are interleaved as U,V pairs; for
     * 4×4, input bytes 16–19 are U and 20–23 are V, and output bytes 16–23 become U0 V0 U1 V1 U2
     * V2 U3 V3.
     */
    private byte[] YU12ToNV12(byte[] input, int width, int height) {
        byte[] output = null;
        if (input.length != width * height * 3 / 2) {
            Log.e(TAG, "YU12ToNV12: wrong size");
        } else {
            output = new byte[input.length];
            // Copy Y data
            System.arraycopy(input, 0, output, 0, width * height);
            for (int i = 0; i < (width * height / 4); i++) {
                output[width * height + i * 2] = input[width * height + i];//U
                output[width * height + i * 2 + 1] = input[width * height + width * height / 4 + i];//v
            }
        }
        return output;
    }

    private void decode(byte[] buffer) {
        try {
            // Waits up to 10 microseconds for an input slot; if none is free the frame is dropped
            // with a log, but pending output is still drained.
            int inputBufferIndex = mDecoder.dequeueInputBuffer(10);
            Log.d(TAG, "decoderThread inputBufferIndex:"
                + inputBufferIndex);
            if (inputBufferIndex >= 0) {// 有效位，0 或者其他。 负数，则说明，输入buffer
                // full 新进来的数据，找不到buffer 接纳。
                ByteBuffer inputBuffer = mDecoder
                    .getInputBuffers()[inputBufferIndex];
                inputBuffer.clear();
                inputBuffer.put(buffer, 0, buffer.length);
                // 这里不用系统时间
                mDecoder.queueInputBuffer(inputBufferIndex, 0,
                    buffer.length, frameCount * 30, 0);
                frameCount++;
            } else {
                Log.e(TAG, "decoderThread inputBuffer full...");
            }
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();// 用来记录重要信息
            int outputBufferIndex = mDecoder.dequeueOutputBuffer(
                bufferInfo, 10); // 10
            // 是等待时间
            Log.d(TAG, "decoderThread outputBufferIndex:"
                + outputBufferIndex);
            while (outputBufferIndex >= 0) {
                // true renders each output buffer to the decoder's surface; the loop empties all
                // ready output without waiting.
                mDecoder.releaseOutputBuffer(outputBufferIndex, true);// 这里的true
                // 没什么
                // 其实就是直接渲染到surface了。
                outputBufferIndex = mDecoder.dequeueOutputBuffer(
                    bufferInfo, 0);
                Log.d(TAG, "decoderThread outputBufferIndex:"
                    + outputBufferIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "decoderThread exception:" + e.getMessage());
        }
    }

    /**
     * Producer side of frameBuffer: blocks the calling FHSDK thread while the slot is full and
     * wakes the encoder's input callback after adding. A null frame, such as a rejected YU12ToNV12
     * conversion, is dropped.
     */
    private void encode(byte[] buffer) {
        if (buffer != null) {
            synchronized (frameBuffer) {
                while (frameBuffer.size() == FRAME_BUFFER_MAX_SIZE) {
                    try {
                        frameBuffer.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                frameBuffer.add(buffer);
                frameBuffer.notify();
            }
        }
    }

    MediaCodec mDecoder;
    MediaCodec mEncoder;
    private HandlerThread encoderThread;
    private int frameCount;
    /**
     * Frame size assumed for every incoming YUV buffer and used to configure the encoder; at
     * 1080×1080 a YU12 frame must be 1,749,600 bytes.
     */
    int width = 1080, height = 1080;
    int bitrate;
    NV21Convertor mConvertor;
    /**
     * Filled by initMediaCodec from the chosen encoder; until then update drops frames as
     * unsupported.
     */
    int colorFormat = -1;
    /**
     * Latest SPS output, prepended to each IDR frame; empty until the encoder emits one.
     */
    byte[] mPpsSps = new byte[0];
    private static final int TIME_INTERVAL = 30;//时间间隔
    /**
     * Registered with FHSDK in startRecord; only the whole-frame update does work, passing planar
     * frames through and converting YU12 to NV12 for semi-planar encoders.
     */
    public YUVDataCallBackInterface dataFun = new YUVDataCallBackInterface() {//CallBack消息数据处理

        @Override
        public void update(int width, int height) {

        }

        @SuppressLint("NewApi")
        @Override
        public void update(byte[] data) {
            Log.e(TAG, "update yuvdata.length = " + data.length);
            if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {//19
                encode(data);
            } else if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {//21
                // Uses the width and height fields, not per-frame sizes, so frames of another size
                // fail the length check and are dropped.
                encode(YU12ToNV12(data, width, height));
            } else {
                Log.e(TAG, "update: colorFormat " + colorFormat + " unsupport");
            }
        }

        @Override
        public void update(byte[] ydata, byte[] udata, byte[] vdata) {

        }
    };

    /**
     * Counts encoded buffers for logging; reset by initMediaCodec.
     */
    private int encodedCount;
    /**
     * Runs on encoderThread. inputCount and outputCount count the buffers queued and the buffers
     * returned, end of stream included; when they match, no output is pending.
     */
    private class EncoderCallback extends MediaCodec.Callback {
        private int inputCount = 0;
        private int outputCount = 0;


        public void onInputBufferAvailable(MediaCodec codec, int index) {
            ByteBuffer inputBuffer = codec.getInputBuffer(index);
            byte[] buffer = null;
            synchronized (frameBuffer) {
                // While recording, this waits for a frame. Once recording stops with nothing
                // buffered, it returns without queueing this input index; when no output is
                // pending either, it first queues the end of the stream, whose output buffer ends
                // the recording in onOutputBufferAvailable.
                while (frameBuffer.isEmpty()) {
                    try {
                        if (isLocalRecording) {
                            frameBuffer.wait();
                        } else {
                            if (outputCount == inputCount) {
                                codec.queueInputBuffer(index, 0, 0, System.nanoTime() / 1000, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                inputCount++;
                            }
                            return;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Removing the frame and notifying wakes encode if it was waiting for the slot.
                buffer = frameBuffer.remove();
                frameBuffer.notifyAll();
            }
            inputBuffer.put(buffer, 0, buffer.length);
            // position() is the number of bytes just written; the timestamp is in microseconds.
            mEncoder.queueInputBuffer(index, 0, inputBuffer.position(), System.nanoTime() / 1000, 0);
            inputCount++;
        }

        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {

        }

        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            ByteBuffer outputBuffer = codec.getOutputBuffer(index);
            byte[] outData = new byte[info.size];
            outputBuffer.get( outData);
            // Checks for the 00 00 00 01 start code. NAL header 103 (0x67) marks the SPS buffer,
            // which is kept whole for later keyframes. The end-of-stream buffer may be empty.
            if (outData.length > 4 && outData[0] == 0 && outData[1] == 0 && outData[2] == 0 && outData[3] == 1 && outData[4] == 103) {
                //0x67表示SPS,包含了编码视频帧大小等信息，一般连续的2个NAL中前一个NAL为SPS。
                mPpsSps = outData;
            } else if (outData.length > 4 && outData[0] == 0 && outData[1] == 0 && outData[2] == 0 && outData[3] == 1 && outData[4] == 101) {
                //关键帧前面补上sps pps
                byte[] iframeData = new byte[mPpsSps.length + outData.length];
                // 101 is 0x65, an IDR slice header; the cached SPS buffer goes in front so each
                // keyframe carries the stream parameters.
                System.arraycopy(mPpsSps, 0, iframeData, 0, mPpsSps.length);
                System.arraycopy(outData, 0, iframeData, mPpsSps.length, outData.length);
                outData = iframeData;
            }
            Log.e(TAG, "encodedCount = " + ++encodedCount);
            // Each output buffer, including an empty end-of-stream one, is passed to Util.save for
            // videoPath.
            Util.save(outData, 0, outData.length, videoPath, true);
            codec.releaseOutputBuffer(index, false);
            outputCount++;
            // Every queued input has produced output. If recording has stopped, this buffer
            // releases the encoder and its thread, converts the file to MP4 at 25 fps and tells
            // the listeners.
            if (outputCount == inputCount) {
                // The counts also match between frames while recording, so the flag check keeps
                // the encoder alive until stopRecord clears it.
                if (!isLocalRecording) {
                    mEncoder.stop();
                    mEncoder.release();
                    mEncoder = null;
                    encoderThread.quitSafely();
                    String filePath = videoPath;
                    String mp4Path = filePath.replace("h264", "mp4").replace("H264", "mp4");//转成MP4格式
                    // The encoder's own output at videoPath is converted here, while the
                    // non-encoder path in stopRecord converts tempPath.
                    gxSelectUFOActivity.H264ToMp4(filePath, mp4Path, 25);
                    new File(videoPath).delete();//尝试删除
                    MediaScannerConnection.scanFile(gxSelectUFOActivity.context, new String[]{videoPath, mp4Path}, null, null);//刷新相册
                    if (mCallback != null) {
                        mCallback.onRecordFinish();
                    }
                }
            }
        }

        public void onError(MediaCodec codec, MediaCodec.CodecException e) {

        }
    }

    @SuppressLint({"InlinedApi", "NewApi"})
    private void initMediaCodec() {
        // Reset on each recording start, along with a fresh empty frameBuffer.
        encodedCount = 0;
        frameBuffer = new LinkedList<>();
        int framerate = 25;
        // 2 × 1080 × 1080 × 25 / 20 = 2,916,000 bits per second.
        bitrate = 2 * width * height * framerate / 20;
        // EncoderDebugger picks the encoder name and the color format used both in configure and
        // for the frame conversion in dataFun.
        EncoderDebugger debugger = EncoderDebugger.debug(context, width, height);
        mConvertor = debugger.getNV21Convertor();
        colorFormat = debugger.getEncoderColorFormat();
        try {
            mEncoder = MediaCodec.createByCodecName(debugger.getEncoderName());
            // Async mode requires the callback to be set before configure. The callbacks run on
            // their own thread, as the input callback waits there for frames.
            encoderThread = new HandlerThread("W90 encoder");
            encoderThread.start();
            mEncoder.setCallback(new EncoderCallback(), new Handler(encoderThread.getLooper()));

            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, framerate);
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            // Keyframe every 2 seconds, so about every 50 frames at the configured 25 fps.
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
            mEncoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mEncoder.start();
            Log.e("", "EncoderName: " + debugger.getEncoderName() + "  ColorFormat: " + colorFormat);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSerialReceive(Object object) {
        super.onSerialReceive(object);
    }
}
