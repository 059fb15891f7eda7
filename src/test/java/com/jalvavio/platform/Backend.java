package com.jalvavio.platform;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.app.Instrumentation;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.jalvavio.platform.netutils.MyHttpUtils;
import com.jalvavio.platform.netutils.ResponseListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.jalvavio.platform.utils.ContextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** Starts a freshly seeded backend stand-in on the port the app's setting names, per test. */
public abstract class Backend {

    protected BackendServer server;
    /** Requests sent and not yet finished. */
    private static final AtomicInteger pending = new AtomicInteger();
    /** The screens of this test not yet destroyed. */
    private final List<Activity> screens = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        server = BackendServer.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                screens.add(activity);
            }

            public void onActivityDestroyed(Activity activity) {
                screens.remove(activity);
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }
        });
        pending.set(0);
        ContextUtils.requestQueue.addRequestEventListener(counter);
    }

    /** Counts this test's requests; removed at its end, as a request it cancelled may still finish in the next one. */
    private final RequestQueue.RequestEventListener counter = (request, event) -> {
        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
            pending.incrementAndGet();
        } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
            pending.decrementAndGet();
        }
    };

    /** Waits until every request sent so far has had its answer. */
    public static void settle() {
        waitFor(() -> pending.get() == 0);
    }

    @After
    public void stopServer() {
        // screens left open would go on polling (chat timers) into the next test
        for (Activity activity : new ArrayList<>(screens)) {
            try {
                close(activity);
            } catch (RuntimeException e) {
                // a screen in another state: its timers were stopped with it
            }
        }
        // no request of this test may answer into the next one
        ContextUtils.requestQueue.removeRequestEventListener(counter);
        ContextUtils.requestQueue.cancelAll(request -> true);
        ContextUtils.requestQueue.stop();
        server.stop();
    }

    /** Pauses, stops and destroys a screen, as Android does when it goes. */
    static void close(Activity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnDestroy(activity);
    }

    /** Runs the action, then waits, without running the main looper, until that many answers wait on it. */
    public static void answersHeld(int count, Runnable action) throws InterruptedException {
        AtomicInteger answered = new AtomicInteger();
        RequestQueue.RequestEventListener listener = (request, event) ->
                answered.addAndGet(event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED ? 1 : 0);
        ContextUtils.requestQueue.addRequestEventListener(listener);
        action.run();
        long deadline = System.currentTimeMillis() + 30000;
        while (answered.get() < count) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
        ContextUtils.requestQueue.removeRequestEventListener(listener);
    }

    /** Idles the main looper until the condition holds, for at most thirty seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Records the callback MyHttpUtils makes. */
    public static class Answer implements ResponseListener {
        public String outcome;
        public JsonObject json;

        public void reLoginResponse() {
            outcome = "relogin";
        }

        public void successfulResponse(String action, JsonObject jsonObject) {
            outcome = "success";
            json = jsonObject;
        }

        public void failResponse(String action, JsonObject jsonObject) {
            outcome = "fail";
            json = jsonObject;
        }

        public void errorResponse(VolleyError error) {
            outcome = "error";
        }
    }

    /** Sends one action through the app's MyHttpUtils and waits for its answer. */
    public static Answer call(String action, JSONObject params) {
        Answer answer = new Answer();
        new MyHttpUtils(answer).getDataByJSONObject(action, params);
        waitFor(() -> answer.outcome != null);
        return answer;
    }

    /** Signs in as the seeded user through the app's own requests, once earlier answers are in. */
    public static void signIn(String userName) throws Exception {
        settle();
        Answer login = call("loginForMobile", new JSONObject().put("userName", userName)
                .put("password", com.jalvavio.platform.utils.Utils.stringToMD5("123456")));
        JsonObject l = login.json;
        call("getLoginUserForMobile", new JSONObject().put("userName", l.get("userName").getAsString())
                .put("userId", l.get("userId").getAsString()).put("userType", l.get("userType").getAsInt())
                .put("userToken", l.get("userToken").getAsString()).put("inquireType", 1));
    }
}
