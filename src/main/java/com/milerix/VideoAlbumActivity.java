/*
 * Shows the MP4 recordings in the app's video folder on external storage as an expandable list,
 * with one group per modification day, and lets the user play or delete them. The parallel lists
 * group (day titles) and child (files of that day) are built by initData and handed to a
 * FileAdapter, and every delete path edits both lists at the same index. A selection mode, tracked
 * by deleteFlag and counted by checkedAmount, changes the top bar and turns taps into check
 * toggles. The count is also adjusted by a registered broadcast receiver. ConfigureParameter.APP
 * picks one of two layouts and button sets.
 */
package com.milerix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.configure.ConfigureParameter;
import com.util.language.StringsFollowLanguage;
import com.util.list.ChildHolder;
import com.util.list.FileAdapter;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import test.leo.com.resource_module.R;

public class VideoAlbumActivity extends Activity {
    public static final String ACTIVITY_FLAG = "VideoAlbumActivity";
    public static final String LOCAL_RECORD_PATH = "LOCAL_RECORD_PATH";//local record file path
    public static final String FILE_NAME_FLAG = "FILE_NAME_FLAG";
    /**
     * Replaced by initData once files are found, so it is the adapter built there that carries the
     * add-to-gallery listener.
     */
    FileAdapter adapter = null;
    /**
     * Day titles, index-aligned with child: group.get(i) heads the files in child.get(i).
     */
    List<String> group;
    List<List<ChildHolder>> child;
    /**
     * Scratch reference to the child list last edited by ChildAdd or ChildDelete.
     */
    List<ChildHolder> temp;
    ExpandableListView expandList;
    Activity activity;
    public static final int MENU_ADD = Menu.FIRST;
    public static final int MENU_DELETE = Menu.FIRST + 1;
    /**
     * Static, so it keeps the last non-null ACTIVITY_FLAG extra across instances; it is used when
     * an intent arrives without that extra.
     */
    private static String returnActivityFlag = "";

    private Handler mHandler = new Handler();
    private RelativeLayout topRelativeLayout = null;
    private TextView borderTextView = null;
    private TextView cancelTextView = null;
    private TextView deleteTextView = null;
    private TextView checkAllTextView = null;
    private ImageView cancelImageView = null;
    private ImageView deleteImageView = null;
    private TextView selectedAmountTextView = null;
    private int Width = 0;
    private int Height = 0;
    private TextView notice = null;
    /**
     * True while the list is in multi-select mode. Back, cancel, tap and long press all branch on
     * it.
     */
    private boolean deleteFlag = false;
    /**
     * Number of checked children. It is reset to 0 on every exit from selection mode and after a
     * multi-delete, and is moved up and down by the broadcast receiver and the select-all toggle.
     */
    private int checkedAmount = 0;
    private MySharedPreferences preferenceServer = null;
    private Date DT;//modify time
    /**
     * Current state of the select-all toggle. Each tap flips it.
     */
    private boolean allCheckFlag = false;
    /**
     * Must run before the adapter is built, because the adapter receives these same list
     * references.
     */
    public void initialData() {
        group = new ArrayList<>();
        child = new ArrayList<>();
    }
    /**
     * Appends a day title and a new, empty child list at the same index, so the two lists stay
     * aligned. The holder passed in is not stored; files are placed later through ChildAdd.
     */
    public void addInfo(String p, ChildHolder mCHolder) {
        group.add(p);
        List<ChildHolder> item = new ArrayList<>();
        child.add(item);
    }
    /**
     * Adds the holder only when no equal entry is already in the list, so adding the same holder
     * twice leaves one copy.
     */
    public void addInfo(ChildHolder mCHolder, List<ChildHolder> temp) {
        //Add to the corresponding set
        if (temp.indexOf(mCHolder) == -1) {
            temp.add(mCHolder);
        }
    }

    /**
     * Adds a holder to the group at location, using the child list the adapter returns for that
     * index.
     */
    private void ChildAdd(int location, ChildHolder mCHolder) {//Temp is the list of child is being modified
        temp = adapter.getChildList(location);//Get the list of child objects that are being modified
        group.set(location, group.get(location));
        addInfo(mCHolder, temp);
    }

    /**
     * Removes one child. When its group becomes empty, the title and the child list are removed at
     * the same index so that later indices still pair up. The empty-folder notice is shown once
     * nothing remains, and the adapter is refreshed in every case.
     */
    private void ChildDelete(int grouplocation, int childlocation) {//Temp is the list of child is being modified
        temp = adapter.getChildList(grouplocation);//Get the list of child objects that are being modified
        group.set(grouplocation, group.get(grouplocation));
        temp.remove(childlocation);
        if (temp.size() == 0) {//Remove the node group if the change node child is zero
            group.remove(grouplocation);
            child.remove(grouplocation);
            //If all data is deleted，Prompt information box。
            if (group.size() == 0 && child.size() == 0) {
                Toast.makeText(getApplicationContext(), "No File!", 2000).show();
                notice.setVisibility(View.VISIBLE);
            }
        }
        adapter.notifyDataSetChanged();//Update UI
    }
    @SuppressWarnings("unused")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The SM_UFO build uses a layout with image buttons and a counter view. All other builds
        // use text buttons, and the setup further down branches the same way.
        if(ConfigureParameter.APP=="SM_UFO")
        {
            setContentView(com.welterix.technology.gx_panorama.R.layout.gx_list_media_sm);
        }else
        {
            setContentView(com.welterix.technology.gx_panorama.R.layout.gx_list_media);
        }

        String activityFlag = getIntent().getStringExtra(ACTIVITY_FLAG);
        if (activityFlag == null) {
            activityFlag = returnActivityFlag;
        }
        returnActivityFlag = activityFlag;
        preferenceServer = new MySharedPreferences(this);
        activity = this;
        notice = findViewById(R.id.mnotice);
        //Connect UI, register the right button item options listener events, register the item option event。
        expandList = findViewById(R.id.LMedia);
        expandList.setGroupIndicator(null);
        expandList.setOnGroupClickListener(new GroupClicked());//Group Click
        expandList.setOnChildClickListener(new ChildClicked());//Children can click events
        expandList.setOnItemLongClickListener(new ItemLongClicked());//Long press events
        // The lists must exist before the adapter is created and before initView fills them.
        initialData();
        adapter = new FileAdapter(this, group, child, 2);
        expandList.setAdapter(adapter);
        initView();
        // The groups start collapsed, so this count equals the number of day groups loaded by
        // initView. Expanding each one shows every file without a tap.
        int count = expandList.getCount();//The number of lines expanded data
        for (int i = 0; i < count; i++)
        {
            expandList.expandGroup(i);//Expand all node
        }
        if(ConfigureParameter.APP=="SM_UFO") {
            cancelImageView = findViewById(R.id.cancle_button);
            deleteImageView = findViewById(R.id.delete_button);
            selectedAmountTextView = findViewById(R.id.selected_amount);
            cancelImageView.setOnClickListener(cancelImageClickListener);
            deleteImageView.setOnClickListener(deleteImageClickListener);
        }else {

            // Margins scale with the screen. For example, on 1920x1080 textRightMargin is 32 px
            // and value is 10 px, and the select-all button gets 64 px on its right.
            DisplayMetrics dm = getResources().getDisplayMetrics();
            Width = dm.widthPixels;
            Height = dm.heightPixels;
            topRelativeLayout = findViewById(cn.idrone.R.id.top);
            borderTextView = findViewById(R.id.border1);
            cancelTextView = findViewById(R.id.cancle_button);
            deleteTextView = findViewById(R.id.delete_button);
            checkAllTextView = findViewById(com.welterix.technology.gx_panorama.R.id.check_button);
            checkAllTextView.setText(StringsFollowLanguage.getString(com.welterix.technology.gx_panorama.R.string.select_all));
            cancelTextView.setOnClickListener(cancelOnClickListener);
            deleteTextView.setOnClickListener(deleteOnClickListener);
            checkAllTextView.setOnClickListener(checkAllOnClickListener);
            cancelTextView.setText(StringsFollowLanguage.getString(com.welterix.technology.gx_panorama.R.string.back_string));
            deleteTextView.setText(StringsFollowLanguage.getString(com.welterix.technology.gx_panorama.R.string.select_string));
            int textRightMargin = Width / 60;
            int value = Height / 100;
            int textSize = 25;
            RelativeLayout.LayoutParams cancelTextParams = (RelativeLayout.LayoutParams) cancelTextView.getLayoutParams();
            cancelTextParams.setMargins(textRightMargin, value, 0, value);
            cancelTextView.setLayoutParams(cancelTextParams);
            cancelTextView.setTextSize(textSize);
            RelativeLayout.LayoutParams deleteTextParams = (RelativeLayout.LayoutParams) deleteTextView.getLayoutParams();
            deleteTextParams.setMargins(0, value, textRightMargin, value);
            deleteTextView.setLayoutParams(deleteTextParams);
            deleteTextView.setTextSize(textSize);
            RelativeLayout.LayoutParams checkTextParams = (RelativeLayout.LayoutParams) checkAllTextView.getLayoutParams();
            checkTextParams.setMargins(0, value, textRightMargin * 2, value);
            checkAllTextView.setLayoutParams(checkTextParams);
            checkAllTextView.setTextSize(textSize);
            if (ConfigureParameter.APP == "TRND_LABS") {
                cancelTextView.setTextColor(Color.WHITE);
                deleteTextView.setTextColor(Color.WHITE);
                checkAllTextView.setTextColor(Color.WHITE);
            }
        }
        // Keeps checkedAmount in step with checkbox changes reported by broadcast. It is
        // unregistered in onDestroy.
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("CHECKED_AMOUNT_CHANGED_ACTION");
        registerReceiver(CheckAmountChangedBroadcastReceiver, mIntentFilter);
    }

    private void back() {
        finish();
    }

    /**
     * Confirms the deletion of one file, found by its group and child indices.
     */
    private void Delete_Dialog(int childlocation, int grouplocation) {//Delete confirmation dialog box
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle("Prompt!")
                .setMessage(StringsFollowLanguage.getString(com.welterix.technology.gx_panorama.R.string.delete_file))
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The file is read first because ChildDelete removes the holder, and
                        // possibly the whole group. After that these indices no longer point at
                        // it.
                        File temp = ((ChildHolder) adapter.getChild(grouplocation, childlocation)).file;
                        ChildDelete(grouplocation, childlocation);
                        // Removes every extension variant of the file on disk, then rescans the
                        // folder so the media index drops it.
                        deleteAllTypeVideoFile(temp.getAbsolutePath());
                        adapter.notifyDataSetChanged();
                        updateMediaFile();
                    }
                })
                .setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertBuilder.create().show();
    }

    /**
     * Deletes every checked file after confirmation and prunes any groups left empty.
     */
    private void removeMultiDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle("Prompt!")
                .setMessage(StringsFollowLanguage.getString(com.welterix.technology.gx_panorama.R.string.delete_file))
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Explicit iterators are used so entries can be removed while the lists
                        // are being walked.
                        Iterator<List<ChildHolder>> it = child.iterator();

                        while (it.hasNext()) {
                            List<ChildHolder> temp = it.next();
                            // The index is taken before any removal, so group.remove below drops
                            // the title paired with this child list.
                            int grouplocation = child.indexOf(temp);

                            Iterator<ChildHolder> it2 = temp.iterator();

                            while (it2.hasNext()) {
                                ChildHolder childHolder = it2.next();

                                if (childHolder.checked) {
                                    deleteAllTypeVideoFile(childHolder.file.getAbsolutePath());
                                    it2.remove();
                                }
                            }

                            if (temp.isEmpty()) {
                                group.remove(grouplocation);
                                it.remove();

                            }
                            if (group.size() == 0 && child.size() == 0) {
                                Toast.makeText(getApplicationContext(),
                                        "No File!", 2000).show();
                                notice.setVisibility(View.VISIBLE);
                            }
                        }
                        // Every checked item has just been removed, so the count returns to zero
                        // and the label is refreshed to show it.
                        checkedAmount = 0;
                        adapter.notifyDataSetChanged();
                        updateMediaFile();
                        setAmountText();
                    }

                })
                .setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        alertBuilder.create().show();
    }

    /**
     * Asks the media scanner to rescan the video folder, so that deleted files leave the system
     * media index.
     */
    private void updateMediaFile() {
        MediaScannerConnection.scanFile(this, new String[]{getMediaAbsolutePath()}, null, null);
    }
    private AlertDialog addToGalleryDialog;
    /**
     * Callbacks from the adapter's add-to-gallery work. Each posts to mHandler, which the activity
     * created on its main thread, so the dialog and toasts are touched only from that thread.
     */
    private FileAdapter.AddToGalleryListener mAddToGalleryListener = new FileAdapter.AddToGalleryListener() {

        @Override
        public void onAddStart() {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    addToGalleryDialog.show();
                }
            });
        }

        @Override
        public void onAdding() {

        }

        @Override
        public void onAddFinish(final boolean b, String dstPath) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    addToGalleryDialog.dismiss();
                    if (b) {
                        Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Fail", Toast.LENGTH_SHORT).show();
                    }

                    adapter.notifyDataSetChanged();
                }

            });

        }
    };

    /**
     * Loads the video folder, then builds the progress dialog that the gallery listener shows and
     * dismisses. The dialog cannot be cancelled, so only onAddFinish closes it.
     */
    private void initView() {
        File sDcardDir = Environment.getExternalStorageDirectory();
        File file = new File(sDcardDir.getPath() + "/WiFiUFO/UFO_Video/");
        initData(file);

        addToGalleryDialog = new AlertDialog.Builder(this).setCancelable(false).setTitle("Add to Gallery")
                .setView(new ProgressBar(this))
                .setIcon(android.R.drawable.ic_dialog_info).create();

    }

    /**
     * Returns the same folder that initView lists.
     */
    private String getMediaAbsolutePath() {
        File sDcardDir = Environment.getExternalStorageDirectory();
        File file = new File(sDcardDir.getPath() + "/WiFiUFO/UFO_Video/");
        return file.getPath();
    }

    /**
     * Runs one command through a su shell, followed by exit, and waits for the shell to end. It
     * returns false if starting the shell, writing to it or waiting throws; otherwise it returns
     * true whatever the command's exit status.
     */
    public static boolean RootCommand(String command) {
        Process process = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(command + "\n");
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                process.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Fills the day groups from the files in a folder. Only regular files whose path ends in .mp4,
     * in any letter case, are accepted.
     */
    private void initData(File file) {
        FileFilter fileFilter = new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                if (pathname.isFile() && pathname.getAbsolutePath().toLowerCase().endsWith(".mp4")) {
                    return true;
                }
                return false;
            }
        };
        // listFiles returns null when the folder does not exist or cannot be read. In that case
        // nothing is added and only the empty-folder notice below applies.
        File[] list = file.listFiles(fileFilter);
        if (list != null && list.length > 0) {

            for (File temp : list) {
                // java.sql.Date prints as yyyy-mm-dd, so all files modified on the same day share
                // one title. For example, two clips from the same afternoon fall into one group.
                Date lastModifiedDate = new Date(temp.lastModified());
                if (group.indexOf(lastModifiedDate.toString()) == -1) {
                    //One group per modification date
                    ChildHolder mCHolder = new ChildHolder();
                    mCHolder.file = temp;
                    addInfo(lastModifiedDate.toString(), mCHolder);

                }
            }
            // A new adapter is built once the titles exist, so it is this adapter that gets the
            // gallery listener and is set on the list.
            adapter = new FileAdapter(this, group, child, 2);
            adapter.setAddToGalleryListener(mAddToGalleryListener);
            expandList.setAdapter(adapter);

            // Second pass: each file goes into the group whose title matches its day. The break
            // stops the search at the first match.
            for (File temp : list) {
                Date lastModifiedDate = new Date(temp.lastModified());
                for(int i =0;i<group.size();i++) {
                    if (lastModifiedDate.toString().equals(group.get(i))) {
                        //Put the file into the group of its modification date
                        ChildHolder mCHolder = new ChildHolder();
                        mCHolder.file = temp;
                        ChildAdd(i, mCHolder);
                        break;
                    }
                }

            }
        }

        if (group.size() == 0 && child.size() == 0) {
            notice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks a player by file type. Raw .h264 files, and .mp4 files that have a _fh.h264 sibling,
     * open in gxSelectUFOActivity after its static playback fields are set. Anything else goes to
     * an external video viewer.
     */
    private void openFile(File file) {
        String video = file.getAbsolutePath();
        System.out.println("absolutePath=======================" + video);
        if (video.toLowerCase().endsWith(".h264")) {
            Intent it = new Intent(this, gxSelectUFOActivity.class);
            it.putExtra(FILE_NAME_FLAG, file.getPath());
            gxSelectUFOActivity.apiInit(0);
            gxSelectUFOActivity.playRecFile = video;
            gxSelectUFOActivity.isPlayBack = 1;
            startActivity(it);
        } else {
            if (video.toLowerCase().endsWith(".mp4")) {
                // Swaps the .mp4 suffix for _fh.h264. For example, /x/clip.mp4 becomes
                // /x/clip_fh.h264.
                String tmpVideo = video.substring(0, video.length() - ".mp4".length()) + "_fh.h264";
                File tFile = new File(tmpVideo);
                if (tFile.exists()) {
                    Intent it = new Intent(this, gxSelectUFOActivity.class);
                    it.putExtra(FILE_NAME_FLAG, file.getPath());
                    gxSelectUFOActivity.apiInit(0);
                    gxSelectUFOActivity.playRecFile = tmpVideo;
                    gxSelectUFOActivity.isPlayBack = 1;
                    startActivity(it);
                    return;
                }
            }
            if(Build.VERSION.SDK_INT>=23){
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                System.out.println("file----------------" + file);
                Uri contentUri=null;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    contentUri = FileProvider.getUriForFile(this, "com.welterix.technology.helicute_gps.fileprovider", file);
                } else {
                    contentUri = Uri.fromFile(file);
                }
                intent.setDataAndType(contentUri,"video/*");
                startActivity(intent);
            }else{
                Intent it = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse("file://" + file.getPath());
                it.setDataAndType(uri, "video/*");
                startActivity(it);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (deleteFlag) {
                deleteFlag = false;
                if (ConfigureParameter.APP == "SM_UFO") {
                    selectedAmountTextView.setVisibility(View.INVISIBLE);
                    deleteImageView.setImageResource(R.drawable.remove);

                } else {
                    if (ConfigureParameter.APP == "TRND_LABS") {
                        deleteTextView.setTextColor(Color.WHITE);
                    } else {
                        deleteTextView.setTextColor(Color.BLUE);
                    }
                    deleteTextView.setText(StringsFollowLanguage.getString(com.welterix.technology.gx_panorama.R.string.select_string));
                    cancelTextView.setText(StringsFollowLanguage.getString(com.welterix.technology.gx_panorama.R.string.back_string));
                    checkAllTextView.setVisibility(View.INVISIBLE);
                    allCheckFlag = false;
                }
                for (int i = 0; i < child.size(); i++) {
                    List<ChildHolder> temp = child.get(i);
                    for (int j = 0; j < temp.size(); j++) {
                        temp.get(j).checkBoxVisibility = View.GONE;
                        temp.get(j).checked = false;
                    }
                }
                checkedAmount = 0;
                adapter.notifyDataSetChanged();
            } else {
                back();
            }
            return true;
        }
        return true;
    }

    private void StartIntent(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        startActivity(intent);
        finish();
    }


    /**
     * SM_UFO cancel button. In selection mode it clears checks and hides checkboxes; otherwise it
     * closes the screen.
     */
    private View.OnClickListener cancelImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (deleteFlag) {
                deleteFlag = false;

                selectedAmountTextView.setVisibility(View.GONE);
                deleteImageView.setImageResource(R.drawable.remove);


                for (int i = 0; i < child.size(); i++) {
                    List<ChildHolder> temp = child.get(i);//The current selected GROUP CHILD
                    for (int j = 0; j < temp.size(); j++) {
                        temp.get(j).checkBoxVisibility = View.GONE;
                        temp.get(j).checked = false;
                    }
                }
                checkedAmount = 0;
                adapter.notifyDataSetChanged();
            } else {
                back();
            }
        }
    };

    /**
     * SM_UFO delete button. The first tap enters selection mode and shows the counter and
     * checkboxes. Later taps ask to delete the checked items, or warn when none are checked.
     */
    private View.OnClickListener deleteImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (deleteFlag) {//Multiple selection are possible，The removal of only the specific selected files。
                if (checkedAmount == 0) {
                    Toast.makeText(getApplicationContext(), "Please select media!", Toast.LENGTH_SHORT).show();
                } else {
                    removeMultiDialog();
                }
            } else {//Multiple selection interface
                deleteFlag = true;

                selectedAmountTextView.setText(checkedAmount + "");
                selectedAmountTextView.setVisibility(View.VISIBLE);
                deleteImageView.setImageResource(R.drawable.removeen);

                for (int i = 0; i < child.size(); i++) {
                    List<ChildHolder> temp = child.get(i);//The current selected GROUP CHILD
                    for (int j = 0; j < temp.size(); j++) {
                        temp.get(j).checkBoxVisibility = View.VISIBLE;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Text-button counterpart of cancelImageClickListener. It also resets the delete label's
     * color, hides select-all and clears allCheckFlag.
     */
    private View.OnClickListener cancelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (deleteFlag) {
                deleteFlag = false;

                if (ConfigureParameter.APP == "TRND_LABS") {
                    deleteTextView.setTextColor(Color.WHITE);
                } else {
                    deleteTextView.setTextColor(Color.BLUE);
                }
                deleteTextView.setText(StringsFollowLanguage.getString(com.welterix.technology.gx_panorama.R.string.select_string));
                cancelTextView.setText(StringsFollowLanguage.getString(com.welterix.technology.gx_panorama.R.string.back_string));

                checkAllTextView.setVisibility(View.INVISIBLE);
                allCheckFlag = false;
                for (int i = 0; i < child.size(); i++) {
                    List<ChildHolder> temp = child.get(i);//The current selected GROUP CHILD
                    for (int j = 0; j < temp.size(); j++) {
                        temp.get(j).checkBoxVisibility = View.GONE;
                        temp.get(j).checked = false;
                    }
                }
                checkedAmount = 0;
                adapter.notifyDataSetChanged();
            } else {
                back();
            }
        }
    };

    /**
     * Text-button delete. The first tap enters selection mode, turns the label red with the count
     * and renames cancel. Later taps confirm deletion when at least one item is checked.
     * Select-all is made visible on every tap.
     */
    private View.OnClickListener deleteOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            checkAllTextView.setVisibility(View.VISIBLE);
            if (deleteFlag) {//Multiple selection are possible，The removal of only the specific selected files。
                if (checkedAmount == 0) {
                    Toast.makeText(getApplicationContext(), "Please select video!", Toast.LENGTH_SHORT).show();
                } else {
                    removeMultiDialog();
                    allCheckFlag = false;
                }
            } else {//Multiple selection interface
                deleteFlag = true;
                deleteTextView.setTextColor(Color.RED);
                deleteTextView.setText(getDeleteText());
                cancelTextView.setText(StringsFollowLanguage.getString(com.welterix.technology.gx_panorama.R.string.cancel_string));
                for (int i = 0; i < child.size(); i++) {
                    List<ChildHolder> temp = child.get(i);//The current selected GROUP CHILD
                    for (int j = 0; j < temp.size(); j++) {
                        temp.get(j).checkBoxVisibility = View.VISIBLE;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Flips allCheckFlag and rebuilds checkedAmount from zero. When checking, the count becomes
     * the total number of children, for example 2 + 3 = 5 across two groups. When unchecking, it
     * stays 0.
     */
    private View.OnClickListener checkAllOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            checkedAmount = 0;
            allCheckFlag = !allCheckFlag;
            if (allCheckFlag) {
                for (int i = 0; i < child.size(); i++) {
                    List<ChildHolder> temp = child.get(i);//The current selected GROUP CHILD
                    for (int j = 0; j < temp.size(); j++) {
                        temp.get(j).checked = true;
                        checkedAmount++;
                    }
                    deleteTextView.setText(getDeleteText());
                    adapter.notifyDataSetChanged();
                }
            } else {
                for (int i = 0; i < child.size(); i++) {
                    List<ChildHolder> temp = child.get(i);//The current selected GROUP CHILD
                    for (int j = 0; j < temp.size(); j++) {
                        temp.get(j).checked = false;
                    }
                    deleteTextView.setText(getDeleteText());
                    adapter.notifyDataSetChanged();
                }
            }


        }
    };

    /**
     * Builds the delete label with the current count in brackets, so 3 checked items give the
     * localized delete word followed by (3).
     */
    private String getDeleteText() {
        String deleteStringValue = StringsFollowLanguage.getString(com.welterix.technology.gx_panorama.R.string.delete_string);
        deleteStringValue = deleteStringValue + "(" + checkedAmount + ")";
        return deleteStringValue;
    }
    /**
     * Outside selection mode a tap opens the file, shows a notice if it cannot be read, or loads
     * it as a folder if it is a directory. In selection mode it toggles the holder's checked flag
     * and its checkbox.
     */
    private class ChildClicked implements ExpandableListView.OnChildClickListener {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                    int childPosition, long id) {
            if (!deleteFlag) {
                File temp = ((ChildHolder) adapter.getChild(groupPosition, childPosition)).file;
                if (!temp.canRead()) {
                    new AlertDialog.Builder(VideoAlbumActivity.this)
                            .setTitle("Prompt")
                            .setMessage("No right")
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                        }
                                    }).show();
                } else if (temp.isDirectory()) {
                    initData(temp);
                } else {
                    openFile(temp);
                }

            } else {

                boolean checkedFlag = child.get(groupPosition).get(childPosition).checked;
                child.get(groupPosition).get(childPosition).checked = !checkedFlag;
                child.get(groupPosition).get(childPosition).checkBox.setChecked(!checkedFlag);
            }

            return false;
        }
    }

    /**
     * Group click handler
     */
    private class GroupClicked implements ExpandableListView.OnGroupClickListener {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                    long id) {
            return true;// Returns true, No further response
        }
    }

    /**
     * A long press outside selection mode asks to delete the pressed row. A child index of -1 from
     * the adapter means the row is not a file, so no dialog is shown.
     */
    private class ItemLongClicked implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (!deleteFlag) {
                int childlocation = adapter.Lw_Get_Child(view);
                int grouplocation = adapter.Lw_Get_Group(view);
                if (childlocation != -1) {
                    Delete_Dialog(childlocation, grouplocation);
                }

                // Runs right after the dialog is shown, before the user answers it.
                updateMediaFile();
            }
            return true;
        }
    }

    /**
     * Only CHECKED_AMOUNT_CHANGED_ACTION broadcasts with ITEM_TYPE MEDIA_TYPE change the count.
     * They add 1 when CHECKED_CHANGED is true and subtract 1 otherwise, including when the extra
     * is absent. The label is refreshed for every broadcast received.
     */
    public BroadcastReceiver CheckAmountChangedBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("CHECKED_AMOUNT_CHANGED_ACTION")) {
                String itemType = intent.getStringExtra("ITEM_TYPE");
                if (itemType.equals("MEDIA_TYPE")) {
                    if (intent.getBooleanExtra("CHECKED_CHANGED", false)) {
                        checkedAmount++;
                    } else {
                        checkedAmount--;
                    }
                }
            }
            setAmountText();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(CheckAmountChangedBroadcastReceiver);
    }

    /**
     * Requests a media scan of the given path through the scanner broadcast instead of
     * MediaScannerConnection.
     */
    public void scanDirAsync(Context ctx, String dir) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(dir)));
        ctx.sendBroadcast(scanIntent);
    }

    public boolean getDeleteFlag() {
        return deleteFlag;
    }

    /**
     * Shows the count in the SM_UFO counter view, or in the delete label on other builds.
     */
    private void setAmountText() {
        if (ConfigureParameter.APP == "SM_UFO") {
            selectedAmountTextView.setText(checkedAmount + "");
        } else {
            deleteTextView.setText(getDeleteText());
        }
    }

    //Removes every video variant that shares this file's base name
    private void deleteAllTypeVideoFile(String path) {
        // Keeps the path up to and including the last dot, so /x/clip.mp4 gives /x/clip., and the
        // six extensions below are tried in both upper and lower case. A variant is deleted only
        // if it exists.
        String newPath = path.substring(0, path.lastIndexOf(".") + 1);
        File temp = new File(newPath + "MP4");
        if (temp.exists()) {
            temp.delete();
        }
        temp = new File(newPath + "mp4");
        if (temp.exists()) {
            temp.delete();
        }
        temp = new File(newPath + "AVI");
        if (temp.exists()) {
            temp.delete();
        }
        temp = new File(newPath + "avi");
        if (temp.exists()) {
            temp.delete();
        }
        temp = new File(newPath + "H264");
        if (temp.exists()) {
            temp.delete();
        }
        temp = new File(newPath + "h264");
        if (temp.exists()) {
            temp.delete();
        }
    }
}
