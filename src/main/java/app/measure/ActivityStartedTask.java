/*
 * Reports an activity start to the measurement service, passing the wrapped activity and the
 * elapsed time recorded when LifecycleCallbacks created this task.
 */
package app.measure;

import android.app.Activity;
import android.os.RemoteException;

import remote.RemoteWrapper;
import util.Checks;

final  class ActivityStartedTask extends ServiceTask {
    final LifecycleCallbacks callbacks;
    final Activity activity;

     ActivityStartedTask(LifecycleCallbacks callbacks, Activity activity) {
        super(callbacks.connection, true);
        this.callbacks = callbacks;
        this.activity = activity;

    }

    @Override
    final void execute() throws RemoteException {
        Checks.checkNotNull(MeasurementConnection.getService(callbacks.connection)).onActivityStarted(RemoteWrapper.wrap(activity), endTime);
    }
}
