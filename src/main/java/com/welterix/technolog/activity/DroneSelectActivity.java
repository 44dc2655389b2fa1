/*
 * Runs the drone model picker: a carousel of six model images cycles through model names, and a
 * drop-down under the title bar picks a variant of the current model. Each change of model or
 * variant reads substrings of the chosen name to set the keep-high and GPS flags and a resolution
 * code, and stores the keep-high switch in preferences. The four buttons then act on that state:
 * open a demo video, request permissions and go to the map or normal control screen, or open the
 * instructions with the GPS flag. onCreate must build the carousel before initUI, and the carousel
 * must exist before any page or variant can be selected.
 */
package com.welterix.technolog.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milerix.BaseActivity;
import com.milerix.InstructionActivity;
import com.milerix.MySharedPreferences;
import com.milerix.gxSelectUFOActivity;
import com.welterix.technolog.adapter.MyListAdapterbpd;
import com.welterix.technolog.util.customview.MyPopupWindowbpd;
import com.welterix.technology.gx_panorama.R;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.util.ArrayList;
import java.util.List;

public class DroneSelectActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager mViewPager;   //轮播图
    /**
     * Index of the page whose indicator dot is focused, so the next page change knows which dot to
     * unfocus.
     */
    private int oldPosition = 0;
    /**
     * Page index used to choose the variant list; it starts at 0, so before any swipe the
     * drop-down shows the first model's variants.
     */
    private int currentItem;
    private ViewPagerAdapter adapter;
    private String[] titles;
    private ArrayList<ImageView> images;
    private int[] imageIds;
    private ArrayList<View> dots;
    private TextView title;

    private ImageView iv_home;     //无人机
    private ImageView iv_camera_shooting;                  //拍摄
    private ImageView iv_video;                  //视频
    private ImageView iv_explain;                  //说明

    /**
     * 1 when the selected name contains "720P", 2 otherwise.
     */
    private int resolutionRatio;
    private LinearLayout ll_lb_xz;
    private List<String> data;
    /**
     * Full model or variant name, matched by substring to choose the video; it starts as the first
     * carousel title.
     */
    private String selectedDrone = "H809W 720P";
    private MySharedPreferences mSP = new MySharedPreferences(this);

    /**
     * True when the name contains "HW" or "HPW"; "HPW" needs its own check because "H818HPW" has
     * no "HW" substring.
     */
    private boolean isKeepHigh;
    private boolean isGPS;


    /**
     * Index of the chosen row in the current variant list; static, so it holds one value shared by
     * every instance of this class.
     */
    public static int variantPosition = 0;

    private boolean isCarouselReady = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_drone_select);
        variantPosition = 0; // a new home screen shows the first row's title
        Image_switching();  //轮播图
        initUI();
    }

    /**
     * Builds the carousel; any exception is printed and leaves the screen without pages.
     */
    public void Image_switching() {
        try {
            imageIds = new int[]{
                    R.drawable.unmanned_1,
                    R.drawable.unmanned_2,
                    R.drawable.unmanned_3,
                    R.drawable.unmanned_4,
                    R.drawable.unmanned_5,
                    R.drawable.unmanned_6
            };
            titles = new String[]{
                    "H809W 720P",
                    "H817W 720P",
                    "H818HW 720P",
                    "H821HW 720P",
                    "H826HW 720P",
                    "H827HW 720P",
            };
            images = new ArrayList<ImageView>();
            // One ImageView per drawable, kept for the life of the activity, so the adapter
            // re-attaches the same view instead of creating a new one.
            for (int i = 0; i < imageIds.length; i++) {
                ImageView imageView = new ImageView(this);
                imageView.setBackgroundResource(imageIds[i]);
                images.add(imageView);

            }

            // Six dots, one per image, in page order; onPageSelected indexes this list by page
            // position.
            dots = new ArrayList<View>();
            dots.add(findViewById(R.id.dot_hello));
            dots.add(findViewById(R.id.dot_1));
            dots.add(findViewById(R.id.dot_2));
            dots.add(findViewById(R.id.dot_3));
            dots.add(findViewById(R.id.dot_4));
            dots.add(findViewById(R.id.dot_5));
            title = findViewById(cn.idrone.R.id.title);

            title.setText(titles[0]);
            // Same flag rules as onPageSelected and the variant click, applied to page 0 because
            // no page-selected event fires for the first page.
            if (titles[0].contains("HW") || titles[0].contains("HPW")) {
                isKeepHigh = true;
                mSP.saveKeepHighSwitch(true);
            } else {
                isKeepHigh = false;
                mSP.saveKeepHighSwitch(false);
            }
            // This check runs after the keep-high one, so for a GPS name the stored switch ends up
            // true even when the name lacks "HW".
            if (titles[0].contains("GPS")) {
                isGPS = true;
                mSP.saveKeepHighSwitch(true);
            } else {
                isGPS = false;
            }
            if (titles[0].contains("720P")) {
                resolutionRatio = 1;
            } else {
                resolutionRatio = 2;
            }
            mViewPager = findViewById(R.id.vp);
            adapter = new ViewPagerAdapter();
            mViewPager.setAdapter(adapter);
            // Only page selection is handled; scroll progress and scroll state are ignored.
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Swiping replaces any variant picked earlier with the page's base model name.
                    selectedDrone = titles[position];
                    title.setText(titles[position]);

                    dots.get(oldPosition).setBackgroundResource(test.leo.com.resource_module.R.drawable.page_indicator_unfocused);  //设置上一个指示点未选中
                    dots.get(position).setBackgroundResource(test.leo.com.resource_module.R.drawable.page_indicator_focused);   //设置当前指示点被选中

                    oldPosition = position;
                    currentItem = oldPosition;
                    // A new page means a new variant list, so the index goes back to that list's
                    // first row.
                    variantPosition = 0;
                    if (titles[position].contains("HW") || titles[position].contains("HPW")) {
                        isKeepHigh = true;
                    } else {
                        isKeepHigh = false;
                    }
                    // Unlike the initial and variant paths, this stores the computed flag once
                    // rather than a literal in each branch.
                    mSP.saveKeepHighSwitch(isKeepHigh);
                    if (titles[position].contains("GPS")) {
                        isGPS = true;
                        mSP.saveKeepHighSwitch(true);
                    } else {
                        isGPS = false;
                    }
                    if (titles[position].contains("720P")) {
                        resolutionRatio = 1;
                    } else {
                        resolutionRatio = 2;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            isCarouselReady = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The image and text views must already be inflated by setContentView before these lookups.
     */
    public void initUI() {
        iv_home = findViewById(R.id.iv_home);
        iv_camera_shooting = findViewById(R.id.iv_camera_shooting);
        iv_video = findViewById(R.id.iv_video);
        iv_explain = findViewById(R.id.iv_explain);

        // The home image gets only a background here; just the other three images and the title
        // bar react to clicks.
        iv_camera_shooting.setOnClickListener(this);
        iv_video.setOnClickListener(this);
        iv_explain.setOnClickListener(this);

        ll_lb_xz = findViewById(R.id.ll_lb_xz);
        ll_lb_xz.setOnClickListener(this);


        iv_home.setBackgroundResource(R.drawable.home_tp_bt);
        iv_camera_shooting.setBackgroundResource(R.drawable.home_tp_1);
        iv_video.setBackgroundResource(R.drawable.home_tp_2);
        iv_explain.setBackgroundResource(R.drawable.home_tp_3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_lb_xz:
                // Rebuilds the variant list for the current page each time; an index outside 0 to
                // 5 would leave the previous list in place.
                if (currentItem == 0) {
                    getclasses1();
                } else if (currentItem == 1) {
                    getclasses2();
                } else if (currentItem == 2) {
                    getclasses3();
                } else if (currentItem == 3) {
                    getclasses4();
                } else if (currentItem == 4) {
                    getclasses5();
                } else if (currentItem == 5) {
                    getclasses6();
                }

                // The popup is made as wide as the title bar and shows the list built just above.
                MyPopupWindowbpd myPopupWindow = new MyPopupWindowbpd(this, ll_lb_xz.getWidth(), data);
                myPopupWindow.showAsDropDown(ll_lb_xz, 0, 0);
                myPopupWindow.setOnItemClickListener(new MyListAdapterbpd.onItemClickListenerbpd() {
                    @Override
                    public void click(int position, View v) {
                        // Worked example: "H809SW(GPS) 1080P" has no "HW" or "HPW", so keep-high
                        // is stored false, then the GPS match stores true and sets isGPS, and the
                        // missing "720P" gives resolutionRatio 2.
                        selectedDrone = data.get(position);
                        title.setText(data.get(position));
                        variantPosition = position;
                        if (data.get(position).contains("HW") || data.get(position).contains("HPW")) {
                            isKeepHigh = true;
                            mSP.saveKeepHighSwitch(true);
                        } else {
                            isKeepHigh = false;
                            mSP.saveKeepHighSwitch(false);
                        }
                        if (data.get(position).contains("GPS")) {
                            isGPS = true;
                            mSP.saveKeepHighSwitch(true);
                        } else {
                            isGPS = false;
                        }
                        if (data.get(position).contains("720P")) {
                            resolutionRatio = 1;
                        } else {
                            resolutionRatio = 2;
                        }

                    }
                });
                break;

            case R.id.iv_video:
                String url;
                // Matching is by substring of the full name, so "H821HW 720P" matches the first
                // case, while "H817HW 720P" lacks "H817W" and falls to the default page.
                if (selectedDrone.contains("H821HW")) {
                    url = "https://v.qq.com/x/page/v0557l6xhqk.html";
                } else if (selectedDrone.contains("H817W")) {
                    url = "https://v.qq.com/x/page/v03760w3j1f.html";
                } else {
                    url = "http://toys.example/";
                }
                // An implicit view intent, so the system chooses which installed app opens the
                // page.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
                break;
            case R.id.iv_camera_shooting:
                toPlay(v);
                break;

            case R.id.iv_explain:
                toInstruction(v);
                break;
        }
    }

    //获取分类集合
    private void getclasses1() {
        // Each builder replaces the list rather than appending, so rows from an earlier model
        // never carry over.
        data = new ArrayList<>();
        data.add("H809W 720P");
        data.add("H809HW 720P");
        data.add("H809SW(GPS) 720P");
        data.add("H809SW(GPS) 1080P");
    }

    private void getclasses2() {
        data = new ArrayList<>();
        data.add("H817W 720P");
        data.add("H817HW 720P");
    }

    private void getclasses3() {
        data = new ArrayList<>();
        data.add("H818HW 720P");
        data.add("H818HPW 720P");
        data.add("H818SW(GPS) 720P");
    }

    private void getclasses4() {
        data = new ArrayList<>();
        data.add("H821HW 720P");
    }

    private void getclasses5() {
        data = new ArrayList<>();
        data.add("H826HW 720P");
        data.add("H826HW 1080P");
        data.add("H826HPW 720P");
        data.add("H826HPW 1080P");
    }

    private void getclasses6() {
        data = new ArrayList<>();
        data.add("H827HW 720P");
        data.add("H827HW 1080P");
        data.add("H827SW(GPS) 720P");
        data.add("H827SW(GPS) 1080P");
    }

    /**
     * Drops references to the carousel and button views once the activity is finished.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        titles = null;
        imageIds = null;
        mViewPager = null;
        adapter = null;
        images.clear();
        images = null;
        iv_home = null;
        iv_camera_shooting = null;
        iv_video = null;
        iv_explain = null;
    }

    /**
     * 申请权限后跳到GPS地图控制界面或普通控制界面
     */
    public void toPlay(View view) {
        // The control screens open only after the permissions are granted, from the callback
        // rather than straight after this call.
        Acp.getInstance(getApplicationContext()).request(new AcpOptions.Builder()
                .setPermissions(needPermissions)
                .build(), new AcpListener() {
            @Override
            public void onGranted() {
                // Stores keep-high as false just before leaving, overriding whatever the last
                // selection stored.
                new MySharedPreferences(DroneSelectActivity.this).saveKeepHighSwitch(false);
                // GPS names open the map-based control screen; every other name opens the normal
                // control screen.
                if (isGPS) {
                    toActivity(DroneSelectActivity.this, MapControlActivity.class);
                } else {
                    toActivity(DroneSelectActivity.this, gxSelectUFOActivity.class);
                }
            }

            // On refusal nothing happens, and the user stays on this screen.
            @Override
            public void onDenied(List<String> permissions) {

            }
        });

    }

    /**
     * 跳到指南界面
     */
    public void toInstruction(View view) {
        // The instructions screen receives only the GPS flag, not the model name.
        Bundle bundle = new Bundle();
        bundle.putBoolean(InstructionActivity.IS_GPS_MODE, isGPS);
        toActivity(this, InstructionActivity.class, bundle);
    }

    /**
     * Starts the target screen without finishing this one, so back returns here.
     */
    protected void toActivity(Context packageContext, Class<?> cls) {
        Intent intent = new Intent(packageContext, cls);
        startActivity(intent);
    }

    /**
     * Same as the two-argument form but copies the bundle into the intent extras.
     */
    protected void toActivity(Context packageContext, Class<?> cls, Bundle data) {
        Intent intent = new Intent(packageContext, cls);
        intent.putExtras(data);
        startActivity(intent);
    }

    /**
     * Pages are the prebuilt ImageViews from images; each is added to the pager when shown and
     * removed when it leaves.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        @Override  //返回轮播图总数
        public int getCount() {
            return images.size();
        }

        @Override  //判断view和object是否一致
        public boolean isViewFromObject(View view, Object object) {
            // Identity check works because instantiateItem returns the page view itself as its key
            // object.
            return view == object;
        }

        @Override //移除轮播图
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view lets the same ImageView be added again later; adding a view that
            // still has a parent would fail.
            container.removeView(images.get(position));
        }

        @Override //添加轮播图
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(images.get(position));
            return images.get(position);
        }
    }
}
