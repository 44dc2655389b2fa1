/*
 * Drives a live camera stream through native methods. The constructor calls Open, and Start
 * toggles a worker thread that starts the HTTP stream, pulls encoded frames with GetImage and
 * decodes each one into the public volatile bitmap field. Photo and recording requests only set
 * flags and file names; while those flags are set, the worker passes the next frame to doSnapshot
 * or every frame to Run. StopVideo sets the stop flag and calls Close, and the worker leaves its
 * loop at its next check.
 */
package com.ralmerex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.milerix.gxSelectUFOActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;

import test.leo.com.resource_module.R;

public class client
{

	private FileOutputStream outStream;

	/**
	 * Cast from the constructor's Context, so a client must be created with a gxSelectUFOActivity,
	 * or the cast throws.
	 */
	private gxSelectUFOActivity mContext = null;// 主界面

	/**
	 * True while no worker is running; Start flips it, and the worker checks it between frames.
	 */
	private Boolean isStop = true;

	private String conStr = "http://192.168.10.123:7060";

	private String cmdPid = "";

	private Bitmap image = null;

	private Bitmap buf = null;

	public client(Context context)
	{
		mContext = (gxSelectUFOActivity) context;

		Open();
	}

	public void setIpAndPort(String ip,int port)
	{
		conStr = "http://" + ip + ":" + Integer.toString(port);
	}
	
	public void Start()
	{
		// Calling Start while streaming sets isStop instead, so the same call both starts and
		// stops the stream.
		if (isStop)
		{
			isStop = false;
			// Shows the video surface and hides the background before the first frame arrives.
			mContext.setSurfaceViewVisible(true);
			mContext.setBackgroundVisible(false);
			new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						HttpStart();

						if (!isStop)
						{
							do
							{
								byte[] data = GetImage();
								
								// An empty frame is retried, unless a stop was requested; in that
								// case the HTTP stream is stopped and the thread returns.
								if (data == null || data.length == 0)
								{
									if (isStop)
									{
										HttpStop();
										if (server != null)
										{
											server.close();
										}
										return;
									}else
									{
										// 没有图像时重新读取
										continue;
									}
									
								}else
								{
									frames++;
									
									// Only the latest decoded frame is kept; the field is
									// volatile, so other threads see each new bitmap.
									bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);	
									
								}
								
									
								// The flag is cleared before the call, so each Lw_Photo_Start
								// request passes one frame to doSnapshot.
								if (photo_flag)
								{
									photo_flag = false;

									client.doSnapshot(data, data.length);
								}

								if (video_flag)
								{
									client.Run(data, data.length);
								}
							} while (!isStop);

							HttpStop();
							if (server != null)
							{
								server.close();
							}
						}
					} catch (Exception e)
					{
						 e.printStackTrace();
						// A failure in the worker is sent as arg1 1, and handleMessage acts only
						// on arg1 0.
						Message message = Message.obtain();
						message.arg1 = 1;
							messageHandler.sendMessage(message);
					}
				}
			}.start();
		} else
		{
			isStop = true;
		}

		// The handler is bound to the looper of the thread that called Start.
		looper = Looper.myLooper();
		messageHandler = new MessageHandler(looper);

	}

	class MessageHandler extends Handler
	{
		private Bitmap bitmap = null;

		public MessageHandler(Looper looper)
		{
			super(looper);
		}

		public void handleMessage(Message msg)
		{
			switch (msg.arg1)
			{
				// arg1 0 carries raw image bytes in obj; the previous bitmap moves to temp before
				// the new one is decoded into bm.
				case 0:
				{
					temp = bm;
					bm = BitmapFactory.decodeByteArray((byte[]) msg.obj, 0, ((byte[]) msg.obj).length);
				}
				break;

				default:
				break;
			}
		}

	}

	private Looper looper = null;

	private Handler messageHandler = null;

	private boolean show_start = false;

	private boolean photo_flag = false;

	private boolean video_flag = false;

	/**
	 * Native entry points; the Java side only calls them and passes frame bytes and file paths.
	 */
	public native static void Open();

	public native static void Close();

	public native static void Run(byte[] buf, int size);

	public native static byte[] GetImage();

	public native static void StartRec(String name);

	public native static void Stop();

	public native static void Snapshot();

	public native static void doSnapshot(byte[] buffer, int len);

	public native static void InsertData(byte[] buf, int size);

	public native static void End();

	public native static void SetVideoParam(int v1, int v2, int v3);

	public native static void SetImaFileName(String name);

	public native static void SetAviFileName(String name);

	public native static void off();

	public native static void on();

	public native static void HttpStart();

	public native static void HttpStop();

	private int flag = 1;
	private Socket server = null;

	private int frames = 0;
	
	public volatile Bitmap bitmap = null;
	
	private Bitmap bm = null;

	private Bitmap temp = null;

	public void Lw_Recording_Start()
	{
		try
		{
			if ((Environment.getExternalStorageState()).equals("mounted"))
			{
				File sdDir = Environment.getExternalStorageDirectory();

				String sdcardPath = sdDir.getParent() + "/storage/sdcard1";

				File sdCardDir = new File(sdcardPath);
				
			}
			File sdCardDir = Environment.getExternalStorageDirectory();

			// Picks the first unused Media_N.avi name in the video folder, creates the empty file,
			// and passes its path to SetAviFileName before on is called.
			String name = Lw_Get_Video(sdCardDir.getAbsolutePath());

			File saveFile = new File(sdCardDir + "/WiFiUFO/UFO_Video/", name);

			if (!saveFile.exists())
			{
				saveFile.createNewFile();
			}

			String path = saveFile.getAbsolutePath();
			videoPath = new String(path);
			client.SetAviFileName(path);

			video_flag = true;
			client.on();
		} catch (Exception e)
		{
			e.printStackTrace();
			// If any step throws, video_flag stays false, so the worker does not feed frames to
			// Run.
			video_flag = false;
		}
	}

	private String videoPath = null;

	public boolean Lw_Recording_Stop()
	{
		// Acts only while a recording is marked active, so a second call does nothing.
		if (video_flag)
		{
			video_flag = false;
			// The flag is cleared first so that the worker stops passing frames; then native Stop
			// and off run, and the media scanner is asked to index the file.
			Stop();

			client.off();

			MediaScannerConnection.scanFile(gxSelectUFOActivity.context, new String[] { videoPath }, null,
					new MediaScannerConnection.OnScanCompletedListener()
					{
						public void onScanCompleted(String path, Uri uri)
						{
						}
					});

		}
		return true;
	}

	public String Lw_Get_Photo(String bootname)
	{
		long count = 1;

		String filepath = bootname + "/WiFiUFO/UFO_Photo/";

		File file = new File(filepath);

		if (!file.exists())
		{
			file.mkdirs();
		}

		// Probes IMG_1.png, IMG_2.png and so on; with IMG_1 and IMG_2 present it returns
		// IMG_3.png, and if only IMG_2 exists it returns IMG_1.png.
		while (new File(bootname + "/WiFiUFO/UFO_Photo/", "IMG_" + count + ".png").exists())
		{
			++count;
		}

		return "IMG_" + count + ".png";
	}

	public String Lw_Get_Video(String bootname)
	{
		long count = 1;

		String filepath = bootname + "/WiFiUFO/UFO_Video/";

		File file = new File(filepath);

		if (!file.exists())
		{
			file.mkdirs();
		}

		while (new File(bootname + "/WiFiUFO/UFO_Video/", "Media_" + count + ".avi").exists())
		{
			++count;
		}

		return "Media_" + count + ".avi";
	}

	// photo

	public void Lw_Photo_Start()
	{
		long start = System.currentTimeMillis();
		
		try
		{
			File sdCardDir = Environment.getExternalStorageDirectory();
			
			String name = Lw_Get_Photo(sdCardDir.getAbsolutePath());
			
			File saveFile = new File(sdCardDir + "/WiFiUFO/UFO_Photo/", name);

			if (!saveFile.exists())
			{
				saveFile.createNewFile();
			}
			
			String path = saveFile.getAbsolutePath();
			
			client.SetImaFileName(path);
			// Opening and closing the stream at once truncates the file to empty before the native
			// Snapshot runs.
			outStream = new FileOutputStream(saveFile);
			outStream.close();
			Snapshot();

			MediaScannerConnection.scanFile(gxSelectUFOActivity.context, new String[] { path }, null,
					new MediaScannerConnection.OnScanCompletedListener()
					{
						public void onScanCompleted(String path, Uri uri)
						{
						}
					});

			// Set only after setup succeeds; the worker then passes the next frame to doSnapshot.
			photo_flag = true;

		} catch (Exception e)
		{
			e.printStackTrace();
			photo_flag = false;
		}
		long elapsed = System.currentTimeMillis() - start;
		// Logs how long this setup took in milliseconds; the frame itself is handed over later by
		// the worker.
		Log.e("","take one photo time"+elapsed);
	}
	

	public void StopVideo()
	{
		show_start = false;
		// The worker sees this at its next check; Close is called here at once, without waiting
		// for the worker.
		this.isStop = true;

		Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.background);

		Close();
	}

}
