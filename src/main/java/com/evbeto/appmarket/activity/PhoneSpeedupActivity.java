/*
 * Scans the running processes, measures how much private memory each user app holds, lists the
 * ones not on a whitelist, then stops the selected apps and reports the memory freed. onResume
 * starts a LoadListTask worker thread. The worker starts the scan animation, gathers the running
 * processes, fetches the server whitelist and builds the list in filterRunningAppList. The worker
 * never touches views itself: every UI change goes as a message to MyHandler, which runs on the
 * main thread, stores the list in mList and switches to the result screen. The button then calls
 * startSpeed, which stops the selected packages and posts the finish message.
 */
package com.evbeto.appmarket.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.lib.download.install.ApkInstaller;
import com.sdk.lib.download.install.DownloadHelper;
import com.sdk.lib.util.UiUtil;
import com.sdk.lib.util.Util;
import com.evbeto.appmarket.LayoutManager.WrapLinearLayoutManager;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.adapter.PhoneSpeedupAdapter;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.PkgInfo;
import com.evbeto.appmarket.bean.SpeedupWhiteInfo;
import com.evbeto.appmarket.ui.widgets.ToolbarView;
import com.evbeto.appmarket.util.RunningServiceUtil;
import com.evbeto.appmarket.util.StatusBarUtils;
import com.evbeto.appmarket.util.WhiteAppLoader;
import com.evbeto.appmarket.view.Scanning;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhoneSpeedupActivity extends BaseActivity implements View.OnClickListener, ToolbarView.OnBackClickListener {

    private TextView mAvailableSizeTv;
    private RecyclerView mRecyclerView;
    private PhoneSpeedupAdapter mPhoneSpeedupAdapter;
    private ArrayList<PkgInfo> mList;
    private RelativeLayout mProgressLayout;
    /**
     * Display height in pixels, read once in initView. The progress area is set to 2/3 of it while
     * scanning and later animated to 3/5 of it or to 180dp.
     */
    private int mScreenHeight;
    private TextView mScanSizeTv;
    private TextView mScanPercentTv;
    public Scanning mSpeedupProgressView;
    private TextView mSpeedupTv;
    private Button btn;
    private View layoutBottom;
    private MyHandler mHandler;
    /**
     * Free memory from Util.getAvailMem divided by 1024. It is the base that the summed
     * per-process sizes are turned into a scan percentage against.
     */
    private long availableMemoSize;
    private View mFinishIv;
    private boolean shouldAutoScan = true;
    private boolean hasInterrupt = false;
    /**
     * Scan-view progress saved in onStop and passed to startScan, so a restarted animation
     * continues from where it was. MSG_SCAN_FINISH resets it to 0.
     */
    private int mScanProcess;
    /**
     * Percentage of total memory in use. It is the final figure shown after the scan and the cap
     * for the live scan percentage.
     */
    private int mTotalPercent;
    /**
     * Running sum of the sizes of stopped apps, in the same unit as the dalvikPrivateDirty values.
     * It is scaled by 1024 only when displayed.
     */
    private long mSpeedSize = 0L;

    /**
     * Launches this screen with the given "from" and "type" values as intent extras.
     */
    public static void action(Context context, int from, int type) {
        Intent intent = new Intent(context, PhoneSpeedupActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_phone_speed_up_manager);
        StatusBarUtils.StatusBarLightMode(this, Color.WHITE);        
        initView();
    }

    public void initView() {

        ToolbarView toolbarView = (ToolbarView) findViewById(R.id.toolbar);
        toolbarView.configure(2, this);
        toolbarView.setTitle(getString(R.string.string_speed_up_phone_title));
        mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // The handler is created on the main thread, so every message the worker thread posts
        // through it is handled on the UI thread.
        mHandler = new MyHandler();

        mAvailableSizeTv = (TextView) findViewById(R.id.available_size_tv);
        mProgressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        mSpeedupProgressView = (Scanning) findViewById(R.id.progress_view);
        mScanSizeTv = (TextView) findViewById(R.id.scan_size_tv);
        mScanPercentTv = (TextView) findViewById(R.id.percent_tv);
        mSpeedupTv = (TextView) findViewById(R.id.speedup_tv);

        mFinishIv = findViewById(R.id.finish_icon);
        layoutBottom = findViewById(R.id.layout_bottom);
        btn = (Button) findViewById(R.id.btn);
        findViewById(R.id.layout_main).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new WrapLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Puts 7dp above every row and also below the last row, so the list ends with the same gap
        // it starts with. The last row is found by comparing the adapter position with the
        // adapter's item count.
        final int mSpace = UiUtil.dip2px(this, 7);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                outRect.top = mSpace;
                if (position == mPhoneSpeedupAdapter.getItemCount() - 1) {
                    outRect.bottom = mSpace;
                }
            }
        });

        mPhoneSpeedupAdapter = new PhoneSpeedupAdapter(this);
        mRecyclerView.setAdapter(mPhoneSpeedupAdapter);

        // During the scan the progress area fills two thirds of the screen. Its height here is an
        // explicit pixel value, which showAnimation later reads as its starting height.
        mProgressLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mScreenHeight * 2 / 3));
        btn.setOnClickListener(this);
        // The button stays inactive until MSG_SCAN_FINISH sets its label and makes it clickable.
        btn.setClickable(false);
        // Computes availableMemoSize and mTotalPercent before the scan starts, so the first
        // progress update has both values to work with.
        getSystemAvaialbeMemorySize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume starts the scan. A later resume after onStop interrupted a running scan
        // skips the rescan and jumps straight to the finished state once the list has arrived.
        if (!mSpeedupProgressView.isScanning() && shouldAutoScan) {
            shouldAutoScan = false;
            new LoadListTask().start();
        } else if (hasInterrupt) {
            hasInterrupt = false;
            if (mList != null) {
                mHandler.scanFinish();
            }
        }
    }

    @Override
    public void onStop() {
        // The progress is saved on every stop. hasInterrupt is set only when a scan was actually
        // running, and onResume reads it.
        mScanProcess = mSpeedupProgressView.getProcess();
        if (mSpeedupProgressView.isScanning()) {
            hasInterrupt = true;
        }
        super.onStop();
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onOptClick() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                // The click action is chosen by the button's current label: the speed-up label is
                // set by MSG_SCAN_FINISH, the finish label by MSG_SPEED_FINISH. The second check
                // does not fire on the same click, because the label only changes later, when the
                // handler processes the posted message.
                if (btn.getText().equals(getResources().getString(R.string.string_speed_up_all_btn))) {
                    startSpeed();
                }
                if (btn.getText().equals(getResources().getString(R.string.string_speed_finish_btn))) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the UI thread and walks mList, which MSG_ADD_LIST sets. For each selected entry it
     * adds the entry's size to mSpeedSize, kills its background processes, also calls the hidden
     * forceStopPackage method through reflection, and removes the entry from both the adapter and
     * mList. Example: two selected entries of 2048 and 1024 add 3072 to mSpeedSize.
     */
    private void startSpeed() {
        ActivityManager activityManger = (ActivityManager) getSystemService(ACTIVITY_SERVICE);        
        if (activityManger != null) {
            Iterator<PkgInfo> iterator = mList.iterator();
            while (iterator.hasNext()) {
                PkgInfo appInfo = iterator.next();
                if (appInfo.isSelected()) {
                    mSpeedSize += appInfo.getSize();
                    activityManger.killBackgroundProcesses(appInfo.getPackageName());
                    // 使用反射出来的手机系统方法
                    try {
                        Class<?> amclass = Class.forName("android.app.ActivityManager");
                        Method m = amclass.getMethod("forceStopPackage", new Class[]{String.class});
                        m.invoke(activityManger, new Object[]{appInfo.getPackageName()});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mPhoneSpeedupAdapter.removeItem(appInfo);
                    // Removing through the iterator lets the loop delete entries from mList while
                    // walking it.
                    iterator.remove();
                }
            }
        }
        // The finish message is sent even when nothing was selected or no ActivityManager was
        // returned.
        mHandler.sendEmptyMessage(MyHandler.MSG_SPEED_FINISH);
    }

    /**
     * Worker thread that does the slow process and network work off the UI thread.
     */
    class LoadListTask extends Thread {
        /**
         * Set only by cancel(). Its value is read once, when passed to filterRunningAppList, which
         * then skips handing over the result.
         */
        private boolean mCancel;

        private LoadListTask() {
        }

        @Override
        public void run() {
            super.run();
            // The scan animation is started through the handler before the slow work begins.
            mHandler.scanMemory();
            // A new list is built only when none has been loaded yet. Otherwise the thread ends
            // after starting the animation.
            if (mList == null || mList.size() == 0) {
                final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> list = null;
                // On Lollipop and later the process list comes from RunningServiceUtil instead of
                // getRunningAppProcesses.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    list = RunningServiceUtil.getRunningService(PhoneSpeedupActivity.this);
                } else {
                    if (am != null) {
                        list = am.getRunningAppProcesses();
                    }
                }

                final List<ActivityManager.RunningAppProcessInfo> finalApps = list;
                // onSuccess appends the server entries to this list, so the loader must return a
                // modifiable list.
                final List<String> whiteList = WhiteAppLoader.loadWhiteApps(PhoneSpeedupActivity.this);
                // The server whitelist is merged into the local one; on failure the local one is used alone
                EasyHttp.post("speedUpWhiteList")
                        .cacheTime(System.currentTimeMillis())
                        .cacheMode(CacheMode.CACHEANDREMOTEDISTINCT)
                        .cacheKey("speedUpWhiteList")
                        .syncRequest(true)
                        .execute(new SimpleCallBack<SpeedupWhiteInfo>() {
                    @Override
                    public void onError(ApiException e) {
                        filterRunningAppList(finalApps, am, whiteList, mCancel);
                    }

                    @Override
                    public void onSuccess(SpeedupWhiteInfo speedupWhiteInfo) {
                        // Only a non-empty server list is merged. Duplicate names are harmless,
                        // because the whitelist is only checked with contains.
                        if (speedupWhiteInfo.getSpeedupWhiteList() != null && speedupWhiteInfo.getSpeedupWhiteList().size() > 0) {
                            whiteList.addAll(speedupWhiteInfo.getSpeedupWhiteList());
                        }
                        filterRunningAppList(finalApps, am, whiteList, mCancel);
                    }
                });
            }
        }

        public void cancel() {
            mCancel = true;
        }
    }

    /**
     * Builds a new list on the calling worker thread and hands it to the UI thread through
     * mHandler, which stores it in mList. mCancel is the value at call time, not a live flag.
     */
    private void filterRunningAppList(List<ActivityManager.RunningAppProcessInfo> list, ActivityManager am, List<String> whiteList, boolean mCancel) {
        ArrayList<PkgInfo> result = new ArrayList<>();
        PackageManager pm = this.getPackageManager();
        if (list != null) {
            // Running total of dalvikPrivateDirty over every process measured, including those
            // later filtered out. Each new total is posted as scan progress.
            int temp = 0;
            for (int i = 0; i < list.size(); i++) {
                ApplicationInfo appInfo;
                // The process name is used as a package name. A name that is not a package, such
                // as a separate process of an app, makes getApplicationInfo throw
                // NameNotFoundException, and the catch skips it.
                String packageName = list.get(i).processName;
                try {
                    appInfo = pm.getApplicationInfo(packageName, 0);

                    if (am != null) {
                        PkgInfo ent = new PkgInfo();
                        ent.setTitle(appInfo.loadLabel(pm).toString());
                        ent.setIcon(appInfo.loadIcon(pm));
                        ent.setSelected(true);
                        int[] myMempid = new int[]{list.get(i).pid};
                        // Asking for a single pid gives a one-element array, so index 0 holds this
                        // process.
                        Debug.MemoryInfo[] memoryInfo = am.getProcessMemoryInfo(myMempid);
                        int memorySize = memoryInfo[0].dalvikPrivateDirty;
                        System.out.println("进程大小" + memorySize);
                        temp = temp + memorySize;
                        // refreshProgress drops any update still pending, so the UI only draws the
                        // latest total.
                        mHandler.refreshProgress((long) temp);
                        // Processes reporting zero private memory are never listed.
                        if (0 != memorySize) {
                            ent.setSize(memorySize);
                            ent.setPackageName(list.get(i).processName);
                            // Skips this app's own processes (any name containing its package),
                            // apps that ApkInstaller does not class as user apps, and whitelisted
                            // packages. Each listed entry starts out selected.
                            if (!list.get(i).processName.contains(getPackageName())
                                    && ApkInstaller.isUserApp(this, ent.getPackageName())
                                    && !whiteList.contains(ent.getPackageName())) {
                                result.add(ent);
                            }
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!mCancel) {
            mHandler.addList(result);
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public void showAnimation(final View v, final int afterHeight) {
        final int beforeHeight = v.getLayoutParams().height;
        final int height = beforeHeight - afterHeight;
        float density = v.getContext().getResources().getDisplayMetrics().density;
        int duration = (int) (afterHeight / density);
        Animation anim = new Animation() {
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // With beforeHeight 1200 and afterHeight 540, height is 660, so halfway through
                // (0.5) the view is 1200 − 330 = 870px.
                v.getLayoutParams().height = beforeHeight
                        - (int) (height * interpolatedTime);
                v.requestLayout();
            }

            // Returning true declares that the animation changes the view's bounds.
            public boolean willChangeBounds() {
                return true;
            }
        };
        anim.setDuration(duration);
        v.startAnimation(anim);
    }

    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {
        private static final int MSG_SPEED_START = 1;
        private static final int MSG_SPEED_FINISH = 2;
        private static final int MSG_ADD_LIST = 3;
        private static final int MSG_KILL_ITEM = 4;
        private static final int MSG_SPEED_FINISH_ITEM = 6;
        private static final int MSG_SCAN_MEMORY = 7;
        private static final int MSG_SCAN_FINISH = 8;
        private static final int MSG_REFRESH_SCAN_PROGRESS = 10;

        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SPEED_FINISH:
                    // Memory figures are read again after stopping apps, so mTotalPercent reflects
                    // the freed memory.
                    getSystemAvaialbeMemorySize();
                    btn.setText(getString(R.string.string_speed_finish_btn));
                    // mSpeedSize is multiplied by 1024 before getDataSize formats it.
                    mAvailableSizeTv.setText(getString(R.string.string_speed_up_free_size, DownloadHelper.getDataSize(mSpeedSize * 1024)));
                    mPhoneSpeedupAdapter.clearData();
                    showAnimation(mProgressLayout, mScreenHeight * 3 / 5);
                    mFinishIv.setVisibility(View.VISIBLE);
                    break;

                case MSG_ADD_LIST:
                    // A null list is not stored, but the scan still finishes and the result screen
                    // is shown.
                    ArrayList<PkgInfo> list = (ArrayList<PkgInfo>) msg.obj;
                    if (list != null) {
                        mList = list;
                        mPhoneSpeedupAdapter.replaceData(list);
                    }
                    mHandler.scanFinish();
                    break;
                case MSG_KILL_ITEM:
                    mPhoneSpeedupAdapter.notifyDataSetChanged();
                    break;

                case MSG_SCAN_MEMORY:
                    // The animation resumes from the saved mScanProcess, which is 0 on a first
                    // scan.
                    mSpeedupProgressView.startScan(mScanProcess);
                    break;

                case MSG_SCAN_FINISH:
                    mScanProcess = 0;
                    mSpeedupProgressView.stopScan();
                    showAnimation(mProgressLayout, UiUtil.dip2px(PhoneSpeedupActivity.this, 180));
                    mAvailableSizeTv.setText("");
                    // The final figure replaces the live scan percentage with the actual
                    // used-memory percentage.
                    mScanSizeTv.setText(String.valueOf(mTotalPercent));
                    mSpeedupTv.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // Switches from the scanning colour to the default page background and shrinks
                    // the progress area to 180dp, making room for the list.
                    findViewById(R.id.layout_main).setBackgroundColor(getResources().getColor(R.color.page_bg_default));
                    layoutBottom.setVisibility(View.VISIBLE);
                    btn.setText(getResources().getString(R.string.string_speed_up_all_btn));
                    btn.setClickable(true);
                    break;

                case MSG_REFRESH_SCAN_PROGRESS:
                    Bundle bundle = msg.getData();
                    long size = bundle.getLong("size");
                    // Converts the scanned total into a percentage of available memory, capped at
                    // mTotalPercent. For example, if computeProgress gives 80 and mTotalPercent is
                    // 62, then 62 is shown.
                    int percent = DownloadHelper.computeProgress(size, availableMemoSize);
                    int curPercent = percent > mTotalPercent ? mTotalPercent : percent;
                    mScanSizeTv.setText(String.valueOf(curPercent));
                    break;
            }
        } 

        private void addList(ArrayList<PkgInfo> list) {
            removeMessages(MSG_ADD_LIST);
            Message msg = obtainMessage(MSG_ADD_LIST);
            msg.obj = list;
            sendMessage(msg);
        }

        private void removeProItem(AppInfo ent) {
            removeMessages(MSG_KILL_ITEM);
            Message msg = obtainMessage(MSG_KILL_ITEM);
            msg.obj = ent;
            sendMessage(msg);
        }

        private void scanMemory() {
            removeMessages(MSG_SCAN_MEMORY);
            sendEmptyMessage(MSG_SCAN_MEMORY);
        }

        private void scanFinish() {
            removeMessages(MSG_SCAN_FINISH);
            sendEmptyMessage(MSG_SCAN_FINISH);
        }

        /**
         * The total travels in the message's data Bundle under "size", which
         * MSG_REFRESH_SCAN_PROGRESS reads back.
         */
        private void refreshProgress(long temp) {
            removeMessages(MSG_REFRESH_SCAN_PROGRESS);
            Message msg = obtainMessage(MSG_REFRESH_SCAN_PROGRESS);
            Bundle bundle = new Bundle();
            bundle.putLong("size", temp);
            msg.getData().putAll(bundle);
            sendMessage(msg);
        }
    }

    /**
     * Both figures are divided by 1024 before computeProgress turns used memory (total minus
     * available) into the used percentage. It is called at start-up and again after the speed-up.
     */
    private void getSystemAvaialbeMemorySize() {
        availableMemoSize = Util.getAvailMem(PhoneSpeedupActivity.this) / 1024;
        long total = Util.getTotalMemory() / 1024;
        mTotalPercent = DownloadHelper.computeProgress(total - availableMemoSize, total);
        mScanPercentTv.setText("%");
        mSpeedupTv.setText("已用内存");
    }
}
