package com.like.rapidui.base;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.like.rapidui.RapidUi;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for the RapidUi library's networking, written from the app's calls: posts a Request
 * through the client given to RapidUi, unwraps the {"code","msg","data"} envelope and answers on
 * the main thread. Also the helpers the base screens share.
 */
final class Loader {

    private static final String TAG = "RapidUi";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Answers of one request, called on the main thread. */
    interface Callback {
        void onSuccess(String body);

        void onFailure(int code, String msg);
    }

    private Loader() {
    }

    /** POSTs the request's params as a form; success gives the JSON text of the envelope's data. */
    static void post(Request request, Callback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : request.getParams().entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        okhttp3.Request httpRequest;
        try {
            httpRequest = new okhttp3.Request.Builder().url(request.getUrl()).post(form.build()).build();
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "bad url " + request.getUrl(), e);
            fail(callback, -1, "网络错误");
            return;
        }
        RapidUi.getInstance().getClient().newCall(httpRequest).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, -1, "网络错误");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (response.code() != 200) {
                        fail(callback, response.code(), "网络错误");
                        return;
                    }
                    JsonObject envelope = JsonParser.parseString(body.string()).getAsJsonObject();
                    int code = envelope.get("code").getAsInt();
                    if (code == 0) {
                        JsonElement data = envelope.get("data");
                        String text = data == null ? "null" : GSON.toJson(data);
                        main(() -> callback.onSuccess(text));
                    } else {
                        JsonElement msg = envelope.get("msg");
                        fail(callback, code, msg == null || msg.isJsonNull() ? "" : msg.getAsString());
                    }
                } catch (IOException e) {
                    fail(callback, -1, "网络错误");
                } catch (RuntimeException e) {
                    Log.w(TAG, "bad reply from " + request.getUrl(), e);
                    fail(callback, -1, "数据解析错误");
                }
            }
        });
    }

    private static void fail(Callback callback, int code, String msg) {
        main(() -> callback.onFailure(code, msg));
    }

    private static void main(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Gson parse of the body into type; null when type is unknown or the body does not fit. */
    static Object parse(Gson gson, String body, Type type) {
        if (type == null || type instanceof TypeVariable) {
            return null;
        }
        try {
            return gson.fromJson(body, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The type argument that cls (a subclass of base) gives to base's type parameter, following
     * the generic superclasses; null when some class on the way is raw.
     */
    static Type typeArgument(Class<?> cls, Class<?> base) {
        Map<TypeVariable<?>, Type> resolved = new HashMap<>();
        Class<?> c = cls;
        while (c != null && c != base) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                ParameterizedType p = (ParameterizedType) superType;
                c = (Class<?>) p.getRawType();
                TypeVariable<?>[] vars = c.getTypeParameters();
                Type[] args = p.getActualTypeArguments();
                for (int i = 0; i < vars.length; i++) {
                    Type arg = args[i];
                    resolved.put(vars[i], arg instanceof TypeVariable ? resolved.get(arg) : arg);
                }
            } else {
                resolved.clear();
                c = c.getSuperclass();
            }
        }
        if (c == null) {
            return null;
        }
        Type type = resolved.get(base.getTypeParameters()[0]);
        return type instanceof TypeVariable ? null : type;
    }

    /** Puts each extra by its runtime type (Integer as int, Long as long, ...). */
    static void putExtras(Intent intent, Map<String, ?> extras) {
        if (extras == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : extras.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof Integer) {
                intent.putExtra(key, (int) (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra(key, (long) (Long) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (boolean) (Boolean) value);
            } else if (value instanceof Double) {
                intent.putExtra(key, (double) (Double) value);
            } else if (value instanceof Float) {
                intent.putExtra(key, (float) (Float) value);
            } else if (value instanceof String) {
                intent.putExtra(key, (String) value);
            } else if (value instanceof Serializable) {
                intent.putExtra(key, (Serializable) value);
            } else if (value != null) {
                intent.putExtra(key, String.valueOf(value));
            }
        }
    }
}
