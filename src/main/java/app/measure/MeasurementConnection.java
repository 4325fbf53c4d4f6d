package app.measure;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.measurement.ModuleMeasurementService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's connection to the measurement service. Every call is queued as a task, and the tasks
 * run one at a time, in the order posted, on the connection's own thread.
 */
public class MeasurementConnection {
    private static final String TAG = "Measurement";

    /**
     * Stamps the tasks: the wall clock for currentTime, the elapsed clock for elapsedTime.
     */
    static class Clock {
        long currentTime() {
            return System.currentTimeMillis();
        }

        long elapsedTime() {
            return SystemClock.elapsedRealtime();
        }
    }

    final Clock clock = new Clock();
    private final ExecutorService queue = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, TAG);
        thread.setDaemon(true);
        return thread;
    });
    private volatile MeasurementService service;
    private volatile boolean failed;

    /**
     * Initializes the service and registers the lifecycle callbacks with the application, so that
     * every activity's lifecycle reaches the service.
     */
    public MeasurementConnection(Context context, String appId, String origin, Bundle params) {
        post(this, new ClientInitTask(this, appId, origin, context, params));
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new LifecycleCallbacks(this));
    }

    static MeasurementService getService(MeasurementConnection connection) {
        return connection.service;
    }

    static void setService(MeasurementConnection connection, MeasurementService service) {
        connection.service = service;
    }

    /**
     * The measurement module's service; the module answers for the local and the remote copy
     * alike.
     */
    MeasurementService loadService(Context context, boolean allowRemote) {
        return new ModuleMeasurementService(context.getApplicationContext());
    }

    static void post(MeasurementConnection connection, ServiceTask task) {
        connection.queue.execute(task);
    }

    static boolean hasFailed(MeasurementConnection connection) {
        return connection.failed;
    }

    /**
     * With fail set the connection is failed from now on; with report set the error is sent to
     * the service.
     */
    static void reportError(MeasurementConnection connection, Exception e, boolean fail, boolean report) {
        Log.w(TAG, "Measurement task failed", e);
        if (fail) {
            connection.failed = true;
        }
        if (report) {
            post(connection, new SetPropertyTask(connection, false, 5, "Error with data collection", e, null, null));
        }
    }

    // The ids go out only when the connection was given both.
    static boolean shouldPassIds(MeasurementConnection connection, String appId, String origin) {
        return appId != null && origin != null;
    }

    static String getTag(MeasurementConnection connection) {
        return TAG;
    }

    public void logActivityEvent(Activity activity, String eventName, String origin) {
        post(this, new ActivityCallTask(this, activity, eventName, origin));
    }

    public void sendBundle(Bundle bundle) {
        post(this, new BundleCallTask(this, bundle));
    }

    public void logConditionalEvent(Long time, String name, String origin, Bundle params, boolean flag1, boolean flag2) {
        post(this, new ConditionalLogTask(this, time, name, origin, params, flag1, flag2));
    }

    public void logEvent(Bundle bundle, ResultCallback callback) {
        post(this, new LogEventTask(this, bundle, callback));
    }

    public void setUserProperty(String origin, String name, Object value, boolean flag) {
        post(this, new SetUserPropertyTask(this, origin, name, value, flag));
    }

    public void setUserId(String userId) {
        post(this, new UserIdTask(this, userId));
    }

    public void syncUserId(String userId) {
        post(this, new UserIdSyncTask(this, userId));
    }

    public void sendData(String name, String value, boolean flag, ResultCallback callback) {
        post(this, new SendDataTask(this, name, value, flag, callback));
    }

    public void fetchConfig(String name, ResultCallback callback) {
        post(this, new FetchConfigTask(this, name, callback));
    }

    public void registerCallback(ResultCallback callback) {
        post(this, new RegisterCallbackTask(this, callback));
    }

    public void unregisterCallback(ResultCallback callback) {
        post(this, new UnregisterCallbackTask(this, callback));
    }

    public void requestFirstResult(ResultCallback callback) {
        post(this, new ResultCallbackTaskOne(this, callback));
    }

    public void requestSecondResult(ResultCallback callback) {
        post(this, new ResultCallbackTaskTwo(this, callback));
    }

    public void requestThirdResult(ResultCallback callback) {
        post(this, new ResultCallbackTaskThree(this, callback));
    }
}
