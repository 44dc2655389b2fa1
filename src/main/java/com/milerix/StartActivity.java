/*
 * Shows the full-screen home layout with the screen kept on, records the screen size, and shows an
 * extra logo view when the configured app string matches; it then starts DroneSelectActivity at
 * once and finishes itself. A Handler and Runnable pair can poll a fade animation about every 20
 * ms and start the same screen once the fade ends. Pressing Home or Back finishes the activity and
 * kills the process.
 */
package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.configure.ConfigureParameter;
import com.welterix.technolog.activity.DroneSelectActivity;
import com.welterix.technology.gx_panorama.R;

import java.util.ArrayList;
import java.util.List;

public class StartActivity extends Activity {

	
	/**
	 * Screen size in pixels, read once in onCreate from the display metrics.
	 */
	private int Height;
	private int Width;
	private ImageView gx_homebg = null;
	private RelativeLayout wifitoy_home_layout = null;
	
	/**
	 * Static so that the fade built by NextPage is the same object whose hasEnded the handler
	 * checks.
	 */
	static AlphaAnimation alphaAnimation1 = null; 
 
	List<ImageView> list = new ArrayList<ImageView>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so these calls have to stay
		// ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().addFlags(
		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(  
		                WindowManager.LayoutParams.FLAG_FULLSCREEN ,   
		                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.home);
		
		//判断手机屏幕分辨率
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Width = dm.widthPixels;
        Height = dm.heightPixels;
        
         if(ConfigureParameter.APP=="TRND_LABS")
         {
        	 findViewById(R.id.trndlabs_logo).setVisibility(View.VISIBLE);
         }
         // StartIntent calls finish, so this activity does not stay on the back stack under the
         // next screen.
         StartIntent(StartActivity.this, DroneSelectActivity.class);
	
	}
	
	
	/**
	 * Fades the home background from full opacity to 70% over 800 ms after a 500 ms delay, and
	 * plays it once; gx_homebg must already be set by init, or the setAnimation call fails on
	 * null.
	 */
	private void NextPage(){
		
		//图片的透明度渐变，从完全显示到70%
		alphaAnimation1 = new AlphaAnimation(1f, 0.7f);
		alphaAnimation1.setDuration(800);//动画时间毫秒
		alphaAnimation1.setStartOffset(500);//执行前的等待时间
	    alphaAnimation1.setRepeatCount(0);
	    gx_homebg.setAnimation(alphaAnimation1);
	    alphaAnimation1.start();
	}
	
	
	
	private void init(){
		gx_homebg = findViewById(R.id.first_home_bg123);
		 gx_homebg.setOnClickListener(new ClickListener());
		
	}


    public class ClickListener implements View.OnClickListener{
    	
		@Override
		public void onClick(View view) {
		}
		
    }
    
    /**
     * Starts cls from packageContext and finishes this activity, so pressing Back on the new
     * screen does not return here.
     */
    private void StartIntent(Context packageContext, Class<?> cls){
    	
    	Intent intent = new Intent(packageContext,cls);
		startActivity(intent);
		finish();
    	
    }
    
  
    //处理时间
    Handler handler = new Handler() {  
  
        public void handleMessage(Message msg) {  
              
        	// Re-posting the runnable forms a loop: each run sleeps 20 ms and sends another
        	// message, so the fade is checked about every 20 ms until it ends.
        	handler.post(runnable);
        	if (alphaAnimation1.hasEnded()){
        		// Stops the polling loop before switching screens.
        		removeCallbacks(runnable);
            	
               	StartIntent(StartActivity.this, DroneSelectActivity.class);
        	}
        }  
    }; 
    
    
  
    //线程 设置时间
    Runnable runnable = new Runnable() {   

    	int i = 0;
        public void run() {   
              
        	Message msg = handler.obtainMessage();  
        	try   
            {  
                
                // This sleep runs on the handler's thread, because the handler posts the runnable;
                // msg.arg1 only counts the ticks.
                Thread.sleep(20);
                msg.arg1 = i++;
            }   
            catch (InterruptedException e)   
            {  
            	e.printStackTrace();  
            }   
        	handler.sendMessage(msg);  
        }   
  
    }; 
    
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {   	  
    		 // Either key finishes the activity and then kills the whole process, not only this
    		 // activity.
    		 if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK  ) 
    		 {
    		     finish();
    		     android.os.Process.killProcess(android.os.Process.myPid());
    		 }
    		 return super.onKeyDown(keyCode, event); 
   }  

}
