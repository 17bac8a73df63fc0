/*
 * Sends every HTTP call through one lazily created AsyncHttpClient with a persistent cookie store,
 * so cookies set by one response go out with later requests. Each Handler gets the text body,
 * parses the code/message/data envelope and passes the outcome to res() as a Result. Data becomes
 * the handler's type, or stays raw JSON text for StringHandler. Network failures and unparseable
 * bodies both become code -1 with a readable message.
 */
package com.bravatia.youbusi.util;

import android.content.Context;

import com.bravatia.youbusi.BaseApplication;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/** 网络请求：一个带 cookie 的客户端，应答 {"code","message","data"} 交给 Handler */
public class ReqClient {
    private static final Gson gson = new Gson();
    /**
     * Created by client() on first use; read it only through client() so the cookie store is
     * always attached.
     */
    private static AsyncHttpClient client;

    public static final Handler DEFAULT_RESPONSE_HANDLER = new StringHandler() {
        @Override
        public void res(Result<String> res) {
        }
    };

    /**
     * Synchronized, so two threads racing on first use can't create two clients with separate
     * cookie stores.
     */
    private static synchronized AsyncHttpClient client() {
        if (client == null) {
            client = new AsyncHttpClient() {
                // 每个请求用自己的 HttpContext（cookie 仍取自共用的），否则并发时会读到别的请求已释放的连接
                @Override
                protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                                               String contentType, ResponseHandlerInterface responseHandler, Context context) {
                    return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
                }
            };
            // Needs BaseApplication.mContext, so the first request must come after
            // Application.onCreate has run.
            client.setCookieStore(new PersistentCookieStore(BaseApplication.mContext));
        }
        return client;
    }

    public static void get(String url, RequestParams params, Handler handler) {
        client().get(url, params, handler);
    }

    public static void post(String url, RequestParams params, Handler handler) {
        client().post(url, params, handler);
    }

    public static void postNoapp(String url, RequestParams params, Handler handler) {
        client().post(url, params, handler);
    }

    /**
     * Same GET as get(), but the caller passes any response handler, such as one for binary
     * bodies, instead of a Handler.
     */
    public static void downloadFile(String url, RequestParams params, ResponseHandlerInterface handler) {
        client().get(url, params, handler);
    }

    public static abstract class Handler<T> extends TextHttpResponseHandler {
        /**
         * Target class for data; String.class switches to returning the raw JSON text.
         */
        private final Class<T> type;

        public Handler(Class<T> type) {
            this.type = type;
        }

        public abstract void res(Result<T> res);

        /** 收到应答时先拿到整个 json */
        public void getData(String json) {
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String body) {
            // Runs before parsing, so an override sees the body even when parsing then fails.
            getData(body);
            Result<T> result;
            try {
                JsonObject object = JsonParser.parseString(body).getAsJsonObject();
                int code = object.get("code").getAsInt();
                JsonElement data = object.get("data");
                T value = null;
                if (data != null && !data.isJsonNull()) {
                    // With String, data is kept as JSON text: an object stays serialized, and a
                    // JSON string keeps its quotes, so abc arrives as "abc" including the quote
                    // marks.
                    value = type == String.class ? type.cast(data.toString()) : gson.fromJson(data, type);
                }
                JsonElement message = object.get("message");
                // err is null on success (code 0) even if a message is present, and also null when
                // the message is missing or JSON null.
                String err = code == 0 || message == null || message.isJsonNull() ? null : message.getAsString();
                result = new Result<>(code, value, err);
            } catch (RuntimeException e) {
                result = new Result<>(-1, null, "数据解析失败");
            }
            res(result);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String body, Throwable throwable) {
            // Non-2xx statuses and connection errors arrive here; the body is ignored and the
            // Result carries code -1.
            res(new Result<T>(-1, null, "网络连接失败"));
        }
    }

    public static abstract class StringHandler extends Handler<String> {
        /**
         * Fixes the type to String, so these handlers get data as raw JSON text.
         */
        public StringHandler() {
            super(String.class);
        }
    }
}
