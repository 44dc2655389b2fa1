/*
 * Shows the temp layout full screen with the screen kept on, then closes itself after 400 ms
 * through a delayed Handler post, so it appears only briefly.
 */
package com.milerix;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.welterix.technology.gx_panorama.R;

public class TempActivity  extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().addFlags(
		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(  
		                WindowManager.LayoutParams.FLAG_FULLSCREEN ,   
		                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		
		setContentView(R.layout.temp_layout);
		// The Handler is created on the thread running onCreate, so finish runs there after the
		// delay.
		new Handler().postDelayed(new Runnable(){

			@Override
			public void run() {
				TempActivity.this.finish();
				
			}
			}, 400);
	}

	
}
