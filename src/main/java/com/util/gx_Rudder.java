/*
 * Turns touches, device tilt and drawn finger paths into four drone control channels, and draws
 * the stick knobs and trim markers on a transparent surface above the layout. The two-argument
 * constructor loads the saved trims and hand setting. init sizes the bitmaps from the screen
 * width, and setRudder then places the stick centres, touch boxes and trim zones and works out
 * every travel length, so it must run before touches give useful values. surfaceCreated starts a
 * canvas loop that redraws the knobs about every 20 ms, and two runnables repaint the trim markers
 * on request. Touch handlers call Deal_Left_Rudder and Deal_Right_Rudder, which leave throvalue,
 * rudovalue, elevvalue and ailevalue in public fields: throttle runs 0..255, and the other three
 * run 1..255 around 128 plus a trim.
 */
package com.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.configure.ConfigureParameter;
import com.milerix.MySharedPreferences;
import com.milerix.gxSelectUFOActivity;
import com.gx_toy.media.Media;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import test.leo.com.resource_module.R;

public class gx_Rudder extends GLSurfaceView implements Drawable.Callback {

    /**
     * Gets throttle, yaw, roll and pitch in that order as signed percentages from
     * calculatePercentage, each in -100..100. normalTouchEventHandle calls it after every event it
     * handles, and the track-mode handler never does.
     */
    public interface Callback {
        void onControlDataChanged(int throttle, int yaw, int roll, int pitch);
    }

    public final int distanceTurnRound = 12;

    /**
     * Static, so every instance shares these. x and y keep the coordinates of the last touch
     * handled, and updateRudder uses them again later.
     */
    static int x = 0;
    static int y = 0;
    /**
     * Holds the last point returned by util.UpdatePoint when a touch lies on or beyond a stick's
     * travel radius.
     */
    static Point point = new Point();

    private Thread drawThread = null;
    /**
     * Both runnables are created once in surfaceCreated and run through
     * drawAdjustMarkPointHandler, which uses the looper of the thread that built the view. Callers
     * check them for null because trims and visibility changes can come in before the surface
     * exists.
     */
    private Runnable yawAndRollMarkPointRunnable = null;
    private Runnable pitchMarkPointRunnable = null;
    private Handler drawAdjustMarkPointHandler = new Handler();

    private Bitmap bmrock_R = null;
    private Bitmap bmrock_L = null;
    private Bitmap bmrock_B = null;
    private Bitmap bmrock_BR = null;
    private Bitmap bmrock_BL = null;
    /**
     * Bitmap sizes by slot, used to centre each drawing: 0 is the left knob, 1 the right knob, 2
     * the roll marker (bmrock_B), 3 the pitch marker (bmrock_BR) and 4 the yaw marker (bmrock_BL).
     */
    private int[] bmrock_width = new int[10];
    private int[] bmrock_height = new int[10];
    private SurfaceHolder mHolder = null;
    private int Width = 0;
    private int Height = 0;
    private Paint mPaint = null;
    private DisplayMetrics dm = null;
    private MyRenderer renderer = null;

    /**
     * Where each knob is drawn now. Slot 0 is the throttle stick and slot 1 the other stick, and
     * the touch and tilt handlers rewrite both on every event.
     */
    private int[] bmrock_x = new int[10];
    private int[] bmrock_y = new int[10];
    /**
     * Flag_Save comes from the saved data. When it is odd, each trim step writes all indexes back
     * through Save_Data.
     */
    private int Flag_Manual = 0;
    private boolean isStop = false;
    /**
     * Trim indexes: cur_index is roll, mw_index is yaw and v_index is pitch. setRudder makes 48
     * the neutral step, and each trim method keeps its index inside its own bounds.
     */
    private int cur_index = MySharedPreferences.DEFAULT_INDEX;
    private int mw_index = MySharedPreferences.DEFAULT_INDEX;

    private int v_index = MySharedPreferences.DEFAULT_INDEX;
    /**
     * Max_Dis and def_index get 96 and 48 in setRudder. Until then the trim bounds and neutral
     * step use these starting values.
     */
    private int Max_Dis = 0;
    private int def_index = 0x10;

    public boolean leftRoll = false;
    public boolean rightRoll = false;
    public boolean frontRoll = false;
    public boolean backRoll = false;

    /**
     * Neutral centre of each knob and marker. The left stick's throttle is measured from
     * bmrock_dy[1], the right stick's centre, while bmrock_dy[0] marks the bottom of the left box.
     */
    private int[] bmrock_dx = new int[10];
    private int[] bmrock_dy = new int[10];
    /**
     * Pointer IDs of the fingers holding the left and right sticks in normal mode. A value of -1
     * means no finger holds that stick.
     */
    private int left_id = -1;
    private int right_id = -1;
    private int gravityControlId = -1;

    /**
     * Slots 0 and 1 are the stick touch boxes. Slots 2 to 4 are the repaint areas for the roll,
     * pitch and yaw markers.
     */
    private int[] bmrock_maxx = new int[10];
    private int[] bmrock_minx = new int[10];
    private int[] bmrock_miny = new int[10];
    private int[] bmrock_maxy = new int[10];

    public int leftdir = 1;
    public int lrdir = 1;
    /**
     * setRudder replaces this with one eighth of the vertical gap between the two stick centres. A
     * knob within this many pixels of centre on an axis snaps to the centre.
     */
    private int deadZone = 30;
    /**
     * Signed trims equal to index minus 48, added to the neutral 128: Leavl to the aileron, LLeavl
     * to the rudder and Vertical to the elevator. Vertical has its sign reversed, so a smaller
     * v_index gives a larger elevator.
     */
    public int Leavl = 0;
    public int LLeavl = 0;
    public int Vertical;
    public int ud_num = 0;
    private gx_Util util = null;
    public byte byte3 = (byte) 0x88;
    RelativeLayout layout_midpos = null;
    private float scale_width = 0;
    private float scale_height = 0;
    private int Length_R = 0;
    private int Length_R1 = 0;
    private int Length_L = 0;
    private int Length_L1 = 0;
    private int Length_L2 = 0;
    /**
     * Channel outputs. throvalue runs 0..255, and the other three are clamped to 1..255 with 128
     * as neutral before the trim is added.
     */
    public int throvalue = 0;
    public int rudovalue = 128;
    public int elevvalue = 128;
    public int ailevalue = 128;

    /**
     * Screen positions worked out from tilt in setPosition when hand_flag is 1. They feed the
     * aileron and elevator formulas without moving the right knob.
     */
    public int Gr_ailevalue = 0;
    public int Gr_elevvalue = 0;
    private int throttlePercentage = 0;
    private int yawPercentage = 0;
    private int pitchPercentage = 0;
    private int rollPercentage = 0;

    /**
     * When Gr_Flag is odd, the right stick writes only the rudder and leaves the elevator alone.
     * With hand_flag 1 it also locks the left stick's X and the right stick's Y to where those
     * knobs already sit.
     */
    public int Gr_Flag = 0;
    private int type = 0;
    public int powervalue = 0;
    private int[] maxx = new int[10];
    private int[] minx = new int[10];
    private int[] maxy = new int[10];
    private int[] miny = new int[10];
    /**
     * When false (SetType 2), touches on the right stick do not change its values unless Gr_Flag
     * is odd, and the knob does not spring back on release.
     */
    private boolean indans = true;

    /**
     * Pixel shift of the roll, yaw and pitch markers from their centres, set by SetOffset,
     * SetMoveW and SetStride.
     */
    private int offset = 0;
    private int MoveW = 0;
    private int stride = 0;

    private int[] buf = new int[6];
    private int Flag_Save = 0;

    public int visibleFlag = 1;
    /**
     * Multiplies the stick deflection before the trim is added on several channel paths. At 1 the
     * full deflection reaches ±127.
     */
    private float Data_Percentage = 1f;

    private MySharedPreferences preferences;

    private Media media = null;
    private Media media_middle = null;
    public boolean adjustAudioEnable;

    private int hand_flag = 0;    //=0，左手节点在左，右手节点在右侧；=1，相反
    private int pitchTunningHandFlag = hand_flag;//运动微调锁定hand_flag值

    private int circle_radius = 0;
    /**
     * trim_length is 91/200 of the trim background width. One trim step moves a marker by
     * trim_length / 47 pixels, so a 400 px background gives 182 and a step of 3 px.
     */
    private int trim_length = 0;
    private int trim_length2 = 0;
    public boolean isRightHandMode;
    private gxSelectUFOActivity context = null;

    /**
     * Starts at 163, but init sets it to 0, so after init the viewOffset subtractions in setRudder
     * change nothing.
     */
    private int viewOffset = 163;
    private final int GRAVITY_CONTROL_DATA_RANGE = 255;
    private final int NORMAL_CONTROL_DATA_RANGE = 255;
    /**
     * Both ranges are 255, so halfControlDataMaxRange stays at 127 whichever one
     * setGravityControlDataRange picks.
     */
    private int maxControlDataMaxRange = 255;
    private int halfControlDataMaxRange = maxControlDataMaxRange / 2;
    public final int CONTRL_DATA_ORIGINAL_VALUE = 128;
    private boolean isReverseOrientationMode = false;
    private boolean isTrackControlMode = false;
    private boolean isInit = false;
    /**
     * Pointer IDs used in track mode: controlPointerId drives the throttle stick and
     * trackPointerId draws the path. A value of -1 means none.
     */
    private int trackPointerId = -1;
    private int controlPointerId = -1;

    private int rockerResId = R.drawable.btn_down;
    /**
     * Knob width in pixels, set to Width / 15 in loadBitmaps. The touch handlers also add it to
     * Length_L2 as extra reach when testing whether a finger is close enough to grab a stick.
     */
    private float ROCKER_DIAMETER;

    private boolean pointerTouchFlag = false;
    private Callback mCallback;
    public final int HALF_THROTTLE_VALUE = 128;
    /**
     * How long, in milliseconds, the action methods hold a deflection before they undo it.
     */
    private long actionTime = 800;

    /**
     * The only scale values updateRudder knows. Each one is paired with the value assumed to be in
     * force before it.
     */
    private final float HIGH_PERCENTAGE = 1f;
    private final float MIDDLE_PERCENTAGE = 0.75f;
    private final float LOW_PERCENTAGE = 0.5f;

    private boolean isYawTunningVisible = true;
    private boolean isRollTunningVisible = true;
    private boolean isPitchTunningVisible = true;

    private boolean yawAndRollVisibleFlag = true;
    private boolean rightRudderVisibleFlag = true;
    /**
     * Progress of the track replay from 0 to 1. ObjectAnimator sets it through setPhase2, found by
     * the property name "phase2".
     */
    private float phase2 = 0;
    float controlTrackLength;

    /**
     * Length of the control vector that controlChange builds from the path tangent, in channel
     * units on each side of 128.
     */
    private final float FULL_CONTROL_RANGE = 81;
    private final float START_PHASE = 0f;
    private final float END_PHASE = 1f;
    /**
     * Below 0.01 the replay leaves the controls alone. From 0.95 on, the tangent is zeroed so
     * aileron and elevator return to neutral plus trim.
     */
    private final float VALID_START_PHASE = 0.01f;
    private final float VALID_END_PHASE = 0.95f;
    private Path mPath;
    private PathMeasure pathMeasure;
    /**
     * Path length in pixels per time unit of the replay. With a 1920 px width it is 12.
     */
    private float unitLength;
    private float currentX;
    private float currentY;
    ObjectAnimator trackControlAnimator;
    ObjectAnimator trackBallAnimator;
    /**
     * Runs on every animator frame. It reads the position and tangent at the current fraction of
     * the measured path and passes the tangent to controlChange, which rewrites aileron and
     * elevator.
     */
    private ValueAnimator.AnimatorUpdateListener controlTrackAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float pos[] = new float[2];
            float tan[] = new float[2];
            // pathMeasure must already hold the finished path, which trackPointerActionUp sets
            // before the animator starts.
            pathMeasure.getPosTan(controlTrackLength * phase2, pos, tan);
            if (phase2 > VALID_START_PHASE) {
                if (phase2 >= VALID_END_PHASE) {
                    tan[0] = 0;
                    tan[1] = 0;
                }
                controlChange(tan);
            }
        }
    };
    private TrackControlPaintView.TrackControlGrade mTrackControlGrade = TrackControlPaintView.TrackControlGrade.CONTROL_RANGE_GRADE1;

    /**
     * Stores only the activity, which must be a gxSelectUFOActivity for the cast. Preferences,
     * display metrics, surface callbacks and the renderer are set up only by the two-argument
     * constructor.
     */
    public gx_Rudder(Context context) {
        super(context);
        this.context = (gxSelectUFOActivity) context;
    }

    public gx_Rudder(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (gxSelectUFOActivity) context;
        // Keeps the screen on while this view is shown and clears the stop flag read by the draw
        // loop.
        isStop = false;
        setKeepScreenOn(true);
        // 延迟创建微调提示音
        this.context.normalHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each trim method also creates these players if they are still null, so a trim
                // tapped within the first second still has its sound.
                if (media == null) {
                    media = new Media(context, R.raw.anjian2);
                }
                if (media_middle == null) {
                    media_middle = new Media(context, R.raw.anjian4);
                }
            }
        }, 1000);
        preferences = new MySharedPreferences(context);
        // buf holds Flag_Save, Flag_Manual, v_index, cur_index and mw_index at indexes 0 to 4.
        // That is the same order Save_Data takes them, and setRudder and updateTuningParameter
        // read them by these indexes.
        buf = preferences.Get_Data();
        // pitchTunningHandFlag copies the saved hand only here. setRightHandMode later changes
        // hand_flag alone, so the pitch trim zone stays on the side chosen at construction.
        hand_flag = preferences.Get_Hand_Flag();
        pitchTunningHandFlag = hand_flag;
        // Screen size from the application resources. init uses it for Width and Height, and
        // loadBitmaps sizes every bitmap from Width.
        dm = context.getApplicationContext().getResources().getDisplayMetrics();
        mHolder = getHolder();
        mHolder.addCallback(this);
        util = new gx_Util();
        mPaint = new Paint();
        mPaint.setColor(Color.BLUE);
        mPaint.setAntiAlias(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Puts the surface above the window and makes its pixels transparent, so the knobs and
        // markers appear over whatever lies beneath.
        setZOrderOnTop(true);
        mHolder.setFormat(PixelFormat.TRANSPARENT);
        // The renderer only sets the viewport. Knobs and markers are drawn through locked canvases
        // by the draw loop and the mark runnables.
        renderer = new MyRenderer();
        setRenderer(renderer);
    }

    public void setCallback(Callback mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * Must run before setRudder, because the marker step sizes come from trim_length and
     * trim_length2 set in loadBitmaps. The layout parameters must be RelativeLayout.LayoutParams
     * for the cast.
     */
    public void	init(int viewOffset) {
        this.viewOffset = 0;
        // The viewOffset argument only shortens Height, while the field set just above makes the
        // top margin 0.
        Width = dm.widthPixels;
        Height = dm.heightPixels - viewOffset;
        // 根据比例获取设定摇杆的大小
        scale_width = (float) Width / Width;
        scale_height = (float) Height / Height;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        lp.setMargins(0, this.viewOffset, 0, 0);
        setLayoutParams(lp);
        loadBitmaps();
        // Creates the path and its measure, and works out unitLength from Width, so this must come
        // after Width is set.
        initTrackControl();
        if(context.mTrackControlPaintView!=null){
            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) context.mTrackControlPaintView.getLayoutParams();
            lp1.setMargins(0,this.viewOffset, 0, 0);
        }

    }

    /**
     * visibleFlag 1 shows knobs and markers and turns on every touch area. Any other value hides
     * them and ignores touches. Markers are repainted at once, and the knobs change on the draw
     * loop's next pass.
     */
    public void Set_Flag(int flag) {
        visibleFlag = flag;
        if (pitchMarkPointRunnable != null) {
            drawAdjustMarkPointHandler.post(pitchMarkPointRunnable);
        }
        if (yawAndRollMarkPointRunnable != null) {
            drawAdjustMarkPointHandler.post(yawAndRollMarkPointRunnable);
        }
    }

    public void Set_Percentage(float percentage) {
    }

    /**
     * 根据摇杆中心位置设置摇杆和微调区域的坐标范围
     */
    public void setRudder(int ld_x, int ld_y, int rd_x, int rd_y) {

        // Converts screen Y to this view's coordinates. Both branches subtract the same amount, so
        // hand_flag does not change this step.
        int left_r = viewOffset;
        int right_r = viewOffset;
        if (hand_flag == 0) {
            ld_y = ld_y - left_r;
            rd_y = rd_y - right_r;
        } else {
            ld_y = ld_y - right_r;
            rd_y = rd_y - left_r;
        }
        // Every trim bar measurement comes from the activity's fields, and each Y is shifted by
        // viewOffset like the stick centres.
        int rollX1 = context.rollX1;
        int rollX2 = context.rollX2;
        int rollX3 = context.rollX3;
        int rollX4 = context.rollX4;
        int rollY1 = context.rollY1 - viewOffset;
        int rollY2 = context.rollY2 - viewOffset;
        int rollHeight = context.rollHeight;
        int rollBackgroundWidth = context.rollBackgroundWidth;
        int rollTrimWidth = context.rollTrimWidth;

        int yawX1 = context.yawX1;
        int yawX2 = context.yawX2;
        int yawX3 = context.yawX3;
        int yawX4 = context.yawX4;
        int yawY1 = context.yawY1 - viewOffset;
        int yawY2 = context.yawY2 - viewOffset;
        int yawHeight = context.yawHeight;
        int yawBackgroundWidth = context.yawBackgroundWidth;
        int yawTrimWidth = context.yawTrimWidth;

        int pitchX1 = context.pitchX1;
        int pitchX2 = context.pitchX2;
        int pitchX3 = context.pitchX3;
        int pitchX4 = context.pitchX4;
        int pitchY1 = context.pitchY1 - viewOffset;
        int pitchY2 = context.pitchY2 - viewOffset;
        int pitchY3 = context.pitchY3 - viewOffset;
        int pitchY4 = context.pitchY4 - viewOffset;
        int pitchWidth = context.pitchWidth;
        int pitchBackgroundHeight = context.pitchBackgroundHeight;
        int pitchTrimHeight = context.pitchTrimHeight;


        int leftWheelWidth = context.leftWheelWidth;

        if (hand_flag == 0) {
            // 右手操作，油门和方向在左，升降和副翼在右
            bmrock_x[0] = bmrock_dx[0] = ld_x;
            bmrock_y[0] = bmrock_dy[0] = ld_y;

            bmrock_x[1] = bmrock_dx[1] = rd_x;
            bmrock_y[1] = bmrock_dy[1] = rd_y;

        } else {
            // 左手操作，升降和方向在左，油门和副翼在右
            bmrock_x[0] = bmrock_dx[0] = rd_x;
            bmrock_y[0] = bmrock_dy[0] = rd_y;

            bmrock_x[1] = bmrock_dx[1] = ld_x;
            bmrock_y[1] = bmrock_dy[1] = ld_y;

        }

        // Marker centres sit in the middle of each background. The runnables draw the roll marker
        // shifted by offset, the yaw marker by MoveW and the pitch marker by stride.
        bmrock_dx[2] = rollX2 + rollBackgroundWidth / 2;
        bmrock_dy[2] = rollY1 + rollHeight / 2;

        // pitchTunningHandFlag 0 puts the pitch marker on the bar that starts at pitchX3, and 1 on
        // the bar that starts at pitchX1. The pitch repaint area and trim zones below use the same
        // choice.
        if (pitchTunningHandFlag == 0) {
            bmrock_dx[3] = pitchX3 + pitchWidth / 2;
        } else {
            bmrock_dx[3] = pitchX1 + pitchWidth / 2;
        }
        bmrock_dy[3] = pitchY2 + pitchBackgroundHeight / 2;

        bmrock_dx[4] = yawX2 + yawBackgroundWidth / 2;
        bmrock_dy[4] = yawY1 + yawHeight / 2;

        // The throttle box is leftWheelWidth wide, centred on bmrock_dx[0], and reaches from
        // bmrock_dy[0] up by a full leftWheelWidth. With a centre of (300, 600) and a width of
        // 300, it spans x 150..450 and y 300..600.
        bmrock_minx[0] = bmrock_dx[0] - leftWheelWidth / 2;
        bmrock_maxx[0] = bmrock_dx[0] + leftWheelWidth / 2;
        bmrock_miny[0] = bmrock_dy[0] - leftWheelWidth;
        bmrock_maxy[0] = bmrock_dy[0];

        // The right box is a square of side leftWheelWidth centred on the right stick.
        bmrock_minx[1] = bmrock_dx[1] - leftWheelWidth / 2;
        bmrock_maxx[1] = bmrock_dx[1] + leftWheelWidth / 2;
        bmrock_miny[1] = bmrock_dy[1] - leftWheelWidth / 2;
        bmrock_maxy[1] = bmrock_dy[1] + leftWheelWidth / 2;

        // These slot 2 to 4 boxes only bound marker repainting. Trim taps are tested against the
        // minx/maxx zones below.
        bmrock_minx[2] = rollX2;                                        //右侧横滚箭头最小坐标范围X值
        bmrock_maxx[2] = rollX3;                                //右侧横滚箭头最大坐标范围X值
        bmrock_miny[2] = rollY1;                                                 //右侧横滚箭头最小坐标范围Y值
        bmrock_maxy[2] = rollY2;                                //右侧横滚箭头最大坐标范围Y值


        if (pitchTunningHandFlag == 0) {
            bmrock_minx[3] = pitchX3 - pitchWidth;                //右侧俯仰箭头最小坐标范围X值
            bmrock_maxx[3] = pitchX4;                //右侧俯仰箭头最大坐标范围X值

        } else {
            bmrock_minx[3] = pitchX1;                //右侧俯仰箭头最小坐标范围X值
            bmrock_maxx[3] = pitchX2 + pitchWidth;            //右侧俯仰箭头最大坐标范围X值

        }

        bmrock_miny[3] = pitchY2;                 //右侧俯仰箭头最小坐标范围Y值
        bmrock_maxy[3] = pitchY3;                  //右侧俯仰箭头最大坐标范围Y值

        bmrock_minx[4] = yawX2;                        //右侧偏航箭头最小坐标范围X值
        bmrock_maxx[4] = yawX3;                        //右侧偏航箭头最大坐标范围X值
        bmrock_miny[4] = yawY1;                        //右侧偏航箭头最小坐标范围Y值
        bmrock_maxy[4] = yawY2;                        //右侧偏航箭头最大坐标范围Y值


        // Tap zones 0 to 5 call, in order, rollTrimLeft, rollTrimRight, pitchTrimUp,
        // pitchTrimDown, yawTrimLeft and yawTrimRight. Each zone reaches half a trim width past
        // its end of the bar and one eighth of the background into it, and the tests use strict
        // inequalities.
        minx[0] = rollX1 - rollTrimWidth / 2;                                //左侧横滚减值最小坐标范围X值
        maxx[0] = rollX2 + rollBackgroundWidth / 8;                                //左侧横滚减值最大坐标范围X值
        miny[0] = rollY1 - rollHeight / 2;                                 //左侧横滚减值最小坐标范围Y值
        maxy[0] = rollY2;                                //左侧横滚减值最大坐标范围Y值

        minx[1] = rollX3 - rollBackgroundWidth / 8;                            //左侧横滚增值最小坐标范围X值
        maxx[1] = rollX4 + rollTrimWidth / 2;                                //左侧横滚增值最大坐标范围X值
        miny[1] = rollY1 - rollHeight / 2;                                 //左侧横滚增值最小坐标范围Y值
        maxy[1] = rollY2;

        // The pitch zones follow the same side choice as the pitch marker, taking half a pitch
        // width towards the bar.
        if (pitchTunningHandFlag == 0) {
            minx[2] = pitchX3 - pitchWidth / 2;                                 //右侧俯仰增值最小坐标范围X值
            maxx[2] = pitchX4;                                 //右侧俯仰增值最大坐标范围X值

        } else {
            minx[2] = pitchX1;                                //左侧俯仰增值最小坐标范围X值
            maxx[2] = pitchX2 + pitchWidth / 2;                                //左侧俯仰增值最大坐标范围X值
        }

        miny[2] = pitchY1 - pitchTrimHeight / 2;                                //右侧俯仰增值最小坐标范围Y值
        maxy[2] = pitchY2 + pitchBackgroundHeight / 8;                                 //右侧俯仰增值最大坐标范围Y值

        if (pitchTunningHandFlag == 0) {
            minx[3] = pitchX3 - pitchWidth / 2;                                //右侧俯仰减值最小坐标范围X值
            maxx[3] = pitchX4;                                //右侧俯仰减值最大坐标范围X值

        } else {

            minx[3] = pitchX1;                                //左侧俯仰减值最小坐标范围X值
            maxx[3] = pitchX2 + pitchWidth / 2;                                 //左侧俯仰减值最大坐标范围X值
        }
        miny[3] = pitchY3 - pitchBackgroundHeight / 8;                                //右侧俯仰减值最小坐标范围Y值
        maxy[3] = pitchY4 + pitchTrimHeight / 2;                                    //右侧俯仰减值最大坐标范围Y值

        minx[4] = yawX1 - yawTrimWidth / 2;                                //右侧偏航减值最小坐标范围X值
        maxx[4] = yawX2 + yawBackgroundWidth / 8;                                //右侧偏航减值最大坐标范围X值
        miny[4] = yawY1 - yawHeight / 2;                                //右侧偏航减值最小坐标范围Y值
        maxy[4] = yawY2;                                //右侧偏航减值最大坐标范围Y值

        minx[5] = yawX3 - yawBackgroundWidth / 8;                                //右侧偏航增值最小坐标范围X值
        maxx[5] = yawX4 + yawTrimWidth / 2;                                //右侧偏航增值最大坐标范围X值
        miny[5] = yawY1 - yawHeight / 2;                                //右侧偏航增值最小坐标范围Y值
        maxy[5] = yawY2;                                //右侧偏航增值最大坐标范围Y值

        // Every travel length comes from the vertical distance between the two centers. Example:
        // 160 px gives deadZone 20, Length_L and Length_R 160, Length_L1 150, and
        // Length_L2 and Length_R1 140. These divisors are 0 until this runs with two different Y
        // values.
        deadZone = Math.abs(ld_y - rd_y) / 8;
        // 根据遥感的高度来设置油门遥感移动的长度
        Length_L = Math.abs(ld_y - rd_y) * Height / Height;
        Length_L1 = (Math.abs(ld_y - rd_y) - 10) * Height / Height;
        Length_L2 = (Math.abs(ld_y - rd_y) - deadZone) * Height / Height;
        // 根据遥感的宽度来设置右侧遥感移动的距离
        Length_R = Math.abs(ld_y - rd_y) * Width / Width; // yaw/roll
        Length_R1 = (Math.abs(ld_y - rd_y) - deadZone) * Width / Width;

        // Trim indexes run around neutral 48: roll is held to 5..91, yaw to 2..95 and pitch to
        // 4..92 by the trim methods.
        Max_Dis = 96;
        def_index = 48;


        // With keep-high set, the throttle starts at 128 and the knob is moved to the middle.
        // Otherwise it starts at 0 with the knob left at bmrock_dy[0], the bottom of the box.
        if (context.isKeepHighFlag()) {
            throvalue = HALF_THROTTLE_VALUE;
            updateThrottleDobber();
        } else {
            throvalue = 0;
        }

        Flag_Save = buf[0];
        cur_index = buf[3];
        Flag_Manual = buf[1];
        mw_index = buf[4];
        v_index = buf[2];

        // The setters also set the marker pixel shifts and queue repaints. Each returns the index
        // minus 48 (reversed for pitch), which the byte cast keeps since the values lie within
        // -48..48.
        Leavl = (byte) SetOffset(cur_index);
        LLeavl = (byte) SetMoveW(mw_index);
        Vertical = (byte) SetStride(v_index);

        // Neutral output is 128 plus trim. A saved roll index of 50 gives Leavl 2, so ailevalue
        // starts at 130.
        rudovalue = LLeavl + CONTRL_DATA_ORIGINAL_VALUE;
        elevvalue = Vertical + CONTRL_DATA_ORIGINAL_VALUE;
        ailevalue = Leavl + CONTRL_DATA_ORIGINAL_VALUE;

        // setPosition does nothing until this is set, because before it every length and centre is
        // still 0.
        isInit = true;
    }

    /**
     * Reads rockerResId, so setRockerResId must come before init.
     */
    private void loadBitmaps() {
        // The knob width is a fifteenth of the screen width, and its height follows the bitmap's
        // aspect. A 1920 px wide screen gives a 128 px knob.
        ROCKER_DIAMETER = Width / 15;

        bmp = BitmapFactory.decodeResource(getResources(), rockerResId);

        float width = bmp.getWidth();
        float height = bmp.getHeight();

        float BMP_WIDTH = ROCKER_DIAMETER;
        float BMP_HEIGHT = BMP_WIDTH * height / width;

        Matrix matrix = new Matrix();

        matrix.postScale(scale_width * BMP_WIDTH / width, scale_height * BMP_HEIGHT / height);

        // Both knobs are scaled copies of the same image.
        bmrock_L = Bitmap.createBitmap(bmp, 0, 0, (int) width, (int) height, matrix, true);

        bmrock_R = Bitmap.createBitmap(bmp, 0, 0, (int) width, (int) height, matrix, true);

        // Trim markers get Width / 27 on their longer side, with the other side following the
        // aspect. A 1920 px screen gives 71 px.
        float BMP_WIDTH2 = Width / 27;
        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.sign_trim1);
        width = bmp.getWidth();
        height = bmp.getHeight();
        if (width > height) {
            BMP_WIDTH = BMP_WIDTH2;
            BMP_HEIGHT = BMP_WIDTH * height / width;
        } else {
            BMP_HEIGHT = BMP_WIDTH2;
            BMP_WIDTH = BMP_HEIGHT * width / height;
        }

        matrix = new Matrix();
        matrix.postScale(scale_width * BMP_WIDTH / width, scale_height * BMP_HEIGHT / height);

        bmrock_BL = Bitmap.createBitmap(bmp, 0, 0, (int) width, (int) height, matrix, true);

        bmrock_B = Bitmap.createBitmap(bmp, 0, 0, (int) width, (int) height, matrix, true);

        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.signmd_trim1);
        width = bmp.getWidth();
        height = bmp.getHeight();
        if (width > height) {
            BMP_WIDTH = BMP_WIDTH2;
            BMP_HEIGHT = BMP_WIDTH * height / width;
        } else {
            BMP_HEIGHT = BMP_WIDTH2;
            BMP_WIDTH = BMP_HEIGHT * width / height;
        }
        matrix = new Matrix();
        matrix.postScale(scale_width * BMP_WIDTH / width, scale_height * BMP_HEIGHT / height);
        bmrock_BR = Bitmap.createBitmap(bmp, 0, 0, (int) width, (int) height, matrix, true);

        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.flywaycontrolrange);
        circle_radius = bmp.getHeight();
        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.trim_bg);
        // Marker travel spans 91/200 of the background, divided later into 47 steps per side by
        // the Set methods.
        trim_length = bmp.getWidth() * 91 / 200 * Width / Width;
        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.trimmd_bg);
        trim_length2 = bmp.getHeight() * 91 / 200 * Height / Height;

        // Setting bmrock_x[0] and bmrock_y[0] here is only temporary, because setRudder overwrites
        // them with the stick centre.
        bmrock_x[0] = bmrock_width[0] = bmrock_L.getWidth();
        bmrock_y[0] = bmrock_height[0] = bmrock_L.getHeight();
        bmrock_width[1] = bmrock_R.getWidth();
        bmrock_height[1] = bmrock_R.getHeight();

        bmrock_width[2] = bmrock_B.getWidth();
        bmrock_height[2] = bmrock_B.getHeight();

        bmrock_width[3] = bmrock_BR.getWidth();
        bmrock_height[3] = bmrock_BR.getHeight();

        bmrock_width[4] = bmrock_BL.getWidth();
        bmrock_height[4] = bmrock_BL.getHeight();

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Each mark runnable locks only its own part of the surface, so both are repainted now and
        // again 100 ms later.
        drawAdjustMarkPointHandler.post(pitchMarkPointRunnable);
        drawAdjustMarkPointHandler.postDelayed(pitchMarkPointRunnable, 100);
        drawAdjustMarkPointHandler.post(yawAndRollMarkPointRunnable);
        drawAdjustMarkPointHandler.postDelayed(yawAndRollMarkPointRunnable, 100);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Clears the stop flag so a new loop can run after surfaceDestroyed stopped the last one.
        isStop = false;
        mHolder = getHolder();

        // A new draw thread starts only when there is none or the last one has finished, which
        // keeps a single loop per surface.
        if (drawThread == null || drawThread.isAlive() == false) {
            drawThread = new Thread() {
                public void run() {

                    Canvas canvas = null;
                    Paint mPaint = new Paint();

                    while (isStop == false) {
                        try {
                            Rect rect = null;
                            // The dirty area spans from the left edge of the leftmost stick box to
                            // the right edge of the other, and from the top of the throttle box to
                            // the bottom of the right box. hand_flag 1 swaps which slot is on the
                            // left.
                            if (hand_flag == 0) {
                                rect = new Rect(bmrock_minx[0], bmrock_miny[0], bmrock_maxx[1], bmrock_maxy[1]);
                                canvas = mHolder.lockCanvas(rect);
                                // When no canvas is given, continue runs the finally block and
                                // then retries at once, skipping the 20 ms sleep.
                                if (canvas == null) {
                                    continue;
                                }
                                // Clearing the locked area removes the knob images drawn in the
                                // previous pass before they are drawn again.
                                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                                mPaint.setColor(Color.CYAN);
                            } else {
                                rect = new Rect(bmrock_minx[1], bmrock_miny[0], bmrock_maxx[0], bmrock_maxy[1]);
                                canvas = mHolder.lockCanvas(rect);
                                if (canvas == null) {
                                    continue;
                                }
                                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                                mPaint.setColor(Color.CYAN);
                            }
                            // With visibleFlag other than 1 the area is only cleared, which hides
                            // both knobs.
                            if (visibleFlag == 1) {
//油门：
                                canvas.drawBitmap(bmrock_L, bmrock_x[0] - bmrock_width[0] / 2, bmrock_y[0] - bmrock_height[0] / 2, mPaint);
// 垂直升降/XY平移：
                                if (rightRudderVisibleFlag == true) {
                                    canvas.drawBitmap(bmrock_R, bmrock_x[1] - bmrock_width[1] / 2, bmrock_y[1] - bmrock_height[1] / 2, mPaint);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (canvas != null && mHolder != null) {
                                mHolder.unlockCanvasAndPost(canvas);
                            }
                        }
                        try {
                            // Pauses about 20 ms between passes, which limits the knob redraw to
                            // about 50 frames a second.
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
            };
            drawThread.start();
        }

        // One lock covers the roll marker area, with a marker's height of margin and from x 0
        // rightward, so one pass clears and redraws both the roll and yaw markers.
        if (yawAndRollMarkPointRunnable == null) {

            yawAndRollMarkPointRunnable = new Runnable() {

                @Override
                public void run() {

                    Canvas canvas = null;
                    try {
                        Rect rect = new Rect(0, bmrock_miny[2] - bmrock_height[2], bmrock_maxx[2] + bmrock_width[2], bmrock_maxy[2] + bmrock_height[2]);
                        canvas = mHolder.lockCanvas(rect);
                        if (canvas == null) {
                            return;
                        }
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                        mPaint.setColor(Color.CYAN);

                        if (visibleFlag == 1 && yawAndRollVisibleFlag == true) {
                            if (isRollTunningVisible == true) {
                                canvas.drawBitmap(bmrock_B, bmrock_dx[2] - bmrock_width[2] / 2 + offset, bmrock_dy[2] - bmrock_height[2] / 2, mPaint);
                            }
                            // Three app settings never draw the yaw marker, the same ones for
                            // which yawTrimLeft and yawTrimRight do nothing.
                            if (isYawTunningVisible == true && ConfigureParameter.APP != "EXPLORATION_UFO" && ConfigureParameter.APP != "ABE_720P_UFO" && ConfigureParameter.APP != "MINI_ORION") {
                                canvas.drawBitmap(bmrock_BL, bmrock_dx[4] - bmrock_width[4] / 2 + MoveW, bmrock_dy[4] - bmrock_height[4] / 2, mPaint);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (canvas != null && mHolder != null) {
                            mHolder.unlockCanvasAndPost(canvas);
                        }

                    }
                }
            };
            drawAdjustMarkPointHandler.post(yawAndRollMarkPointRunnable);
        }
        if (pitchMarkPointRunnable == null) {

            pitchMarkPointRunnable = new Runnable() {

                @Override
                public void run() {

                    Canvas canvas = null;
                    try {
                        // The pitch marker's area is cleared and redrawn on its own, shifted
                        // vertically by stride.
                        Rect rect = new Rect(bmrock_minx[3], bmrock_miny[3], bmrock_maxx[3], bmrock_maxy[3]);
                        canvas = mHolder.lockCanvas(rect);
                        if (canvas == null) {
                            return;
                        }
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                        mPaint.setColor(Color.CYAN);

                        if (visibleFlag == 1 && isPitchTunningVisible == true) {
                            // 俯仰微调标识：
                            canvas.drawBitmap(bmrock_BR, bmrock_dx[3] - bmrock_width[3] / 2, bmrock_dy[3] - bmrock_height[3] / 2 + stride, mPaint);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (canvas != null && mHolder != null) {
                            mHolder.unlockCanvasAndPost(canvas);
                        }
                    }
                }
            };
            drawAdjustMarkPointHandler.post(pitchMarkPointRunnable);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The draw loop exits at its next check of isStop. The mark runnables keep running when
        // posted and stop only because lockCanvas gives null.
        isStop = true;
    }


    public boolean hasPointerTouch() {
        return pointerTouchFlag;
    }

    private void setPointerTouchFlag(boolean flag) {
        pointerTouchFlag = flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (isTrackControlMode) {
            trackControlModeTouchEventHandle(event);
        } else {
            normalTouchEventHandle(event);
        }
        // Every event is consumed, so views beneath this transparent surface never get touches
        // that reach it.
        return true;
    }

    /**
     * In track mode the throttle stick still works through controlPointerId, and any other finger
     * draws a path that is replayed on release to steer aileron and elevator. It runs under
     * context.lock like the normal handler.
     */
    private void trackControlModeTouchEventHandle(MotionEvent event) {
        synchronized (context.lock) {
            final int pointerCount = event.getPointerCount();
            final int index = event.getActionIndex();
            final int pointId = event.getPointerId(index);
            final int action = event.getAction();
            final int actionEvent = action & MotionEvent.ACTION_MASK;
            switch (actionEvent) {
                case MotionEvent.ACTION_DOWN:
                    setPointerTouchFlag(true);
                    x = (int) event.getX(index);
                    y = (int) event.getY(index);

                    if ((x <= bmrock_maxx[0] && x >= bmrock_minx[0]) && (y <= bmrock_maxy[0] && y >= bmrock_miny[0]) && visibleFlag == 1) {
                        // controlPointerId is set before the distance test, so both branches below
                        // run and any finger inside the throttle box drives the stick.
                        controlPointerId = pointId;

                        int dx = x - bmrock_dx[0];
                        int dy = y - bmrock_dy[1];
                        int D = (int) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
                        if (D <= Length_L2 + ROCKER_DIAMETER) {
                            controlPointerId = pointId;
                            Deal_Left_Rudder(x, y, true);
                        } else if (controlPointerId != -1) {
                            controlPointerId = pointId;
                            Deal_Left_Rudder(x, y, true);
                        }
                    } else {
                        trackPointerId = pointId;
                        trackPointerActionDown(x, y);
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    if (controlPointerId != -1) {
                        int idx = event.findPointerIndex(controlPointerId);
                        int xx = (int) event.getX(idx);
                        int yy = (int) event.getY(idx);

                        int dx = xx - bmrock_dx[0];
                        int dy = yy - bmrock_dy[1];
                        int D = (int) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
                        // A move reports pointer 0 as its action pointer, so the stick keeps the ID
                        // of the finger it found.
                        if (D <= Length_L2 + ROCKER_DIAMETER) {
                            controlPointerId = event.getPointerId(idx);
                            Deal_Left_Rudder(xx, yy, true);
                        } else if (controlPointerId != -1) {
                            controlPointerId = event.getPointerId(idx);
                            Deal_Left_Rudder(xx, yy, true);
                        }
                    }
                    if (trackPointerId != -1) {
                        int idx = event.findPointerIndex(trackPointerId);
                        int xx = (int) event.getX(idx);
                        int yy = (int) event.getY(idx);
                        trackPointerActionMove(xx, yy);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                // On the last finger up, the throttle knob's X returns to centre and
                // Deal_Left_Rudder recomputes from its current Y. With keep-high the throttle is
                // then forced to 128 and the knob moved there.
                case MotionEvent.ACTION_CANCEL:
                    setPointerTouchFlag(false);
                    if (controlPointerId != -1) {
                        bmrock_x[0] = bmrock_dx[0];
                        Deal_Left_Rudder(bmrock_dx[0], bmrock_y[0], true);
                        if (context.isKeepHighFlag()) {
                            throvalue = HALF_THROTTLE_VALUE;
                            updateThrottleDobber();
                        }
                        controlPointerId = -1;
                    }
                    if (trackPointerId != -1) {
                        // The coordinates are ignored. The replay of the path drawn so far starts
                        // here.
                        trackPointerActionUp(0, 0);
                        trackPointerId = -1;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:

                    x = (int) event.getX(index);
                    y = (int) event.getY(index);

                    if ((x <= bmrock_maxx[0] && x >= bmrock_minx[0]) && (y <= bmrock_maxy[0] && y >= bmrock_miny[0]) && visibleFlag == 1) {
                        // A second finger inside the throttle box becomes the path finger when the
                        // stick is already held.
                        if (controlPointerId == -1) {
                            controlPointerId = pointId;
                            Deal_Left_Rudder(x, y, true);
                        } else {
                            trackPointerId = pointId;
                            trackPointerActionDown(x, y);
                        }

                    } else {
                        // A finger outside the box starts a path only when no path finger is
                        // active, so a third finger is ignored.
                        if (trackPointerId == -1) {
                            trackPointerId = pointId;
                            trackPointerActionDown(x, y);
                        }

                    }

                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    if (controlPointerId == pointId) {
                        // With keep-high only the throttle goes back to 128, and the knob's X and
                        // the yaw value stay where they were. Without it the stick recentres X and
                        // recomputes from its current Y.
                        if (context.isKeepHighFlag()) {
                            throvalue = HALF_THROTTLE_VALUE;
                            updateThrottleDobber();
                        } else {
                            bmrock_x[0] = bmrock_dx[0];
                            Deal_Left_Rudder(bmrock_dx[0], bmrock_y[0], true);
                        }
                        controlPointerId = -1;
                    }
                    if (trackPointerId == pointId) {
                        trackPointerActionUp(0, 0);
                        trackPointerId = -1;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * left_id and right_id hold pointer IDs, which stay with a finger while the indexes of the
     * others shift as fingers go down and up, and ACTION_MOVE matches them against the ID at each
     * loop index.
     */
    private void normalTouchEventHandle(MotionEvent event) {
        synchronized (context.lock) {
            final int pointerCount = event.getPointerCount();
            // Reads the index of the pointer this action belongs to from the same bits
            // getActionIndex uses.
            final int index = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >>> MotionEvent.ACTION_POINTER_ID_SHIFT;
            final int pointId = event.getPointerId(index);
            final int action = event.getAction();
            final int actionEvent = action & MotionEvent.ACTION_MASK;
            switch (actionEvent) {
                case MotionEvent.ACTION_DOWN:
                    setPointerTouchFlag(true);
                    x = (int) event.getX(index);
                    y = (int) event.getY(index);
                    // A first finger grabs the throttle stick only within Length_L2 plus a knob
                    // width of the point (bmrock_dx[0], bmrock_dy[1]). With 140 and 128 that is
                    // 268 px.
                    if ((x <= bmrock_maxx[0] && x >= bmrock_minx[0]) && (y <= bmrock_maxy[0] && y >= bmrock_miny[0]) && visibleFlag == 1) {


                        int dx = x - bmrock_dx[0];
                        int dy = y - bmrock_dy[1];
                        int D = (int) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
                        if (D <= Length_L2 + ROCKER_DIAMETER){
                            left_id = pointId;
                            Deal_Left_Rudder(x, y, true);
                        }

                    }

                    if ((x >= bmrock_minx[1] && x <= bmrock_maxx[1]) && (y >= bmrock_miny[1] && y <= bmrock_maxy[1]) && visibleFlag == 1) {


                        int dx = x - bmrock_dx[1];
                        int dy = y - bmrock_dy[1];
                        int D = (int) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));

                        if (D <= Length_L2 + ROCKER_DIAMETER) {
                            right_id = pointId;
                            // Deal_Right_Rudder gets indans, so in gravity type the finger takes
                            // right_id but leaves the values unchanged.
                            Deal_Right_Rudder(x, y, indans);
                        }


                    }

                    // Trims respond only to down events, so each tap moves a trim by one step. A
                    // touch that lies in a stick box and a trim zone at once does both.
                    if (x > minx[0] && x < maxx[0] && y < maxy[0] && y > miny[0] && visibleFlag == 1) {
                        rollTrimLeft();
                    }
                    if (x > minx[1] && x < maxx[1] && y < maxy[1] && y > miny[1] && visibleFlag == 1) {

                        rollTrimRight();
                    }
                    if (x > minx[2] && x < maxx[2] && y < maxy[2] && y > miny[2] && visibleFlag == 1) {

                        pitchTrimUp();
                    }
                    if (x > minx[3] && x < maxx[3] && y < maxy[3] && y > miny[3] && visibleFlag == 1) {

                        pitchTrimDown();
                    }
                    if (x > minx[4] && x < maxx[4] && y < maxy[4] && y > miny[4] && visibleFlag == 1) {

                        yawTrimLeft();
                    }
                    if (x > minx[5] && x < maxx[5] && y < maxy[5] && y > miny[5] && visibleFlag == 1) {

                        yawTrimRight();
                    }

                    // For two app settings, a message carrying true tells the activity that a
                    // stick is held. ACTION_UP sends false.
                    if (ConfigureParameter.APP == "EXPLORATION_UFO" || ConfigureParameter.APP == "MINI_ORION") {
                        if ((left_id != -1) || (right_id != -1)) {
                            Message msg = Message.obtain();
                            msg.obj = new Boolean(true);
                            context.displayControlRangeHandler.sendMessage(msg);
                        }
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    // Each pointer is matched by ID, so a finger keeps its stick wherever it
                    // moves. Both distance branches make the same call, so the stick follows even
                    // outside the grab radius.
                    for (int i = 0; i < pointerCount; i++) {
                        x = (int) event.getX(i);
                        y = (int) event.getY(i);
                        if (left_id == event.getPointerId(i)) {
                            int dx = x - bmrock_dx[0];
                            int dy = y - bmrock_dy[1];
                            int D = (int) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
                            if (D <= Length_L2 + ROCKER_DIAMETER){
                                Deal_Left_Rudder(x, y, true);
                            }else if (left_id != -1){
                                Deal_Left_Rudder(x, y, true);
                            }

                        }

                        if (right_id == event.getPointerId(i)) {
                            // When Gr_Flag is odd the right stick is applied even in gravity type,
                            // where indans is false.
                            if (Gr_Flag % 2 == 1) {
                                int dx = x - bmrock_dx[1];
                                int dy = y - bmrock_dy[1];
                                int D = (int) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
                                if (D <= Length_L2 + ROCKER_DIAMETER){
                                    Deal_Right_Rudder(x, y, true);
                                }else if (right_id != -1){
                                    Deal_Right_Rudder(x, y, true);
                                }
                            } else {
                                int dx = x - bmrock_dx[1];
                                int dy = y - bmrock_dy[1];
                                int D = (int) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
                                if (D <= Length_L2 + ROCKER_DIAMETER){
                                    Deal_Right_Rudder(x, y, indans);
                                }else if (right_id != -1){
                                    Deal_Right_Rudder(x, y, indans);
                                }
                            }
                        }
                    }

                    if (ConfigureParameter.APP == "EXPLORATION_UFO" || ConfigureParameter.APP == "MINI_ORION") {
                        if ((left_id != -1) || (right_id != -1)) {
                            Message msg = Message.obtain();
                            msg.obj = new Boolean(true);
                            context.displayControlRangeHandler.sendMessage(msg);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    setPointerTouchFlag(false);
                    // For ACTION_UP the event holds only the last finger, so this body runs once.
                    for (int i = 0; i < pointerCount; i++) {

                        bmrock_x[0] = bmrock_dx[0];
                        // Returning to (bmrock_dx[0], bmrock_dy[1]) puts the throttle knob at mid
                        // height, which sets throvalue to 128 rather than 0.
                        Deal_Left_Rudder(bmrock_dx[0], bmrock_dy[1], true);
                        ud_num = 0;

                        if (indans) {
                            bmrock_x[1] = bmrock_dx[1];
                            bmrock_y[1] = bmrock_dy[1];
                        }

                        if (Gr_Flag % 2 == 1) {
                            bmrock_x[1] = bmrock_dx[1];
                            bmrock_y[1] = bmrock_dy[1];
                            Deal_Right_Rudder(bmrock_dx[1], bmrock_dy[1], true);
                        }
                        left_id = -1;
                        right_id = -1;

                        // This last call recentres the right values only when indans is true. In
                        // gravity type the tilt values stay.
                        Deal_Right_Rudder(bmrock_dx[1], bmrock_dy[1], indans);

                        if (ConfigureParameter.APP == "EXPLORATION_UFO" || ConfigureParameter.APP == "MINI_ORION") {
                            Message msg = Message.obtain();
                            msg.obj = new Boolean(false);
                            context.displayControlRangeHandler.sendMessage(msg);
                        }
                    }

                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    //更新多点触碰手指中的一个的状态
                    //重取该手指的数据
                    x = (int) event.getX(index);
                    y = (int) event.getY(index);
                    // Unlike ACTION_DOWN, an added finger anywhere in a stick box takes that stick
                    // without any distance test and replaces the stick's earlier pointer ID.
                    if ((x <= bmrock_maxx[0] && x >= bmrock_minx[0]) && (y <= bmrock_maxy[0] && y >= bmrock_miny[0]) && visibleFlag == 1) {

                        left_id = pointId;
                        Deal_Left_Rudder(x, y, true);

                    }

                    if ((x >= bmrock_minx[1] && x <= bmrock_maxx[1]) && (y >= bmrock_miny[1] && y <= bmrock_maxy[1]) && visibleFlag == 1) {

                        right_id = pointId;
                        Deal_Right_Rudder(x, y, indans);


                    }

                    if (x > minx[0] && x < maxx[0] && y < maxy[0] && y > miny[0] && visibleFlag == 1) {
                        rollTrimLeft();
                    }
                    if (x > minx[1] && x < maxx[1] && y < maxy[1] && y > miny[1] && visibleFlag == 1) {

                        rollTrimRight();
                    }
                    if (x > minx[2] && x < maxx[2] && y < maxy[2] && y > miny[2] && visibleFlag == 1) {
                        pitchTrimUp();
                    }
                    if (x > minx[3] && x < maxx[3] && y < maxy[3] && y > miny[3] && visibleFlag == 1) {
                        pitchTrimDown();
                    }
                    if (x > minx[4] && x < maxx[4] && y < maxy[4] && y > miny[4] && visibleFlag == 1) {
                        yawTrimLeft();
                    }
                    if (x > minx[5] && x < maxx[5] && y < maxy[5] && y > miny[5] && visibleFlag == 1) {
                        yawTrimRight();
                    }

                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    //更新多点触碰手指中的一个的状态
                    //将手指状态重新改为-1
                    if (left_id == pointId) {

                        bmrock_x[0] = bmrock_dx[0];
                        ud_num = 0;
                        Deal_Left_Rudder(bmrock_dx[0], bmrock_dy[1], true);

                        left_id = -1;
                        byte3 = (byte) 0x88;
                    }
                    if (right_id == pointId) {

                        right_id = -1;
                        // The right knob springs back only when touch controls it (indans) or
                        // Gr_Flag is odd. In gravity type the tilt keeps it where it is.
                        if (indans) {
                            bmrock_x[1] = bmrock_dx[1];
                            bmrock_y[1] = bmrock_dy[1];
                            Deal_Right_Rudder(bmrock_dx[1], bmrock_dy[1], indans);
                        }

                        if (Gr_Flag % 2 == 1) {
                            bmrock_x[1] = bmrock_dx[1];
                            bmrock_y[1] = bmrock_dy[1];
                            Deal_Right_Rudder(bmrock_dx[1], bmrock_dy[1], true);
                        }

                        lrdir = 128;
                        leftdir = 1;
                    }

                    break;

                default:
                    break;
            }
            // Reported after every event, including unhandled actions, with whatever percentages
            // calculatePercentage last set.
            if (mCallback != null) {
                mCallback.onControlDataChanged(throttlePercentage, yawPercentage, rollPercentage, pitchPercentage);
            }
        }
    }


    /**
     * @param isLeft true 代表左侧摇杆
     */
    private void calculatePercentage(int x, int y, boolean isLeft) {
        int LEN_L = this.Length_L - 1;
        int LEN_R = this.Length_R - 1;
        if (isLeft) {

            /** yawPercentage **/
            int dx = x - bmrock_dx[0];
            if (dx > LEN_L) {
                dx = LEN_L;
            }
            if (dx < -LEN_L) {
                dx = -LEN_L;
            }
            // hand_flag swaps which percentage each stick's X feeds: left X is yaw in hand 0 and
            // roll in hand 1, and the right stick the reverse.
            if (hand_flag == 1) {
                rollPercentage = dx * 100 / LEN_L;
            } else {
                yawPercentage = dx * 100 / LEN_L;
            }

            /** throttlePercentage **/
            int dy = bmrock_dy[1] - y;
            if (dy > LEN_L) {
                dy = LEN_L;
            }
            if (dy < -LEN_L) {
                dy = -LEN_L;
            }
            throttlePercentage = dy * 100 / LEN_L;
        } else {

            /** rollPercentage **/
            int dx = x - bmrock_dx[1];
            if (dx > LEN_R) {
                dx = LEN_R;
            }
            if (dx < -LEN_R) {
                dx = -LEN_R;
            }
            if (hand_flag == 1) {
                yawPercentage = dx * 100 / LEN_R;
            } else {
                rollPercentage = dx * 100 / LEN_R;
            }

            /** pitchPercentage **/
            int dy = bmrock_dy[1] - y;
            if (dy > LEN_R) {
                dy = LEN_R;
            }
            if (dy < -LEN_R) {
                dy = -LEN_R;
            }
            pitchPercentage = dy * 100 / LEN_R;
        }

    }

    private void rollTrimLeft() {

        // Hidden roll trims ignore taps. A step below 5 is held at 5, and a step reaching neutral
        // 48 plays the second sound, when audio is enabled.
        if (isRollTunningVisible == true) {
            cur_index--;

            if (cur_index <= 5) {
                cur_index = 5;
            }

            // SetOffset reads cur_index itself, so the index must be updated first, as above.
            Leavl = (byte) SetOffset(cur_index);

            if (Flag_Save % 2 == 1) {
                preferences.Save_Data(Flag_Save, Flag_Manual, v_index, cur_index, mw_index);
            }

            if (media == null) {
                media = new Media(context, R.raw.anjian2);
            }

            if (media_middle == null) {
                media_middle = new Media(context, R.raw.anjian4);
            }

            if (cur_index == 48) {

                if (getAdjustAudioEnable()) {
                    media_middle.Play();
                }

            } else {
                if (getAdjustAudioEnable()) {
                    media.Play();
                }

            }
        }
    }

    private void rollTrimRight() {

        if (isRollTunningVisible == true) {
            cur_index++;

            // Stepping up to 92 is pulled back to 91, so roll tops out at 43 steps above neutral.
            if (cur_index >= Max_Dis - 4) {
                cur_index = Max_Dis - 5;
            }

            Leavl = (byte) SetOffset(cur_index);

            if (Flag_Save % 2 == 1) {
                preferences.Save_Data(Flag_Save, Flag_Manual, v_index, cur_index, mw_index);
            }
            if (media == null) {
                media = new Media(context, R.raw.anjian2);
            }

            if (media_middle == null) {
                media_middle = new Media(context, R.raw.anjian4);
            }

            if (cur_index == 48) {
                if (getAdjustAudioEnable()) {
                    media_middle.Play();
                }
            } else {
                if (getAdjustAudioEnable()) {
                    media.Play();
                }
            }
        }
    }

    private void yawTrimLeft() {

        // Yaw trim works only when the yaw marker is shown, and never for the three app settings
        // that do not draw it.
        if (isYawTunningVisible == true && ConfigureParameter.APP != "EXPLORATION_UFO" && ConfigureParameter.APP != "MINI_ORION" && ConfigureParameter.APP != "ABE_720P_UFO") {
            mw_index--;
            if (mw_index <= 2) {
                mw_index = 2;
            }

            LLeavl = (byte) SetMoveW(mw_index);

            if (Flag_Save % 2 == 1) {
                preferences.Save_Data(Flag_Save, Flag_Manual, v_index, cur_index, mw_index);
            }

            if (media == null) {
                media = new Media(context, R.raw.anjian2);
            }
            if (media_middle == null) {
                media_middle = new Media(context, R.raw.anjian4);
            }

            if (mw_index == 48) {
                if (getAdjustAudioEnable()) {
                    media_middle.Play();
                }
            } else {
                if (getAdjustAudioEnable()) {
                    media.Play();
                }

            }
        }
    }

    private void yawTrimRight() {

        if (isYawTunningVisible == true && ConfigureParameter.APP != "EXPLORATION_UFO" && ConfigureParameter.APP != "MINI_ORION" && ConfigureParameter.APP != "ABE_720P_UFO") {
            mw_index++;
            // Yaw can reach 95, three steps further from neutral than roll or pitch.
            if (mw_index >= Max_Dis) {
                mw_index = Max_Dis - 1;
            }

            LLeavl = (byte) SetMoveW(mw_index);

            if (Flag_Save % 2 == 1) {
                preferences.Save_Data(Flag_Save, Flag_Manual, v_index, cur_index, mw_index);
            }

            if (media == null) {
                media = new Media(context, R.raw.anjian2);
            }

            if (media_middle == null) {
                media_middle = new Media(context, R.raw.anjian4);
            }

            if (mw_index == 48) {
                if (getAdjustAudioEnable()) {
                    media_middle.Play();
                }
            } else {
                if (getAdjustAudioEnable()) {
                    media.Play();
                }
            }
        }
    }

    private void pitchTrimUp() {
        if (isPitchTunningVisible == true) {
            // Lowering v_index raises Vertical, so a step up adds 1 to the elevator and moves the
            // marker up by one step, because stride turns negative.
            v_index--;

            if (v_index <= 4) {
                v_index = 4;
            }
            Vertical = (byte) SetStride(v_index);

            if (Flag_Save % 2 == 1) {
                preferences.Save_Data(Flag_Save, Flag_Manual, v_index, cur_index, mw_index);
            }

            if (media == null) {
                media = new Media(context, R.raw.anjian2);
            }

            if (media_middle == null) {
                media_middle = new Media(context, R.raw.anjian4);
            }

            if (v_index == 48) {

                if (getAdjustAudioEnable()) {
                    media_middle.Play();
                }

            } else {

                if (getAdjustAudioEnable()) {
                    media.Play();
                }

            }
        }
    }

    private void pitchTrimDown() {
        if (isPitchTunningVisible == true) {
            v_index++;

            // The upper bound is 92, where Vertical is -44.
            if (v_index >= Max_Dis - 4) {
                v_index = Max_Dis - 4;
            }
            Vertical = (byte) SetStride(v_index);

            if (Flag_Save % 2 == 1) {
                preferences.Save_Data(Flag_Save, Flag_Manual, v_index, cur_index, mw_index);
            }

            if (media == null) {
                media = new Media(context, R.raw.anjian2);
            }

            if (media_middle == null) {
                media_middle = new Media(context, R.raw.anjian4);
            }

            if (v_index == 48) {

                if (getAdjustAudioEnable()) {
                    media_middle.Play();
                }

            } else {

                if (getAdjustAudioEnable()) {
                    media.Play();
                }

            }
        }

    }


    public int SetStride(int cur) {

        // The pixel shift uses the argument, but the return value reads the v_index field, so
        // callers must assign v_index first. trim_length2 of 235 gives 5 px per step. The result
        // is reversed: v_index 47 returns 1.
        stride = (cur - def_index) * (trim_length2 / 47);
        if (pitchMarkPointRunnable != null) {
            drawAdjustMarkPointHandler.post(pitchMarkPointRunnable);
        }

        return def_index - v_index;
    }

    public int SetMoveW(int cur) {
        // The marker shift uses cur, and the returned trim reads the mw_index field. Both agree
        // because every caller passes mw_index.
        MoveW = (cur - def_index) * (trim_length / 47);
        if (yawAndRollMarkPointRunnable != null) {
            drawAdjustMarkPointHandler.post(yawAndRollMarkPointRunnable);
        }
        return mw_index - def_index;
    }

    public int SetOffset(int cur) {
        // mw_index 50 would give MoveW 2 * step. Here cur_index 50 gives offset 2 * step and
        // returns 2, read from the cur_index field.
        offset = (cur - def_index) * (trim_length / 47);
        if (yawAndRollMarkPointRunnable != null) {
            drawAdjustMarkPointHandler.post(yawAndRollMarkPointRunnable);
        }
        return cur_index - def_index;
    }

    private void Deal_Left_Rudder(int lx, int ly, boolean use) {//此函数处理左侧遥感移动时，数值改变情况，

        // With use false the call changes nothing.
        if (use) {
            int throvalueCopy = throvalue;
            int ailevalueTemp = ailevalue;
            int rudovalueTemp = rudovalue;

            // Hand 1 with odd Gr_Flag pins X to the knob's current X, so the stick changes only
            // the throttle.
            if (hand_flag != 0) {
                if (Gr_Flag % 2 == 1) {
                    lx = bmrock_x[0];
                }
            }

            int xx = lx;

            int yy = ly;

            // Distance is measured from (bmrock_dx[0], bmrock_dy[1]). On or beyond Length_L, the
            // point from util.UpdatePoint is drawn and used instead of the raw touch.
            if (util.Length(lx, ly, bmrock_dx[0], bmrock_dy[1]) >= Length_L) {
                point = util.UpdatePoint(lx, ly, bmrock_dx[0], bmrock_dy[1], Length_L);

                xx = point.x;
                yy = point.y;

                // An X within deadZone of center snaps to center, a horizontal dead zone. Y has no dead
                // zone.
                if (Math.abs(point.x - bmrock_dx[0]) > deadZone) {
                    bmrock_x[0] = point.x;
                } else {
                    bmrock_x[0] = bmrock_dx[0];
                }
                bmrock_y[0] = point.y;
            } else {
                if (Math.abs(lx - bmrock_dx[0]) > deadZone) {
                    bmrock_x[0] = lx;
                } else {
                    bmrock_x[0] = bmrock_dx[0];
                }
                bmrock_y[0] = ly;
            }
            // Percentages come from xx and yy, which skip the X snap below.
            calculatePercentage(xx, yy, true);

            if (!isTrackControlMode) {

                // Hand 0 maps X to the rudder over Length_L2, and hand 1 maps it to the aileron
                // over Length_R1 scaled by Data_Percentage. With odd Gr_Flag in hand 1 the aileron
                // keeps its last value.
                if (hand_flag == 0) {
                    if ((bmrock_x[0] - bmrock_dx[0]) >= deadZone) {
                        // Past the dead zone the offset is shifted by deadZone, so the output starts at
                        // 0. Example with deadZone 20 and Length_L2 140: X at +160 gives 140*127/140 =
                        // 127, and +80 gives 54.
                        rudovalueTemp = (bmrock_x[0] - bmrock_dx[0] - deadZone) * 127 / (Length_L2);
                    } else if ((bmrock_dx[0] - bmrock_x[0]) >= deadZone) {
                        rudovalueTemp = (bmrock_x[0] - bmrock_dx[0] + deadZone) * 127 / (Length_L2);
                    } else {
                        rudovalueTemp = 0;
                    }
                } else {
                    if (!(Gr_Flag % 2 == 1)) {
                        if (Math.abs(bmrock_x[0] - bmrock_dx[0]) > deadZone) {
                            if (bmrock_x[0] > bmrock_dx[0]) {
                                ailevalueTemp = (int) ((bmrock_x[0] - bmrock_dx[0] - deadZone) * halfControlDataMaxRange / Length_R1 * Data_Percentage);
                            } else {
                                ailevalueTemp = (int) ((bmrock_x[0] - bmrock_dx[0] + deadZone) * halfControlDataMaxRange / Length_R1 * Data_Percentage);
                            }
                        } else {
                            ailevalueTemp = (int) ((bmrock_x[0] - bmrock_dx[0]) * halfControlDataMaxRange / Length_R1 * Data_Percentage);
                        }
                    }
                }
            }


            // Within 10 px of the box bottom the throttle is 0, and for the listed apps the
            // one-key return is also turned off.
            if (Math.abs(bmrock_maxy[0] - bmrock_y[0]) <= 10) {
                throvalue = 0;
                if (ConfigureParameter.APP == "KY_UFO" || ConfigureParameter.APP == "VIVITAR_UFO" || ConfigureParameter.APP == "NERF_DRONE"
                        || ConfigureParameter.APP == "ABE_UFO" || ConfigureParameter.APP == "VISOR_VR") {
                    context.setAKeyToReturnDisable();
                }
            } else {

                // Throttle is 128 plus the rise above centre scaled by 128 / Length_L1. With
                // Length_L1 150, 75 px up gives 192 and 75 px down gives 64. Both unequal branches
                // use the same formula.
                if (bmrock_y[0] == bmrock_dy[1]) {
                    throvalue = HALF_THROTTLE_VALUE;
                } else if (bmrock_y[0] > bmrock_dy[1]) {
                    throvalue = (bmrock_dy[1] - bmrock_y[0]) * HALF_THROTTLE_VALUE / Length_L1 + HALF_THROTTLE_VALUE;
                } else if (bmrock_y[0] < bmrock_dy[1]) {
                    throvalue = (bmrock_dy[1] - bmrock_y[0]) * HALF_THROTTLE_VALUE / Length_L1 + HALF_THROTTLE_VALUE;
                }
            }
            // Only the top is clamped. The lower end is left to the 10 px zero band.
            if (throvalue > 255) {
                throvalue = 255;
            }


            if (!isTrackControlMode) {

                if (hand_flag == 0) {
                    if (ConfigureParameter.APP == "EXPLORATION_UFO" || ConfigureParameter.APP == "MINI_ORION") {
                        // Trim is added after scaling. For the two apps only the deflection, not
                        // the trim, is scaled by Data_Percentage.
                        rudovalueTemp = (int) (CONTRL_DATA_ORIGINAL_VALUE + rudovalueTemp * Data_Percentage + LLeavl);
                    } else {
                        rudovalueTemp = CONTRL_DATA_ORIGINAL_VALUE + rudovalueTemp + LLeavl;
                    }
                } else {
                    if (Gr_Flag % 2 == 0) {
                        ailevalueTemp = CONTRL_DATA_ORIGINAL_VALUE + ailevalueTemp + Leavl;
                    }
                }


                if (ConfigureParameter.APP == "ABE_720P_UFO" || ConfigureParameter.APP == "XINAO_UFO" || ConfigureParameter.APP == "JJRC_UFO") {
                    // For these apps any change in throttle from this call turns off the one-key
                    // return.
                    if (throvalueCopy != throvalue) {
                        context.setAKeyToReturnDisable();
                    }
                }

            }

            // Both stored channels are clamped to 1..255, so 0 never reaches ailevalue or
            // rudovalue.
            if (ailevalueTemp < 1) {
                ailevalue = 1;
            } else if (ailevalueTemp > 255) {
                ailevalue = 255;
            } else {
                ailevalue = ailevalueTemp;
            }


            if (rudovalueTemp < 1) {
                rudovalue = 1;
            } else if (rudovalueTemp > 255) {
                rudovalue = 255;
            } else {
                rudovalue = rudovalueTemp;
            }


            // Reverse maps v to 256 - v: 1 becomes 255, 200 becomes 56, and 128 stays. Only a value
            // this stick set anew is reversed: the aileron in hand_flag 1. The others keep the
            // reversal the right stick gave them.
            if (isReverseOrientationMode && hand_flag != 0 && Gr_Flag % 2 == 0 && !isTrackControlMode) {
                ailevalue = CONTRL_DATA_ORIGINAL_VALUE - ailevalue + CONTRL_DATA_ORIGINAL_VALUE;
            }

        }

    }

    /**
     * Right stick: X gives ailevalue (hand_flag 0) or rudovalue (hand_flag 1), and Y gives
     * elevvalue unless Gr_Flag is odd. Travel radius is Length_R, and each axis has its own
     * dead zone.
     */
    private void Deal_Right_Rudder(int rx, int ry, boolean use) {//此函数处理右侧遥感移动时，数值改变情况

        // With use false nothing changes, which is how gravity type makes touches ignore the
        // stick.
        if (use) {
            int elevvalueCopy = elevvalue;
            int elevvalueTemp = elevvalue;
            int ailevalueTemp = ailevalue;
            int rudovalueTemp = rudovalue;
            // Hand 1 with odd Gr_Flag pins Y, so the stick drives only the rudder.
            if (hand_flag != 0) {
                if (Gr_Flag % 2 == 1) {
                    ry = bmrock_y[1];
                }
            }


            int xx = rx;
            int yy = ry;

            // Same limit as the left stick but with radius Length_R around the right centre.
            if (util.Length(rx, ry, bmrock_dx[1], bmrock_dy[1]) >= Length_R) {
                point = util.UpdatePoint(rx, ry, bmrock_dx[1], bmrock_dy[1], Length_R);

                xx = point.x;
                yy = point.y;

                // Unlike the throttle stick, each axis here snaps to centre on its own within
                // deadZone.
                if (Math.abs(point.x - bmrock_dx[1]) > deadZone) {
                    bmrock_x[1] = point.x;
                } else {
                    bmrock_x[1] = bmrock_dx[1];
                }

                if (Math.abs(point.y - bmrock_dy[1]) > deadZone) {
                    bmrock_y[1] = point.y;
                } else {
                    bmrock_y[1] = bmrock_dy[1];
                }

            } else {

                if (Math.abs(rx - bmrock_dx[1]) > deadZone) {
                    bmrock_x[1] = rx;
                } else {
                    bmrock_x[1] = bmrock_dx[1];
                }

                if (Math.abs(ry - bmrock_dy[1]) > deadZone) {
                    bmrock_y[1] = ry;
                } else {
                    bmrock_y[1] = bmrock_dy[1];
                }
            }

            calculatePercentage(xx, yy, false);


            if (hand_flag == 0) {
                if (Math.abs(bmrock_x[1] - bmrock_dx[1]) > deadZone) {
                    if (bmrock_x[1] > bmrock_dx[1]) {
                        // Example with deadZone 20 and Length_R1 140: X at +160 gives (160 - 20)*127/140
                        // = 127, or 63 with Data_Percentage 0.5. halfControlDataMaxRange is 127.
                        ailevalueTemp = (int) ((bmrock_x[1] - bmrock_dx[1] - deadZone) * halfControlDataMaxRange / Length_R1 * Data_Percentage);
                    } else {
                        ailevalueTemp = (int) ((bmrock_x[1] - bmrock_dx[1] + deadZone) * halfControlDataMaxRange / Length_R1 * Data_Percentage);
                    }
                } else {
                    ailevalueTemp = (int) ((bmrock_x[1] - bmrock_dx[1]) * halfControlDataMaxRange / Length_R1 * Data_Percentage);
                }
            } else {
                // The rudder deflection uses the same formula as the left stick in hand 0. It is 0
                // inside the dead zone and reaches 127 at Length_L2 beyond it.
                if ((bmrock_x[1] - bmrock_dx[1]) >= deadZone) {
                    rudovalueTemp = (bmrock_x[1] - bmrock_dx[1] - deadZone) * 127 / (Length_L2);
                } else if ((bmrock_dx[1] - bmrock_x[1]) >= deadZone) {
                    rudovalueTemp = (bmrock_x[1] - bmrock_dx[1] + deadZone) * 127 / (Length_L2);
                } else {
                    rudovalueTemp = 0;
                }
            }


            // With odd Gr_Flag only the rudder is set here, and the elevator keeps its value.
            // XINAO_UFO scales it by 1 or 0.3 depending on whether Data_Percentage is at least 1.
            if (Gr_Flag % 2 == 1) {
                if (ConfigureParameter.APP == "EXPLORATION_UFO" || ConfigureParameter.APP == "MINI_ORION") {
                    rudovalueTemp = (int) (CONTRL_DATA_ORIGINAL_VALUE + (rudovalueTemp) * Data_Percentage + LLeavl);
                } else if (ConfigureParameter.APP == "XINAO_UFO") {
                    float data_percentage;
                    if (Data_Percentage >= 1)
                        data_percentage = 1f;
                    else {
                        data_percentage = 0.3f;
                    }
                    rudovalueTemp = (int) (CONTRL_DATA_ORIGINAL_VALUE + (rudovalueTemp) * data_percentage + LLeavl);
                } else {
                    rudovalueTemp = CONTRL_DATA_ORIGINAL_VALUE + rudovalueTemp + LLeavl;
                }
            } else {


                // Screen Y grows downward, so the result is negated. With deadZone 20 and
                // Length_R1 140, a knob 160 px above centre gives -(-140 * 127 / 140) = 127.
                if (Math.abs(bmrock_y[1] - bmrock_dy[1]) > deadZone) {
                    if (bmrock_y[1] > bmrock_dy[1]) {
                        elevvalueTemp = (int) (-(((bmrock_y[1] - bmrock_dy[1] - deadZone)) * halfControlDataMaxRange / Length_R1) * Data_Percentage);
                    } else {
                        elevvalueTemp = (int) (-(((bmrock_y[1] - bmrock_dy[1] + deadZone)) * halfControlDataMaxRange / Length_R1) * Data_Percentage);
                    }

                    // Pushing more than half of Length_R1 turns off one-key return: upward only
                    // for these four apps, either way for ABE_UFO.
                    if (ConfigureParameter.APP == "KY_UFO" || ConfigureParameter.APP == "NERF_DRONE" || ConfigureParameter.APP == "VIVITAR_UFO" || ConfigureParameter.APP == "VISOR_VR") {
                        if ((bmrock_dy[1] - bmrock_y[1]) > Length_R1 / 2) {
                            context.setAKeyToReturnDisable();
                        }
                    }
                    if (ConfigureParameter.APP == "ABE_UFO") {
                        if (Math.abs(bmrock_dy[1] - bmrock_y[1]) > Length_R1 / 2) {
                            context.setAKeyToReturnDisable();
                        }
                    }

                } else {
                    elevvalueTemp = (int) (((bmrock_dy[1] - bmrock_y[1]) * halfControlDataMaxRange / Length_R1) * Data_Percentage);
                }

                // 摇杆推到左右边缘时触发360度翻滚
                int rxDistance = Length_R * 7 / 8;
                if (Math.abs(rx - bmrock_dx[1]) >= rxDistance && Math.abs(ry - bmrock_dy[1]) <= Length_R / 8 && context.getTurnaround360Enable()) {
                    if (rx < bmrock_dx[1]) {
                        ailevalueTemp = 1;
                        setLeftRoll();
                    } else {
                        ailevalueTemp = 255;
                        setRightRoll();
                    }
                    context.setTurnaround360Enable(false);
                } else {
                    // Without a flip the trim is added: aileron trim in hand 0, rudder trim in
                    // hand 1.
                    if (hand_flag == 0) {
                        ailevalueTemp = CONTRL_DATA_ORIGINAL_VALUE + ailevalueTemp + Leavl;
                    } else {
                        if (ConfigureParameter.APP == "EXPLORATION_UFO" || ConfigureParameter.APP == "MINI_ORION") {
                            rudovalueTemp = (int) (CONTRL_DATA_ORIGINAL_VALUE + (rudovalueTemp) * Data_Percentage + LLeavl);
                        } else {
                            rudovalueTemp = CONTRL_DATA_ORIGINAL_VALUE + rudovalueTemp + LLeavl;
                        }
                    }
                }

                // 摇杆推到上下边缘时触发360度翻滚
                int ryDistance = Length_R * 7 / 8;
                // Same test turned on its side: the elevator is forced to 255 for forward or 1 for
                // back.
                if (Math.abs(ry - bmrock_dy[1]) >= ryDistance && Math.abs(rx - bmrock_dx[1]) <= Length_R / 8 && context.getTurnaround360Enable()) {
                    if (ry < bmrock_dy[1]) {
                        elevvalueTemp = 255;
                        setFrontRoll();
                    } else {
                        elevvalueTemp = 1;
                        setBackRoll();
                    }
                    context.setTurnaround360Enable(false);
                } else {
                    elevvalueTemp = CONTRL_DATA_ORIGINAL_VALUE + elevvalueTemp + Vertical;
                }
            }

            if (ConfigureParameter.APP == "ABE_720P_UFO" || ConfigureParameter.APP == "XINAO_UFO" || ConfigureParameter.APP == "JJRC_UFO") {
                // For these apps any change in the elevator from its value on entry turns off
                // one-key return.
                if (elevvalueCopy != elevvalueTemp) {
                    context.setAKeyToReturnDisable();
                }
            }
            if (ailevalueTemp < 1) {
                ailevalue = 1;
            } else if (ailevalueTemp > 255) {
                ailevalue = 255;
            } else {
                ailevalue = ailevalueTemp;
            }

            if (elevvalueTemp < 1) {
                elevvalue = 1;
            } else if (elevvalueTemp > 255) {
                elevvalue = 255;
            } else {
                elevvalue = elevvalueTemp;
            }

            // Limited to 1..255 like ail and elev.
            rudovalue = Math.min(255, Math.max(1, rudovalueTemp));

            // Reverse mode maps each value v to 256 - v, here for both right stick channels
            // whatever the hand.
            if (isReverseOrientationMode) {
                ailevalue = CONTRL_DATA_ORIGINAL_VALUE - ailevalue + CONTRL_DATA_ORIGINAL_VALUE;
                elevvalue = CONTRL_DATA_ORIGINAL_VALUE - elevvalue + CONTRL_DATA_ORIGINAL_VALUE;
            }


        }

    }

    public void SetType(int type) {
        this.type = type;
        // Type 2 hands the right stick to tilt: indans is cleared and Reset remembers to undo it.
        // Leaving type 2 recentres the right knob and puts aileron and elevator at 128 without
        // trim.
        if (type == 2) {
            Reset = true;
            indans = false;
            setGravityControlDataRange(true);
        } else {
            if (Reset) {
                indans = true;
                bmrock_x[1] = bmrock_dx[1];
                bmrock_y[1] = bmrock_dy[1];
                ailevalue = CONTRL_DATA_ORIGINAL_VALUE;
                elevvalue = CONTRL_DATA_ORIGINAL_VALUE;
                Reset = false;
            }
            setGravityControlDataRange(false);
        }
    }

    private boolean Reset = false;


    public void setPosition(float accelerationX, float accelerationY) {//xy平移

        if (!isInit) {
            return;
        }
        // Tilt maps to -100..100 with ±45 as full: 22.5 gives 50 and 60 gives 133, held at 100.
        int x = (int) Math.rint((accelerationX / 90f) * 100 * 2);
        int y = (int) Math.rint((accelerationY / 90f) * 100 * 2);
        if (x > 100) {
            x = 100;
        }
        if (x < -100) {
            x = -100;
        }
        if (y > 100) {
            y = 100;
        }
        if (y < -100) {
            y = -100;
        }

        if (hand_flag == 0) {
            // Hand 0 moves the knobs to centre plus Length times the fraction and runs them
            // through the stick methods. The throttle follows tilt only while indans is true,
            // measured from bmrock_dy[0].
            if (indans) {
                bmrock_y[0] = (Length_L * y + bmrock_dy[0] * 100) / 100;
                Deal_Left_Rudder(bmrock_dx[0], bmrock_y[0], true);
            }
            bmrock_y[1] = (Length_R * y + bmrock_dy[1] * 100) / 100;
            bmrock_x[1] = (Length_R * x + bmrock_dx[1] * 100) / 100;
            Deal_Right_Rudder(bmrock_x[1], bmrock_y[1], true);
        } else {

            // Hand 1 works out the values without moving the knob. With Length_R 160, deadZone 20
            // and Length_R1 140, x = 50 gives an offset of 80, then (80 - 20) * 127 / 140 = 54, so
            // ailevalue is 182 plus Leavl.
            Gr_ailevalue = (Length_R * x + bmrock_dx[1] * 100) / 100;
            Gr_elevvalue = (Length_R * y + bmrock_dy[1] * 100) / 100;

            if (Math.abs(Gr_ailevalue - bmrock_dx[1]) > deadZone) {
                if (Gr_ailevalue > bmrock_dx[1]) {
                    ailevalue = (Gr_ailevalue - bmrock_dx[1] - deadZone) * halfControlDataMaxRange / Length_R1;
                    ailevalue = (int) (ailevalue * Data_Percentage);
                } else {
                    ailevalue = (Gr_ailevalue - bmrock_dx[1] + deadZone) * halfControlDataMaxRange / Length_R1;
                    ailevalue = (int) (ailevalue * Data_Percentage);
                }

            } else {
                ailevalue = (Gr_ailevalue - bmrock_dx[1]) * halfControlDataMaxRange / Length_R1;
                ailevalue = (int) (ailevalue * Data_Percentage);
            }


            if (Math.abs(Gr_elevvalue - bmrock_dy[1]) > deadZone) {
                if (Gr_elevvalue > bmrock_dy[1]) {
                    elevvalue = -(((Gr_elevvalue - bmrock_dy[1] - deadZone)) * halfControlDataMaxRange / Length_R1);
                    elevvalue = (int) (elevvalue * Data_Percentage);
                } else {
                    elevvalue = -(((Gr_elevvalue - bmrock_dy[1] + deadZone)) * halfControlDataMaxRange / Length_R1);
                    elevvalue = (int) (elevvalue * Data_Percentage);
                }

            } else {
                elevvalue = ((bmrock_dy[1] - Gr_elevvalue) * halfControlDataMaxRange / Length_R1);
                elevvalue = (int) (elevvalue * Data_Percentage);
            }

            // The trims are added and clamped here as in the touch path. Reverse mode and the flip
            // are not applied.
            ailevalue = CONTRL_DATA_ORIGINAL_VALUE + ailevalue + Leavl;

            elevvalue = CONTRL_DATA_ORIGINAL_VALUE + elevvalue + Vertical;

            if (ailevalue < 1) {
                ailevalue = 1;
            } else if (ailevalue > 255) {
                ailevalue = 255;
            }

            if (elevvalue < 1) {
                elevvalue = 1;
            } else if (elevvalue > 255) {
                elevvalue = 255;
            }

        }

    }

    /**
     * Inverse of the throttle mapping in Deal_Left_Rudder, using Length_L above 128 and Length_L1
     * below. With Length_L 160, throvalue 192 puts the knob 80 px above centre. With Length_L1
     * 150, 64 puts it 75 px below.
     */
    public void updateThrottleDobber() {
        if (throvalue > HALF_THROTTLE_VALUE) {
            bmrock_y[0] = bmrock_dy[1] - (throvalue - HALF_THROTTLE_VALUE) * Length_L / HALF_THROTTLE_VALUE;
        } else if (throvalue == 0) {
            // Zero puts the knob Length_L1 plus deadZone below centre.
            bmrock_y[0] = bmrock_dy[1] + Length_L1 + deadZone;
        } else {
            bmrock_y[0] = bmrock_dy[1] + (HALF_THROTTLE_VALUE - throvalue) * Length_L1 / HALF_THROTTLE_VALUE;
        }
    }

    /**
     * Places the right knob from ail and elev after removing the trim, without the dead zone.
     * Example: elevvalue 255 with Vertical 0 gives 127, a full Length_R above neutral.
     */
    public void rightRudderUpdate() {
        float x = elevvalue - CONTRL_DATA_ORIGINAL_VALUE - Vertical;
        bmrock_y[1] = (int) (bmrock_dy[1] - Length_R * x / halfControlDataMaxRange);
        x = ailevalue - CONTRL_DATA_ORIGINAL_VALUE - Leavl;
        bmrock_x[1] = (int) (bmrock_dx[1] + Length_R * x / halfControlDataMaxRange);
    }

    public void setActionTime(long actionTime) {
        this.actionTime = actionTime;
    }


    /**
     * Subtracts 127 for actionTime ms and then adds it back, moving the knob both times. There is
     * no clamp, so from 128 the aileron drops to 1, and calls that overlap add up.
     */
    public void actionLeft() {
        ailevalue -= halfControlDataMaxRange;
        rightRudderUpdate();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                ailevalue += halfControlDataMaxRange;
                rightRudderUpdate();
            }
        }, actionTime);
    }

    public void actionRight() {
        ailevalue += halfControlDataMaxRange;
        rightRudderUpdate();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                ailevalue -= halfControlDataMaxRange;
                rightRudderUpdate();
            }
        }, actionTime);
    }

    public void actionForward() {
        elevvalue += halfControlDataMaxRange;
        rightRudderUpdate();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                elevvalue -= halfControlDataMaxRange;
                rightRudderUpdate();
            }
        }, actionTime);
    }

    public void actionBackward() {
        elevvalue -= halfControlDataMaxRange;
        rightRudderUpdate();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                elevvalue += halfControlDataMaxRange;
                rightRudderUpdate();
            }
        }, actionTime);
    }

    /**
     * Raises the throttle by 85 (less near 255) for actionTime ms and moves the knob to match.
     * actionFall lowers it the same way, not below 0.
     */
    public void actionRise() {
        // The change is saved, so the restore removes exactly what was added even if the throttle
        // moved meanwhile. From 200 the rise is only 55.
        final int offsetThrottle = Math.min(85, 255 - throvalue);
        throvalue += offsetThrottle;
        updateThrottleDobber();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                throvalue -= offsetThrottle;
                updateThrottleDobber();
            }
        }, actionTime);
    }

    public void actionFall() {
        final int offsetThrottle = Math.min(85, throvalue);
        throvalue -= offsetThrottle;
        updateThrottleDobber();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                throvalue += offsetThrottle;
                updateThrottleDobber();
            }
        }, actionTime);
    }


    /**
     * Uses the static x and y of the last touch. If that point lies in a stick box, the stick is
     * applied again at the new scale. Otherwise aileron and elevator deflections are rescaled
     * without touching the trim.
     */
    public void updateRudder(float precentage) {


        if ((x > bmrock_minx[0] && x <= bmrock_maxx[0]) && (y >= bmrock_miny[0] && y <= bmrock_maxy[0]) && visibleFlag == 1) {
            Deal_Left_Rudder(x, y, true);

        } else if ((x > bmrock_minx[1] && x <= bmrock_maxx[1]) && (y >= bmrock_miny[1] && y <= bmrock_maxy[1]) && visibleFlag == 1) {
            if (Gr_Flag % 2 == 1) {
                Deal_Right_Rudder(x, y, true);
            } else {
                Deal_Right_Rudder(x, y, indans);
            }
        } else {


            // Exact float comparisons, so only the three constants work. Each one assumes the step
            // before it in the cycle LOW → MIDDLE → HIGH → LOW. Example: a deflection of 30 at
            // 0.75 becomes 30 / 0.75 * 1 = 40 when HIGH is passed.
            if (precentage == HIGH_PERCENTAGE) {
                elevvalue = (int) (((elevvalue - Vertical - CONTRL_DATA_ORIGINAL_VALUE) / MIDDLE_PERCENTAGE) * precentage) + CONTRL_DATA_ORIGINAL_VALUE + Vertical;
                ailevalue = (int) (((ailevalue - Leavl - CONTRL_DATA_ORIGINAL_VALUE) / MIDDLE_PERCENTAGE) * precentage) + CONTRL_DATA_ORIGINAL_VALUE + Leavl;
            }
            if (precentage == MIDDLE_PERCENTAGE) {
                elevvalue = (int) (((elevvalue - Vertical - CONTRL_DATA_ORIGINAL_VALUE) / LOW_PERCENTAGE) * precentage) + CONTRL_DATA_ORIGINAL_VALUE + Vertical;
                ailevalue = (int) (((ailevalue - Leavl - CONTRL_DATA_ORIGINAL_VALUE) / LOW_PERCENTAGE) * precentage) + CONTRL_DATA_ORIGINAL_VALUE + Leavl;
            }
            if (precentage == LOW_PERCENTAGE) {
                elevvalue = (int) (((elevvalue - Vertical - CONTRL_DATA_ORIGINAL_VALUE) / HIGH_PERCENTAGE) * precentage) + CONTRL_DATA_ORIGINAL_VALUE + Vertical;
                ailevalue = (int) (((ailevalue - Leavl - CONTRL_DATA_ORIGINAL_VALUE) / HIGH_PERCENTAGE) * precentage) + CONTRL_DATA_ORIGINAL_VALUE + Leavl;
            }
        }


    }

    public void updateTuningParameter() {
        // Reloads the saved trims and marker positions. The channel values pick up the new trims
        // at the next stick update. Indexes are set before the Set methods because those methods
        // read the fields.
        buf = preferences.Get_Data();
        cur_index = buf[3];
        mw_index = buf[4];
        v_index = buf[2];
        Leavl = (byte) SetOffset(cur_index);
        Vertical = (byte) SetStride(v_index);
        LLeavl = (byte) SetMoveW(mw_index);
    }

    public boolean getLeftRoll() {
        return leftRoll;
    }

    private void setLeftRoll() {
        // A new thread raises the flag for 500 ms and then clears all four, so callers must poll
        // getLeftRoll inside that window. The other three setters work the same way.
        new Thread() {
            public void run() {
                try {
                    leftRoll = true;
                    rightRoll = false;
                    frontRoll = false;
                    backRoll = false;
                    Thread.sleep(500);
                    leftRoll = false;
                    rightRoll = false;
                    frontRoll = false;
                    backRoll = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public boolean getRightRoll() {
        return rightRoll;
    }

    private void setRightRoll() {
        new Thread() {
            public void run() {
                try {
                    leftRoll = false;
                    rightRoll = true;
                    frontRoll = false;
                    backRoll = false;
                    Thread.sleep(500);
                    leftRoll = false;
                    rightRoll = false;
                    frontRoll = false;
                    backRoll = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public boolean getFrontRoll() {
        return frontRoll;
    }

    private void setFrontRoll() {
        new Thread() {
            public void run() {
                try {
                    leftRoll = false;
                    rightRoll = false;
                    frontRoll = true;
                    backRoll = false;
                    Thread.sleep(500);
                    leftRoll = false;
                    rightRoll = false;
                    frontRoll = false;
                    backRoll = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public boolean getBackRoll() {
        return backRoll;
    }

    private void setBackRoll() {
        new Thread() {
            public void run() {
                try {
                    leftRoll = false;
                    rightRoll = false;
                    frontRoll = false;
                    backRoll = true;
                    Thread.sleep(500);
                    leftRoll = false;
                    rightRoll = false;
                    frontRoll = false;
                    backRoll = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private Bitmap bmp;

    public void setGravityControlDataRange(boolean b) {
        // Both constants are 255, so either choice leaves halfControlDataMaxRange at 127.
        if (!b) {
            maxControlDataMaxRange = NORMAL_CONTROL_DATA_RANGE;
        } else {
            maxControlDataMaxRange = GRAVITY_CONTROL_DATA_RANGE;
        }

        halfControlDataMaxRange = maxControlDataMaxRange / 2;
    }

    public boolean isYawTunningVisible() {
        return isYawTunningVisible;
    }

    /**
     * Also gates yaw trim taps. The marker is repainted at once once the runnable exists.
     */
    public void setYawTunningVisible(boolean isYawTunningVisible) {
        this.isYawTunningVisible = isYawTunningVisible;
        if (yawAndRollMarkPointRunnable != null) {
            drawAdjustMarkPointHandler.post(yawAndRollMarkPointRunnable);
        }


    }

    public boolean isRollTunningVisible() {
        return isRollTunningVisible;
    }

    public void setRollTunningVisible(boolean isRollTunningVisible) {
        this.isRollTunningVisible = isRollTunningVisible;
        if (yawAndRollMarkPointRunnable != null) {
            drawAdjustMarkPointHandler.post(yawAndRollMarkPointRunnable);
        }

    }

    public void setPitchVisible(boolean flag) {

        this.isPitchTunningVisible = flag;

        if (pitchMarkPointRunnable != null) {
            drawAdjustMarkPointHandler.post(pitchMarkPointRunnable);
        }


    }

    public void setYawAndRollVisible(boolean flag) {

        yawAndRollVisibleFlag = flag;

        if (yawAndRollMarkPointRunnable != null) {
            drawAdjustMarkPointHandler.post(yawAndRollMarkPointRunnable);
        }

    }

    /**
     * No repaint is queued. The draw loop shows or hides the right knob on its next pass.
     */
    public void setRightRudderVisibleFlag(boolean b) {
        this.rightRudderVisibleFlag = b;
    }


    /**
     * GL drawing is limited to the viewport. The knobs and markers come from canvas locks on the
     * same holder.
     */
    public class MyRenderer implements Renderer {

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // Set the viewport (display area) to cover the entire window
            gl.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
        }
    }

    public float getPhase2() {
        return phase2;
    }

    /**
     * Called by the replay animator on every frame, before its update listener reads the value.
     */
    public void setPhase2(float phase2) {
        this.phase2 = phase2;
    }


    /**
     * track control Mode
     */
    private void initTrackControl() {
        // The path is reused for each stroke. unitLength uses integer division, so a 1920 px
        // screen gives 12.
        mPath = new Path();
        pathMeasure = new PathMeasure();
        unitLength = Width / 150;
    }

    private void trackPointerActionDown(float x, float y) {
        // Clears the old track drawing and starts a new path at the touch, since a new stroke
        // replaces the last.
        context.mTrackControlPaintView.clear();
        currentX = x;
        currentY = y;
        // Each path replaces the last one, whose replay measures the path from its start.
        mPath.reset();
        mPath.moveTo(currentX, currentY);
    }

    private void trackPointerActionMove(float x, float y) {

        // The previous point is the quad control and the new point its end, which smooths the
        // stroke between move events.
        mPath.quadTo(currentX, currentY, x, y);
        currentX = x;
        currentY = y;
        context.mTrackControlPaintView.refreshTrackPath(mPath);
    }

    private void trackPointerActionUp(float x, float y) {
        // The shared pathMeasure read by the update listener gets the finished path. Any replay
        // still running ends first, then a new one starts.
        pathMeasure.setPath(mPath, false);
        context.mTrackControlPaintView.startTrackBallAnimation(mPath, mTrackControlGrade);
        if (trackControlAnimator != null) {
            trackControlAnimator.end();
        }
        controlTrackAnimate();
    }

    private void controlTrackAnimate() {
        PathMeasure mPathMeasure = new PathMeasure();
        mPathMeasure.setPath(mPath, false);
        controlTrackLength = mPathMeasure.getLength();
        // Duration is path length in units of unitLength times the grade value. A 600 px path with
        // unitLength 12 gives 50 units, or 1000 ms if the grade's getValue() is 20.
        long trackTime = (long) (controlTrackLength / unitLength) * mTrackControlGrade.getValue();
        // Drives phase2 from 0 to 1 linearly through setPhase2.
        trackControlAnimator = ObjectAnimator.ofFloat(this, "phase2", START_PHASE, END_PHASE);
        trackControlAnimator.setDuration(trackTime);
        trackControlAnimator.addUpdateListener(controlTrackAnimatorUpdateListener);
        trackControlAnimator.setInterpolator(new LinearInterpolator());
        trackControlAnimator.start();
    }

    private void controlChange(float tan[]) {
        float pitch;
        float roll;
        // Scales the tangent direction to a vector of length 81: pitch = 81 * |tx| / sqrt(tx² +
        // ty²) and roll = 81 * |ty| / sqrt(tx² + ty²). A tangent of 0 on either axis skips the
        // division, and a zero tangent gives neutral.
        if (tan[0] == 0 && tan[1] == 0) {
            pitch = 0;
            roll = 0;
        } else if (tan[0] == 0 && tan[1] != 0) {
            pitch = 0;
            roll = FULL_CONTROL_RANGE;
        } else if (tan[0] != 0 && tan[1] == 0) {
            pitch = FULL_CONTROL_RANGE;
            roll = 0;
        } else {
            pitch = (float) Math.sqrt(Math.pow(FULL_CONTROL_RANGE, 2) / (1 + Math.pow(tan[1], 2) / Math.pow(tan[0], 2)));
            roll = Math.abs(tan[1] * pitch / tan[0]);
        }

        // Screen Y grows downward, so roll is negated. Tangent (0.6, -0.8) gives pitch 48.6 and
        // roll +64.8, so the aileron becomes 176 and the elevator 192, both plus trim.
        pitch = pitch * (tan[0] < 0 ? -1 : 1);
        roll = roll * (tan[1] < 0 ? -1 : 1) * (-1);

        int ailevalueTemp = (int) (pitch * Data_Percentage) + CONTRL_DATA_ORIGINAL_VALUE + Leavl;
        if (ailevalueTemp > 255) {
            ailevalue = 255;
        } else if (ailevalueTemp < 1) {
            ailevalue = 1;
        } else {
            ailevalue = ailevalueTemp;
        }


        int elevvalueTemp = (int) (roll * Data_Percentage) + CONTRL_DATA_ORIGINAL_VALUE + Vertical;
        if (elevvalueTemp > 255) {
            elevvalue = 255;
        } else if (elevvalueTemp < 1) {
            elevvalue = 1;
        } else {
            elevvalue = elevvalueTemp;
        }

    }

    public void setTrackControlGrade(TrackControlPaintView.TrackControlGrade mTrackControlGrade) {
        this.mTrackControlGrade = mTrackControlGrade;
    }

    public TrackControlPaintView.TrackControlGrade getTrackControlGrade() {
        return mTrackControlGrade;
    }

    /**
     * Track mode hides the right knob and every marker. Leaving it stops any replay, clears the
     * drawing and sets aileron and elevator to 128 without trim.
     */
    public void setTrackControlMode(boolean b) {//设置轨迹控制模式
        isTrackControlMode = b;
        rightRudderVisibleFlag = !b;
        setPitchVisible(!b);
        setYawAndRollVisible(!b);
        if (!b) {
            if (trackControlAnimator != null && trackControlAnimator.isStarted()) {
                trackControlAnimator.end();
            }
            context.mTrackControlPaintView.clear();
            ailevalue = elevvalue = CONTRL_DATA_ORIGINAL_VALUE;
        }

    }

    public void clearTrack() {//清除运动轨迹
        if (trackControlAnimator != null && trackControlAnimator.isStarted()) {
            trackControlAnimator.end();
        }
        context.mTrackControlPaintView.clear();
        // Neutral here leaves out the trims that the stick methods would add.
        ailevalue = elevvalue = CONTRL_DATA_ORIGINAL_VALUE;
    }

    public boolean isTrackControlMode() {
        return isTrackControlMode;
    }

    public void setReverseOrientionMode(boolean b) {//设置反向模式
        // Always applies to the right stick's aileron and elevator, and to the left stick's
        // aileron only in hand 1 outside track mode with even Gr_Flag.
        isReverseOrientationMode = b;
    }

    public void setAdjustAudioEnable(boolean enable) {
        adjustAudioEnable = enable;
    }

    public boolean getAdjustAudioEnable() {
        return adjustAudioEnable;
    }

    public boolean isRightHandMode() {
        return isRightHandMode;
    }

    public void setRightHandMode(boolean rightHandMode) {
        // Changes only hand_flag. The stick centres follow it only when setRudder next runs, and
        // the pitch trim side never does.
        isRightHandMode = rightHandMode;
        hand_flag = (rightHandMode) ? 1 : 0;
    }

    public void setRockerResId(int resId) {
        // Read only in loadBitmaps, so it must be set before init.
        rockerResId = resId;
    }
}
