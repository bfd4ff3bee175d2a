/*
 * Binds a list of ApkInfo entries to reusable row views and sets each row's action button through
 * the SDK manager and its download manager. The adapter runs in one of two modes chosen at
 * construction. TYPEOWN rows show the size and a status string taken from the item. TYPETASK rows
 * hide the size and map a numeric task state to a label and an action. A scroll listener flips the
 * shared isBusy flag, which row binding reads to decide whether to start logo downloads; finished
 * images return through onImageLoaded and are matched to an ImageView by tag.
 */
package com.yang.lockscreen.money.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.xxx.andonesdk.AndOneManager;
import com.xxx.andonesdk.download.DownloadManager;
import com.xxx.andonesdk.info.ApkInfo;
import com.xxx.andonesdk.listener.ImageDownloaderCallback;
import com.xxx.andonesdk.util.ApkStateHepler;
import com.xxx.andonesdk.util.Tools;

import java.io.File;
import java.util.ArrayList;

/**
 * Serves as both the adapter and the image callback, so loadImage receives this instance and
 * results come back to onImageLoaded.
 */
public class DemoListAdapter extends ArrayAdapter<ApkInfo> implements ImageDownloaderCallback {

    private Context context;
    private ListView listview;
    private ArrayList<ApkInfo> objects;
    /**
     * Holds TYPEOWN or TYPETASK; any value other than TYPETASK takes the own-list branches, since
     * only TYPETASK is tested.
     */
    private int type;
    public static final int TYPEOWN = 1;
    public static final int TYPETASK = 2;

    /**
     * Written by the scroll listener and read in setData; it is true during a touch scroll or a
     * fling.
     */
    private boolean isBusy = false;

    /**
     * Installs a scroll listener on the given ListView, replacing any earlier one; objects is the
     * same list handed to ArrayAdapter, so changes to it show after notifyDataSetChanged.
     */
    public DemoListAdapter(Context context, ArrayList<ApkInfo> objects, ListView lv, int type) {
        super(context, 0, objects);
        this.context = context;
        this.listview = lv;
        this.type = type;
        this.objects = objects;

        // Images are only loaded while the list is not scrolling
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState)
                {
                case OnScrollListener.SCROLL_STATE_IDLE:
                    isBusy = false;
                    // Rebinding every visible row here is what starts the image loads that setData
                    // skipped while isBusy was true.
                    notifyDataSetChanged();
                    break;
                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    isBusy = true;
                    break;
                case OnScrollListener.SCROLL_STATE_FLING:
                    isBusy = true;
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        });

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ApkInfo item = getItem(position);
        ViewItem vg;

        // A recycled convertView comes from this adapter and so is a ViewItem; each bind rewrites
        // its text, image, tags and button.
        if (convertView == null) {
            vg = new ViewItem(context);
        } else {
            vg = (ViewItem) convertView;
        }

        vg.setData(item, position);
        return vg;
    }

    /**
     * The image manager calls this with the position passed to loadImage. The lookup goes by tag
     * rather than by position because rows are recycled. setData tags an ImageView with the URL
     * only while that row waits for that URL, so a result for a row that has moved on finds no
     * view and is dropped. The count check drops results once the list has shrunk below that
     * position.
     */
    @Override
    public void onImageLoaded(Bitmap bitmap, String imageUrl, int position) {

        if (bitmap != null && position < this.getCount()) {
            ImageView imageView = (ImageView) listview.findViewWithTag(imageUrl);

            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }

        }

    }

    /**
     * One list row; it inflates its layout into itself and keeps the bound item so that click
     * listeners and the download handler act on that entry.
     */
    class ViewItem extends RelativeLayout {
        private ImageView listitem_iv;
        private TextView listitem_tv_earn;
        private TextView listitem_tv_size;
        private TextView listitem_tv_action;
        private Button btnDownload;
        private ApkInfo item;
        private TextView listitem_tv_title;

        public ViewItem(Context context) {
            super(context);
            initView();
        }

        /**
         * Inflating with this as the root attaches the layout as children, so v is this view and
         * the lookups search the row's own children.
         */
        public void initView() {
            View v = android.view.View.inflate(DemoListAdapter.this.context,
                    R.layout.andone_layout_listview_item_own, this);
            listitem_iv = (ImageView) v.findViewById(R.id.listitem_iv);
            listitem_tv_earn = (TextView) v.findViewById(R.id.listitem_tv_earn);
            listitem_tv_size = (TextView) v.findViewById(R.id.listitem_tv_size);
            listitem_tv_action = (TextView) v.findViewById(R.id.listitem_tv_action);
            btnDownload = (Button) v.findViewById(R.id.listitem_btn_download);
            listitem_tv_title = (TextView) v.findViewById(R.id.listitem_tv_title);
        }

        public void setData(ApkInfo item, int position) {
            this.item = item;
            // The row itself is tagged with the package name, while the ImageView gets the logo
            // URL as its own tag further down.
            setTag(item.getApkPkg());

            listitem_tv_title.setText(item.getApkTitle());

            // The amount comes from Tools.getHomeListReward over the experience reward, the sign
            // reward and the sign count, wrapped in the earn and currency text.
            listitem_tv_earn.setText("赚"
                    + Tools.getHomeListReward(item.getApkExpriRewd(), item.getApkSignRewd(),
                            item.getApkSignTimes()) + "元");
            if (DemoListAdapter.this.type == TYPETASK) {
                listitem_tv_size.setVisibility(View.GONE);
            } else {
                listitem_tv_size.setVisibility(View.VISIBLE);
            }

            listitem_tv_size.setText(item.getApkSize());
            // Experience type 1 picks the install-and-try label; every other value shows
            // install-and-register.
            listitem_tv_action
                    .setText(item.getApkExperienceType() == 1 ? "安装体验" : "安装注册");

            // set imageView

            String imageUrl = item.getApkLogo();
            // The image manager's cache is checked first. On a hit the bitmap is shown at once and
            // the tag is cleared, so a pending load for this view's earlier URL cannot find it and
            // overwrite it.
            Bitmap bmp = AndOneManager.getInstance(DemoListAdapter.this.context).getImageManager()
                    .getBitmap(imageUrl);
            if (bmp == null) {
                listitem_iv.setImageResource(R.drawable.andone_thumb_small_loading);
                // While scrolling, rows only get the placeholder, and the tag of an earlier item
                // is cleared. The idle-state refresh binds them again and starts the loads then.
                listitem_iv.setTag(null);
                if (!isBusy) {
                    listitem_iv.setTag(imageUrl);
                    AndOneManager.getInstance(DemoListAdapter.this.context).getImageManager()
                            .loadImage(imageUrl, position, DemoListAdapter.this);
                }
            } else {
                listitem_iv.setTag(null);
                listitem_iv.setImageBitmap(bmp);
            }

            // The button depends on the adapter type, so it is refreshed on every bind.
            updateBtnState();
        }

        /**
         * Own-list button: an active download task for the package shows its rate as a percentage.
         * Otherwise the label is the item's current-state string, and only the download, install
         * and experience strings attach a click action.
         */
        public void updateButton() {
            DownloadManager.DownloadTask tsk = DownloadManager.getInstanse(
                    DemoListAdapter.this.context.getApplicationContext()).getDownloadTask(
                    item.getApkPkg());
            if (tsk != null) {
                btnDownload.setText(tsk.rate + "%");
            } else {

                String status = item.getApkCurState();
                btnDownload.setText(status);

                if (status.equals("下载")) {// 下载
                    btnDownload.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The second argument is 0 on the own-list paths; true is passed only
                            // in this download call.
                            AndOneManager.getInstance(DemoListAdapter.this.context).apkDownload(
                                    item, 0, true,
                                    new onDowLoadLitener(item, btnDownload));
                        }
                    });
                } else if (status.equals("安装")) {// 安装
                    btnDownload.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            AndOneManager.getInstance(DemoListAdapter.this.context).apkInstall(
                                    item, 0);
                        }
                    });
                } else if (status.equals("体验")) {
                    btnDownload.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            AndOneManager.getInstance(DemoListAdapter.this.context).apkOpen(item, 0);
                        }
                    });
                }
            }
        }

        /**
         * 任务的updateTaskButton
         */
        private void updateTaskButton() {
            // Both views are made visible first because the sign-in wait branch below hides them
            // and rows are reused.
            listitem_tv_earn.setVisibility(View.VISIBLE);
            btnDownload.setVisibility(View.VISIBLE);

            DownloadManager.DownloadTask tsk = DownloadManager.getInstanse(
                    DemoListAdapter.this.context.getApplicationContext()).getDownloadTask(
                    item.getApkPkg());

            // A running download for the package overrides the task state and shows its rate.
            if (tsk != null) {
                btnDownload.setText(tsk.rate + "%");

            } else {
                int state = item.getApkTaskState();

                // The install and experience states get the earn suffix after the status label
                // from ApkStateHepler.
                if (state == ApkStateHepler.APK_INS || state == ApkStateHepler.APK_EXP) {
                    btnDownload.setText(ApkStateHepler.getAppsBtnStatus(state) + "赚钱");
                } else {
                    btnDownload.setText(ApkStateHepler.getAppsBtnStatus(state));
                }

                // The three APK_REGI states open, install or download with 1 as the second
                // argument; APK_INS and APK_EXP open or install with 0.
                if (state == ApkStateHepler.APK_REGI_1) {
                    btnDownload.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // An exception from opening is printed and dropped, so the click
                            // leaves the row unchanged.
                            try {
                                AndOneManager.getInstance(DemoListAdapter.this.context).apkOpen(
                                        item, 1);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

                } else if (state == ApkStateHepler.APK_REGI_2) {
                    btnDownload.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            AndOneManager.getInstance(DemoListAdapter.this.context).apkInstall(
                                    item, 1);
                        }
                    });

                } else if (state == ApkStateHepler.APK_REGI_3) {// 下载
                    btnDownload.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            AndOneManager.getInstance(DemoListAdapter.this.context).apkDownload(
                                    item, 1, false,
                                    new onDowLoadLitener(item, btnDownload));
                        }
                    });
                } else {
                    if (state == ApkStateHepler.APK_INS) {// 安装
                        btnDownload.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                AndOneManager.getInstance(DemoListAdapter.this.context).apkInstall(
                                        item, 0);
                            }
                        });
                    } else if (state == ApkStateHepler.APK_EXP) {// 体验
                        btnDownload.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                AndOneManager.getInstance(DemoListAdapter.this.context).apkOpen(
                                        item, 0);
                            }
                        });

                    } else if (state == ApkStateHepler.APK_NO_REGI_TASK_1
                            || state == ApkStateHepler.APK_NO_REGI_TASK_2
                            || state == ApkStateHepler.APK_NO_REGI_TASK_3) {
                        // 显示签到时间
                        listitem_tv_action.setText(Tools.getTimeForHHMM(signReDate(
                                item.getApkExpriDate(), item.getApkSignDate())) + "后可以签到");
                        // In the three no-registration task states, the action line shows the
                        // hh:mm wait from signReDate. The button and the earn text stay hidden
                        // until a later bind finds another state.
                        btnDownload.setClickable(false);
                        listitem_tv_earn.setVisibility(View.INVISIBLE);
                        btnDownload.setVisibility(View.INVISIBLE);
                    }

                }

            }

        }

        /**
         * Called from setData and from the download handler when a download ends.
         */
        public void updateBtnState() {
            if (DemoListAdapter.this.type == TYPETASK) {
                updateTaskButton();
            } else {
                updateButton();
            }
        }

        // 签到时间
        private long signReDate(long expriTime, long signTime) {
            // Returns the milliseconds left until one day after the sign time when it is nonzero,
            // otherwise one day after the expiry time; a zero expiry yields 0. For example, with
            // signTime 0 and expriTime one hour before now, the result is 86,400,000 - 3,600,000 =
            // 82,800,000 ms, which is 23 hours. The int product 86,400,000 fits in an int and
            // widens when added to the longs. The result is negative once the day has passed.
            if (expriTime != 0) {
                if (signTime == 0) {
                    // 可以签到时间
                    long nowTime = System.currentTimeMillis();
                    return 1000 * 60 * 60 * 24 - nowTime + expriTime;
                } else {
                    long nowTime = System.currentTimeMillis();
                    return 1000 * 60 * 60 * 24 - nowTime + signTime;
                }
            } else {
                return 0L;
            }
        }

        // 定义本地Handler.down_start down_end
        private static final int DOWN_START = 0;
        private static final int DOWN_END = 1;

        /**
         * Each row has its own Handler, built on the Looper of the thread that created the row.
         * The download listener posts here, so button changes run on that thread.
         */
        Handler downHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case DOWN_START:
                    // A start resets the label to 0%; an end rebinds the button, which then shows
                    // the task's rate or the item's new state.
                    btnDownload.setText("0%");

                    break;
                case DOWN_END:
                    updateBtnState();
                    break;
                }
            }

        };

        /**
         * Forwards only the start and completion events to this row's downHandler. The constructor
         * arguments are not stored, so updates reach whatever item the row shows when the message
         * runs.
         */
        class onDowLoadLitener implements DownloadManager.IDownloadLinstener {
            public onDowLoadLitener(ApkInfo apk, Button button) {
            }

            @Override
            public void onStartDownload(String packageName) {
                downHandler.sendEmptyMessage(DOWN_START);
            }

            @Override
            public void onDownloadCompleted(String packageName, File file) {
                downHandler.sendEmptyMessage(DOWN_END);
            }
        }

    }
}
