// Stand-in for RxEasyHttp's PostRequest (com.zhouyou:rxeasyhttp, not served by any registry).
// Sends the params as a form body (okhttp3.FormBody, also when empty) to baseUrl + path through
// EasyHttp's shared OkHttpClient, reads the reply envelope {"code","msg","data"} and hands "data",
// parsed by Gson into the callback's type argument, to the callback on the Android main thread.
package com.zhouyou.http.request;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class PostRequest {

    // 与 RxEasyHttp 的错误码相同
    private static final int UNKNOWN = 1000;
    private static final int PARSE_ERROR = 1001;
    private static final int NETWORK_ERROR = 1002;

    private final String url;
    private String baseUrl;
    private final Map<String, String> params = new LinkedHashMap<>();
    // 缓存设置只保存：这个替代品不做缓存，每次都请求服务器
    private CacheMode cacheMode;
    private String cacheKey;
    private long cacheTime;
    private boolean syncRequest;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public PostRequest params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public PostRequest cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public PostRequest cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    public PostRequest cacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    /**
     * true: 在调用线程上同步请求，回调也在调用线程。
     */
    public PostRequest syncRequest(boolean syncRequest) {
        this.syncRequest = syncRequest;
        return this;
    }

    public <T> Disposable execute(final SimpleCallBack<T> callBack) {
        final Type type = findDataType(callBack);
        Observable<T> observable = Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) {
                T data;
                try {
                    data = request(type, emitter);
                } catch (Exception e) {
                    // 已取消的请求不再回调
                    emitter.tryOnError(e);
                    return;
                }
                // data 为 null 时 RxJava 的 onNext 转成 onError
                emitter.onNext(data);
                emitter.onComplete();
            }
        });
        if (!syncRequest) {
            observable = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
        // Here onSuccess runs at most once for each execute, whereas RxEasyHttp under
        // CACHEANDREMOTEDISTINCT can deliver a cached result and then a differing server result.
        return observable.subscribeWith(new DisposableObserver<T>() {
            @Override
            public void onNext(T t) {
                callBack.onSuccess(t);
            }

            @Override
            public void onError(Throwable e) {
                callBack.onError(toApiException(e));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 回调的类型参数：从匿名子类的泛型父类读出，没有时按 Object 解析。
     */
    private static Type findDataType(SimpleCallBack<?> callBack) {
        Class<?> clazz = callBack.getClass();
        while (clazz.getSuperclass() != SimpleCallBack.class) {
            clazz = clazz.getSuperclass();
        }
        Type superType = clazz.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            Type type = ((ParameterizedType) superType).getActualTypeArguments()[0];
            if (type instanceof Class || type instanceof ParameterizedType) {
                return type;
            }
        }
        return Object.class;
    }

    private <T> T request(Type type, ObservableEmitter<T> emitter) throws Exception {
        EasyHttp http = EasyHttp.getInstance();
        HttpUrl base = HttpUrl.get(baseUrl != null ? baseUrl : http.getBaseUrl());
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(base.resolve(url)).post(form.build()).build();

        // 网络错误按 setRetryCount 重试，间隔 retryDelay，每次再加 retryIncreaseDelay
        int retry = 0;
        while (true) {
            final Call call = http.getOkHttpClient().newCall(request);
            emitter.setCancellable(new Cancellable() {
                @Override
                public void cancel() {
                    call.cancel();
                }
            });
            try {
                return parse(call.execute(), type);
            } catch (IOException e) {
                if (retry >= http.getRetryCount() || emitter.isDisposed()) {
                    throw e;
                }
                Thread.sleep(http.getRetryDelay() + (long) retry * http.getRetryIncreaseDelay());
                retry++;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(Response response, Type type) throws IOException, ApiException {
        try {
            if (!response.isSuccessful()) {
                throw new ApiException(response.code(), response.message());
            }
            JsonObject root = new JsonParser().parse(response.body().string()).getAsJsonObject();
            int code = root.get("code").getAsInt();
            if (code != 0) {
                JsonElement msg = root.get("msg");
                throw new ApiException(code, msg == null || msg.isJsonNull() ? "" : msg.getAsString());
            }
            JsonElement data = root.get("data");
            if (data == null || data.isJsonNull()) {
                return null;
            }
            if (type == String.class) {
                // String 拿到 data 的原始 JSON 文本（是 JSON 字符串时取其值）
                return (T) (data.isJsonPrimitive() && data.getAsJsonPrimitive().isString()
                        ? data.getAsString() : data.toString());
            }
            return new Gson().fromJson(data, type);
        } finally {
            response.close();
        }
    }

    private static ApiException toApiException(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof IOException) {
            return new ApiException(NETWORK_ERROR, e.getMessage());
        }
        if (e instanceof RuntimeException) {
            return new ApiException(PARSE_ERROR, String.valueOf(e.getMessage()));
        }
        return new ApiException(UNKNOWN, String.valueOf(e.getMessage()));
    }
}
