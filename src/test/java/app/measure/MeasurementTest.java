/*
 * Checks the measurement connection under Robolectric in two ways. Some tests use the connection
 * the app made at start and read the calls recorded by the module service. Others use connections
 * whose service is a proxy that logs method names into seen and throws on chosen ones. sync posts
 * a request that must be answered, and since the queue runs one task at a time, everything posted
 * earlier has then run. This is how the tests make the connection's thread finish before they
 * assert.
 */
package app.measure;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;

import com.google.android.gms.measurement.ModuleMeasurementService;
import com.google.android.gms.measurement.ModuleMeasurementService.Call;
import com.prirodex.FirstPageActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.*;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import remote.RemoteWrapper;

@RunWith(RobolectricTestRunner.class)
public class MeasurementTest {
    /**
     * The key under which the service puts its screen bundle in the saved state.
     */
    static final String SCREEN = ModuleMeasurementService.SCREEN_SERVICE;
    /**
     * Synchronized because the proxy adds entries from the connection's thread while the test
     * thread reads them.
     */
    final List<String> seen = Collections.synchronizedList(new ArrayList<>());

    /**
     * awaitBundle returns null both on a timeout and on a null answer, so answered tells the two
     * apart.
     */
    static class Cb extends ResultCallback {
        volatile boolean answered;

        @Override
        public void sendResult(Bundle bundle) {
            answered = true;
            super.sendResult(bundle);
        }
    }

    /** Returns once every task posted before has run. */
    static void sync(MeasurementConnection c) {
        Cb cb = new Cb();
        // This request is also logged by the proxy, which is why requestThirdResult ends the
        // expected lists.
        c.requestThirdResult(cb);
        cb.awaitBundle(5000);
        // Fails if the queue did not reach this task within 5000 ms.
        assertTrue(cb.answered);
    }

    /** The connection the app made when it started, found through its lifecycle callbacks. */
    static MeasurementConnection appConnection() throws Exception {
        // Reads the application's private list of lifecycle callbacks by reflection, and this
        // depends on the framework's field name.
        Field f = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        f.setAccessible(true);
        for (Object o : (List<?>) f.get(RuntimeEnvironment.getApplication())) {
            if (o instanceof LifecycleCallbacks l) {
                // Syncing first makes sure initialization has run before any test reads the calls.
                sync(l.connection);
                return l.connection;
            }
        }
        throw new AssertionError("the app registered no connection");
    }

    static List<Call> callsOf(MeasurementConnection c, Object activity) {
        sync(c);
        // The cast holds only for the app's own connection, so this cannot be used with connect().
        return ((ModuleMeasurementService) MeasurementConnection.getService(c)).calls.stream()
                .filter(x -> x.value == activity).toList();
    }

    /** A connection to a service that keeps the calls in seen and throws on the methods named. */
    MeasurementConnection connect(String... throwing) {
        // Set.of throws IllegalArgumentException if the same name is given twice.
        Set<String> t = Set.of(throwing);
        MeasurementService s = (MeasurementService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {MeasurementService.class}, (p, m, a) -> {
                    String n = m.getName();
                    // A setProperty entry joins name, level and the exception message, for example
                    // "setProperty5requestFirstResult".
                    seen.add(n.equals("setProperty") ? n + a[0] + ((Exception) ((RemoteWrapper) a[2]).value).getMessage() : n);
                    // Throwing before the loop below leaves the callback to be answered by the
                    // connection.
                    if (t.contains(n)) throw new RemoteException(n);
                    // A call that succeeds answers each callback argument with an empty bundle.
                    for (Object o : a) if (o instanceof ResultCallback r) r.sendResult(new Bundle());
                    return null;
                });
        // The initialize entry in seen shows that the constructor's init task takes its service
        // from this override.
        return new MeasurementConnection(RuntimeEnvironment.getApplication(), null, null, null) {
            @Override
            MeasurementService loadService(Context context, boolean allowRemote) {
                return s;
            }
        };
    }

    @Test
    public void appStartInitializesAndActivityLifecycleReachesTheServiceInOrderWithTimes() throws Exception {
        MeasurementConnection c = appConnection();
        // Before any activity exists, initialization is the only call made with the application.
        assertEquals(List.of("initialize"), callsOf(c, RuntimeEnvironment.getApplication()).stream().map(x -> x.method).toList());
        ActivityController<FirstPageActivity> a = Robolectric.buildActivity(FirstPageActivity.class);
        Runnable[] steps = {a::create, a::start, a::resume, a::pause, a::stop, () -> a.saveInstanceState(new Bundle()), a::destroy};
        String[] names = {"Created", "Started", "Resumed", "Paused", "Stopped", "SaveInstanceState", "Destroyed"};
        long[] before = new long[7], after = new long[7];
        // Holds the queue, so the tasks run only after all the steps: their times are the events'.
        CountDownLatch hold = new CountDownLatch(1);
        // Nothing behind this task can run until hold is released, so every lifecycle task runs
        // after all seven steps.
        MeasurementConnection.post(c, new ServiceTask(c, false) {
            @Override
            void execute() {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        });
        for (int i = 0; i < 7; i++) {
            // before and after bracket the step, and the pause keeps the windows of neighbouring
            // steps apart.
            before[i] = SystemClock.elapsedRealtime();
            steps[i].run();
            after[i] = SystemClock.elapsedRealtime();
            SystemClock.sleep(10);
        }
        hold.countDown();
        List<Call> calls = callsOf(c, a.get());
        // Exactly one call for each step, and the loop checks their order and times.
        assertEquals(7, calls.size());
        for (int i = 0; i < 7; i++) {
            Call call = calls.get(i);
            assertEquals("onActivity" + names[i], call.method);
            assertTrue(call.method + " " + call.time, before[i] <= call.time && call.time <= after[i]);
        }
    }

    @Test
    public void savedStateTakesTheServiceAnswerAndHandsItBackOnCreate() throws Exception {
        MeasurementConnection c = appConnection();
        Bundle out = new Bundle();
        // setup() creates, starts and resumes the activity, and the saved state then lands in out.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().saveInstanceState(out);
        assertEquals(Activity.class.getName(), out.getBundle(SCREEN).getString("screen_class"));
        // The new activity is created from the bundle the first one saved.
        Activity again = Robolectric.buildActivity(Activity.class).create(out).get();
        Call created = callsOf(c, again).get(0);
        assertEquals("onActivityCreated", created.method);
        assertEquals(out.getBundle(SCREEN).toString(), created.bundle.getBundle(SCREEN).toString());
    }

    @Test
    public void eachPublicCallReachesTheServiceInOrder() {
        MeasurementConnection c = connect();
        Cb cb = new Cb();
        // A null activity is accepted, since only the name reaches the proxy.
        c.logActivityEvent(null, "e", "o");
        c.sendBundle(new Bundle());
        c.logConditionalEvent(null, "n", "o", new Bundle(), true, false);
        c.logEvent(new Bundle(), cb);
        c.setUserProperty("o", "n", "v", true);
        c.setUserId("u");
        c.syncUserId("u");
        c.sendData("n", "v", true, cb);
        c.fetchConfig("n", cb);
        c.registerCallback(cb);
        c.unregisterCallback(cb);
        c.requestFirstResult(cb);
        c.requestSecondResult(cb);
        sync(c);
        assertEquals(List.of("initialize", "sendActivityEvent", "sendBundle", "logConditionalEvent", "logEvent",
                "setUserProperty", "sendUserId", "syncUserId", "sendData", "fetchConfig", "registerCallback",
                "unregisterCallback", "requestFirstResult", "requestSecondResult", "requestThirdResult"), seen);
    }

    @Test
    public void aThrowingServiceGetsTheErrorReportedAndTheCallbackNull() {
        // setProperty throws too: the task that reports is built not to report, so it is sent once.
        MeasurementConnection c = connect("requestFirstResult", "setProperty");
        Cb cb = new Cb();
        c.requestFirstResult(cb);
        // A null answer together with answered being true means the connection answered the
        // callback itself and it did not time out.
        assertNull(cb.awaitBundle(5000));
        assertTrue(cb.answered);
        // Two syncs, so any task posted while the first one ran has also run before seen is
        // checked.
        sync(c);
        sync(c);
        assertEquals(List.of("initialize", "requestFirstResult", "setProperty5requestFirstResult",
                "requestThirdResult", "requestThirdResult"), seen);
    }

    @Test
    public void afterAFailedInitializationNoTaskReachesTheServiceAndCallbacksGetNull() {
        // Initialization throws, so the connection is failed from its first task.
        MeasurementConnection c = connect("initialize");
        Cb[] cb = new Cb[8];
        for (int i = 0; i < 8; i++) cb[i] = new Cb();
        c.setUserId("u");
        c.sendBundle(new Bundle());
        c.logEvent(new Bundle(), cb[0]);
        c.sendData("n", "v", true, cb[1]);
        c.fetchConfig("n", cb[2]);
        c.registerCallback(cb[3]);
        c.unregisterCallback(cb[4]);
        c.requestFirstResult(cb[5]);
        c.requestSecondResult(cb[6]);
        c.requestThirdResult(cb[7]);
        // Every callback is answered null even though the service is never called.
        for (Cb x : cb) {
            assertNull(x.awaitBundle(5000));
            assertTrue(x.answered);
        }
        // Not even an error report or the sync requests reach the service after the failed
        // initialization.
        assertEquals(List.of("initialize"), seen);
    }
}
