/*
 * Hosts the app's four-tab main screen. onCreate fills the static screen size and service intents,
 * configures the AndOneManager SDK with the user's uid and server endpoints, builds the tabs, and
 * uses a "type" extra to choose the starting tab. onResume starts or stops the lock and notify
 * services from Storage flags every time the screen returns. Balance changes arrive as REFRESH or
 * THIRD_REWARD broadcasts, which write into TheApp and then ask PersonActivity to redraw. The
 * receivers registered here are unregistered in onDestroy, and the install receiver only if it was
 * registered.
 */
package com.yang.lockscreen.money.ui;

import and.ksgo.vavo.MainConnect;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.allen.view.setter.PwdViewSetter;
import com.gardazo.lockscreenmoney.R;
import com.xxx.andonesdk.AndOneManager;
import com.xxx.andonesdk.info.InitMsg;
import com.xxx.andonesdk.listener.OwnCallBackListener;
import com.xxx.andonesdk.receiver.InstallApkReceiver;
import com.xxx.andonesdk.util.Logger;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.money.receiver.RemindService;
import com.yang.lockscreen.service.MoveSmallService;
import com.yang.lockscreen.service.NotifyService;
import com.yang.lockscreen.utils.CheckNetUtils;
import com.yang.lockscreen.utils.Debug;
import com.yang.lockscreen.utils.IntenterUtiler;
import com.yang.lockscreen.utils.LockTools;
import com.yang.lockscreen.utils.MyConstants;
import com.yang.lockscreen.utils.MySpData;
import com.yang.lockscreen.utils.MyUtils;
import com.yang.lockscreen.utils.SimpleUtils;
import com.yang.lockscreen.utils.Storage;

import java.io.File;

/**
 * 主页面
 */
public class MainActivity extends BaseTabActivity implements OwnCallBackListener {
    /**
     * Static so other screens can switch tabs; both are assigned in initView, so they are null
     * before the first onCreate finishes.
     */
    public static TabHost tabHost;//导航栏组件
    public static TabWidget tabWidget;
    private String[] Tabs;//导航栏标题
    private TextView state;//主页锁屏状态文本
    /**
     * Last lock status text written by initState, kept static so it outlives this instance.
     */
    public static String stateStr;
    private TheApp theApp;
    private RelativeLayout rel_head;//导航顶部
    private RefreshBalanceReceiver refreshBalanceReceiver;//刷新余额广播
    private Storage storage;
    /**
     * Passed to the SDK as msg.ACTION_REFRESH and listened for by RefreshBalanceReceiver, which
     * rereads the balance from the SDK when it arrives.
     */
    public static final String REFRESH = "com.xxxdd.refresh.balance";

    /**
     * Implicit intent built from an action string; initData restricts it to this package so the
     * start and stop calls reach only this app's service.
     */
    private Intent lockService;//锁屏服务
    private Intent notify;//通知服务
    private Intent floatmove;//悬浮按钮服务


    /**
     * Storage key that is true once tab 1 has been opened today; while false, createTabSpec shows
     * tab 1's red dot, and initState resets it each new day.
     */
    public static final String MON_CLICK = "tab_one_click";
    /**
     * Storage key holding the date MON_CLICK was last reset, compared against the current date in
     * initState.
     */
    public static final String INIT_DATE = "init_get_date";
    public static MainActivity mActivity;
    /**
     * Screen pixels captured in initData; initView divides width by four to size each tab.
     */
    public static int width;
    public static int height;
    /**
     * Cleared on every create, while the update callback in onCreate writes InitActivity's fields
     * of the same names, not these.
     */
    public static String softver;
    public static String softmemo;
    /**
     * Tab 1's red dot, captured in createTabSpec so the tab-change listener can hide it.
     */
    private ImageView mkMoney_redpot;


    public static final String UID = "getUid";
    public static final String IS_NEW = "getIs_new_user";
    public static final String ACTION_REFRESH = "com.onion.refresh.balance";
    public static final String THIRD_BACK = "notifyContent";
    /**
     * Action for rewards from a third-party SDK; the amount is read from
     * AndOneManager.getRewardValue, not from the intent.
     */
    public static final String THIRD_REWARD = "com.xxx.refresh.reward";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Debug.config("lock-make-money", 4);
        Debug.e("==========================MainActivity.onCreate()=============================");

        softver = null;
        softmemo = null;

        TheApp.isExit = true;

        // Tabs must be loaded before initView because tab tags, the change listener and
        // onSelectHost all index it; the array needs at least four entries or indexes 1 to 3 fail.
        Tabs = getResources().getStringArray(R.array.main_title);
        // Order matters: initData sets storage, theApp and width, which initAndOne and initView
        // use, and initView must come before setIntent because onSelectHost needs tabHost and
        // rel_head.
        initData();
        initAndOne();
        initView();
        setIntent();
        iniRefreshBalanceReceiver();

        // Without a network the update check and install receiver are skipped, so
        // installedReceiver stays null, which onDestroy checks for.
        if (!IntenterUtiler.isNetworkConnected(MainActivity.this)) {
            finish();
            MyUtils.showMsg(MainActivity.this, "网路较差，请检查...");
        } else {


            // Result code 0 stores the new version and memo in InitActivity's static fields, 1 may
            // show the bind dialog, and 3 reports failure; createTabSpec already read
            // InitActivity.softver during initView, so the settings-tab dot reflects only a
            // version known before this call.
            MainConnect.getInstance(this).update(this, new MainConnect.IUpdateListener() {
                @Override
                public void onUpdateReturned(int resultCode) {
                    switch (resultCode) {
                        case 0:
                            InitActivity.softver = MainConnect.getInstance(MainActivity.this).getUpdateMsg().softVer;
                            InitActivity.softmemo = MainConnect.getInstance(MainActivity.this).getUpdateMsg().memo;
                            break;
                        case 1:
                            //绑定
                            if (MainConnect.getInstance(MainActivity.this).isBindEnable()) {
                                MainConnect.getInstance(getApplicationContext()).showBindDialog(MainActivity.this);
                            }
                            break;
                        case 3:
                            showToast("检测更新失败");
                            break;
                        default:
                            break;
                    }

                }
            });


            registerInstalledReceiver();
        }

    }

    private InstallApkReceiver installedReceiver;

    /**
     * 安装应用广播
     */
    private void registerInstalledReceiver() {
        IntentFilter filter = new IntentFilter();
        Debug.e("注册应用安装广播");
        installedReceiver = new InstallApkReceiver();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        filter.addDataScheme("package");
        registerReceiver(installedReceiver, filter);
    }

    /**
     * Runs after initData because it reads theApp and storage; it fills the SDK's InitMsg in
     * place, mirroring the new-user flag and uid into Storage, and every endpoint shares the
     * MyConstants.DNMAIN0 prefix.
     */
    private void initAndOne() {

        AndOneManager.setDownloadPath(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "LockMakemoney");


        InitMsg msg = AndOneManager.getInstance(this).getInitMsg();
        AndOneManager.getInstance(this).setOwnClass(MainActivity.class);

        Logger.config("allen", 3);
        msg.title = "锁屏客";
        // Only the value 1 counts as new; any other value stores false under IS_NEW.
        if (theApp.getUserInfo().getIs_new_user() == 1) {
            storage.store(IS_NEW, true);
            msg.isNew = true;
        } else {
            msg.isNew = false;
            storage.store(IS_NEW, false);
        }
        // Tells the SDK which action to broadcast, matching the filter set up in
        // iniRefreshBalanceReceiver.
        msg.ACTION_REFRESH = REFRESH;
        msg.uid = theApp.getUserInfo().getUid();
        storage.store(UID, theApp.getUserInfo().getUid());
        msg.imei = MyUtils.getIMEI(this);
        msg.newID = MyUtils.getUUID(this);
        msg.urlGetApkState = MyConstants.DNMAIN0 + "/action/Android/advertStatusList?p=";
        msg.urlActive = MyConstants.DNMAIN0 + "/action/Android/advertActive?p=";
        msg.urlExpri = MyConstants.DNMAIN0 + "/action/Android/advertExpri?p=";
        msg.urlInstall = MyConstants.DNMAIN0 + "/action/Android/advertInstall?p=";
        msg.urlSign = MyConstants.DNMAIN0 + "/action/Android/advertSign?p=";
        msg.urlPostPic = MyConstants.DNMAIN0 + "/action/Android/uploadSurveryImg?";
        msg.urlDownload = MyConstants.DNMAIN0 + "/action/Android/advertDown?p=";
        msg.urlThridExpri = MyConstants.DNMAIN0 + "/action/Android/userSdkTotalCurrency?p=";

        AndOneManager.getInstance(this).setFixedEnable(false, false, false, false, false);
        msg.platform = "102";
        AndOneManager.getInstance(this).setFixedEnable(true);
    }

    /**
     * Always registered, whatever the network state, so onDestroy's null check on it always
     * passes.
     */
    private void iniRefreshBalanceReceiver() {
        IntentFilter fliter = new IntentFilter();
        refreshBalanceReceiver = new RefreshBalanceReceiver();
        fliter.addAction(REFRESH);
        fliter.addAction(THIRD_REWARD);
        registerReceiver(refreshBalanceReceiver, fliter);
    }

    /**
     * Tab order fixes the indexes that onSelectHost, setIntent and the listener rely on: 0
     * PersonActivity, 1 DemoHomeActivity, 2 ExchangeActivity, 3 SetActivity.
     */
    public void initView() {
        state = (TextView) findViewById(R.id.state);
        rel_head = (RelativeLayout) findViewById(R.id.rel_main_head);
        tabHost = getTabHost();
        Intent intent = new Intent(this, PersonActivity.class);
        // Forwards init_from_noti, defaulting to false, to the first tab's activity.
        intent.putExtra("init_from_noti", getIntent().getBooleanExtra("init_from_noti", false));
        tabHost.addTab(createTabSpec(Tabs[0], R.drawable.selector_btn0_tab, intent));
        tabHost.addTab(createTabSpec(Tabs[1], R.drawable.selector_btn1_tab, new Intent(this, DemoHomeActivity.class)));
        tabHost.addTab(createTabSpec(Tabs[2], R.drawable.selector_btn2_tab, new Intent(this, ExchangeActivity.class)));

        tabHost.addTab(createTabSpec(Tabs[3], R.drawable.selector_btn3_tab, new Intent(this, SetActivity.class)));


        tabWidget = (TabWidget) findViewById(android.R.id.tabs);
        // Each tab gets a quarter of the screen; for example, a 1080-pixel-wide screen gives 270
        // pixels per tab.
        for (int i = 0; i < tabWidget.getChildCount(); i++) {//每个tabWidget按钮的长度相等
            tabWidget.getChildAt(i).getLayoutParams().width = width / 4;
        }
        // Runs before the listener is attached, so onSelectHost itself must hide the header for
        // tab 1.
        onSelectHost(0);//默认选中第一个标签
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String position) {
                Debug.e("MainActivity.onSelectHost()   position : " + position);
                // Opening tab 1 marks it seen for today and hides its dot; the flag stays true
                // until initState's daily reset.
                if (position.equals(Tabs[1])) {
                    storage.store(MON_CLICK, true);
                    if (mkMoney_redpot != null) {
                        mkMoney_redpot.setVisibility(View.GONE);
                    }
                }


                // The header is hidden only on tab 1 and shown again on every other tab.
                if (position.equals(Tabs[1])) {
                    rel_head.setVisibility(View.GONE);
                } else {
                    rel_head.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Sets the shared fields used by later init steps; mActivity gives other classes a static
     * handle to this instance.
     */
    public void initData() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        mActivity = this;
        lockService = new Intent("com.allen.lockscreen.service");
        // Setting the package makes the service intent resolve only inside this app, since Android
        // refuses a fully implicit intent for starting services.
        lockService.setPackage(getPackageName());
        notify = new Intent(this, NotifyService.class);
        floatmove = new Intent(this, MoveSmallService.class);
        storage = new Storage(this);
        // initNotify needs storage and notify assigned, which is why both are set before this
        // call.
        initNotify();
        theApp = (TheApp) getApplication();
        initNetwork();
    }

    /**
     * A "type" of 2 selects tab 1 and 3 selects tab 2; a missing extra (-1) or any other value
     * leaves tab 0 selected; onNewIntent repeats this for relaunches.
     */
    private void setIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getIntExtra("type", -1) == 2) {
                onSelectHost(1);
            }
            if (intent.getIntExtra("type", -1) == 3) {
                onSelectHost(2);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rerun on every resume so changes to the lock and notify flags take effect on return.
        initState();//锁屏文本状态显示
        Debug.e("MainActivity.onResume()");
        MyUtils.hint(this);
    }

    /**
     * The "lock" flag defaults to true; when off, it stops both services and sets notify_music
     * false, so the initNotify call below also stops notify.
     */
    public void initState() {
        if (storage.get("lock", true)) {
            stateStr = "锁屏：已开启";
            startService(lockService);
            if (storage.get("cachenotify", true)) {
                startService(notify);
            }
        } else {
            stopService(lockService);
            stateStr = "锁屏：已关闭";
            stopService(notify);
            storage.store("notify_music", false);
        }

        // Can restart notify even when "cachenotify" is false, because initNotify looks only at
        // notify_music.
        initNotify();

        state.setText(stateStr);


        // The default date never equals today, so the first run resets MON_CLICK; for example, a
        // stored "2000-11-11" against today's date clears it and stores today, and the dot
        // reappears the next time the tabs are built.
        if (!storage.get(INIT_DATE, "2000-11-11").equals(SimpleUtils.getCurrentDate())) {
            storage.store(MON_CLICK, false);
            storage.store(INIT_DATE, SimpleUtils.getCurrentDate());
        }
    }

    /**
     * NotifyService.self is null until the service instance exists, so right after startService
     * only the start itself takes effect and startNotify is skipped.
     */
    public void initNotify() {
        if (storage.get("notify_music", true)) {
            startService(notify);
            if (NotifyService.self != null) {
                NotifyService.self.startNotify();
            }
        } else {
            if (NotifyService.self != null) {
                NotifyService.self.noNotify();
            }
            stopService(notify);
        }

    }

    /**
     * "float_button" defaults to true; on MIUI a running service is stopped before startService is
     * called again.
     */
    public void initFloatButton() {
        if (storage.get("float_button", true)) {
            if (LockTools.isMIUI()) {
                stopService(floatmove);
            }
            startService(floatmove);
        } else {
            stopService(floatmove);
        }
    }

    //设置底部导航条目
    @SuppressLint("ResourceAsColor")
    private TabHost.TabSpec createTabSpec(String tag, int tabPic, Intent intent) {
        // The title doubles as the tab tag and the indicator view's tag, which is what the
        // listener and onSelectHost match on.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_item_tabs,
                tabWidget, false);
        ImageView icon = (ImageView) view.findViewById(R.id.img);
        ImageView red_nod = (ImageView) view.findViewById(R.id.img_set_update);

        // Tab 1's dot is shown while MON_CLICK is false, meaning the tab has not been opened since
        // the last daily reset.
        if (tag.equals(Tabs[1])) {
            mkMoney_redpot = red_nod;
            if (!storage.get(MON_CLICK, false)) {
                red_nod.setVisibility(View.VISIBLE);
            }
        }

        // The settings tab's dot is shown when InitActivity.softver is non-null at the moment the
        // tab is built.
        if (tag.equals(Tabs[3])) {
            if (InitActivity.softver != null) {
                red_nod.setVisibility(View.VISIBLE);
            }
        }


        icon.setImageResource(tabPic);
        TextView txt = ((TextView) view.findViewById(R.id.tv));
        txt.setText(tag);
        view.setTag(tag);
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
        tabSpec.setIndicator(view).setContent(intent);
        return tabSpec;
    }

    /**
     * The network receiver registered here is removed in onDestroy.
     */
    private void initNetwork() {
        //设置网络变化监听
        CheckNetUtils.getInstance().checkNetworkType(this);
        //注册网络变化监听
        CheckNetUtils.getInstance().registerNetReceiver(this);
    }

    /**
     * i must be 0 to 3; setCurrentTabByTag fires the change listener only once it is attached, so
     * tab 1's header is hidden here as well.
     */
    public void onSelectHost(int i) {//底部无论点击几都切换到该页面
        tabHost.setCurrentTabByTag(Tabs[i]);
        if (i == 1) {//切换到我要赚钱
            rel_head.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        if (refreshBalanceReceiver != null) {
            unregisterReceiver(refreshBalanceReceiver);
        }
        super.onDestroy();
        super.exit();
        TheApp.getInstance().getImageManager().release();
        // Resets the stored task-hint flag to false whenever the main screen is destroyed.
        MySpData.saveIsShowTaskHint(this, false);
        CheckNetUtils.getInstance().removeNetReceiver(this);
        // 无网络时安装广播未注册
        if (installedReceiver != null) {
            unregisterReceiver(installedReceiver);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Same tab mapping as setIntent, applied to a relaunch that reuses this activity.
        if (intent != null && intent.getIntExtra("type", -1) == 2) {
            onSelectHost(1);
        }
        if (intent != null && intent.getIntExtra("type", -1) == 3) {
            onSelectHost(2);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Reacts only to the first down event of a back press; the event still goes on to super,
        // so default back handling also runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            MyUtils.isExit(this, theApp);
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void callback(int mode, String result) {
    }

    private class RefreshBalanceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // REFRESH overwrites TheApp's balance and total income with the SDK's values instead
            // of adding to them.
            if (action.equals(REFRESH)) {
                float value = AndOneManager.getInstance(MainActivity.this).getBalanceValue();

                theApp.setTotal_income(AndOneManager.getInstance(MainActivity.this).getTotalIncomeValue());
                Debug.e("sdk刷新余额");
                theApp.setBalance(value);
                MyUtils.refreshBalanceByBroadcast(MainActivity.this);
                // When PwdViewSetter.from_pwd is set, it closes any WebToAppActivity and reopens
                // the password lock through NoneActivity, storing INTO_SERVICE first because
                // NoneActivity reads it in onCreate.
                if (PwdViewSetter.from_pwd) {
                    Debug.e("刷新余额之后的开启锁屏");
                    if (WebToAppActivity.self != null) {
                        WebToAppActivity.self.finish();
                    }
                    Intent i = new Intent(MainActivity.this, NoneActivity.class);
                    storage.store(NoneActivity.INTO_SERVICE, true);
                    i.putExtra("lock_type", 1);
                    startActivity(i);
                }

            } else if (action.equals(THIRD_REWARD)) {//第三方sdk返回奖励回调
                Debug.e("第三方sdk奖励回调");
                float value = AndOneManager.getInstance(MainActivity.this).getRewardValue();
                // The reward is added to the base values; for example, a base balance of 10.0 plus
                // a 0.5 reward gives 10.5.
                theApp.setBalance(theApp.getBalance_or() + value);
                theApp.setTotal_income(theApp.getTotal_income_or() + value);
                theApp.setBalance(theApp.getBalance());
                theApp.setTotal_income(theApp.getTotal_income());
                // Zeroing the SDK's reward after it is applied keeps the same amount from being
                // counted twice.
                AndOneManager.getInstance(MainActivity.this).setRewardValue(0f);
                // Any exception while saving the message or showing the hint is only printed, so
                // the PersonActivity refresh below still runs.
                try {
                    String explain = intent.getStringExtra(THIRD_BACK);
                    Debug.e("从第三方sdk回调拿到消息：" + explain);
                    MySpData.saveExpMsg(MainActivity.this, explain);
                    RemindService.hint(MainActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs for both actions; it is skipped when PersonActivity.self is null.
            if (PersonActivity.self != null) {
                PersonActivity.self.setUseinfoData();
            }

        }

    }


}
