/*
 * Task posted by LifecycleCallbacks that reports an activity's destruction to the measurement
 * service. It is stamped with the elapsed time taken when the task was built, not when it runs.
 */
package app.measure;

import android.app.Activity;
import android.os.RemoteException;

import remote.RemoteWrapper;
import util.Checks;

final  class ActivityDestroyedTask extends ServiceTask {
    final LifecycleCallbacks callbacks;
    final Activity activity;

    ActivityDestroyedTask(LifecycleCallbacks callbacks, Activity activity) {
        super(callbacks.connection, true);
        this.callbacks = callbacks;
        this.activity = activity;
    }

    @Override
    final void execute() throws RemoteException {
        Checks.checkNotNull(MeasurementConnection.getService(callbacks.connection)).onActivityDestroyed(RemoteWrapper.wrap(activity), endTime);
    }
}
