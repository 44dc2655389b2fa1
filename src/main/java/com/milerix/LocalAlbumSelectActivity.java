/*
 * Menu screen that lets the user open either the local video album or the local photo album. Each
 * button builds a Bundle that names this screen as the caller, then StartIntent launches the
 * target and finishes this activity, taking it off the back stack. The back button and the system
 * back key both lead to AlbumSelectActivity.
 */
package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welterix.technology.gx_panorama.R;
import com.util.language.StringsFollowLanguage;

public class LocalAlbumSelectActivity extends Activity {

    public static final String ACTIVITY_FLAG = "LocalAlbumSelectActivity";
    private ImageView btnBack;
    private ImageView btnVideoAlbum;
    private ImageView btnPhotoAlbum;
    private TextView textLocalPlayback;
    private TextView textPhoto;
    private TextView textVideo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gx_select_local_list);
        initView();
    }

    private View.OnClickListener backOnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            back();
        }
    };

    private View.OnClickListener videoAlbumOnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // Stored under the target activity's name as key, with this screen's flag as the
            // value, so the video album can tell where it was opened from.
            bundle.putString("VideoAlbumActivity", LocalAlbumSelectActivity.ACTIVITY_FLAG);
            StartIntent(LocalAlbumSelectActivity.this, VideoAlbumActivity.class, bundle);
        }
    };

    private View.OnClickListener photoAlbumOnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("PhotoAlbumActivity", LocalAlbumSelectActivity.ACTIVITY_FLAG);
            // The photo directory is built by appending WiFiHandler.photoPath to the external
            // storage root path.
            bundle.putString(MediaAlbumGridViewActivity.FILE_PATH_FLAG, android.os.Environment.getExternalStorageDirectory().getPath() + com.util.WiFiHandler.photoPath);
            StartIntent(LocalAlbumSelectActivity.this, MediaAlbumGridViewActivity.class, bundle);
        }
    };

    private void initView(){
        btnBack = findViewById(R.id.back);
        btnBack.setOnClickListener(backOnClickListener);

        btnVideoAlbum = findViewById(test.leo.com.resource_module.R.id.lw_list_media);
        btnVideoAlbum.setOnClickListener(videoAlbumOnClickListener);

        btnPhotoAlbum = findViewById(test.leo.com.resource_module.R.id.lw_list_photo);
        btnPhotoAlbum.setOnClickListener(photoAlbumOnClickListener);

        textLocalPlayback = findViewById(R.id.local_playback);
        // Labels take their text from StringsFollowLanguage, so they follow the app's language
        // setting rather than the system locale.
        textLocalPlayback.setText(StringsFollowLanguage.getString(R.string.local_playback2));

        textPhoto = findViewById(R.id.photo_text);
        textPhoto.setText(StringsFollowLanguage.getString(R.string.photo));

        textVideo = findViewById(R.id.video_text);
        textVideo.setText(StringsFollowLanguage.getString(R.string.video));
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and back() then starts AlbumSelectActivity.
        super.onBackPressed();
        back();
    }

    /**
     * Starts cls with the optional extras, then finishes this activity, so going back from the
     * target does not return here.
     */
    private void StartIntent(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Back starts AlbumSelectActivity as a new activity rather than relying on the back
     * stack.
     */
    private void back(){
        StartIntent(LocalAlbumSelectActivity.this, AlbumSelectActivity.class, null);
    }

}
