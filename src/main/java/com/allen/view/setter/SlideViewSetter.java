/*
 * Drives a slide-to-unlock lock screen laid out in a view handed in by a service or an activity.
 * The constructor reads screen metrics and looks up the child views. setApkInfo then sorts the
 * offered item into a refresh state, fills in the wallpaper, reward labels and centre button, and
 * starts a clock that the handler redraws every five seconds. After the centre button's first
 * pre-draw, a touch listener lets the user drag it. Crossing the left limit opens an activity
 * chosen by the state, and crossing the right limit plays a sound and calls tryReward. Either side
 * queues an UNLOCK message that stops the clock and closes the screen according to the call type.
 */
package com.allen.view.setter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.xxx.andonesdk.AndOneManager;
import com.xxx.andonesdk.info.ApkInfo;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.money.ui.InitActivity;
import com.yang.lockscreen.money.ui.SlideLockActivity;
import com.yang.lockscreen.money.ui.SpreadActivity;
import com.yang.lockscreen.money.ui.WebActivity;
import com.yang.lockscreen.money.ui.WebToAppActivity;
import com.yang.lockscreen.service.LockScreenService;
import com.yang.lockscreen.service.SlideLockService;
import com.yang.lockscreen.utils.ActionUtil;
import com.yang.lockscreen.utils.Debug;
import com.yang.lockscreen.utils.MyConstants;
import com.yang.lockscreen.utils.MyUtils;
import com.yang.lockscreen.utils.RegisUtil;
import com.yang.lockscreen.utils.Storage;
import com.yang.lockscreen.utils.TimeUtils;
import com.yang.lockscreen.utils.WebApkInfo;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SlideViewSetter {
    /**
     * Values stored in refreshState; they pick both the left icon image and what a left slide
     * opens.
     */
    public static final int STATE_WEB = 1;
    public static final int STATE_APP = 3;
    public static final int STATE_NULL = 5;
    public static final int STATE_RECOM = 6;
    /**
     * Call types tell the UNLOCK message whether to remove the service's view or finish
     * SlideLockActivity.
     */
    public static final int CALL_TYPE_SERVICE = 1;
    public static final int CALL_TYPE_ACTIVITY = 2;
    /**
     * Static, so every instance shares it; setApkInfo writes it, and setLeftMoney, ButtonStater
     * and the slide handlers read it.
     */
    public static int refreshState;

    /**
     * Filled by getScreenInfo during initData, before initView reads them for its margin tables.
     */
    protected float density;
    protected int screenWidth;
    protected int screenHeight;

    /**
     * Message codes for handler: one redraws the clock, the other closes the lock screen.
     */
    private static final int TIME_REFRESH = 123;
    private static final int UNLOCK = 124;
    private boolean isOk = false;
    /**
     * True once a side has fired in the current gesture, so ButtonStater leaves the centre image
     * alone on release; ACTION_DOWN clears it.
     */
    private boolean unlock = false;
    /**
     * Lets each side fire only once per gesture, however many ACTION_MOVE events pass the limit.
     */
    boolean sideTriggered = false;

    private Context context;

    private View view;

    private TextView left_tv_bot;

    private TextView top_time;
    private TextView top_week;
    private TextView tvDate;
    private TextView tvHour;
    private TextView tvMin;
    private TextView tvWeek;
    private TheApp theApp;

    private ImageView img_left_flag;
    private ImageView img_right_flag;
    /**
     * Scratch layout params reused by initView, setBtnCenter and the touch listener, so they hold
     * whichever view's params were fetched last.
     */
    private RelativeLayout.LayoutParams params;

    private RegisUtil regisUtil;
    private Storage storage;
    private ActionUtil actionUtil;

    /**
     * TIME_REFRESH schedules the next tick 5000 ms ahead before redrawing, so the clock keeps
     * running until UNLOCK removes the pending tick. If type is neither call type, UNLOCK only
     * stops the clock.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIME_REFRESH:
                    handler.sendEmptyMessageDelayed(TIME_REFRESH, 5000);
                    RefreshTimer();
                    break;
                case UNLOCK:
                    handler.removeMessages(TIME_REFRESH);
                    if (type == CALL_TYPE_SERVICE) {
                        SlideLockService.self.removeView();
                    } else if (type == CALL_TYPE_ACTIVITY) {
                        if (SlideLockActivity.self != null) {
                            SlideLockActivity.self.finish();
                        }

                    }
                    break;

            }
        }
    };
    /**
     * Set last in the constructor; the handler reads it only when UNLOCK is handled, after a
     * slide.
     */
    private int type;

    /**
     * initData must run before initView, because initView's margin table reads screenWidth and
     * density, which getScreenInfo fills in.
     */
    public SlideViewSetter(Context context, View view, int type) {
        this.context = context;
        this.view = view;
        theApp = (TheApp) context.getApplicationContext();
        initData();
        initView();
        this.type = type;
    }

    private void initData() {
        storage = new Storage(context);
        actionUtil = new ActionUtil(context);
        getScreenInfo();
        initSoundpool();
        // Image file on external storage used when the wallpaper setting selects the album
        // picture.
        picture = new File(Environment.getExternalStorageDirectory() + "/LockScreenHot/temp.jpg");
    }

    private ApkInfo apkInfo;

    /**
     * Sets refreshState as follows: a null info or a failed checkInit gives STATE_NULL, type
     * RAMDON_SPREAD gives STATE_RECOM, type 5 gives STATE_WEB, and any other type gives STATE_APP.
     * The state is set before setLeftMoney and ButtonStater, which both read it. The call ends by
     * sending the first clock tick.
     */
    public void setApkInfo(ApkInfo info) {
        this.apkInfo = info;
        isOk = AndOneManager.getInstance(context).checkInit();// 检测是否初始化成功
        if (apkInfo != null) {
            if (isOk) {
                if (apkInfo.getType() == WebApkInfo.RAMDON_SPREAD) {// 判断是否是推广任务
                    refreshState = STATE_RECOM;
                } else if (apkInfo.getType() == 5) {
                    refreshState = STATE_WEB;// 网广
                } else {
                    refreshState = STATE_APP;// 应广
                }
            } else {
                refreshState = STATE_NULL;
            }
        } else {
            refreshState = STATE_NULL;// 无广告
        }
        setWallPaper();
        setRightMoney();
        setLeftMoney();
        setBtnCenter();
        ButtonStater(false, refreshState);

        handler.sendEmptyMessage(TIME_REFRESH);
    }

    /**
     * Formats the time in 24-hour form, so 9:05 pm shows as "21:05". The typeface is loaded from
     * assets again on every five-second tick.
     */
    public void RefreshTimer() {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "fonts/lock_time.otf");
        top_time.setTypeface(tf);
        top_week.setTypeface(tf);
        top_time.setText(str);
        top_week.setText(TimeUtils.getWeekToDay());
    }

    private TextView right_tv_bot;

    /**
     * Shows the sign-in money text from RegisUtil when it is non-empty and hides the label
     * otherwise.
     */
    private void setRightMoney() {
        Debug.e("---------------------LockScreenViewer.setRightMoney()");
        regisUtil = RegisUtil.getInstance(context);
        if (!TextUtils.isEmpty(regisUtil.getSignMoney())) {
            right_tv_bot.setVisibility(View.VISIBLE);
            right_tv_bot.setText(regisUtil.getSignMoney());
        } else {
            right_tv_bot.setVisibility(View.GONE);
        }
    }

    /**
     * STATE_RECOM shows a fixed 2.00f, which float concatenation prints as "2.0元". Other non-null
     * states compute the amount from the item's three reward fields. STATE_NULL hides the label,
     * and in that state apkInfo may be null.
     */
    private void setLeftMoney() {
        if (refreshState != STATE_NULL) {
            left_tv_bot.setVisibility(View.VISIBLE);
            float money = 0.00f;
            if (refreshState == STATE_RECOM) {
                money = 2.00f;
            } else {
                money = MyUtils.getHomeListReward(apkInfo.getApkExpriRewd(),
                        apkInfo.getApkSignRewd(), apkInfo.getApkSignTimes());
            }
            left_tv_bot.setText(money + "元");
        } else {
            left_tv_bot.setVisibility(View.GONE);
        }
    }

    private File picture;

    /**
     * 设置壁纸
     */
    public void setWallPaper() {
        // The "isSelect" setting works as follows: -2 means the album picture, -1 (also the
        // default when the key is missing) means rotation, and any other value is used directly as
        // an index into MyConstants.WALLPAPER.
        if (storage.get("isSelect", -1) == -2) {// 从相册中选择
            // If the album file is missing, the background stays as it is.
            if (picture.exists()) {
                BitmapDrawable mBitmapDrawable = (BitmapDrawable) Drawable
                        .createFromPath(picture.getAbsolutePath());
                setWallPaper(mBitmapDrawable);
            }

        } else if (storage.get("isSelect", -1) == -1) {// 自动轮换
            // Rotation uses the static index in LockScreenService. With 4 wallpapers, index 3
            // shows wallpaper 3 and becomes 4. The next call finds 4 out of range, resets to 0,
            // shows wallpaper 0 and leaves the index at 1.
            if (LockScreenService.wallpaperIndex < MyConstants.WALLPAPER.length) {
                setWallPaper(LockScreenService.wallpaperIndex);
                LockScreenService.wallpaperIndex++;
            } else {
                LockScreenService.wallpaperIndex = 0;
                setWallPaper(LockScreenService.wallpaperIndex);
                LockScreenService.wallpaperIndex++;
            }
        } else {
            // A fixed choice is also copied into the shared rotation index.
            LockScreenService.wallpaperIndex = storage.get("isSelect", -1);
            setWallPaper(LockScreenService.wallpaperIndex);
        }
    }

    /**
     * position must be a valid index into MyConstants.WALLPAPER; parent is assigned in initView.
     */
    public void setWallPaper(int position) {
        // 设置壁纸
        parent.setBackgroundDrawable(convertBitmap2Drawable(readBitMap(context,
                MyConstants.WALLPAPER[position])));
    }

    @SuppressWarnings("deprecation")
    public static Drawable convertBitmap2Drawable(Bitmap bitmap) {
        BitmapDrawable bd = new BitmapDrawable(bitmap);
        return bd;
    }

    /**
     * RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, which halves the memory used by a
     * full-screen wallpaper. The purgeable and shareable flags let older platforms reclaim the
     * pixel data.
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }

    @SuppressLint("NewApi")
    public void setWallPaper(Drawable drawable) {
        parent.setBackgroundDrawable(drawable);
    }

    protected void getScreenInfo() {
        // 获取手机分辨率的一些信息
        density = context.getResources().getDisplayMetrics().density;
        // Takes 25 dp off the raw height. For example, a height of 1280 px at density 2.0 gives
        // 1280 - 50 = 1230.
        screenHeight = context.getResources().getDisplayMetrics().heightPixels
                - ((int) (25 * density));
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Widths are bucketed at 480, 720 and 1080 px, and the chosen dp values are scaled by density.
     * For example, a 720 px screen at density 2.0 gets margin 6 → 12 px and relMargin 22 → 44 px.
     */
    private void initView() {
        tvDate = (TextView) view.findViewById(R.id.tv_date);
        tvHour = (TextView) view.findViewById(R.id.tv_hour);
        tvMin = (TextView) view.findViewById(R.id.tv_min);
        tvWeek = (TextView) view.findViewById(R.id.tv_week);
        int margin = 0;
        int relMargin = 0;
        if (screenWidth <= 480) {
            margin = 3;
            relMargin = 15;
        } else if (screenWidth <= 720) {
            margin = 6;
            relMargin = 22;
        } else if (screenWidth <= 1080) {
            margin = 5;
            relMargin = 25;
        } else {
            margin = 5;
            relMargin = 35;
        }

        margin = (int) (margin * density);
        relMargin = (int) (relMargin * density);
        slideBtn = (ImageView) view.findViewById(R.id.lockscreen_center);
        ViewTreeObserver vto = slideBtn.getViewTreeObserver();
        // The button's width is 0 until it has been laid out, so the radius and the touch listener
        // wait for the first pre-draw. isMeasured keeps this to one time, because the listener
        // stays registered for every later frame. Returning true lets each draw go ahead.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            private boolean isMeasured = false;

            @Override
            public boolean onPreDraw() {
                if (!isMeasured) {
                    int width = slideBtn.getMeasuredWidth();
                    btnR = width / 2;
                    setSlideListener();
                    isMeasured = true;
                }
                return true;
            }
        });

        // Being clickable makes the view consume ACTION_DOWN even though onTouch returns false,
        // which is what keeps MOVE and UP events arriving at the listener.
        slideBtn.setClickable(true);
        left_tv_bot = (TextView) view.findViewById(R.id.left_tv_bot);
        right_tv_bot = (TextView) view.findViewById(R.id.right_tv_bot);

        top_time = (TextView) view.findViewById(R.id.top_lockscreentime);
        top_week = (TextView) view.findViewById(R.id.top_daytoweek);

        icon_left = (ImageView) view.findViewById(R.id.icon_left);
        img_right = (ImageView) view.findViewById(R.id.img_right);
        img_left_flag = (ImageView) view.findViewById(R.id.img_ani_left);
        params = (RelativeLayout.LayoutParams) img_left_flag.getLayoutParams();
        params.rightMargin = margin;
        img_left_flag.setLayoutParams(params);

        img_right_flag = (ImageView) view.findViewById(R.id.img_ani_right);
        params = (RelativeLayout.LayoutParams) img_right_flag.getLayoutParams();
        params.leftMargin = margin;
        img_right_flag.setLayoutParams(params);

        relLeft = (RelativeLayout) view.findViewById(R.id.rel_left);
        params = (RelativeLayout.LayoutParams) relLeft.getLayoutParams();
        params.leftMargin = relMargin;
        relLeft.setLayoutParams(params);

        relRight = (RelativeLayout) view.findViewById(R.id.rel_right);
        params = (RelativeLayout.LayoutParams) relRight.getLayoutParams();
        params.rightMargin = relMargin;
        relRight.setLayoutParams(params);

        ((AnimationDrawable) img_left_flag.getDrawable()).start();
        ((AnimationDrawable) img_right_flag.getDrawable()).start();

        parent = (RelativeLayout) view.findViewById(R.id.parentview);
        // Both highlight circles start hidden; a side trigger reveals only the matching one.
        view.findViewById(R.id.img_left_circle).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.img_right_circle).setVisibility(View.INVISIBLE);

    }

    private int btnR;
    private ImageView slideBtn;

    private SoundPool soundPool;
    private Map<Integer, Integer> soundMap = new HashMap<Integer, Integer>();

    public void initSoundpool() {
        // Allows one stream at a time on the ring stream. The load is asynchronous, and soundMap
        // key 0 holds the sample ID that onPlay plays.
        soundPool = new SoundPool(1, AudioManager.STREAM_RING, 100);
        soundMap.put(0, soundPool.load(context, R.raw.unlock, 1));

    }

    public void onPlay() {
        if (storage.get("music", true)) {
            // Plays at full volume on both channels, with priority 1, no loop and rate 0.5, so it
            // plays at half speed. The "music" setting, true by default, turns it off.
            soundPool.play(soundMap.get(0), 1f, 1f, 1, 0, 0.5f);

        }
    }

    /**
     * Resets the button to its normal image and hides both circles before centring. For example,
     * with screenWidth 720 and btnR 60, leftMargin becomes 300.
     */
    public void setBtnCenter() {
        slideBtn.setVisibility(View.VISIBLE);
        slideBtn.setImageResource(R.drawable.lockscreen_center_nor);
        view.findViewById(R.id.img_left_circle).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.img_right_circle).setVisibility(View.INVISIBLE);
        params = (RelativeLayout.LayoutParams) slideBtn.getLayoutParams();
        Debug.e("screenWidth = " + screenWidth + " btnR = " + btnR);
        // btnR is 0 until that first pre-draw, so a call before it puts the left edge at the
        // screen centre. setSlideListener centres again once the width is known.
        params.leftMargin = (int) (screenWidth / 2 - btnR);
        slideBtn.setLayoutParams(params);
    }

    private ImageView icon_left;
    private ImageView img_right;
    private RelativeLayout parent;
    private RelativeLayout relLeft;
    private RelativeLayout relRight;

    /**
     * Runs once, from the first pre-draw, when btnR is known, so the call to setBtnCenter here
     * centres the button with its real width.
     */
    private void setSlideListener() {
        setBtnCenter();
        slideBtn.setOnTouchListener(new View.OnTouchListener() {

            int lastX, oLeftX, oRightX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Sets how far the button may travel from the centre, in dp scaled by density. On
                // a 1080 px screen at density 3.0 it is 140 × 3 = 420 px, so the left limit is 540
                // - 420 = 120 and the right limit is 540 + 420 = 960.
                float margin = 0f;
                if (screenWidth <= 480) {
                    margin = 130;
                } else if (screenWidth <= 720) {
                    margin = 135;
                } else if (screenWidth <= 1080) {
                    margin = 140;
                } else {
                    margin = 150;
                }
                margin = margin * density;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        sideTriggered = false;
                        unlock = false;
                        ButtonStater(true, refreshState);
                        params = (RelativeLayout.LayoutParams) v.getLayoutParams();
                        oLeftX = params.leftMargin;
                        oRightX = params.rightMargin;
                        // The laid-out edges captured at touch-down are what ACTION_UP snaps the
                        // button back to.
                        oLeftX = slideBtn.getLeft();
                        oRightX = slideBtn.getRight();
                        lastX = (int) event.getRawX();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        params = (RelativeLayout.LayoutParams) v.getLayoutParams();
                        // Raw screen X is used because the view itself moves. lastX is updated at
                        // the end of each move, so dx is the step since the previous event.
                        int dx = (int) event.getRawX() - lastX;
                        int left = v.getLeft() + dx;
                        int right = v.getRight() + dx;
                        Debug.e("left = " + left + "right = " + right);
                        // The left limit is tested first. When it is passed, the button is clamped
                        // to the limit and the left action fires once per gesture.
                        if (left < screenWidth / 2 - margin) {
                            // 左
                            left = (int) (screenWidth / 2 - margin);
                            right = left + v.getWidth();
                            // sideTriggered lets each side fire only once per gesture; ACTION_DOWN
                            // resets it.
                            if (!sideTriggered) {
                                Debug.e("callStateListener.onLeftCalling();");
                                onLeftPressed();
                                unlock = true;
                                sideTriggered = true;
                                view.findViewById(R.id.img_left_circle).setVisibility(View.VISIBLE);
                            }
                            // The clamped edges are written into the params, and the button is
                            // hidden while the circle shows.
                            params.leftMargin = left;
                            params.rightMargin = right;
                            v.setLayoutParams(params);
                            slideBtn.setVisibility(View.GONE);
                        } else if (right > screenWidth / 2 + margin) {
                            // 右
                            right = (int) (screenWidth / 2 + margin);
                            left = right - v.getWidth();
                            if (!sideTriggered) {
                                Debug.e("callStateListener.onRigthCalling();");
                                onRightPressed();
                                sideTriggered = true;
                                unlock = true;
                                view.findViewById(R.id.img_right_circle).setVisibility(View.VISIBLE);
                            }
                            // The right branch also hides the button and switches to the lock
                            // image, which ButtonStater keeps on release because unlock is now
                            // true.
                            params.leftMargin = left;
                            params.rightMargin = right;
                            slideBtn.setVisibility(View.GONE);
                            slideBtn.setImageResource(R.drawable.lockscreen_center_lock);
                        } else {
                            // 中间
                            v.layout(left, v.getTop(), right, v.getBottom());
                        }
                        // Redraws the slide track so a freely moved button leaves no stale pixels
                        // behind.
                        view.findViewById(R.id.rel_slide_bg).invalidate();
                        lastX = (int) event.getRawX();
                        break;

                    case MotionEvent.ACTION_UP:
                        // Restores the button's touch-down position and switches the icons back to
                        // their normal images.
                        v.layout(oLeftX, v.getTop(), oRightX, v.getBottom());
                        ButtonStater(false, refreshState);
                        break;
                }
                return false;
            }

        });

    }

    /**
     * The vibration and the delayed UNLOCK come first, so the lock screen closes 500 ms after
     * whichever screen is opened. FLAG_ACTIVITY_NEW_TASK is required when context is a service,
     * since a non-activity context cannot start an activity without it.
     */
    private void onLeftPressed() {
        actionUtil.startVibrator();
        handler.sendEmptyMessageDelayed(UNLOCK, 500);

        if (refreshState == STATE_NULL) {
            Intent intent = new Intent();
            intent.setClass(context, InitActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (refreshState == STATE_RECOM) {
            Intent spreadIntent = new Intent(context, SpreadActivity.class);
            spreadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(spreadIntent);
        } else {
            // Any open WebToAppActivity is finished before the app or web screen is started, so at
            // most one is left running.
            if (WebToAppActivity.self != null) {
                WebToAppActivity.self.finish();
            }
            if (refreshState == STATE_APP) {
                Intent toAppIntent = new Intent(context, WebToAppActivity.class);
                toAppIntent.putExtra("apkinfo", apkInfo);
                toAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(toAppIntent);
            } else if (refreshState == STATE_WEB) {
                showWebAndOne(apkInfo);
            }
        }
    }

    /**
     * setFlags replaces any existing flags with NEW_TASK; the item goes to WebActivity under
     * "web_info".
     */
    private void showWebAndOne(ApkInfo data) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("web_info", data);
        context.startActivity(intent);
    }

    /**
     * The right side vibrates, plays the unlock sound if enabled, asks RegisUtil to grant the
     * unlock reward, and queues the same delayed UNLOCK as the left side.
     */
    private void onRightPressed() {
        actionUtil.startVibrator();
        onPlay();
        Debug.e("onRigthCalling()运行");
        regisUtil = RegisUtil.getInstance(context);
        regisUtil.tryReward();
        handler.sendEmptyMessageDelayed(UNLOCK, 500);
    }

    /**
     * When ispress is true, the centre, left and right images switch to their "pre" versions. When
     * it is false, they switch to their normal versions, except that the centre image is kept
     * while unlock is set. An unknown state leaves the left icon unchanged.
     */
    public void ButtonStater(boolean ispress, int state) {
        if (ispress) {
            slideBtn.setImageResource(R.drawable.lockscreen_center_pre);

            if (state == STATE_WEB) {
                icon_left.setImageResource(R.drawable.lockscreen_icon_internet_pre);
            } else if (state == STATE_NULL) {
                icon_left.setImageResource(R.drawable.lockscreen_icon_main_pre);
            } else if (state == STATE_APP) {
                icon_left.setImageResource(R.drawable.lockscreen_icon_rec_pre);
            } else if (state == STATE_RECOM) {
                icon_left.setImageResource(R.drawable.lock_spread_pre);
            }
            img_right.setImageResource(R.drawable.lockscreen_icon_rigth_pre);

        } else {
            if (!unlock) {
                slideBtn.setImageResource(R.drawable.lockscreen_center_nor);
            }
            if (state == STATE_WEB) {
                icon_left.setImageResource(R.drawable.lockscreen_icon_internet_nor);
            } else if (state == STATE_NULL) {
                icon_left.setImageResource(R.drawable.lockscreen_icon_main_nor);
            } else if (state == STATE_APP) {
                icon_left.setImageResource(R.drawable.lockscreen_icon_rec_nor);
            } else if (state == STATE_RECOM) {
                icon_left.setImageResource(R.drawable.lock_spread);
            }
            img_right.setImageResource(R.drawable.lockscreen_icon_rigth_nor);

        }

    }

}
