/*
 * Wraps the account SDK: isLogin checks the login state on an io thread and reports it on the main
 * thread, login opens the SDK login flow, getAccountInfo reads the current login, and logout signs
 * the user out. A successful login or lookup copies the SDK's LoginInfo into an AccountInfo for
 * the AccountCallback, stores the uid through SPUtil and posts the user name with
 * submitGioneeAccount. getAccountInfo fills the static currentAccountInfo cache, a successful
 * logout or clear empties it, and getStaticAccountInfo reads it.
 */
package com.evbeto.appmarket.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.obtatec.account.sdk.itf.GioneeAccount;
import com.obtatec.account.sdk.itf.listener.GetLoginInfoListener;
import com.obtatec.account.sdk.itf.listener.LoginResultListener;
import com.obtatec.account.sdk.itf.listener.VerifyListener;
import com.obtatec.account.sdk.itf.vo.ErrorInfo;
import com.obtatec.account.sdk.itf.vo.LoginInfo;
import com.obtatec.account.sdk.itf.vo.request.RequestLoginVo;
import com.obtatec.account.sdk.itf.vo.request.RequestLogoutVo;
import com.sdk.lib.log.statistics.StatisticsLogger;
import com.sdk.lib.util.SPUtil;
import com.evbeto.appmarket.bean.AccountInfo;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 账号工具类
 */
public class GioneeAccountUtil {
	public final static String APP_ID = "YOUR_APP_ID";
	public final static String APP_KEY = "YOUR_APP_KEY";
	
	/**
	 * Last account found by getAccountInfo; login does not set it, so it stays null until
	 * getAccountInfo succeeds, and it returns to null after a successful logout or clear.
	 */
	private static AccountInfo currentAccountInfo;
	
	
	public interface IsLoginCallback {
		void isLogin(boolean login);
	}

	/**
	 * The Disposable from subscribe is not kept, so the check cannot be cancelled once started.
	 */
	@SuppressLint("CheckResult")
	public static void isLogin(Context context,IsLoginCallback callback) {
		Observable.create(new ObservableOnSubscribe<Boolean>() {

			@Override
			public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
				// isAccountLogin runs on the io scheduler, off the main thread, and the
				// application context is passed so no Activity context goes into getInstance.
				emitter.onNext(GioneeAccount.getInstance(context.getApplicationContext()).isAccountLogin());
				emitter.onComplete();
			}
		}).subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Consumer<Boolean>() {

				@Override
				public void accept(Boolean isLogin) throws Exception {
				   if(callback != null) {
					   callback.isLogin(isLogin);
				   }
				}
			}, new Consumer<Throwable>() {

				// An error in the check is reported as not logged in, so the callback gets exactly
				// one answer either way.
				@Override
				public void accept(Throwable throwable) throws Exception {
				   if(callback != null) {
					   callback.isLogin(false);
				   }
				}
			});
	}
	

	
	/**
	 * 回调
	 */
	public interface AccountCallback {
		void onSuccess(AccountInfo accountInfo);
		
		void onError();
	}
	/**
	 * 提交用户信息到服务器
	 */
	private static void submitGioneeAccount(String gioneeUserName) {
		// The post runs asynchronously and its result never reaches callers of login or
		// getAccountInfo; a failure is only logged.
		EasyHttp.post("submitGioneeAccount")
		.params("gioneeUserName", gioneeUserName)
		.execute(new SimpleCallBack<String>() {

			@Override
			public void onError(ApiException e) {
				//无法抛出异常了，只能记录日志
				StatisticsLogger.error(getClass(),"submit gionee account error:"+e.getMessage());
			}

			@Override
			public void onSuccess(String t) {
				onSubmitted(t);
			}
			
			public void onSubmitted(String userInfo){
			};
		});
	}
	
	/**
	 * 应用登录方法
	 */
	public static void login(final Context context,final AccountCallback callback) {
		GioneeAccount instance = GioneeAccount.getInstance(context.getApplicationContext());
		RequestLoginVo vo = new RequestLoginVo();
        // A token is asked for here, and this is the only path that puts a token into AccountInfo;
        // getAccountInfo leaves it unset.
        vo.setGetToken(true);       //获取token
        vo.setAppid(APP_ID);
        vo.setNoAssistActivity(false);
        instance.login(context, vo, new LoginResultListener() {
			
			@Override
			public void onSucess(Object result) {
				// result is cast directly, so the SDK must hand a LoginInfo to onSucess.
				LoginInfo mInfo = (LoginInfo) result; 
				AccountInfo accountInfo = new AccountInfo();
				accountInfo.setUserName(mInfo.getName());
				accountInfo.setUid(mInfo.getUid());
				accountInfo.setToken(mInfo.getToken());
				accountInfo.setPhoto(mInfo.getPhoto());
				//保存用户ID到本地
				SPUtil.getInstance(context).setGioneeUid(accountInfo.getUid());
				//提交用户信息
				submitGioneeAccount(accountInfo.getUserName());
				// The callback runs after the uid is saved and the submit is started, but the
				// submit may still be in flight.
				if(callback != null) {
					callback.onSuccess(accountInfo);
				}
			}
			
			@Override
			public void onError(Object result) {
				if(result instanceof ErrorInfo){
                    ErrorInfo errInfo = (ErrorInfo)result;
                    int errCode =  errInfo.getCode();
                    String errMsg = errInfo.getMsg();
                }
				// A failed login and a cancelled one both end in callback.onError, so callers
				// cannot tell them apart.
				if(callback != null) {
					callback.onError();
				}
			}
	
			
			@Override
		    public void onCancel(Object result) {//退出SDK登录框时回调
		        if(result instanceof ErrorInfo){
		            ErrorInfo errInfo = (ErrorInfo)result;
		            int errCode =  errInfo.getCode();
		            String errMsg = errInfo.getMsg();
		        } 
				if(callback != null) {
					callback.onError();
				}
		    }
		});
	}
	
	/**
	 * 获取登录账号信息方法
	 */
	public static void getAccountInfo(final Context context,final AccountCallback callback) {
		GioneeAccount instance = GioneeAccount.getInstance(context.getApplicationContext());
		// The SDK answers with one of the login-type methods, onUnLogin or onError; all five login
		// types go through saveLoginInfo.
		instance.getLoginInfo(new GetLoginInfoListener() {
			
			@Override
			public void onUnLogin() {
				if(callback != null) {
					callback.onError();
				}
			}
			
			@Override
			public void onUnKownLogin(LoginInfo info) {
				saveLoginInfo(info);
			}
			
			@Override
			public void onSinaWeiBoLogin(LoginInfo info) {
				saveLoginInfo(info);
			}
			
			@Override
			public void onQQLogin(LoginInfo info) {
				saveLoginInfo(info);
			}
			
			@Override
			public void onPhoneLogin(LoginInfo info) {
				saveLoginInfo(info);
			}
			
			@Override
			public void onEmailLogin(LoginInfo info) {
				saveLoginInfo(info);
			}
			
			@Override
			public void onError(Exception error) {
				if(callback != null) {
					callback.onError();
				}
			}
			
			// Builds the AccountInfo without a token, updates the local uid and the cache, then
			// reports success.
			private void saveLoginInfo(LoginInfo info) {
				//简单封装几种登录类型
				AccountInfo accountInfo = new AccountInfo();
				accountInfo.setUserName(info.getName());
				accountInfo.setUid(info.getUid());
				accountInfo.setPhoto(info.getPhoto());
				
				// The uid is saved and the name submitted only when no uid is stored yet; a later
				// lookup, even for a different uid, leaves the stored value unchanged.
				String oldUid = SPUtil.getInstance(context).getGioneeUid();
				//第一次为空
				if (TextUtils.isEmpty(oldUid)) {
					//保存用户ID到本地
					SPUtil.getInstance(context).setGioneeUid(accountInfo.getUid());
					//提交用户信息
					submitGioneeAccount(accountInfo.getUserName());
				}
				
				// The cache is set before the callback so code inside onSuccess already sees it
				// through getStaticAccountInfo.
				currentAccountInfo = accountInfo;
				
				if(callback != null) {
					callback.onSuccess(accountInfo);
				}
			}
		});
		
	}
	
	/**
	 * 回调
	 */
	public interface LogoutCallback {
		void onSuccess();
		
		void onError();
	}
	
	/**
	 * 退出账号
	 */
	public static void logout(final Context context ,String uid, boolean isRealogin,final LogoutCallback callback) {
		GioneeAccount instance = GioneeAccount.getInstance(context.getApplicationContext());
		RequestLogoutVo vo = new RequestLogoutVo();
        // isRealogin is passed as the request's no-assist-activity flag.
        vo.setNoAssistActivity(isRealogin);
        vo.setUid(uid);
        instance.callLoginOut(context, vo, new VerifyListener() {
			
			@Override
			public void onSucess(Object result) {
				// The cache is cleared only once the SDK confirms the logout.
				currentAccountInfo = null;
				if(callback != null) {
					callback.onSuccess();
				}
			}
			
			@Override
			public void onCancel(Object result) {
				// A cancelled logout keeps the cached account, as the user is still logged in.
				if(callback != null) {
					callback.onError();
				}
			}
		});
	}

	/**
	 * Returns null until getAccountInfo has succeeded, and again after logout or clear.
	 */
	public static AccountInfo getStaticAccountInfo() {
		return currentAccountInfo;
	}
	
	public static void clear() {
		currentAccountInfo = null;
	}
}
