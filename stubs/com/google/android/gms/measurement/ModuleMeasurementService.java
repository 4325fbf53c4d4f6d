/*
 * Stand-in for the Play services measurement service (its module is not served here). It keeps
 * every call it receives, in order, with what came with it, and answers callbacks from what it
 * kept: user id, user properties, data, and the screen state of the activities.
 */
package com.google.android.gms.measurement;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.measure.ClientParams;
import app.measure.MeasurementService;
import app.measure.ResultCallback;
import remote.RemoteWrapper;

public class ModuleMeasurementService implements MeasurementService {
    public static final String SCREEN_SERVICE = "com.google.app_measurement.screen_service";

    /** One call received: its method, the object or value it carried, its bundle and time. */
    public static final class Call {
        public final String method;
        public final Object value;
        public final Bundle bundle;
        public final long time;

        Call(String method, Object value, Bundle bundle, long time) {
            this.method = method;
            this.value = value;
            this.bundle = bundle;
            this.time = time;
        }
    }

    public final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    public ClientParams params;
    private final Bundle userProperties = new Bundle();
    private final Bundle data = new Bundle();
    private final List<ResultCallback> listeners = new ArrayList<>();
    private String userId;

    public ModuleMeasurementService(Context context) {
    }

    private void keep(String method, Object value, Bundle bundle, long time) {
        calls.add(new Call(method, value, bundle, time));
    }

    private static Object unwrap(RemoteWrapper wrapper) {
        return wrapper == null ? null : wrapper.value;
    }

    @Override
    public void initialize(RemoteWrapper context, ClientParams params, long time) {
        this.params = params;
        keep("initialize", unwrap(context), params.params, time);
    }

    @Override
    public void onActivityCreated(RemoteWrapper activity, Bundle savedState, long time) {
        keep("onActivityCreated", unwrap(activity), savedState, time);
    }

    @Override
    public void onActivityStarted(RemoteWrapper activity, long time) {
        keep("onActivityStarted", unwrap(activity), null, time);
    }

    @Override
    public void onActivityResumed(RemoteWrapper activity, long time) {
        keep("onActivityResumed", unwrap(activity), null, time);
    }

    @Override
    public void onActivityPaused(RemoteWrapper activity, long time) {
        keep("onActivityPaused", unwrap(activity), null, time);
    }

    @Override
    public void onActivityStopped(RemoteWrapper activity, long time) {
        keep("onActivityStopped", unwrap(activity), null, time);
    }

    // Answers the screen state that the activity gets back when it is created again.
    @Override
    public void onActivitySaveInstanceState(RemoteWrapper activity, ResultCallback callback, long time) {
        keep("onActivitySaveInstanceState", unwrap(activity), null, time);
        Bundle screen = new Bundle();
        screen.putString("screen_class", unwrap(activity).getClass().getName());
        Bundle state = new Bundle();
        state.putBundle(SCREEN_SERVICE, screen);
        callback.sendResult(state);
    }

    @Override
    public void onActivityDestroyed(RemoteWrapper activity, long time) {
        keep("onActivityDestroyed", unwrap(activity), null, time);
    }

    @Override
    public void sendActivityEvent(RemoteWrapper activity, String eventName, String origin, long time) {
        keep("sendActivityEvent", unwrap(activity), null, time);
    }

    @Override
    public void sendBundle(Bundle bundle, long time) {
        keep("sendBundle", null, bundle, time);
    }

    @Override
    public void logConditionalEvent(String name, String origin, Bundle params, boolean flag1, boolean flag2, long time) {
        keep("logConditionalEvent", name, params, time);
    }

    // Registered callbacks hear of each logged event; the caller's callback gets the event back.
    @Override
    public void logEvent(Bundle bundle, ResultCallback callback, long time) {
        keep("logEvent", null, bundle, time);
        synchronized (listeners) {
            for (ResultCallback listener : listeners) {
                listener.sendResult(bundle);
            }
        }
        callback.sendResult(bundle);
    }

    @Override
    public void setUserProperty(String origin, String name, RemoteWrapper value, boolean flag, long time) {
        keep("setUserProperty", unwrap(value), null, time);
        synchronized (userProperties) {
            userProperties.putString(name, String.valueOf(unwrap(value)));
        }
    }

    @Override
    public void setProperty(int level, String name, RemoteWrapper value, RemoteWrapper secondValue, RemoteWrapper thirdValue) {
        Bundle error = new Bundle();
        error.putInt("level", level);
        error.putString("name", name);
        keep("setProperty", unwrap(value), error, 0);
    }

    @Override
    public void sendUserId(String userId, long time) {
        keep("sendUserId", userId, null, time);
        this.userId = userId;
    }

    @Override
    public void syncUserId(String userId, long time) {
        keep("syncUserId", userId, null, time);
        this.userId = userId;
    }

    // Keeps the value under its name and answers with all the data kept so far.
    @Override
    public void sendData(String name, String value, boolean flag, ResultCallback callback) {
        keep("sendData", value, null, 0);
        synchronized (data) {
            data.putString(name, value);
            callback.sendResult(new Bundle(data));
        }
    }

    // The config under a name is the data kept under it, or null when there is none.
    @Override
    public void fetchConfig(String name, ResultCallback callback) {
        keep("fetchConfig", name, null, 0);
        synchronized (data) {
            if (!data.containsKey(name)) {
                callback.sendResult(null);
                return;
            }
            Bundle config = new Bundle();
            config.putString(name, data.getString(name));
            callback.sendResult(config);
        }
    }

    @Override
    public void registerCallback(ResultCallback callback) {
        keep("registerCallback", callback, null, 0);
        synchronized (listeners) {
            listeners.add(callback);
        }
    }

    @Override
    public void unregisterCallback(ResultCallback callback) {
        keep("unregisterCallback", callback, null, 0);
        synchronized (listeners) {
            listeners.remove(callback);
        }
    }

    @Override
    public void requestFirstResult(ResultCallback callback) {
        keep("requestFirstResult", callback, null, 0);
        Bundle result = new Bundle();
        result.putString("user_id", userId);
        callback.sendResult(result);
    }

    @Override
    public void requestSecondResult(ResultCallback callback) {
        keep("requestSecondResult", callback, null, 0);
        synchronized (userProperties) {
            callback.sendResult(new Bundle(userProperties));
        }
    }

    @Override
    public void requestThirdResult(ResultCallback callback) {
        keep("requestThirdResult", callback, null, 0);
        synchronized (data) {
            callback.sendResult(new Bundle(data));
        }
    }
}
