/*
 * Keeps a draggable 50dp floating button over other apps while the service runs in the foreground
 * with an ongoing notification. onCreate builds the notification, adds the overlay window and
 * registers a package add/remove receiver, and onDestroy undoes all three. The touch listener
 * decides between a drag and a tap. A movement of 5 px or more moves the window and swallows the
 * release. A smaller one lets the release reach the view, whose click listener calls ButtonClick
 * to open a screen chosen from the current WebApkInfo data.
 */
package com.yang.lockscreen.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.gardazo.lockscreenmoney.R;
import com.xxx.andonesdk.AndOneManager;
import com.xxx.andonesdk.info.ApkInfo;
import com.xxx.andonesdk.receiver.InstallApkReceiver;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.money.ui.InitActivity;
import com.yang.lockscreen.money.ui.SpreadActivity;
import com.yang.lockscreen.money.ui.WebActivity;
import com.yang.lockscreen.money.ui.WebToAppActivity;
import com.yang.lockscreen.utils.Debug;
import com.yang.lockscreen.utils.WebApkInfo;

public class MoveSmallService extends Service {
    private NotificationManager mNotificationManager;
    private Notification notification;
    /**
     * Static, so other code can reach the notification's layout. Reassigned on every
     * renewNotification call.
     */
    public static RemoteViews myRemoteViews;
    private WebApkInfo webApkInfo;
    private InstallApkReceiver installedReceiver;
    private IntentFilter filter;

    private View view;
    private WindowManager.LayoutParams wmParams = null;
    private WindowManager windowManager = null;
    private ImageView img;


    private int local_web_count;
    private boolean isloaddata;

    private TheApp theApp;
    private float mTouchStartY;
    private float mTouchStartX;



    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private boolean hasMoved = false;    // 是否已经移动

    private float rawX;
    private float rawY;
    private float touchDownX;
    private float touchDownY;
    private float touchMoveX;
    private float touchMoveY;

    private String touchState = "";        // 当前点击事件状态


    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Built with icon 0 and no ticker text. renewNotification fills in the content view and
        // flags before the notification is shown.
        notification = new Notification(0, null,
                0);
        webApkInfo = WebApkInfo.getInstance(this);
        // createView calls renewNotification first, so the service is in the foreground before the
        // overlay window is added.
        createView();
        registerInstalledReceiver();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        removeView();
        this.stopForeground(true);
        if (installedReceiver != null) {
            this.unregisterReceiver(installedReceiver);
            Debug.e("onDestroy应用安装广播取消注册");
        }
    }

    /**
     * onCreate always runs before this, so view and wmParams exist. Each start makes the button
     * visible again and reapplies the current layout parameters.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        view.setVisibility(View.VISIBLE);
        windowManager.updateViewLayout(view, wmParams);

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The same id is passed to startForeground and notify, so both refer to one notification.
     * FLAG_ONGOING_EVENT keeps the user from clearing it.
     */
    public void renewNotification() {
        notification.contentView = new RemoteViews(getPackageName(),
                R.layout.layout_notify_view);

        myRemoteViews = notification.contentView;
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        startForeground(654321, notification);                                        /* 其实通知可以服务启动时运行为前台服务 ！ */
        mNotificationManager.notify(654321, notification);
    }


    private boolean longPressed = false;

    /**
     * Builds the overlay window and its two listeners. It must run before onStartCommand or
     * removeView, which use view and windowManager.
     */
    public void createView() {
        renewNotification();
        // 加载悬浮窗
        LayoutInflater inflater = LayoutInflater.from(this);
        view = inflater.inflate(
                R.layout.view_float_service, null);

        img = (ImageView) view.findViewById(R.id.img);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        wmParams = new WindowManager.LayoutParams();
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        wmParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE keeps the button from taking key input, and NOT_TOUCH_MODAL lets touches
        // outside its 50x50 area reach the windows behind it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wmParams.width = dip(50);
        wmParams.height = dip(50);
        wmParams.gravity = Gravity.TOP | Gravity.LEFT;
        // With TOP|LEFT gravity, x and y are offsets from the screen's top-left corner. The start
        // is the full display width across and half the display height down.
        wmParams.x = windowManager.getDefaultDisplay().getWidth();
        wmParams.y = windowManager.getDefaultDisplay().getHeight() / 2;
        windowManager.addView(view, wmParams);
        windowManager.updateViewLayout(view, wmParams);

        // 监听触摸事件，控制移动
        view.setOnTouchListener(new View.OnTouchListener() {
            // Uses raw screen coordinates to place the window and view-local coordinates to
            // measure the drag. Returning false lets the view's own touch handling run, which is
            // what turns a release into a click.
            public boolean onTouch(View v, MotionEvent event) {
                rawX = event.getRawX();
                rawY = event.getRawY() - 25;// 25是系统状态栏的高度

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mTouchStartX = event.getX();
                        mTouchStartY = event.getY();
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        touchState = "down";
                        longPressed = false;
                        img.setBackgroundResource(R.drawable.move_service_pre);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        longPressed = true;
                        touchMoveX = event.getX();
                        touchMoveY = event.getY();
                        // Movement is measured from the down point in view coordinates. From a
                        // down at (10,10), a move to (12,13) is still a tap, while a move to
                        // (20,10) drags the window and sets the state to up.
                        if (Math.abs(touchDownX - touchMoveX) < 5 && Math.abs(touchDownY - touchMoveY) < 5) {
                            touchState = "down";
                        } else {
                            updateViewPosition();
                            hasMoved = true;
                            touchState = "up";
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // 正常点击
                        img.setBackgroundResource(R.drawable.move_service_nor);
                        mTouchStartX = mTouchStartY = 0;
                        // The state is only reset on ACTION_DOWN. After any real drag the release
                        // is consumed, so the click listener does not fire. A tap returns false so
                        // it does.
                        if (touchState.equals("up")) {
                            return true;
                        } else if (touchState.equals("down")) {
                            return false;
                        }
                        break;
                }
                // Reached for down and move events. True is returned only while a drag is in
                // progress.
                if (!touchState.equals("up")) {
                    longPressed = false;
                    return false;
                } else {
                    return true;
                }
            }
        });

        /**
         * 鼠标没有移动的点击事件处理
         */
        view.setOnClickListener(new View.OnClickListener() {

            // Runs only for releases the touch listener did not consume, that is, taps that moved
            // under 5 px.
            @Override
            public void onClick(View v) {
                Log.d("tag", "点击");
                ButtonClick();
            }

        });

    }

    /**
     * Called from onDestroy before leaving the foreground, so the floating window disappears with
     * the service.
     */
    public void removeView() {
        windowManager.removeView(view);
    }

    // 更新悬浮窗位置
    private void updateViewPosition() {
        // 更新浮动窗口位置参数 "-25"是系统状态栏的高度
        wmParams.x = (int) (rawX - mTouchStartX);
        // The finger's offset inside the view is subtracted so the same point stays under the
        // finger. For example, rawX 300 with a touch 20 px from the view's left edge puts the
        // window at x 280.
        wmParams.y = (int) (rawY - mTouchStartY);
        windowManager.updateViewLayout(view, wmParams); // 刷新显示

    }

    /**
     * dip转为PX
     */
    public int dip(float dp) {
        // Converts using the app's display density. For example, dip(50) on a density of 2.0 gives
        // 100 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                this.getApplicationContext().getResources().getDisplayMetrics());
    }

    /**
     * Nothing happens if AndOneManager's checkInit returns false. Otherwise the ApkInfo from
     * WebApkInfo picks the screen to open.
     */
    public void ButtonClick() {
        Debug.e("悬浮按钮被点击");
        boolean isOk = AndOneManager.getInstance(this).checkInit();
        if (isOk) {
            Debug.e("andone初始化成功");
            ApkInfo data = webApkInfo.getInfo();

            // With no info, InitActivity opens instead of any content screen.
            if (data != null) {
                // Type 5 goes to WebActivity through showWebAndOne, RAMDON_SPREAD opens
                // SpreadActivity, and every other type opens WebToAppActivity.
                if (data.getType() == 5) {
                    Debug.e("广告列表不为空，显示广告");
                    showWebAndOne(data);
                } else if (data.getType() == WebApkInfo.RAMDON_SPREAD) {
                    Intent intent = new Intent(this, SpreadActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Debug.e("广告列表为空，显示应用");

                    // Any WebActivity or WebToAppActivity already open, found through its static
                    // self, is finished first, so only one of them is left showing.
                    if (WebActivity.self != null) {
                        WebActivity.self.finish();
                    }
                    if (WebToAppActivity.self != null) {
                        WebToAppActivity.self.finish();
                    }
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                    // service rather than from an activity.
                    Intent intent = new Intent(this, WebToAppActivity.class);
                    intent.putExtra("apkinfo", data);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                Intent i = new Intent();
                i.setClass(this, InitActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }

        }
    }

    /**
     * @param data
     *            显示富媒体广告
     */
    public void showWebAndOne(ApkInfo data) {
        // Closes both content activities before opening a new one, the same way ButtonClick's
        // fallback branch does.
        if (WebActivity.self != null) {
            WebActivity.self.finish();
        }
        if (WebToAppActivity.self != null) {
            WebToAppActivity.self.finish();
        }
        // The ApkInfo travels as the "web_info" extra, whereas WebToAppActivity receives it as
        // "apkinfo".
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("web_info", data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The receiver is kept in a field so onDestroy can unregister it. It is registered once per
     * service instance, from onCreate.
     */
    private void registerInstalledReceiver() {
        IntentFilter packageFilter = new IntentFilter();
        Debug.e("注册应用安装广播");
        installedReceiver = new InstallApkReceiver();
        // 安装应用广播
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // 卸载应用广播
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // 必须添加data属性 否则无效
        packageFilter.addDataScheme("package");
        registerReceiver(installedReceiver, packageFilter);

    }
}
