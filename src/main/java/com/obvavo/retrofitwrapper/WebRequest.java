/*
 * Holds one request's id, url, method, headers and parameters, and sends it through Retrofit,
 * either as a GET with query parameters or as a form-encoded POST. The answer's code and body text
 * are stored on this same object. Then deliver() calls the listener's pre-response hook, shows a
 * dialog when the body is not a JSON object, and calls the response hook, all on the main thread.
 * Callers read the body as a model through getResponsePojo, which parses once per class and caches
 * the result.
 */
package com.obvavo.retrofitwrapper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * One request to the server: its id, url, headers and parameters, and once answered the HTTP code
 * and the body text. A request that gets no HTTP answer ends with code 0.
 */
public class WebRequest {

    public static final int GET = 0;
    public static final int POST = 1;

    interface Api {
        @GET
        Call<ResponseBody> get(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> params);

        @FormUrlEncoded
        @POST
        Call<ResponseBody> post(@Url String url, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);
    }

    /**
     * Shared by every request, so the connections and threads of one OkHttpClient are reused.
     */
    static final OkHttpClient client = new OkHttpClient();
    static final Gson gson = new Gson();
    /**
     * Used as Retrofit's callback executor, so onResponse and onFailure, and with them deliver(),
     * run on the main thread.
     */
    static final Executor mainThread = new Executor() {
        final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }
    };

    int webRequestId;
    String url;
    int method;
    Map<String, String> headers = new LinkedHashMap<>();
    /**
     * Insertion-ordered, so parameters go out in the order they were added. Adding the same key
     * again replaces its value in place.
     */
    Map<String, String> params = new LinkedHashMap<>();

    int responseCode;
    String responseString;
    Object responsePojo;
    Map<Class<?>, Object> parsedPojos = new HashMap<>();

    public WebRequest(int webRequestId, String url, int method) {
        this.webRequestId = webRequestId;
        this.url = url;
        this.method = method;
    }

    public void addHeader(String key, String value) {
        if (value != null) {
            headers.put(key, value);
        }
    }

    public void addParam(String key, Object value) {
        if (value != null) {
            // Null values are skipped. Anything else goes as its String.valueOf text, so 5 becomes
            // "5" and true becomes "true".
            params.put(key, String.valueOf(value));
        }
    }

    /**
     * Adds the model's public fields under their own names; a field marked {@link ParamJSON} goes
     * as JSON text. Null fields are left out.
     */
    public void addParams(Object model) {
        // getFields() returns public fields only, inherited ones included, so a model's private
        // fields are never sent.
        for (Field field : model.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(model);
                if (value != null && field.isAnnotationPresent(ParamJSON.class)) {
                    // For example, a marked List field holding 1 and 2 is sent as the text "[1,2]"
                    // rather than as its toString.
                    value = gson.toJson(value);
                }
                addParam(field.getName(), value);
            } catch (IllegalAccessException ignored) {
            }
        }
    }

    public int getWebRequestId() {
        return webRequestId;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseString() {
        return responseString;
    }

    public Object getResponsePojo() {
        return responsePojo;
    }

    public void setResponsePojo(Object responsePojo) {
        this.responsePojo = responsePojo;
    }

    /**
     * The body parsed into the given class (once per class), or null when it does not parse.
     */
    @SuppressWarnings("unchecked")
    public <T> T getResponsePojo(Class<T> tClass) {
        // A failed parse is cached as null too, so a later call with the same class returns null
        // without parsing again.
        if (!parsedPojos.containsKey(tClass)) {
            T pojo = null;
            try {
                // Gson returns null for a null body and throws on malformed text, and both cases
                // end as null.
                pojo = gson.fromJson(responseString, tClass);
            } catch (RuntimeException ignored) {
            }
            parsedPojos.put(tClass, pojo);
        }
        return (T) parsedPojos.get(tClass);
    }

    public Object getResponsePojoSimple(Class tClass) {
        return getResponsePojo((Class<?>) tClass);
    }

    /**
     * Sends the request; the listener hears of the answer on the main thread.
     */
    public void send(final Context context, final WebServiceResponseListener listener) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // A url that does not parse never reaches the network. The code stays 0 and the body stays
        // null, and the answer is still posted, so the listener hears on the main thread.
        if (httpUrl == null) {
            mainThread.execute(new Runnable() {
                @Override
                public void run() {
                    deliver(context, listener, "No server address set: " + url);
                }
            });
            return;
        }
        // Retrofit requires a base URL, but the request's own absolute url is passed through @Url
        // and replaces it, so only the scheme and host of this base matter.
        Api api = new Retrofit.Builder()
                .baseUrl(httpUrl.resolve("/"))
                .client(client)
                .callbackExecutor(mainThread)
                .build()
                .create(Api.class);
        Call<ResponseBody> call = method == GET ? api.get(url, headers, params) : api.post(url, headers, params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                responseCode = response.code();
                // Answers outside 2xx keep their error body text, so server error messages can
                // still be parsed.
                ResponseBody body = response.isSuccessful() ? response.body() : response.errorBody();
                try {
                    // string() reads the whole body and closes it.
                    responseString = body == null ? null : body.string();
                } catch (IOException e) {
                    responseString = null;
                }
                deliver(context, listener, "Invalid response from server (" + responseCode + ")");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failure with no HTTP answer, such as no connection or a timeout, resets the
                // code to 0 and the body to null.
                responseCode = 0;
                responseString = null;
                deliver(context, listener, "No response from server: " + t.getMessage());
            }
        });
    }

    void deliver(Context context, WebServiceResponseListener listener, String invalidMessage) {
        if (listener != null) {
            listener.onWebRequestPreResponse(this);
        }
        // Only a JSON object counts as valid, so "[]", "ok" or a null body shows the dialog, yet
        // the listener below is still called.
        if (!isJsonObject(responseString)) {
            showInvalidResponseDialog(context, invalidMessage);
        }
        if (listener != null) {
            listener.onWebRequestResponse(this);
        }
    }

    static boolean isJsonObject(String text) {
        try {
            return text != null && JsonParser.parseString(text).isJsonObject();
        } catch (RuntimeException e) {
            return false;
        }
    }

    void showInvalidResponseDialog(Context context, String message) {
        // The dialog needs a live Activity for its window, so with any other context, or with a
        // finishing activity, nothing is shown.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.LoginProcessDialog);
        dialog.setContentView(R.layout.dialog_webrequest_response_invalid);
        ((TextView) dialog.findViewById(R.id.tv_message)).setText(message);
        dialog.findViewById(R.id.tv_dismiss_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
