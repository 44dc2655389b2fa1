/*
 * Shows a full-screen, swipeable series of help images, paged with on-screen previous and next
 * arrows. onCreate reads the language preference and the GPS flag from the launching intent, then
 * calls the methods in a fixed order. First the 8-slot drawableResIdsTemp array is filled, then
 * its first drawableCount entries are copied into drawableIds, then init() builds the ViewFlow
 * from them. The arrow touch listeners and the switch listener all go through viewFlow's selected
 * position, and back handling finishes this activity.
 */
package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.configure.ConfigureParameter;
import com.welterix.technolog.activity.DroneSelectActivity;
import com.welterix.technology.gx_panorama.R;
import com.util.ImageAdapter;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class InstructionActivity extends Activity{
    /**
     * Intent extra key whose string value tells back() which screen launched this one.
     */
    public static final String ACTIVITY_FLAG = "INSTRUCTION_ACTIVITY";
    /**
     * Intent extra key for a boolean; when true, the GPS image set is shown and the page count
     * drops to 4 unless a build setting overrides it.
     */
    public static final String IS_GPS_MODE = "IS_GSP_MODE";
	private ViewFlow viewFlow;
	private ImageAdapter imageAdapter;
	private ImageView nextImage = null;
	private ImageView previousImage = null;
	private String returnActivityFlag = "";

	private int languageSwitch;
    private MySharedPreferences preferences;
    /**
     * Size of drawableResIdsTemp; setDrawableIds never copies more than this many ids.
     */
    private final int MAX_DRAWABLE_COUNT = 8;
    private int[] drawableResIdsTemp = new int[MAX_DRAWABLE_COUNT];
    /**
     * Placeholder value; setDrawableIds always overwrites it before init() reads it.
     */
    private int drawableCount = 3;
    private int[] drawableIds = null;
    private boolean isGPS = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or Android throws, so these
        // window flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The == compares string references, so this matches only when APP holds the same "TW_UFO"
        // literal instance.
        if(ConfigureParameter.APP == "TW_UFO")
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
        
        setContentView(R.layout.gx_info);
        preferences = new MySharedPreferences(this);
        languageSwitch = preferences.getLanguageSwitch();
		isGPS = getIntent().getBooleanExtra(IS_GPS_MODE,false);
        // Fills drawableResIdsTemp; it must run before setDrawableIds, which copies from that
        // array.
        switchLanguageDrawableIds();
        setDrawableIds();
        // init() assigns viewFlow, so every viewFlow call below depends on it running first.
        init();
		returnActivityFlag = getIntent().getStringExtra(ACTIVITY_FLAG);

		viewFlow.setSelection(0);//Not Preference need to set the right place
		if(ConfigureParameter.APP == "TW_UFO")
			viewFlow.setSelection(3);
    }
    
    /**
     * Decides how many help pages to show and copies that many ids from drawableResIdsTemp into a
     * new drawableIds array. The APP checks run after the GPS branch, so a matching build setting
     * overrides it, and when several checks apply, the later one wins. Example: isGPS false and no
     * APP match gives 8-1 = 7 pages, drawableResIdsTemp[0..6]. BP_TECH gives all 8 pages.
     */
    private void setDrawableIds()
    {
        // Overwritten by the if/else just below in every case.
        drawableCount = 4;

        if(isGPS){
            drawableCount = 4;
        }else{
            drawableCount = MAX_DRAWABLE_COUNT-1;
        }

        if(ConfigureParameter.APP == "SM_UFO" || ConfigureParameter.APP == "EXPLORATION_UFO"
                || ConfigureParameter.APP == "MINI_ORION")
        {
            drawableCount = 2;
        }
        if(ConfigureParameter.APP == "TW_UFO")
        {
            drawableCount = 4;
        }
        if(ConfigureParameter.APP == "BP_TECH")
        {
            drawableCount = MAX_DRAWABLE_COUNT;
        }
        if(ConfigureParameter.APP == "HIMOTO")
        {
            drawableCount = MAX_DRAWABLE_COUNT-1;
        }
        if(ConfigureParameter.APP == "ABE_720P_UFO")
        {
            drawableCount = 6;
        }
        drawableIds = new int[drawableCount];
        for (int i = 0; i < drawableCount; i++)
        {
            drawableIds[i] = drawableResIdsTemp[i];
        }
    }
	/**
	 * Touch timestamps shared by both arrow listeners, so a tap on either arrow sets the interval
	 * measured by the next tap on either.
	 */
	long mLastTime;
	long mCurTime;
    /**
     * Steps back one page on each ACTION_DOWN. The shorter and longer interval branches both call
     * leftClick. Only a gap exactly equal to time (700 ms) matches neither branch; the touch then
     * returns false and no page change occurs.
     */
    private OnTouchListener previousClickListener = new OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                {
                    mLastTime = mCurTime;
                    mCurTime = System.currentTimeMillis();

                    if( (mCurTime - mLastTime) < time) // 快播
                    {
                        leftClick();
                        return true;
                    } else if( (mCurTime - mLastTime) > time)
                    {
                        leftClick(); // 慢播
                        return true;
                    }
                }
            }
            return false;
        }
    };  
  
    /**
     * Mirror of previousClickListener that advances one page. It shares the same timestamps and
     * the same exact-700 ms gap in which nothing happens.
     */
    private OnTouchListener nextClickListener = new OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            switch (event.getAction())
            {
            case MotionEvent.ACTION_DOWN:
            {
            	mLastTime = mCurTime;
            	mCurTime = System.currentTimeMillis();
            	
            	if( (mCurTime - mLastTime) < time) // 快播
            	{
            		rightClick();
            		return true;
            	} else if( (mCurTime - mLastTime) > time)
            	{
            		rightClick(); // 慢播
            		return true;
            	}
            }    
            }
            return false;
        }
    };
    
    /**
     * Interval in milliseconds that the arrow listeners compare tap gaps against.
     */
    int time = 700;
    
    /**
     * Moves the selection one page left and stops at the first page. Example: position 0 stays 0,
     * and position 3 becomes 2.
     */
    private void leftClick()
    {
        int currentPosition = viewFlow.getSelectedItemPosition();
        if ((currentPosition - 1) < 0) {
            currentPosition = 0;
        } else {
            --currentPosition;
        }

        viewFlow.setSelection(currentPosition);
    }
    
    /**
     * Moves the selection one page right and keeps it on the last page. Example: with 7 pages,
     * position 6 stays 6 and position 2 becomes 3.
     */
    private void rightClick()
    {
        int count = viewFlow.getAdapter().getCount();
        int currentPosition = viewFlow.getSelectedItemPosition();
        if ((currentPosition + 1) >= count) {
            currentPosition = currentPosition;
        } else {
            ++currentPosition;
        }

        viewFlow.setSelection(currentPosition);
    }    
    
    /**
     * Fills all 8 slots of drawableResIdsTemp for the current mode. The GPS flag is checked first,
     * so it takes priority over any language. languageSwitch values 0 and 2 to 8 pick a localized
     * set, and any other value falls to the default set. Slot 7 reuses the shared help_info7 image
     * in every branch except Chinese.
     */
    private void switchLanguageDrawableIds()
    {
		if(isGPS){
			drawableResIdsTemp[0] = test.leo.com.resource_module.R.drawable.help_info_gps0;
			drawableResIdsTemp[1] = test.leo.com.resource_module.R.drawable.help_info_gps1;
			drawableResIdsTemp[2] = test.leo.com.resource_module.R.drawable.help_info_gps2;
			drawableResIdsTemp[3] = test.leo.com.resource_module.R.drawable.help_info_gps3;
			drawableResIdsTemp[4] = test.leo.com.resource_module.R.drawable.help_info4;
			drawableResIdsTemp[5] = test.leo.com.resource_module.R.drawable.help_info5;
			drawableResIdsTemp[6] = test.leo.com.resource_module.R.drawable.help_info6;
			drawableResIdsTemp[7] = test.leo.com.resource_module.R.drawable.help_info7;
		}else if (languageSwitch == 0) // Chinese
		{
			drawableResIdsTemp[0] = test.leo.com.resource_module.R.drawable.help_info0_cn;
			drawableResIdsTemp[1] = test.leo.com.resource_module.R.drawable.help_info1_cn;
			drawableResIdsTemp[2] = test.leo.com.resource_module.R.drawable.help_info2_cn;
			drawableResIdsTemp[3] = test.leo.com.resource_module.R.drawable.help_info3_cn;
			drawableResIdsTemp[4] = test.leo.com.resource_module.R.drawable.help_info4_cn;
			drawableResIdsTemp[5] = test.leo.com.resource_module.R.drawable.help_info5_cn;
			drawableResIdsTemp[6] = test.leo.com.resource_module.R.drawable.help_info6_cn;
			drawableResIdsTemp[7] = test.leo.com.resource_module.R.drawable.help_info7_cn;
		}else if (languageSwitch == 2) {// French
			drawableResIdsTemp[0] = test.leo.com.resource_module.R.drawable.help_info0_fre;
			drawableResIdsTemp[1] = test.leo.com.resource_module.R.drawable.help_info1_fre;
			drawableResIdsTemp[2] = test.leo.com.resource_module.R.drawable.help_info2_fre;
			drawableResIdsTemp[3] = test.leo.com.resource_module.R.drawable.help_info3_fre;
			drawableResIdsTemp[4] = test.leo.com.resource_module.R.drawable.help_info4_fre;
			drawableResIdsTemp[5] = test.leo.com.resource_module.R.drawable.help_info5_fre;
			drawableResIdsTemp[6] = test.leo.com.resource_module.R.drawable.help_info6_fre;
			drawableResIdsTemp[7] = test.leo.com.resource_module.R.drawable.help_info7;

		}else if (languageSwitch == 3) {// spain
			drawableResIdsTemp[0] = test.leo.com.resource_module.R.drawable.help_info0_spn;
			drawableResIdsTemp[1] = test.leo.com.resource_module.R.drawable.help_info1_spn;
			drawableResIdsTemp[2] = test.leo.com.resource_module.R.drawable.help_info2_spn;
			drawableResIdsTemp[3] = test.leo.com.resource_module.R.drawable.help_info3_spn;
			drawableResIdsTemp[4] = test.leo.com.resource_module.R.drawable.help_info4_spn;
			drawableResIdsTemp[5] = test.leo.com.resource_module.R.drawable.help_info5_spn;
			drawableResIdsTemp[6] = test.leo.com.resource_module.R.drawable.help_info6_spn;
            drawableResIdsTemp[7] = test.leo.com.resource_module.R.drawable.help_info7;
		}else if (languageSwitch == 4) {// polish
			drawableResIdsTemp[0] = test.leo.com.resource_module.R.drawable.help_info0_pl;
			drawableResIdsTemp[1] = test.leo.com.resource_module.R.drawable.help_info1_pl;
			drawableResIdsTemp[2] = test.leo.com.resource_module.R.drawable.help_info2_pl;
			drawableResIdsTemp[3] = test.leo.com.resource_module.R.drawable.help_info3_pl;
			drawableResIdsTemp[4] = test.leo.com.resource_module.R.drawable.help_info4_pl;
			drawableResIdsTemp[5] = test.leo.com.resource_module.R.drawable.help_info5_pl;
			drawableResIdsTemp[6] = test.leo.com.resource_module.R.drawable.help_info6_pl;
			drawableResIdsTemp[7] = test.leo.com.resource_module.R.drawable.help_info7;
		}else if (languageSwitch == 5) {// italian
			drawableResIdsTemp[0] = test.leo.com.resource_module.R.drawable.help_info0_ita;
			drawableResIdsTemp[1] = test.leo.com.resource_module.R.drawable.help_info1_ita;
			drawableResIdsTemp[2] = test.leo.com.resource_module.R.drawable.help_info2_ita;
			drawableResIdsTemp[3] = test.leo.com.resource_module.R.drawable.help_info3_ita;
			drawableResIdsTemp[4] = test.leo.com.resource_module.R.drawable.help_info4_ita;
			drawableResIdsTemp[5] = test.leo.com.resource_module.R.drawable.help_info5_ita;
			drawableResIdsTemp[6] = test.leo.com.resource_module.R.drawable.help_info6_ita;
			drawableResIdsTemp[7] = test.leo.com.resource_module.R.drawable.help_info7;
		}else if (languageSwitch == 6) {// german
			drawableResIdsTemp[0] = test.leo.com.resource_module.R.drawable.help_info0_ger;
			drawableResIdsTemp[1] = test.leo.com.resource_module.R.drawable.help_info1_ger;
			drawableResIdsTemp[2] = test.leo.com.resource_module.R.drawable.help_info2_ger;
			drawableResIdsTemp[3] = test.leo.com.resource_module.R.drawable.help_info3_ger;
			drawableResIdsTemp[4] = test.leo.com.resource_module.R.drawable.help_info4_ger;
			drawableResIdsTemp[5] = test.leo.com.resource_module.R.drawable.help_info5_ger;
			drawableResIdsTemp[6] = test.leo.com.resource_module.R.drawable.help_info6_ger;
			drawableResIdsTemp[7] = test.leo.com.resource_module.R.drawable.help_info7;
		}else if (languageSwitch == 7) {// portuguese
			drawableResIdsTemp[0] = test.leo.com.resource_module.R.drawable.help_info0_pt;
			drawableResIdsTemp[1] = test.leo.com.resource_module.R.drawable.help_info1_pt;
			drawableResIdsTemp[2] = test.leo.com.resource_module.R.drawable.help_info2_pt;
			drawableResIdsTemp[3] = test.leo.com.resource_module.R.drawable.help_info3_pt;
			drawableResIdsTemp[4] = test.leo.com.resource_module.R.drawable.help_info4_pt;
			drawableResIdsTemp[5] = test.leo.com.resource_module.R.drawable.help_info5_pt;
			drawableResIdsTemp[6] = test.leo.com.resource_module.R.drawable.help_info6_pt;
			drawableResIdsTemp[7] = test.leo.com.resource_module.R.drawable.help_info7;
		}else if (languageSwitch == 8) {// dutch
			drawableResIdsTemp[0] = test.leo.com.resource_module.R.drawable.help_info0_dut;
			drawableResIdsTemp[1] = test.leo.com.resource_module.R.drawable.help_info1_dut;
			drawableResIdsTemp[2] = test.leo.com.resource_module.R.drawable.help_info2_dut;
			drawableResIdsTemp[3] = test.leo.com.resource_module.R.drawable.help_info3_dut;
			drawableResIdsTemp[4] = test.leo.com.resource_module.R.drawable.help_info4_dut;
			drawableResIdsTemp[5] = test.leo.com.resource_module.R.drawable.help_info5_dut;
			drawableResIdsTemp[6] = test.leo.com.resource_module.R.drawable.help_info6_dut;
			drawableResIdsTemp[7] = test.leo.com.resource_module.R.drawable.help_info7;
		}else {
			drawableResIdsTemp[0] = test.leo.com.resource_module.R.drawable.help_info0;
			drawableResIdsTemp[1] = test.leo.com.resource_module.R.drawable.help_info1;
			drawableResIdsTemp[2] = test.leo.com.resource_module.R.drawable.help_info2;
			drawableResIdsTemp[3] = test.leo.com.resource_module.R.drawable.help_info3;
			drawableResIdsTemp[4] = test.leo.com.resource_module.R.drawable.help_info4;
			drawableResIdsTemp[5] = test.leo.com.resource_module.R.drawable.help_info5;
			drawableResIdsTemp[6] = test.leo.com.resource_module.R.drawable.help_info6;
			drawableResIdsTemp[7] = test.leo.com.resource_module.R.drawable.help_info7;
		}
    }
	/**
	 * Hides the previous arrow on the first page and the next arrow on the last page, and shows
	 * both elsewhere. init registers it only when there are at least 2 pages. With a single page,
	 * the arrows keep the visibility set by the layout.
	 */
	private ViewFlow.ViewSwitchListener viewSwitchListener = new ViewFlow.ViewSwitchListener() {

		@Override
		public void onSwitched(View currentView, int position) {
			int count = viewFlow.getAdapter().getCount();
			if (position == 0) {
				previousImage.setVisibility(View.INVISIBLE);
				nextImage.setVisibility(View.VISIBLE);
			} else if (position == (count - 1)) {
				previousImage.setVisibility(View.VISIBLE);
				nextImage.setVisibility(View.INVISIBLE);
			} else {
				previousImage.setVisibility(View.VISIBLE);
				nextImage.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Binds drawableIds to the ViewFlow through ImageAdapter and attaches a dot indicator. It then
	 * wires the arrow images to their touch listeners. drawableIds must already be set by
	 * setDrawableIds.
	 */
	private void init() {
		viewFlow = findViewById(R.id.viewflow);

		imageAdapter = new ImageAdapter(this,drawableIds);
		viewFlow.setAdapter(imageAdapter,0);

		CircleFlowIndicator indic = findViewById(R.id.viewflowindic);
		// ARGB colors: opaque white for the current page's dot, mostly transparent white for the
		// others.
		indic.setActiveColor(0xFFFFFFFF);
		indic.setInactiveColor(0x44FFFFFF);
		viewFlow.setFlowIndicator(indic);
        if(drawableCount > 1)
        {
            viewFlow.setOnViewSwitchListener(viewSwitchListener);
        }
		nextImage = findViewById(test.leo.com.resource_module.R.id.next_produce);
		nextImage.setOnTouchListener(nextClickListener);
		previousImage = findViewById(test.leo.com.resource_module.R.id.previous_produce);
		previousImage.setOnTouchListener(previousClickListener);


		// For these build settings, the arrows use alternative left and right drawables instead of
		// the layout's defaults.
		if(ConfigureParameter.APP == "PNJ_DRONE" || ConfigureParameter.APP == "PNJ_FLY" || ConfigureParameter.APP == "E_DRONE" || ConfigureParameter.APP == "GD_WIFIUFO")
		{
			previousImage.setImageResource(test.leo.com.resource_module.R.drawable.help_trim_left);
			nextImage.setImageResource(test.leo.com.resource_module.R.drawable.help_trim_right);
		}
	}

	/**
	 * Chooses a target by the ACTIVITY_FLAG value the launcher passed, defaulting to
	 * DroneSelectActivity when the extra is absent or unrecognized. Every branch goes through
	 * StartIntent, so each ends by finishing this activity.
	 */
	public void back(View v) {
		if (returnActivityFlag != null) {
			if (returnActivityFlag.equals(SettingActivity.ACTIVITY_FLAG)) {

				StartIntent(this, SettingActivity.class);
			} else if (returnActivityFlag.equals("gxSelectUFOActivity")) {
				StartIntent(this, gxSelectUFOActivity.class);
			} else {
				StartIntent(this, DroneSelectActivity.class);
			}
		}else
		{
			StartIntent(this, DroneSelectActivity.class);
		}
	}

    /**
     * Only calls finish(), so the activity beneath this one on the back stack becomes visible
     * again.
     */
    private void StartIntent(Context context, Class<?> cls) {
		finish();
	}

    @Override
    public void onBackPressed() {
        // The default onBackPressed already finishes the activity, and back() then calls finish()
        // again through StartIntent.
        super.onBackPressed();
        back(null);
    }

}
