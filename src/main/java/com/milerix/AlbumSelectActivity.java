/*
 * Shows the album choice screen and routes the user to the remote video list, the local video
 * album or the photo grid. In onCreate the SD card status stored in preferences is copied into the
 * static initSDState. init then reads that field to show or hide the SD recording entry, so the
 * read must come first. Opening the remote video list finishes this screen, while the other two
 * targets leave it on the back stack.
 */
package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welterix.technology.gx_panorama.R;

public class AlbumSelectActivity extends Activity {

    private View SDRecordOperate = null;
	private final int NO_EXTRA_DATA_FLAG = 888;
	public final static String ACTIVITY_FLAG = "AlbumSelectActivity";
	private View connectionPrompt;
	private int language = -1;
	public final static String SD_STATU_FLAG="SD_STATU_FLAG";
	
	private boolean isConnectionAvailable = false;
	/**
	 * Static, so it is shared by every instance and keeps its value between visits; onCreate
	 * overwrites it only when a real status is stored.
	 */
	public static int initSDState = com.util.WiFiHandler.SD_NO_FOUND;
	
	
	private String returnActivityFlag;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this step stays
		// ahead of the layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// No stored value, or one equal to NO_EXTRA_DATA_FLAG (888), leaves initSDState as it was, so the
		// static keeps its last value or its default of 4.
		int storedSDState = MySharedPreferences2.getInstance().getSDStatus("SD_STATUS", NO_EXTRA_DATA_FLAG);
		if(storedSDState!=NO_EXTRA_DATA_FLAG)
			initSDState = storedSDState;
		
		returnActivityFlag = getIntent().getStringExtra(ACTIVITY_FLAG);
		
		setContentView(R.layout.activity_album_select);
		language = new MySharedPreferences(getApplicationContext()).getLanguageSwitch();
		
		init();
		
		
	}
	
	

	
	


	private void init() {
		SDRecordOperate = findViewById(test.leo.com.resource_module.R.id.lw_list_media_anyka);
		// Only SD_NORMALLY shows the SD recording entry; every other state, including the initial
		// value, hides it with GONE, so it takes no layout space.
		if(initSDState == com.util.WiFiHandler.SD_NORMALLY){
			SDRecordOperate.setVisibility(View.VISIBLE);
		}else{
			SDRecordOperate.setVisibility(View.GONE);
		}
		connectionPrompt = findViewById(test.leo.com.resource_module.R.id.connection_prompt);
		
	}
	
	public void toRemoteVideoAlbum(View v) {
		Intent intent = new Intent(this, RemoteVideoListActivity.class);
		startActivity(intent);
		// Finishing after the launch drops this screen from the back stack, so backing out of the
		// remote list does not return here.
		finish();
	}
	
	public void back(View v) {
		finish();
	}
	
	public void toVideoAlbum(View v) {
		if(isAlbumsAvailable() )
			StartIntent(this, VideoAlbumActivity.class, null);
		
	}

	public void toPhotoAlbum(View v) {
		if(isAlbumsAvailable()) {
			Bundle b = new Bundle();
			b.putString("PhotoAlbumActivity", AlbumSelectActivity.ACTIVITY_FLAG);
			// The grid gets its folder as the external storage root path with
			// WiFiHandler.photoPath appended directly, so that suffix must carry its own leading
			// separator.
			b.putString(MediaAlbumGridViewActivity.FILE_PATH_FLAG, android.os.Environment.getExternalStorageDirectory().getPath() + com.util.WiFiHandler.photoPath);
			StartIntent(this, MediaAlbumGridViewActivity.class, b);
		}
	}
	
	private boolean isAlbumsAvailable() {
		return true;
	}

	@Override
	public void onBackPressed() {
		back(null);
		super.onBackPressed();
	}
	
	/**
	 * 启动其他Activity
	 * @param context
	 * @param cls
	 * @param b 向启动的activity传递的参数
	 */
	private void StartIntent(Context context, Class<?> cls, Bundle b) {
		Intent intent = new Intent(context, cls);
		if(null != b){
			intent.putExtras(b);
		}
		startActivity(intent);
	}
	private int ReadSharedPreferences1() {

	        SharedPreferences sp;
	        sp=getSharedPreferences("save",Activity.MODE_PRIVATE);
	        // Reads the "index" int from the private "save" preferences file, giving 0 when no
	        // value has been stored.
	        return sp.getInt("index", 0);
	    }
}
