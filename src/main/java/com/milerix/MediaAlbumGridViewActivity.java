/*
 * Shows the media files of one directory as a grid of thumbnails and lets the user open them,
 * select them, delete them or run a timed download progress for them. onCreate works out the
 * directory, measures the screen, clears Glide's caches, fills mData with the .jpg, .avi and .mp4
 * files, then wires the buttons. mData is shared by the adapter, the click listeners, the scan
 * thread and the delete loop. Changes to the list or to a Bean's selection are followed by
 * notifyDataSetChanged so the grid redraws. The select button's selected state decides whether a
 * tap toggles selection or opens the file, and whether selection tags are drawn.
 */
package com.milerix;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welterix.technology.gx_panorama.R;
import com.util.MyProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaAlbumGridViewActivity extends Activity {

    public static final String FILE_PATH_FLAG = "FILE_PATH_FLAG";
    public static final String ACTIVITY_FLAG = "MediaAlbumGridViewActivity";
    /**
     * Static, so the last directory is kept after this activity finishes and is started again. A
     * missing or empty extra leaves the previous value in place.
     */
    public static String filePath = "";

    private GridView mGridView;
    private List<Bean> mData;// data source
    private Adapter mAdapter;
    private ImageButton mAlbum_select; // multiple selection

    private String testUrl = "http://upload-images.jianshu.io/upload_images/531570-eac4c042ab9aeef6.png?imageMogr2/auto-orient/strip%7CimageView2/2/w/1240/format/jpg";

    private MyProgressBar myProgressBar;
    private ImageView albumsDownload;
    private final int MAX_PROGRESS = 100;

    private int width;
    private int height;
    private float density;
    private int densityDpi;

    /**
     * Delay per progress step, with one step for each selected file: 1000 ms for PHOTO and 2000 ms
     * for VIDEO. The field's default of 1000 is overwritten by the constructor for both constants.
     */
    private enum ALBUM_TYPE_DOWNLOAD_INTERVAL {
        PHOTO(1000),
        VIDEO(2000);

        ALBUM_TYPE_DOWNLOAD_INTERVAL(long interval) {
            this.interval = interval;
        }

        public long getInterval() {
            return interval;
        }

        private long interval = 1000;
    }

    private ALBUM_TYPE_DOWNLOAD_INTERVAL interval;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.media_scanner_gridview);

        String newfilePath = getIntent().getStringExtra(FILE_PATH_FLAG);
        if (newfilePath != null && !newfilePath.equals(""))
            filePath = newfilePath;
        initPixels();

        glideClear();
        // Thumbnails are requested at one sixth of the screen width, so a 1080 px wide screen
        // gives 180x180 px cells; initPixels must run first so that width is set.
        mPictureSize = width / 6;

        initData();
        initViewLogic();

    }

    /**
     * Empties Glide's memory cache on the calling thread and its disk cache on a new thread, so
     * thumbnails are decoded again from the files on disk.
     */
    private void glideClear() {
        Glide.get(this).clearMemory();

        // the disk cache must be cleared off the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(MediaAlbumGridViewActivity.this).clearDiskCache();
            }
        }).start();
    }

    /**
     * Edge length in pixels of each square thumbnail request; it is set in onCreate before the
     * adapter is created.
     */
    private int mPictureSize;

    private void initViewLogic() {
        mGridView = findViewById(R.id.mGridView);
        mAdapter = new Adapter();
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // In selection mode a tap flips the bean's flag and updates only the tapped cell's
                // tag view, with no full redraw; otherwise the file is opened.
                Bean bean = mData.get(position);
                if (mAlbum_select.isSelected()) {
                    bean.setSelected(!bean.isSelected());
                    ImageView select = view.findViewById(R.id.mIVselectedTag_gridView);
                    select.setSelected(bean.isSelected());
                } else {
                    playMedia(bean.filePath);
                }

                number++;
            }
        });

        final ImageButton mAlbum_all = findViewById(R.id.album_all);

        mAlbum_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap switches between marking every bean selected and clearing every bean,
                // and the icon changes to match. notifyDataSetChanged then redraws all cells from
                // the beans.
                selectedAll = !selectedAll;

                if (selectedAll) {

                    for (int i = 0; i < mData.size(); i++) {

                        Bean bean = mData.get(i);
                        if (mAlbum_select.isSelected()) {
                            bean.setSelected(true);
                            ImageView select = findViewById(R.id.mIVselectedTag_gridView);
                            select.setSelected(bean.isSelected());
                        } else {
                            playMedia(bean.filePath);
                        }
                    }
                    mAlbum_all.setImageResource(test.leo.com.resource_module.R.drawable.allen);

                } else {
                    mAlbum_all.setImageResource(test.leo.com.resource_module.R.drawable.all);
                    for (int i = 0; i < mData.size(); i++) {

                        Bean bean = mData.get(i);

                        if (mAlbum_select.isSelected()) {
                            bean.setSelected(false);
                            ImageView select = findViewById(R.id.mIVselectedTag_gridView);
                            select.setSelected(bean.isSelected());
                        } else {
                            playMedia(bean.filePath);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

        });

        // Assigned after the listeners above are created; they read it only when clicked, and by
        // then it is set.
        mAlbum_select = findViewById(R.id.album_select);

        mAlbum_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Entering or leaving selection mode clears the select-all flag and every bean's
                // selection, so no selection carries over. The select-all button is visible only
                // while selection mode is on.
                boolean wasSelected = mAlbum_select.isSelected();
                selectedAll = false;
                mAlbum_all.setImageResource(test.leo.com.resource_module.R.drawable.all);
                if (wasSelected) {
                    mAlbum_all.setVisibility(View.INVISIBLE);
                } else {
                    mAlbum_all.setVisibility(View.VISIBLE);
                }

                for (Bean bean : mData) {
                    bean.setSelected(false);
                }
                mAlbum_select.setSelected(!wasSelected);
                mAdapter.notifyDataSetChanged();
            }
        });

        ImageButton album_takeAction_photo = findViewById(R.id.album_takeAction_photo);
        // The directory path sets both the progress step delay and the action icon: a path
        // containing the photo folder segment uses PHOTO timing, and any other path uses VIDEO
        // timing.
        if (filePath.contains("/WiFiUFO/UFO_Photo/")) {
            interval = ALBUM_TYPE_DOWNLOAD_INTERVAL.PHOTO;
            album_takeAction_photo.setImageResource(test.leo.com.resource_module.R.drawable.cameradis);
        } else {
            interval = ALBUM_TYPE_DOWNLOAD_INTERVAL.VIDEO;
            album_takeAction_photo.setImageResource(test.leo.com.resource_module.R.drawable.videodis);
        }

        ImageButton album_discard = findViewById(R.id.ablum_discard);
        album_discard.setOnClickListener(new View.OnClickListener() {
            // delete selected pics
            @Override
            public void onClick(View v) {
                // Deletion works only in selection mode. Removing a bean shifts the later ones
                // left, so i and size are both decremented and the same index is checked again;
                // with three selected beans at 0..2, the loop handles index 0 three times. A bean
                // leaves the list whatever the result of file.delete, which is only logged.
                if (mAlbum_select.isSelected()) {
                    int size = mData.size();
                    for (int i = 0; i < size; i++) {
                        Bean bean = mData.get(i);
                        if (bean.isSelected()) {
                            String picturePath = bean.getFilePath();

                            File file = new File(picturePath);
                            mData.remove(bean);
                            boolean isDel = file.delete();
                            if (isDel) {
                                Log.e("test pic path", picturePath);
                                Log.e("test del", "" + isDel);
                            } else {
                                Log.e("test del", "" + picturePath);
                            }
                            i--;
                            size--;
                        }

                    }
                    mAdapter.notifyDataSetChanged();

                }

            }

        });

        ImageButton back = findViewById(R.id.album_backForward);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back();

            }

        });

        albumsDownload = findViewById(R.id.albums_download);
        albumsDownload.setOnClickListener(downloadOnClickListener);

        myProgressBar = findViewById(R.id.progress_bar_download);
        // The bar runs from 0 to MAX_PROGRESS; the handler scales the step count onto this range.
        myProgressBar.setMax(MAX_PROGRESS);

    }

    int number;
    private boolean selectedAll = false;
    private View.OnClickListener downloadOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button stays unclickable while a run is going. Each early return re-enables it,
            // and otherwise the handler re-enables it when the run ends, so a second run cannot
            // start part way through.
            albumsDownload.setClickable(false);
            if (!mAlbum_select.isSelected()) {
                Toast.makeText(MediaAlbumGridViewActivity.this, "Please select", Toast.LENGTH_SHORT).show();
                albumsDownload.setClickable(true);
                return;
            } else {
                int selectedCount = 0;
                for (Bean bean : mData) {
                    if (bean.isSelected()) {
                        selectedCount++;
                    }
                }
                if (selectedCount == 0) {
                    Toast.makeText(MediaAlbumGridViewActivity.this, "Please select", Toast.LENGTH_SHORT).show();
                    albumsDownload.setClickable(true);
                    return;
                }

                // The message carries the whole run state: arg1 is the number of selected files,
                // arg2 the current step starting at 0, what the progress maximum and obj the bar
                // to update.
                Message msg = Message.obtain();
                msg.arg1 = selectedCount;
                msg.arg2 = 0;
                msg.what = MAX_PROGRESS;
                msg.obj = myProgressBar;

                // The progress animation is paced only by timers. The scan thread runs alongside
                // it, and the two do not wait for each other.
                new DownloadProgressHandler(interval.getInterval()).sendMessage(msg);
                new MediaScanThread().start();

                myProgressBar.setVisibility(View.VISIBLE);

            }
        }
    };

    /**
     * One grid entry: the absolute file path and its selection flag. The outer class also reads
     * filePath directly.
     */
    class Bean {
        private String filePath;
        private boolean isSelected;

        public String getFilePath() {
            return filePath;
        }

        public void setPicture(String picture) {
            this.filePath = picture;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        public Bean(String picture, boolean isSelected) {
            super();
            this.filePath = picture;
            this.isSelected = isSelected;
        }
    }

    /**
     * Rebuilds mData from the directory listing. A missing directory is created first, so a new
     * path gives an empty grid. Only names ending in .jpg, .avi or .mp4 are kept, matched
     * case-sensitively, in the order listFiles returns them.
     */
    private void initData() {
        mData = new ArrayList<Bean>();

        if (filePath != null && !filePath.equals("")) {
            File picDir = new File(filePath);
            if (!picDir.isDirectory()) {
                picDir.mkdirs(); // create dir
            }
            Log.e("test", filePath);
            File[] allFile = picDir.listFiles();
            if (allFile != null) {
                for (File file : allFile) {
                    String name = file.getAbsolutePath();
                    if (name.endsWith(".jpg") || name.endsWith(".avi") || name.endsWith(".mp4")) {
                        mData.add(new Bean(name, false));
                    }

                }
            }
        }

    }

    /**
     * Keeps a cell's child views in the cell's tag, so a recycled cell skips the findViewById
     * lookups.
     */
    class ViewHolder {
        public ImageView mImageView;
        public ImageView mSelectedTagView;
        public ImageView playVideoButton;
    }

    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            // A recycled view reuses its holder; a new cell is inflated and tagged only when the
            // grid has none to recycle.
            if (convertView == null) {

                convertView = View.inflate(MediaAlbumGridViewActivity.this,
                        R.layout.media_scanner_gridview_item, null);
                holder = new ViewHolder();
                holder.mImageView = convertView
                        .findViewById(R.id.mIV_gridview);
                holder.mSelectedTagView = convertView
                        .findViewById(R.id.mIVselectedTag_gridView);

                holder.playVideoButton = convertView
                        .findViewById(R.id.video_play_button);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Bean bean = mData.get(position);
            Log.e("testfdsfds", bean.getFilePath());
            Glide.with(MediaAlbumGridViewActivity.this).load(Uri.fromFile(new File(bean.getFilePath())))
                    .placeholder(test.leo.com.resource_module.R.drawable.ic_launcher)//在图片加载过来之前，加载一个本地图片，作为占位图
                    .centerCrop() // Fill the cell, cropping the picture
                    .crossFade() //Fade-in
                    .override(mPictureSize, mPictureSize)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)// Cache the resized picture
                    .into(holder.mImageView);

            // Tags are shown only in selection mode, but their selected state is set on every
            // bind, so a recycled cell never keeps another bean's state.
            if (mAlbum_select.isSelected()) {
                holder.mSelectedTagView.setVisibility(View.VISIBLE);
            } else {
                holder.mSelectedTagView.setVisibility(View.INVISIBLE);
            }
            holder.mSelectedTagView.setSelected(bean.isSelected());

            String name = bean.filePath;
            // Videos get a play icon on top of the thumbnail; for photos it is GONE rather than
            // INVISIBLE.
            if (name.endsWith(".avi") || name.endsWith(".mp4")) {
                holder.playVideoButton.setVisibility(View.VISIBLE);
            } else {
                holder.playVideoButton.setVisibility(View.GONE);
            }

            return convertView;
        }

    }

    /**
     * Reads the display size in pixels. In this class only width is read afterwards, for the
     * thumbnail size.
     */
    private void initPixels() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;
        height = metric.heightPixels;
        density = metric.density;
        densityDpi = metric.densityDpi;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to the album list through back(), which finishes this activity; the
        // event is then still passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns to the album chooser by starting it as a new activity with a left-to-right animation
     * and finishing this screen, instead of popping the back stack.
     */
    private void back() {
        Intent intent = new Intent(this, AlbumSelectActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_left_to_right,
                R.anim.exit_left_to_right);
        finish();
    }

    private void playMedia(String filePath) {

        if (filePath.endsWith(".avi")) {

            String h264Path = filePath.replace(".avi", ".h264");

            if (new File(h264Path).exists()) {
                Intent it = new Intent(this, gxSelectUFOActivity.class);
                gxSelectUFOActivity.apiInit(0);
                gxSelectUFOActivity.playRecFile = h264Path;
                gxSelectUFOActivity.isPlayBack = 1;
                startActivity(it);
            } else {

                Intent it = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse("file://" + filePath);
                it.setDataAndType(uri, "video/*");
                startActivity(it);
            }

        } else if (filePath.endsWith(".mp4")) {

            Intent it = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("file://" + filePath);
            it.setDataAndType(uri, "video/*");
            startActivity(it);

        } else if (filePath.endsWith(".jpg")) {

            Intent intent = new Intent(this, PictureViewActivity.class);
            intent.putExtra("SELECTED_IMAGE_PATH_FLAG",
                    filePath);
            intent.putExtra("PictureViewActivity",
                    MediaAlbumGridViewActivity.ACTIVITY_FLAG);

            startActivity(intent);
            finish();
        }

    }

    /**
     * Passes each selected path to the system media scanner on a background thread.
     */
    private class MediaScanThread extends Thread {

        public void run() {

            for (MediaAlbumGridViewActivity.Bean bean : mData) {
                if (bean.isSelected()) {
                    MediaScannerConnection.scanFile(MediaAlbumGridViewActivity.this, new String[]{bean.getFilePath()}, null, null);
                }
            }
        }

    }

    /**
     * Advances the progress bar one step per selected file. With 3 files the steps are 0, 33, 66
     * and 100 by integer division. After the 100 step the delay drops to 300 ms; the next message
     * then has arg2 greater than arg1, so it hides and resets the bar and re-enables the download
     * button.
     */
    private class DownloadProgressHandler extends Handler {
        long interval;

        public DownloadProgressHandler(long interval) {
            // The default constructor binds to the looper of the thread that creates the handler;
            // here that is the main thread, because it is created in a click listener.
            super();
            this.interval = interval;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof ProgressBar) {

                ProgressBar mProgressBar = (ProgressBar) msg.obj;
                if (msg.arg2 > msg.arg1) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mProgressBar.setProgress(0);

                    albumsDownload.setClickable(true);
                } else {
                    // arg1 is at least 1 because the listener returns early when nothing is
                    // selected, so this division cannot be by zero.
                    int progress = msg.what * msg.arg2 / msg.arg1;
                    mProgressBar.setProgress(progress);
                    msg.arg2++;
                    if (msg.arg2 > msg.arg1)
                        interval = 300;

                    // A copy is posted because the handled message is recycled by the looper after
                    // handleMessage returns.
                    sendMessageDelayed(Message.obtain(msg), interval);
                }

            }

        }
    }


}
