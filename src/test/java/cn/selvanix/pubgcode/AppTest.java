/*
 * Base class for the app tests. Each test gets a fresh MockWebServer, whose dispatcher looks
 * replies up by URL path, and starts with the static login state cleared. A test sets replies with
 * answer, drives the app, then claims the requests the app sent with request, which also runs the
 * main looper so that background replies reach the UI. waitFor and idle advance the Robolectric
 * main looper in 50 ms steps, pull feeds a drag gesture, and startMain goes through the login
 * screen with a stored login. After each test the server stops, and any exception recorded from
 * another thread fails the test.
 */
package cn.selvanix.pubgcode;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.selvanix.pubgcode.activity.LoginActivity;
import cn.selvanix.pubgcode.entity.LoginBean;
import cn.selvanix.pubgcode.utils.SPUtils;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's server played by MockWebServer on 127.0.0.1:80 (app.example and api.example point there
 * through stubs/hosts): each path answers what the test set, else 404. An exception that ends another
 * thread, which would end the app, fails the test too.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * A successful login reply whose data has id 1 and agentId 1, which the tests later expect as
     * userId=1 and agentId=1.
     */
    static final String LOGIN = "{\"code\":0,\"message\":\"登录成功\",\"data\":"
            + "{\"id\":1,\"agentId\":1,\"nickname\":\"小张\",\"phone\":\"13812345678\"}}";
    final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * Concurrent because the dispatcher reads it on server threads while the test thread writes
     * it.
     */
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    /**
     * Requests already taken from the server but not yet claimed by path; only the test thread
     * uses it.
     */
    private final List<RecordedRequest> requests = new ArrayList<>();
    /**
     * Written by the handler on whichever thread crashed.
     */
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        // The login lives in static fields, so it is cleared here to keep one test's login from
        // carrying over into the next.
        DataPublic.isLogin = false;
        DataPublic.loginUser = null;
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The lookup uses the path alone, so "/app/barrel/listBarrels?agentId=1" is
                // answered by the entry for "/app/barrel/listBarrels".
                MockResponse answer = answers.get(request.getRequestUrl().encodedPath());
                return answer != null ? answer : new MockResponse().setResponseCode(404).setBody("Not Found");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 80);
    }

    @After
    public void stopServer() throws Exception {
        // The server is shut down first, so it stops even when the crash check throws.
        server.shutdown();
        assertNoCrash();
    }

    void assertNoCrash() {
        if (!crashes.isEmpty()) {
            // Only the first crash is attached, as the cause.
            throw new AssertionError("crashed", crashes.get(0));
        }
    }

    void answer(String path, String json) {
        // The status is 200 by default, and a later call for the same path replaces the reply, so
        // a test can change the answer midway.
        answers.put(path, new MockResponse().setBody(json));
    }

    /**
     * @return the next request to the path (its query aside), waiting for it while the main looper runs
     */
    RecordedRequest request(String path) throws Exception {
        // Up to 100 rounds of about 50 ms of server wait plus 50 ms of looper time; buffered
        // requests for other paths stay available for later claims.
        for (int i = 0; i < 100; i++) {
            for (RecordedRequest request : requests) {
                if (request.getRequestUrl().encodedPath().equals(path)) {
                    requests.remove(request);
                    return request;
                }
            }
            // Returns null when nothing arrives within 50 ms.
            RecordedRequest next = server.takeRequest(50, TimeUnit.MILLISECONDS);
            if (next != null) {
                requests.add(next);
            }
            idle();
        }
        throw new AssertionError("no request to " + path);
    }

    void assertNoRequest(String path) throws Exception {
        try {
            // If a request arrives, fail throws an AssertionError whose message differs, so the
            // check below fails. Without one, request throws its own "no request" error after all
            // its rounds.
            fail("unexpected " + request(path).getPath());
        } catch (AssertionError expected) {
            assertEquals("no request to " + path, expected.getMessage());
        }
    }

    static void idle() {
        // Runs main-looper tasks that fall due within the next 50 ms of shadow time, including
        // posted UI updates and animator frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks up to 100 times, sleeping 50 ms and idling the looper between checks.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /**
     * Pulls the view down by 500 pixels and lets go.
     */
    static void pull(View view) {
        long time = SystemClock.uptimeMillis();
        // Pairs of action and y. A drag of 100 px begins the pull, then 500 px scrolls the
        // container to -250, past the 150 px header, so the release starts a refresh.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_UP, 500}};
        for (int[] move : moves) {
            // Every event uses x 10 and the same down and event time.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, move[0], 10, move[1], 0));
        }
    }

    void storeLogin() {
        // Stored under "user", the key that the login screen and LoginTest read.
        SPUtils.putObject("user", new Gson().fromJson(LOGIN, LoginBean.class), app);
    }

    /**
     * @return MainActivity as the launcher opens it for the stored login
     */
    MainActivity startMain() {
        storeLogin();
        // With a stored login the login screen forwards to MainActivity at once, and that intent
        // is reused so MainActivity starts as the app would start it.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }
}
