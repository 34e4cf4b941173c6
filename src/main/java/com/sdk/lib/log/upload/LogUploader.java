/*
 * Queues events for upload and sends them, batched with stored backlog, to the log server on a
 * single background thread. addEvent posts a LogUploadTask to a Handler on a HandlerThread started
 * when the class loads, so tasks run one at a time in posting order. Each task formats the event,
 * merges up to ten stored logs into the same bean, and passes it to sendBean. sendBean posts an
 * encrypted body to a server chosen from SPUtil settings and falls back to
 * StatisticsLogStore.saveLog when the device is offline or the post fails.
 */
package com.sdk.lib.log.upload;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.sdk.lib.log.bean.AbsEvent;
import com.sdk.lib.log.bean.StatisticsBean;
import com.sdk.lib.log.database.StatisticsLogStore;
import com.sdk.lib.log.event.EventFormatter;
import com.sdk.lib.log.event.LogHeaderUtil;
import com.sdk.lib.log.parser.LogParser;
import com.sdk.lib.log.statistics.StatisticsLib;
import com.sdk.lib.log.statistics.StatisticsLogger;
import com.sdk.lib.net.HttpHelper;
import com.sdk.lib.net.NetworkUtil;
import com.sdk.lib.net.RequestParams;
import com.sdk.lib.net.response.Response;
import com.sdk.lib.net.response.ResponseChecker;
import com.sdk.lib.ui.request.HttpDispatcher;
import com.sdk.lib.util.JsonParseUtil;
import com.sdk.lib.util.SPUtil;
import com.sdk.lib.util.SystemUtil;
import com.sdk.lib.util.TripleDES;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class LogUploader {

    private static final String TAG = LogUploader.class.getSimpleName();
    private static LogUploader instance;
    private Context context;

    /**
     * Static, so one thread serves every instance; the thread is started in the static block and
     * never quit.
     */
    private static Handler handler;
    static {
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    private LogUploader(Context context) {
        // Only the application context is kept, since this singleton lives as long as the process.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; later calls ignore
     * their context argument.
     */
    public static synchronized LogUploader getInstance(Context context) {
        if (instance == null) {
            instance = new LogUploader(context.getApplicationContext());
        }
        return instance;
    }

    private String buildUrl(int index) {
        // Only index 1 is used. The stored value is split on commas, so a setting with fewer than
        // two entries throws here, and LogUploadTask.run catches it before anything is sent or
        // saved.
        String savedServer = getLogServers()[index];
        String url;
        String packageName = context.getPackageName();
        // The server string is joined directly to the package name, so a stored entry needs a
        // trailing slash for a separate path segment; encrypt=2 is fixed.
        url = "http://" + savedServer + packageName + "?appkey=" + SystemUtil.getFPSdkAppKey(context)
                + "&encrypt=2";
        return url;
    }

    //获取别的换行地址， 目前只做日志上报用
    private String getCustomerServer(int index) {
        String savedServer = "";
        String[] customerServers = getCustomerServers();
        // The bounds check returns "" when no entry exists at index. With the default ",",
        // String.split drops trailing empty strings and yields an empty array, so index 1 gives
        // "".
        if (customerServers != null && index < customerServers.length) {
            savedServer = customerServers[index];
        }
        return savedServer;
    }

    private String[] getLogServers() {

        String [] servers=((String) SPUtil.getInstance(context).get("logurlserver","xxx,stats.example/v1/")).split(",");
        return servers;
    }

    //获取别的换行地址， 目前只做日志上报用
    private String[] getCustomerServers() {

        String [] servers=((String) SPUtil.getInstance(context).get("logCustomerurlserver",",")).split(",");
        return servers;
    }

    /**
     * Only posting the task is synchronized; the work itself runs later on the handler thread.
     */
    public synchronized void addEvent(AbsEvent event) {
        LogUploadTask logUploadTask = new LogUploadTask(event);
        handler.post(logUploadTask);
    }

  
    private class LogUploadTask implements Runnable {
        private AbsEvent event;
        LogUploadTask(AbsEvent event) {
            this.event = event;
        }
        @Override
        public void run() {
            try {
                JSONObject logJson = LogHeaderUtil.formatLog(context, event);
                StatisticsBean bean = EventFormatter.format(context, logJson);
                // Up to ten stored logs are merged into the new bean, so each send also carries
                // part of the backlog.
                int maxCount = 10;
                StatisticsBean logs = StatisticsLogStore.getLogsLimited(context, maxCount);
                if (logs != null) {
                    StatisticsLogStore.mergeLogs(context, bean, logs);
                }
                String customerUrl = getCustomerServer(1);
                String url = buildUrl(1);
                sendBean(customerUrl, url, bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendBean(String customerServer, String url, StatisticsBean bean) throws Exception {
       

        // A null bean ends the call; this is also what stops the recursive sends below once
        // getLogsLimited returns null.
        if (bean != null) {
            if (!NetworkUtil.getInstance(context).isNetworkConnected()) {
                StatisticsLogStore.saveLog(context, bean);
            } else {
                if (TextUtils.isEmpty(url)) {
                    StatisticsLogStore.saveLog(context, bean);
                } else {
                    // The main log server is used only when either isTLog2Self flag is on.
                    // Otherwise only the customer server, if set, receives the bean, and if
                    // neither applies the bean is neither posted nor saved.
                    if (StatisticsLib.isTLog2Self(context) || StatisticsLib.isTLog2SelfAll(context)) {
                        RequestParams params = new RequestParams();
                        Response logResponse = HttpDispatcher.getInstance(context).post(
                                LogParser.class, url, buildRequestBody(bean), params);
                        // A transport status of 1 is required first, then
                        // ResponseChecker.checkStatus on the parsed status and message; any
                        // failure along the way saves the bean for a later send.
                        if (logResponse != null && logResponse.getStatus() == 1) {
                            Object result = logResponse.getResult();
                            if (result instanceof LogParser) {
                                LogParser logParse = (LogParser) result;
                                // On success this recurses with the next stored batch and repeats
                                // while getLogsLimited returns a non-null bean; each level makes
                                // its own request.
                                if(ResponseChecker.checkStatus(context, logParse.getStatus(), logParse.getMsg())){
                                    //上传成功除去自己的，其他de的需要上传
                                    sendBean(customerServer, url, StatisticsLogStore.getLogsLimited(context, 10));
                                }else{
                                    StatisticsLogStore.saveLog(context, bean);
                                }
                            } else {
                                StatisticsLogStore.saveLog(context, bean);
                            }

                            // The customer server gets a copy after any main response with status
                            // 1, whether or not the batch was accepted. Its response is not
                            // examined, and buildRequestBody runs again, so the copy has its own
                            // timestamp.
                            if(!TextUtils.isEmpty(customerServer)) {
                                HttpDispatcher.getInstance(context).post(LogParser.class, customerServer, buildRequestBody(bean), params);
                            }
                        } else {
                            StatisticsLogStore.saveLog(context, bean);
                        }
                    } else if (!TextUtils.isEmpty(customerServer)) {
                        Response customerResponse = HttpDispatcher.getInstance(context).post(
                                LogParser.class, customerServer, buildRequestBody(bean), new RequestParams());
                        // On this path only a failed customer post saves the bean.
                        if (customerResponse == null || customerResponse.getStatus() != 1) {
                            StatisticsLogStore.saveLog(context, bean);
                        }
                    }
                }
            }
        }
    }

  
    private InputStream buildRequestBody(StatisticsBean bean) throws Exception {
        // The bean's data list is serialized to a JSON array string and logged in plain form at
        // debug level. It is then encrypted with TripleDES under HttpHelper.getTrepes() and the
        // current time, and that same timeMills is passed to buildParams alongside the ciphertext.
        String list2Sting = JsonParseUtil.listToArray(bean.getDatas());
        StatisticsLogger.debug(LogUploader.class, "count: " + bean.getDatas().size() + ", send log: " + list2Sting);
        long timeMills = System.currentTimeMillis();
        String secretBody = TripleDES.encryptWithBase64(HttpHelper.getTrepes(), timeMills, list2Sting);
        String json = JsonParseUtil.buildParams(secretBody, timeMills);

        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        InputStream input = new ByteArrayInputStream(json.getBytes());
        return input;
    }


}
