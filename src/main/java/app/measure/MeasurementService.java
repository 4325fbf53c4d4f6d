/*
 * Declares each call the connection's queued tasks make on the measurement service, and every call
 * may throw RemoteException. The tests show the lifecycle times come from the elapsed clock. They
 * also show that a throwing call with a ResultCallback ends with that callback answered null and
 * the error passed on through setProperty.
 */
package app.measure;

import android.os.Bundle;
import android.os.RemoteException;

import remote.RemoteWrapper;

/**
 * The measurement service as the tasks call it. Times are the ones the tasks were stamped with.
 */
public interface MeasurementService {
    /**
     * In the tests this call is recorded with the application itself as its value.
     */
    void initialize(RemoteWrapper context, ClientParams params, long time) throws RemoteException;

    /**
     * savedState carries, under the screen key, the bundle the service answered in
     * onActivitySaveInstanceState, and the test checks that the two match.
     */
    void onActivityCreated(RemoteWrapper activity, Bundle savedState, long time) throws RemoteException;

    /**
     * Each time lies between elapsed-clock readings taken around the lifecycle step, even when the
     * task runs much later.
     */
    void onActivityStarted(RemoteWrapper activity, long time) throws RemoteException;

    void onActivityResumed(RemoteWrapper activity, long time) throws RemoteException;

    void onActivityPaused(RemoteWrapper activity, long time) throws RemoteException;

    void onActivityStopped(RemoteWrapper activity, long time) throws RemoteException;

    /**
     * The answer sent to callback ends up in the activity's saved state under the screen key.
     */
    void onActivitySaveInstanceState(RemoteWrapper activity, ResultCallback callback, long time) throws RemoteException;

    void onActivityDestroyed(RemoteWrapper activity, long time) throws RemoteException;

    void sendActivityEvent(RemoteWrapper activity, String eventName, String origin, long time) throws RemoteException;

    void sendBundle(Bundle bundle, long time) throws RemoteException;

    void logConditionalEvent(String name, String origin, Bundle params, boolean flag1, boolean flag2, long time) throws RemoteException;

    void logEvent(Bundle bundle, ResultCallback callback, long time) throws RemoteException;

    void setUserProperty(String origin, String name, RemoteWrapper value, boolean flag, long time) throws RemoteException;

    /**
     * Error reports arrive here with level 5, and value wraps the exception whose message the test
     * reads.
     */
    void setProperty(int level, String name, RemoteWrapper value, RemoteWrapper secondValue, RemoteWrapper thirdValue) throws RemoteException;

    void sendUserId(String userId, long time) throws RemoteException;

    void syncUserId(String userId, long time) throws RemoteException;

    /**
     * This call and the ones below it take no time.
     */
    void sendData(String name, String value, boolean flag, ResultCallback callback) throws RemoteException;

    void fetchConfig(String name, ResultCallback callback) throws RemoteException;

    void registerCallback(ResultCallback callback) throws RemoteException;

    void unregisterCallback(ResultCallback callback) throws RemoteException;

    void requestFirstResult(ResultCallback callback) throws RemoteException;

    void requestSecondResult(ResultCallback callback) throws RemoteException;

    void requestThirdResult(ResultCallback callback) throws RemoteException;
}
