/*
 * Reads a file path from the intent, decodes it into a bitmap and shows it full screen with the
 * screen kept on. The on-screen back button and the system back key both go through back(), which
 * opens the album grid on the picture's folder and finishes this screen.
 */
package com.milerix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welterix.technology.gx_panorama.R;

import java.io.File;

/**
 * Shows the picture at SELECTED_IMAGE_PATH_FLAG full screen. Back opens the photo grid of the
 * picture's folder again, since the grid finished itself when it opened this screen.
 */
public class PictureViewActivity extends Activity {

    public static final String SELECTED_IMAGE_PATH_FLAG = "SELECTED_IMAGE_PATH_FLAG";
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android throws if the content
        // is set first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.picture_view);

        imagePath = getIntent().getStringExtra(SELECTED_IMAGE_PATH_FLAG);
        ImageView image = findViewById(R.id.picture_view_image);
        if (imagePath != null)
            image.setImageBitmap(BitmapFactory.decodeFile(imagePath));
    }

    public void back(View v) {
        Intent intent = new Intent(this, MediaAlbumGridViewActivity.class);
        if (imagePath != null)
            intent.putExtra(MediaAlbumGridViewActivity.FILE_PATH_FLAG, new File(imagePath).getParent() + "/");
        startActivity(intent);
        overridePendingTransition(R.anim.enter_left_to_right, R.anim.exit_left_to_right);
        finish();
    }

    @Override
    public void onBackPressed() {
        // back never reads its view, so null is passed.
        back(null);
    }
}
