/*
 * Runs one cloud-play session against the play-sdk server over EasyHttp. loadData posts connect; a
 * result with a play id has its pad code, user id and play id stored and is handed to the view.
 * connectHert and disConnect then post keepalive and disconnect with that play id. getInfoById
 * fetches app details separately. Four boolean flags keep at most one request of each kind in
 * flight. Connect and app-info failures end in showErrorDialog, which stays silent once the view
 * is gone.
 */
package com.sdk.lib.play.data;

import android.app.Activity;
import android.text.TextUtils;

import com.sdk.lib.net.NetworkUtil;
import com.sdk.lib.net.RequestParams;
import com.sdk.lib.play.contract.PlayContract;
import com.sdk.lib.ui.abs.IBasePresenter;
import com.sdk.lib.ui.model.IModel;
import com.sdk.lib.util.SystemUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.PlayResult;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

public class PlayPresenterImpl implements PlayContract.PlayPresenter{
    private PlayContract.PlayView playView;
    private Activity activity;
    /**
     * One in-flight guard per request kind: each is set before its post and cleared in that
     * request's callbacks.
     */
    private boolean loadingPlay,loadingInfo,heartPending,disconnectPending;

    //playInfo
    private String padCode = "";
    private String userId = "";
    /**
     * Empty until a connect response arrives; keepalive and disconnect send nothing while it is
     * empty.
     */
    private String playId = "";

    @Override
    public IBasePresenter onCreate(Object view) {
        return attachView((PlayContract.PlayView)view);
    }

    @Override
    public IModel createModel() {
        return null;
    }

    /**
     * Must run before the request methods or getName, since they dereference playView; it also
     * registers this presenter on the view.
     */
    public PlayPresenterImpl attachView(PlayContract.PlayView view){
        playView = view;
        activity = playView.getContext();
        playView.setPresenter(this);
        return this;
    }

    @Override
    public String getName() {
        return playView.getViewName();
    }

    @Override
    public void loadData(boolean refresh) {
        // When offline, show the hint and close the view instead of posting.
        if(!NetworkUtil.getInstance(playView.getContext()).isNetworkConnected()){
            playView.showMsg(R.string.string_fpsdk_hint_nonet);
            playView.finishView();
        }else{
            // Cleared in handlePlayResult, on error and in onDestory, so repeated calls before a
            // response send a single connect request.
            if(!loadingPlay) {
                loadingPlay = true;
                EasyHttp.post("connect")
                        .baseUrl("http://" + SystemUtil.getFPSdkServerHost(activity) + "/play-sdk/api/")
                        .params(RequestParams.PARAMS_APPID, playView.getMId())
                        .execute(new SimpleCallBack<PlayResult>() {//重写回调方法的时候，返回的类型，一定要和execute中传进来的类型一致

                            @Override
                            public void onSuccess(PlayResult returnData) {
                                handlePlayResult(returnData);
                            }

                            @Override
                            public void onError(ApiException e) {
                                // The guard is cleared first so a later loadData call can post
                                // again; the dialog receives the exception's code.
                                loadingPlay = false;
                                showErrorDialog(e.getCode(), false, false);
                            }
                        });
            }
        }
    }

    @Override
    public void getInfoById() {
        if(!NetworkUtil.getInstance(playView.getContext()).isNetworkConnected()){
            playView.showMsg(R.string.string_fpsdk_hint_nonet);
            playView.finishView();
        }else{
            if(!loadingInfo){
                // Cleared in handleGameInfo once a response body arrives, or on error.
                loadingInfo = true;
                // No baseUrl is set here, so this request goes to EasyHttp's configured default
                // host, unlike the play-sdk calls.
                EasyHttp.post("appInfo")
                        .params(RequestParams.PARAMS_DETAILID, playView.getMId())
                        .params(RequestParams.PARAMS_IS_PLAY,"1")
                        .execute(new SimpleCallBack<AppInfo>() {//重写回调方法的时候，返回的类型，一定要和execute中传进来的类型一致

                            @Override
                            public void onSuccess(AppInfo returnData) {
                                handleGameInfo(returnData);
                            }

                            @Override
                            public void onError(ApiException e) {
                                loadingInfo = false;
                                // A network error and a null body both end in the generic -1
                                // dialog.
                                onPlayFailed();
                            }
                        });
            }
        }
    }

    @Override
    public void disConnect() {
        // Does nothing when offline or before a connect has produced a play id.
        if(NetworkUtil.getInstance(playView.getContext()).isNetworkConnected() &&
        !TextUtils.isEmpty(playId)){
            if(!disconnectPending) {
                disconnectPending = true;
                EasyHttp.post("disconnect")
                        .baseUrl("http://" + SystemUtil.getFPSdkServerHost(activity) + "/play-sdk/api/")
                        .params(RequestParams.PARAMS_PLAY_ID, playId)
                        .execute(new SimpleCallBack<String>() {//重写回调方法的时候，返回的类型，一定要和execute中传进来的类型一致

                            @Override
                            public void onSuccess(String returnData) {
                                // Cleared on either outcome so the next call may post; the
                                // response body is not read.
                                disconnectPending = false;
                            }

                            @Override
                            public void onError(ApiException e) {
                                disconnectPending = false;
                            }
                        });
            }
        }
    }

    @Override
    public void connectHert() {
        if(NetworkUtil.getInstance(playView.getContext()).isNetworkConnected() &&
                !TextUtils.isEmpty(playId)){
            // A beat is dropped, not queued, while the previous keepalive is still pending.
            if(!heartPending) {
                heartPending = true;
                EasyHttp.post("keepalive")
                        .baseUrl("http://" + SystemUtil.getFPSdkServerHost(activity) + "/play-sdk/api/")
                        .params(RequestParams.PARAMS_PLAY_ID, playId)
                        .execute(new SimpleCallBack<String>() {//重写回调方法的时候，返回的类型，一定要和execute中传进来的类型一致

                            @Override
                            public void onSuccess(String returnData) {
                                heartPending = false;
                            }

                            @Override
                            public void onError(ApiException e) {
                                heartPending = false;
                            }
                        });
            }
        }
    }

    private void onPlayFailed(){
        showGenericError();
    }

    private void handlePlayResult(PlayResult playResult) {
        // Cleared first so a failed result still allows another loadData.
        loadingPlay = false;
        if(playResult != null){
            // These fields are overwritten even when playId is empty. For example, a result with
            // playId "" resets playId to "", takes the failure path, and stops later keepalive and
            // disconnect calls.
            padCode = playResult.getPadCode();
            userId = playResult.getUserId();
            playId = playResult.getPlayId();
            if (TextUtils.isEmpty(playId)) {
                onPlayFailed();
            }else{
                playView.setData(playResult);
            }
        }else{
            onPlayFailed();
        }
    }

    private void handleGameInfo(AppInfo appDetail) {
        loadingInfo = false;
        if (appDetail != null) {
            playView.onGameInfoGot(appDetail);
        }else{
            onPlayFailed();
        }
    }
    /**
     * -1 is passed where there is no ApiException code to show.
     */
    private void showGenericError(){
        showErrorDialog(-1,false,false);
    }

    private void showErrorDialog(int errorStatus, boolean isSubtitle, boolean isPopupMsg){
        // Skips the dialog once the view is detached or destroyed, since callbacks can arrive
        // after the screen closes.
        if(!isDestory()) {
            playView.showConnectErrorDialog(errorStatus,isSubtitle,isPopupMsg);
        }
    }

    @Override
    public void onDestory() {
        loadingPlay = false;
        heartPending = false;
        disconnectPending = false;
    }

    @Override
    public boolean isDestory() {
        // True when no view is attached or the view reports itself destroyed; onDestory does not
        // detach the view, so this depends on the view's own state.
        return playView == null ||playView.isDestory();
    }
}
