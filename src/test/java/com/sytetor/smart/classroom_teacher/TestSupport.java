package com.sytetor.smart.classroom_teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.like.rapidui.RapidUi;
import com.sytetor.smart.classroom_teacher.entity.User;
import com.sytetor.smart.classroom_teacher.framework.network.ApiUrl;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import classroom.server.ClassroomServer;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The server stand-in, started once on a free port with ApiUrl pointed at it, and waiting for replies.
 */
public class TestSupport {

    private static ClassroomServer server;

    /**
     * Starts the stand-in on first use and reloads its seed on every call.
     */
    public static ClassroomServer server() throws Exception {
        if (server == null) {
            server = ClassroomServer.start(0);
            System.setProperty("classroom.domain", "http://127.0.0.1:" + server.getPort());
        }
        server.reset();
        return server;
    }

    /**
     * Runs the main looper until the condition holds (replies arrive on OkHttp's threads).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /**
     * Builds the activity that the last start from the given one asked for, checking its class.
     */
    public static <T extends Activity> ActivityController<T> start(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent);
    }

    /** The same, set up to resumed and visible. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        return start(from, cls).setup().get();
    }

    /**
     * Signs in through the app's own HTTP client, whose interceptor keeps the session cookie.
     */
    public static void signIn(String phone, String password) throws Exception {
        Request request = new Request.Builder().url(ApiUrl.API_USER_LOGIN)
                .post(new FormBody.Builder().add("phone", phone).add("password", password).build()).build();
        try (Response response = RapidUi.getInstance().getClient().newCall(request).execute()) {
            JsonObject reply = new Gson().fromJson(response.body().string(), JsonObject.class);
            MainApplication.getApp().setUser(new Gson().fromJson(reply.get("data"), User.class));
        }
    }
}
