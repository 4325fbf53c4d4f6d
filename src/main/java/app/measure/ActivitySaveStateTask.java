/*
 * Asks the measurement service to save state for an activity, and the service answers through the
 * callback that LifecycleCallbacks waits on after posting this task. There is no onFailure
 * override, so a failed call sends the callback no result.
 */
package app.measure;

import android.app.Activity;
import android.os.RemoteException;

import remote.RemoteWrapper;
import util.Checks;

final  class ActivitySaveStateTask extends ServiceTask {
    final LifecycleCallbacks callbacks;
    final Activity activity;
    final ResultCallback callback;

    ActivitySaveStateTask(LifecycleCallbacks callbacks, Activity activity, ResultCallback callback) {
        super(callbacks.connection, true);
        this.callbacks = callbacks;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    final void execute() throws RemoteException {
        Checks.checkNotNull(MeasurementConnection.getService(callbacks.connection)).onActivitySaveInstanceState(RemoteWrapper.wrap(activity), callback, endTime);
    }
}
