/*
 * Runs a one-time memory cleanup and shows how much memory it freed, along with up to three
 * recommended apps. onCreate starts the "speedUpRecommend" request and a background thread. The
 * thread samples available memory and kills running processes, through the TencentUtil service
 * when it is connected and otherwise through RunningServiceUtil. It then samples again and posts
 * MSG_SPEED_FINISH to MyHandler with an 800 ms delay. On the main thread, the handler shows the
 * difference between the two samples. preAcSize and nowAcSize are written on the worker thread and
 * read by the handler.
 */
package com.evbeto.appmarket.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.lib.download.install.ApkInstaller;
import com.sdk.lib.log.statistics.StatisticsLogger;
import com.evbeto.appmarket.App;
import com.evbeto.appmarket.LayoutManager.WrapGridLayoutManager;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.adapter.SpeedupShortcutAdapter;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.BaseResult;
import com.evbeto.appmarket.bean.CardInfo;
import com.evbeto.appmarket.util.RunningServiceUtil;
import com.evbeto.appmarket.util.TencentUtil;
import com.tencent.tmsecurelite.commom.DataEntity;
import com.tencent.tmsecurelite.commom.TmsCallbackStub;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SpeedupShortcutActivity extends BaseActivity implements View.OnClickListener{
    /**
     * The handler is created while the activity is constructed on the main thread, so its messages
     * run on the main thread's looper.
     */
    private MyHandler mHandler = new MyHandler();
    private TextView mSpeedupResultTv;
    /**
     * This is set once and never reset, so each instance runs the cleanup at most once.
     */
    private boolean isKilling = false;
    private RelativeLayout mResultRL;
    /**
     * These hold the second element of each memory sample, taken before and after the kill.
     */
    private float preAcSize = 0, nowAcSize = 0;
    private int preSize = 0;

    //recommend app list
    protected RecyclerView mRecyclerView;
    private SpeedupShortcutAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_up_shortcut_layout);
        initViews();
        loadData();
        killProgress();
    }

    private void initViews() {
        mSpeedupResultTv = (TextView) findViewById(R.id.speedup_result_tv);
        mResultRL = (RelativeLayout) findViewById(R.id.result_rl);
        findViewById(R.id.goto_phone_speedup_activity_tv).setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mAdapter = new SpeedupShortcutAdapter(this, mFrom, mType, mRecyclerView);
        mRecyclerView.setLayoutManager(new WrapGridLayoutManager(SpeedupShortcutActivity.this, 3, GridLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
        mResultRL.setVisibility(View.GONE);
    }

    /**
     * Only the first card's app list is used. Errors are only logged, and the adapter keeps
     * whatever it had. Example: five apps, one of them installed and not always shown, leaves
     * four, and those are cut to the first three.
     */
    private void loadData() {
        EasyHttp.post("speedUpRecommend").execute(new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                StatisticsLogger.debug(SpeedupShortcutActivity.class, "request speedUpRecommend on Error: " + e);
            }

            @Override
            public void onSuccess(BaseResult baseResult) {
                List<CardInfo> list = baseResult.getCardList(false);
                if (null == list || list.size() == 0) return;
                CardInfo card = list.get(0);
                if (null == card) return;
                ArrayList<AppInfo> mapps = card.getAppList();
                if(null == mapps || mapps.size() == 0) return;
                Iterator<AppInfo> it = mapps.iterator();
                while (it.hasNext()){
                    AppInfo app = it.next();
                    //Drop installed apps unless they are marked to always show
                    if(!app.isAlwaysShow() && ApkInstaller.isInstalledApk(App.getInstance(), app.getPackageName(), app.getVersionCode())){
                        it.remove();
                    }
                }
                //Keep at most three
                if(mapps.size() > 3){
                    // subList is a view of the original list, so it is copied into a new ArrayList
                    // of its own.
                    mapps = new ArrayList<>(mapps.subList(0, 3));
                }
                mAdapter.setAppList(mapps);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.close_iv:
                finish();
                break;
            case R.id.goto_phone_speedup_activity_tv:
                PhoneSpeedupActivity.action(this, 1520, 7000);
                break;
        }
    }

    private void killProgress() {
        // Repeated calls on the same instance return here.
        if (isKilling) {
            return;
        }
        isKilling = true;
        new Thread() {
            @Override
            public void run() {
                float[] preData = RunningServiceUtil.getSystemAvaialbeMemoryProgressSize(SpeedupShortcutActivity.this);
                preSize = (int) preData[0];
                preAcSize = preData[1];
                if (TencentUtil.getInstance().isConnected()) {
                    TencentUtil.getInstance().cleanRunningTasks(new TmsCallbackStub() {
                        @Override
                        public void onResultGot(int i, DataEntity dataEntity) throws RemoteException {
                            StatisticsLogger.error(getClass(), "killprocess error code = " + i);
                            // A negative result code from the service falls back to killing each
                            // process through RunningServiceUtil.
                            if (i < 0) {
                                normalKillProcess();
                                return;
                            }

                            float[] arrs = RunningServiceUtil.getSystemAvaialbeMemoryProgressSize(SpeedupShortcutActivity.this);
                            int progress = (int) arrs[0];
                            nowAcSize = arrs[1];

                            // The result appears 800 ms after the second sample.
                            mHandler.sendEmptyMessageDelayed(MyHandler.MSG_SPEED_FINISH, 800);
                        }

                        @Override
                        public void onArrayResultGot(int i, ArrayList<DataEntity> arrayList) throws RemoteException {
                        }
                    });
                } else {
                    normalKillProcess();
                }
            }

            // The kill loop runs on the worker thread, and the memory is sampled again once every
            // listed process has been handled.
            private void normalKillProcess() {
                List<String> processes = RunningServiceUtil.queryAllRunningAppInfo(SpeedupShortcutActivity.this);
                for (String process : processes) {
                    RunningServiceUtil.killProcress(SpeedupShortcutActivity.this, process);
                }

                float[] arrs = RunningServiceUtil.getSystemAvaialbeMemoryProgressSize(SpeedupShortcutActivity.this);
                int progress = (int) arrs[0];
                nowAcSize = arrs[1];

                mHandler.sendEmptyMessageDelayed(MyHandler.MSG_SPEED_FINISH, 800);
            }
        }.start();
    }

    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {

        private static final int MSG_SPEED_FINISH = 1;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SPEED_FINISH:
                    mResultRL.setVisibility(View.VISIBLE);
                    float size = nowAcSize - preAcSize;
                    if (size != 0) {
                        BigDecimal tempSize = new BigDecimal(size * 1024);
                        double floatSize = tempSize.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

                        mSpeedupResultTv.setText(Html.fromHtml(getString(R.string.string_speed_up_free_title, (Math.abs(floatSize) + "MB"))));
                    } else {
                        mSpeedupResultTv.setText("手机已加速");
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
