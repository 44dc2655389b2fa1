/*
 * Builds a settings screen that shows saved preferences as open/close icons and spinners, and
 * writes each change back to storage as soon as it is clicked. onCreate reads stored values into
 * fields first. init() then binds the views and paints their state from those fields,
 * setListeners() wires the clicks, and setText() fills the labels in the current language. The
 * five-value array is re-saved whole each time, so every handler passes the current values of all
 * five fields. Leaving the screen starts either gxSelectUFOActivity or DroneSelectActivity, chosen
 * by a static flag taken from the launching Intent, and then finishes this activity.
 */
package com.milerix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.configure.ConfigureParameter;
import com.util.language.StringsFollowLanguage;
import com.welterix.technolog.activity.DroneSelectActivity;

import test.leo.com.resource_module.R;

/**
 * Each click handler updates a field, swaps an icon between open_icon and close_icon, and persists
 * the new value straight away, so there is no separate save step when the screen closes.
 */
public class SettingActivity extends Activity {
	private MySharedPreferences preferences;
	private TextView languageText = null;
	private TextView languageSettingText = null;
	private TextView flightAttitudeParametersText = null;
	private TextView autoSaveText = null;
	private TextView lw_clean_parameter = null;
	private TextView interfaceSettingText = null;
	private TextView gravitySensingText = null;
	private TextView rightHandText = null;
	private TextView setWiFi = null;
	private TextView hd720PPreviewText = null;
	private TextView keepHighText = null;
	private TextView twoScreenText = null;
	private ImageView lw_setting_back = null;
	private ImageView lw_auto_saveImage = null;
	private ImageView lw_manual_image = null;
	private ImageView lw_replacement_hand = null;
	private ImageView hdPreviewSwitch = null;
	private ImageView keepHighSwitch = null;
	private ImageView twoScreenSwitch = null;
	private ImageView resetParametersSwitch = null;
	private boolean hdPreviewSwitchFlag = false;
	private boolean keepHighSwitchFlag = false;
	private boolean twoScreenSwitchFlag = false;

	private ImageView ChineseCheck;
	private ImageView EnglishCheck;
	private ImageView audioEffect;

	private RelativeLayout instructionButton;
	private ViewGroup screen;
	private Spinner videoResolutionSpinner;
	private Spinner photoResolutionSpinner;
	/**
	 * Holds a language code from ConfigureParameter.SupportLanguageConfigureList, not a position
	 * in that list; multiLanguageSwitch converts between the two with indexOf and get.
	 */
	private int languageSwitch = 0;

	/**
	 * Click counters rather than booleans: an odd value means on and an even value, including 0,
	 * means off. For example, 3 shows open_icon and 4 shows close_icon.
	 */
	private int autoSaveCount = 0;
	private int manualCount = 0;
	/**
	 * These three values are only carried through Save_Data unchanged, except when the reset
	 * dialog sets them to MySharedPreferences.DEFAULT_INDEX.
	 */
	private int V_index = 0;
	private int L_index = 0;
	private int LL_index = 0;
	/**
	 * This six-slot array is replaced in onCreate by the array returned from
	 * preferences.Get_Data(), so its size here has no effect.
	 */
	private int buf[] = new int[6];
	/**
	 * hand_flag is the saved left/right state, and hand_count counts clicks starting from it, so
	 * hand_flag = hand_count % 2. For example, a saved 1 becomes 0 after one click, because 2 % 2
	 * = 0.
	 */
	private int hand_flag = 0;
	private int hand_count = 0;

	public static final String ACTIVITY_FLAG = "SETTING_ACTIVITY"; 
	/**
	 * Static, so it is shared by every instance of this activity; onCreate overwrites it from each
	 * launching Intent and Lw_Setting_Back sets it to "" after navigating.
	 */
	public static String returnActivityFlag;

	private ImageView autodyneModeSwitch;
	private TextView autodyneModeText;
	private TextView instructionText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView; calling it after
		// the content is set throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.gx_setting_custom);

		// Every stored value is read into fields before init(), because init() paints the icons
		// from these fields rather than from storage.
		preferences = new MySharedPreferences(SettingActivity.this);
		languageSwitch = preferences.getLanguageSwitch();
		// The first five slots feed autoSaveCount, manualCount, V_index, L_index and LL_index in init(), so the
		// stored array must hold at least five entries.
		buf = preferences.Get_Data();
		hand_flag = preferences.Get_Hand_Flag();

		this.hdPreviewSwitchFlag = preferences.getHD720Preview();
		this.keepHighSwitchFlag = preferences.getKeepHighSwitch();
		this.twoScreenSwitchFlag = preferences.getTwoScreenSwitch();
		// autodyneModeFlag is declared further down, but its field initializer runs at
		// construction, so the value read here is the one that stays.
		this.autodyneModeFlag = preferences.getAutodyneControlModeSwitch();

		// getStringExtra returns null when the launching Intent carries no such extra;
		// Lw_Setting_Back treats null like any other flag and goes to DroneSelectActivity.
		returnActivityFlag = getIntent().getStringExtra(ACTIVITY_FLAG);

		// init() must run first, because setListeners() and setText() use the view fields it
		// assigns and would otherwise dereference null.
		init();
		setListeners();
		setText();
	}

	private void init() {
		languageText = findViewById(R.id.textview);
		languageSettingText = findViewById(R.id.language_setting);

		// The language rows are hidden, but setText still assigns their labels and setListeners
		// still attaches a click listener to languageSettingText.
		languageText.setVisibility(View.GONE);
		languageSettingText.setVisibility(View.GONE);
		findViewById(R.id.relativelayout).setVisibility(View.GONE);
		findViewById(R.id.textview).setVisibility(View.GONE);
		
		flightAttitudeParametersText = findViewById(R.id.textview1);
		autoSaveText = findViewById(R.id.auto_save_text);
		interfaceSettingText = findViewById(R.id.textview4);
		gravitySensingText = findViewById(R.id.gra_sensing_text);
		rightHandText = findViewById(R.id.right_hand_text);
		if (ConfigureParameter.APP == "LRP_UFO" || ConfigureParameter.APP == "HD_UFO") {
			findViewById(R.id.relativelayout3).setVisibility(View.GONE);
			findViewById(R.id.text_edge3).setVisibility(View.GONE);
		}
		hd720PPreviewText = findViewById(R.id.hd_preview);
		keepHighText = findViewById(R.id.keep_high);
		twoScreenText = findViewById(R.id.two_screen);

		autodyneModeText = findViewById(R.id.autodyne_mode);
		instructionText = findViewById(R.id.instruction_text);
		
		lw_setting_back = findViewById(R.id.lw_setting_back);
		lw_auto_saveImage = findViewById(R.id.lw_auto_saveImage);
		lw_clean_parameter = findViewById(R.id.lw_clean_parameters);
		lw_manual_image = findViewById(R.id.lw_manual_image);
		lw_replacement_hand = findViewById(R.id.lw_replacement_hand_image);
		hdPreviewSwitch = findViewById(R.id.hd_preview_switch);
		keepHighSwitch = findViewById(R.id.keep_high_switch);
		twoScreenSwitch = findViewById(R.id.two_screen_setting_switch);
		autodyneModeSwitch = findViewById(R.id.autodyne_mode_switch);
		resetParametersSwitch = findViewById(R.id.reset_parameters_switch);
		
		// Only slots 0 to 4 are read. A stored array shorter than five entries throws
		// ArrayIndexOutOfBoundsException here.
		autoSaveCount = buf[0];
		manualCount = buf[1];
		V_index = buf[2];
		L_index = buf[3];
		LL_index = buf[4];
		// 从已保存的左右手状态开始切换
		hand_count = hand_flag;
		if (hand_flag == 0) {
			lw_replacement_hand.setImageResource(R.drawable.close_icon);
		} else {
			lw_replacement_hand.setImageResource(R.drawable.open_icon);
		}
		// The icon follows the parity of the counter, matching the rule Lw_Setting_SaveImage and
		// Lw_Setting_Rotate apply after each click.
		if (autoSaveCount % 2 == 1) {
			lw_auto_saveImage.setImageResource(R.drawable.open_icon);
		} else {
			lw_auto_saveImage.setImageResource(R.drawable.close_icon);
		}
		if (manualCount % 2 == 1) {
			lw_manual_image.setImageResource(R.drawable.open_icon);
		} else {
			lw_manual_image.setImageResource(R.drawable.close_icon);
		}
		
		if (hdPreviewSwitchFlag)
			hdPreviewSwitch.setImageResource(R.drawable.open_icon);
		else
			hdPreviewSwitch.setImageResource(R.drawable.close_icon);
		
		if (keepHighSwitchFlag)
			keepHighSwitch.setImageResource(R.drawable.open_icon);
		else
			keepHighSwitch.setImageResource(R.drawable.close_icon);

		if (twoScreenSwitchFlag)
			twoScreenSwitch.setImageResource(R.drawable.open_icon);
		else
			twoScreenSwitch.setImageResource(R.drawable.close_icon);

		// findViewById returns null when the inflated layout has no view with that id, so the
		// autodyne switch is only painted when the layout contains it.
		if (null != autodyneModeSwitch){
			if (this.autodyneModeFlag)
				autodyneModeSwitch.setImageResource(R.drawable.open_icon);
			else
				autodyneModeSwitch.setImageResource(R.drawable.close_icon);
		}

		// 隐藏遥控器速度
		findViewById(R.id.relativelayout2).setVisibility(View.GONE);
		findViewById(R.id.textview5).setVisibility(View.GONE);
		// 显示高清预览
		findViewById(R.id.relativelayout5_hd_priview).setVisibility(View.VISIBLE);
		findViewById(R.id.text_edge6).setVisibility(View.VISIBLE);
		// 隐藏三点定高
		findViewById(R.id.relativelayout6_keep_high).setVisibility(View.GONE);
		findViewById(R.id.text_edge7).setVisibility(View.GONE);
		// 显示重力感应
		findViewById(R.id.relativelayout3).setVisibility(View.VISIBLE);
		findViewById(R.id.text_edge3).setVisibility(View.VISIBLE);
		// 显示电子分屏
		findViewById(R.id.relativelayout7_two_screen).setVisibility(View.VISIBLE);
		findViewById(R.id.text_edge8).setVisibility(View.VISIBLE);
		// 隐藏自拍模式
		View layout = findViewById(R.id.relativelayout8_autodyne_mode);
		View edge = findViewById(R.id.text_edge9);
		// The row and its edge view are only hidden when both exist in the layout, for the same
		// null reason as the autodyne switch.
		if (null != layout && null != edge){
			layout.setVisibility(View.GONE);
			edge.setVisibility(View.GONE);
		}
		instructionButton = findViewById(R.id.relativelayout9_instruction);
		edge = findViewById(R.id.text_edge10);
		if (null != instructionButton && null != edge){
			instructionButton.setVisibility(View.GONE);
			edge.setVisibility(View.GONE);
		}

		// KY 隐藏720HD
		if (ConfigureParameter.APP == "KY_UFO"){
			// INVISIBLE, unlike GONE, keeps the switch's space in the layout, so the HD preview
			// row keeps its size while the switch is hidden and the row is greyed out.
			hdPreviewSwitch.setVisibility(View.INVISIBLE);
			findViewById(R.id.relativelayout5_hd_priview)
					.setBackgroundColor(Color.rgb(221,221,221));
		}

		//视频录像分辨率
		videoResolutionSpinner = findViewById(R.id.video_resolution_spinner);
		// The order of the video_resolution_ratio array matters, because position 0 is stored as 2
		// and every other position is stored as 1.
		String[] videoRatios = getResources().getStringArray(com.welterix.technology.gx_panorama.R.array.video_resolution_ratio);
		ArrayAdapter<String> videoResolutionSpinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, videoRatios);
		videoResolutionSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		videoResolutionSpinner.setAdapter(videoResolutionSpinnerArrayAdapter);
		// The listener stores 2 for position 0 and 1 for any other position; this maps it back.
		videoResolutionSpinner.setSelection(MySharedPreferences2.getInstance().getVideoResolutionRatio(2) == 2 ? 0 : 1);
		videoResolutionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// The listener is attached after setSelection. A Spinner can still report the
				// initial selection once after layout, which only re-saves the same value.
				if (0 == pos) MySharedPreferences2.getInstance().setVideoResolutionRatio(2);
				else MySharedPreferences2.getInstance().setVideoResolutionRatio(1);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		//照片分辨率
		photoResolutionSpinner = findViewById(R.id.photo_resolution_spinner);
		String[] photoRatios = getResources().getStringArray(com.welterix.technology.gx_panorama.R.array.photo_resolution_ratio);
		ArrayAdapter<String> photoResolutionSpinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, photoRatios);
		photoResolutionSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		photoResolutionSpinner.setAdapter(photoResolutionSpinnerArrayAdapter);
		// The stored photo value is used directly as the spinner position, and 0 is used when
		// nothing has been stored. This works because the listener below only ever writes 0 or 1.
		photoResolutionSpinner.setSelection(MySharedPreferences2.getInstance().getPhotoResolutionRatio(0));
		photoResolutionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				if (0 == pos) MySharedPreferences2.getInstance().setPhotoResolutionRatio(0);
				else MySharedPreferences2.getInstance().setPhotoResolutionRatio(1);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		return;
	}

	private void layoutFollowLanguage() {
	}

	/**
	 * Each label is looked up through StringsFollowLanguage at call time, so calling this method
	 * again after a language change relabels the whole screen; multiLanguageSwitch relies on this.
	 */
	private void setText() 
	{
		languageText.setText(StringsFollowLanguage.getString(com.welterix.technology.gx_panorama.R.string.langeage_setting_text));
		languageSettingText.setText(StringsFollowLanguage.getString(com.welterix.technology.gx_panorama.R.string.language_text));
		flightAttitudeParametersText.setText(StringsFollowLanguage.getString(com.welterix.technology.gx_panorama.R.string.flight_text));
		autoSaveText.setText(StringsFollowLanguage.getString(com.welterix.technology.gx_panorama.R.string.auto_save_text));
		interfaceSettingText.setText(StringsFollowLanguage.getString(com.welterix.technology.gx_panorama.R.string.interface_setting_text));
		gravitySensingText.setText(StringsFollowLanguage.getString(com.welterix.technology.gx_panorama.R.string.gravity_sensing_text));
		rightHandText.setText(StringsFollowLanguage.getString(com.welterix.technology.gx_panorama.R.string.right_hand_text));
		lw_clean_parameter.setText(StringsFollowLanguage.getString(com.welterix.technology.gx_panorama.R.string.clean_param_text));
		hd720PPreviewText.setText(StringsFollowLanguage.getString(com.welterix.technology.gx_panorama.R.string.hd720_preview));
		keepHighText.setText(StringsFollowLanguage.getString(com.welterix.technology.gx_panorama.R.string.keep_high));
		twoScreenText.setText(StringsFollowLanguage.getString(com.welterix.technology.gx_panorama.R.string.split_screen));

		// These two text views are null-checked because the layout may not contain them, as with
		// the autodyne switch in init().
		if (autodyneModeText != null)
			autodyneModeText.setText(StringsFollowLanguage.getString(com.welterix.technology.gx_panorama.R.string.autodyne_mode));
		if (instructionText != null)
			instructionText.setText(StringsFollowLanguage.getString(com.welterix.technology.gx_panorama.R.string.instruction_text));

		return;
	}

	/**
	 * Each Setting_Listener dispatches on the clicked view's id, so giving every view its own
	 * instance behaves the same as sharing one.
	 */
	private void setListeners() {
		lw_auto_saveImage.setOnClickListener(new Setting_Listener());
		lw_setting_back.setOnClickListener(new Setting_Listener());
		lw_clean_parameter.setOnClickListener(new Setting_Listener());
		lw_manual_image.setOnClickListener(new Setting_Listener());
		lw_replacement_hand.setOnClickListener(new Setting_Listener());
		languageSettingText.setOnClickListener(new Setting_Listener());

		this.hdPreviewSwitch.setOnClickListener(this.hdPreviewSwitchOnClickListener);
		this.twoScreenSwitch.setOnClickListener(this.twoScreenSwitchOnClickListener);
		// resetParametersSwitch is optional in the layout; when it is present, it opens the same
		// reset dialog as lw_clean_parameter.
		if (null != resetParametersSwitch)
			this.resetParametersSwitch.setOnClickListener(this.resetParameterOnClickListener);
	}

	/**
	 * Declared as an inner class so its onClick can call the activity's private handlers directly;
	 * ids it does not match fall to the default case and are ignored.
	 */
	class Setting_Listener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.lw_setting_back:
				Lw_Setting_Back();
				break;
			case R.id.lw_auto_saveImage:
				Lw_Setting_SaveImage();
				break;
			case R.id.lw_replacement_hand_image:
				Lw_Hand_Replacement();
				break;				
			case R.id.lw_clean_parameters:
				Lw_Setting_CleanParameters();
				break;
			case R.id.language_setting:
				multiLanguageSwitch();
				break;
			case R.id.lw_manual_image:
				Lw_Setting_Rotate();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Only the exact flag "gxSelectUFOActivity" leads back there. A null flag or any other flag
	 * goes to DroneSelectActivity (home).
	 */
	private void Lw_Setting_Back() {
		if (returnActivityFlag != null)
		{
			if (returnActivityFlag.equals("gxSelectUFOActivity"))
				StartIntent(SettingActivity.this, gxSelectUFOActivity.class);
			else
				StartIntent(SettingActivity.this, DroneSelectActivity.class);
		}
		else
			StartIntent(SettingActivity.this, DroneSelectActivity.class);
		// finish() inside StartIntent does not stop this method, so the flag is still cleared. A
		// later call on the same class without a new Intent then takes the DroneSelectActivity
		// branch, because "" is not the special flag.
		returnActivityFlag = "";
	}
	
	private void Lw_Setting_CleanParameters() {
		Clean_Dialog();
	}

	/**
	 * Example: with autoSaveCount at 0, one click makes it 1 (odd, open_icon) and a second click
	 * makes it 2 (even, close_icon); each new count is then stored.
	 */
	private void Lw_Setting_SaveImage() {
		autoSaveCount++;
		if (autoSaveCount % 2 == 1) {
			lw_auto_saveImage.setImageResource(R.drawable.open_icon);
		} else {
			lw_auto_saveImage.setImageResource(R.drawable.close_icon);
		}
		// Save_Data writes all five values together, so each toggle also re-saves the current
		// index values unchanged.
		preferences.Save_Data(autoSaveCount, manualCount, V_index, L_index, LL_index);
		return;
	}

	/**
	 * Works exactly like Lw_Setting_SaveImage but for manualCount and its icon; both go through
	 * the same five-value Save_Data call.
	 */
	private void Lw_Setting_Rotate() {
		manualCount++;
		if (manualCount % 2 == 1) {
			lw_manual_image.setImageResource(R.drawable.open_icon);
		} else {
			lw_manual_image.setImageResource(R.drawable.close_icon);
		}
		preferences.Save_Data(autoSaveCount, manualCount, V_index, L_index, LL_index);
		return;
	}
	
	private void Lw_Hand_Replacement() {
		this.hand_count++;
		// The modulo keeps hand_flag at 0 or 1 however many times the switch is clicked.
		this.hand_flag = hand_count%2;
		if (hand_flag == 0) {
			lw_replacement_hand.setImageResource(R.drawable.close_icon);
		} else {
			lw_replacement_hand.setImageResource(R.drawable.open_icon);
		}
		// The hand flag is stored by its own method, so this toggle does not touch the five-value
		// array.
		preferences.Save_Replacement_Data(hand_flag);
	}

	/**
	 * show() returns at once, so the index fields only change later, when the OK (neutral) button
	 * is clicked; Cancel leaves every stored value as it was.
	 */
	private void Clean_Dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
		builder.setTitle("                   Prompt")
				.setMessage("Reset parameters!")
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					// 单击“确定”按钮要做的事情
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the three index values are reset. autoSaveCount and manualCount are saved back
						// as they are, so both toggles survive a reset.
						V_index = MySharedPreferences.DEFAULT_INDEX;
						L_index = MySharedPreferences.DEFAULT_INDEX;
						LL_index = MySharedPreferences.DEFAULT_INDEX;
						preferences.Save_Data(autoSaveCount, manualCount, V_index,
								L_index, LL_index);
					}
				})
				.setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
					// 单击“取消”按钮要做的事情
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();// 对话框消失
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void multiLanguageSwitch() {
		// Builds one display name per configured language code, in list order, so dialog position
		// i matches SupportLanguageConfigureList.get(i).
		int n = ConfigureParameter.SupportLanguageConfigureList.size();
		final String[] languageList = new String[n];
		int i = 0;
		for (i = 0; i < n; i++) {
			int value = ConfigureParameter.SupportLanguageConfigureList.get(i);
			// Codes 0 to 4, 6 and 7 map to named strings. Any other code, including 5, gets an
			// empty label but still takes up a row.
			switch (value) {
			case 0:
				languageList[i] = getString(com.welterix.technology.gx_panorama.R.string.language_text_cn);
				break;
			case 1:
				languageList[i] = getString(com.welterix.technology.gx_panorama.R.string.language_text_en);
				break;
			case 2:
				languageList[i] = getString(com.welterix.technology.gx_panorama.R.string.language_text_fre);
				break;
			case 3:
				languageList[i] = getString(com.welterix.technology.gx_panorama.R.string.language_text_spn);
				break;
			case 4:
				languageList[i] = getString(com.welterix.technology.gx_panorama.R.string.language_text_pl);
				break;
			case 6:
				languageList[i] = getString(com.welterix.technology.gx_panorama.R.string.language_text_de);
				break;
			case 7:
				languageList[i] = getString(com.welterix.technology.gx_panorama.R.string.language_text_pt);
				break;
			default:
				languageList[i] = "";
			}
		}
		String languageSetting = StringsFollowLanguage.getString(com.welterix.technology.gx_panorama.R.string.langeage_setting_text);
		// Turns the current code back into a list position. For example, with the list [1, 0] and
		// languageSwitch 0, item 1 is pre-checked; a code missing from the list gives -1, so no
		// item is checked.
		int defaultSelectedIndex = ConfigureParameter.SupportLanguageConfigureList.indexOf(languageSwitch);
		new AlertDialog.Builder(this)
				.setTitle(languageSetting)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(languageList, defaultSelectedIndex,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// which is the position the user tapped, so get(which) converts it
								// back to a language code.
								languageSwitch = ConfigureParameter.SupportLanguageConfigureList.get(which);
								StringsFollowLanguage.setLanguage(SettingActivity.this, languageSwitch);
								// setLanguage runs before setText so the labels are looked up in
								// the newly chosen language.
								setText();
								dialog.dismiss();
							}
						}).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key takes the same route as the on-screen back image, and the event is
		// still passed on to super.onKeyDown.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Lw_Setting_Back();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * finish() right after startActivity removes this screen from the back stack, so the target
	 * activity becomes the only path back.
	 */
	private void StartIntent(Context packageContext, Class  <?> cls)
	{
		Intent intent = new Intent(packageContext, cls);
		startActivity(intent);
		finish();
	}	
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	public void OnPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Flips the flag, swaps the icon to match the new value, and then persists it, so storage
	 * always holds what the icon shows.
	 */
	private View.OnClickListener hdPreviewSwitchOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (hdPreviewSwitchFlag){
				hdPreviewSwitchFlag = false;
				hdPreviewSwitch.setImageResource(R.drawable.close_icon);
			}	
			else {
				hdPreviewSwitchFlag = true;
				hdPreviewSwitch.setImageResource(R.drawable.open_icon);
			}	
			preferences.saveHD720PreviewSwitch(SettingActivity.this.hdPreviewSwitchFlag);
		}
	};
	
	private View.OnClickListener keepHighSwitchOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (keepHighSwitchFlag){
				keepHighSwitchFlag = false;
				keepHighSwitch.setImageResource(R.drawable.close_icon);}
			else {
				keepHighSwitchFlag = true;
				keepHighSwitch.setImageResource(R.drawable.open_icon);
			}
			preferences.saveKeepHighSwitch(keepHighSwitchFlag);
		}
	};
	
	/**
	 * Same flip-paint-save sequence as the HD preview listener, applied to the split-screen
	 * setting.
	 */
	private View.OnClickListener twoScreenSwitchOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (twoScreenSwitchFlag){
				twoScreenSwitchFlag = false;
				twoScreenSwitch.setImageResource(R.drawable.close_icon);
			} else {
				twoScreenSwitchFlag = true;
				twoScreenSwitch.setImageResource(R.drawable.open_icon);
			}	
			preferences.saveTwoScreenSwitch(twoScreenSwitchFlag);
		}
	};

	private View.OnClickListener instructionOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SettingActivity.this, InstructionActivity.class);
			// Passes this activity's flag so InstructionActivity can tell where it was opened
			// from, then finishes this screen.
			intent.putExtra(InstructionActivity.ACTIVITY_FLAG, SettingActivity.ACTIVITY_FLAG);
			startActivity(intent);
			SettingActivity.this.finish();
		}
	};

	private boolean autodyneModeFlag = false;
	private View.OnClickListener autodyneModeOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The icon is chosen from the old value before the flip on the next line, so a flag
			// that was true ends up showing close_icon.
			if (autodyneModeFlag) {
				autodyneModeSwitch.setImageResource(R.drawable.close_icon);
			} else {
				autodyneModeSwitch.setImageResource(R.drawable.open_icon);
			}
			autodyneModeFlag = !autodyneModeFlag;
			preferences.saveAutodyneControlModeSwitch(autodyneModeFlag);
		}
	};

	private View.OnClickListener resetParameterOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the same confirmation dialog as the clean-parameters text, so both controls
			// share one reset path.
			Lw_Setting_CleanParameters();
		}
	};

}
