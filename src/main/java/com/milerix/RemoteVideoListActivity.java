/*
 * Lists the device's recordings from clientAnyka when the screen opens and downloads the tapped
 * one. The download runs on a new thread, and its result is posted back through mHandler to the
 * main thread, which clears the busy flag, empties the state text and shows a toast. Taps that
 * come while a download runs are dropped.
 */
package com.milerix;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmerex.clientAnyka;
import com.util.WiFiHandler;
import com.welterix.technology.gx_panorama.R;

import java.io.File;

/**
 * The recordings on the device's SD card. A tap downloads one into WiFiUFO/UFO_Video on a thread
 * of its own; one download at a time.
 */
public class RemoteVideoListActivity extends Activity {

    private String[] records;
    private TextView state;
    /**
     * Read and written only on the main thread (the tap and the posted result), so it needs no
     * lock.
     */
    private boolean downloading = false;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.remote_video_list);

        state = findViewById(R.id.remote_video_state);
        records = clientAnyka.getRecordListANYKA();
        // A null list becomes empty, so the adapter and the "No File!" text work the same way.
        if (records == null)
            records = new String[0];
        if (records.length == 0)
            state.setText("No File!");
        ListView list = findViewById(R.id.remote_video_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, records));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter shows this same array, so the position indexes it directly.
                download(records[position]);
            }
        });
    }

    private void download(final String record) {
        if (downloading)
            return;
        downloading = true;
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + WiFiHandler.videoPath);
        dir.mkdirs();
        // Only the record's last path segment is kept, e.g. "rec/0001.avi" is saved as 0001.avi in
        // the video folder.
        final String dstPath = new File(dir, new File(record).getName()).getPath();
        state.setText(new File(record).getName());
        new Thread() {
            @Override
            public void run() {
                final boolean ok = clientAnyka.downloadRecordANYKA(record, dstPath);
                if (ok)
                    MediaScannerConnection.scanFile(RemoteVideoListActivity.this, new String[]{dstPath}, null, null);
                // Views may only be touched on the main thread, where mHandler was made.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloading = false;
                        state.setText("");
                        Toast.makeText(getApplicationContext(), ok ? "Download successfully" : "Download failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }.start();
    }

    public void back(View v) {
        finish();
    }
}
