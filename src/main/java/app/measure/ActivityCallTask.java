package app.measure;

import android.app.Activity;
import android.os.RemoteException;

import remote.RemoteWrapper;
import util.Checks;

/**
 * Forwards one activity event, with its name and origin, to the service, stamped with the task's
 * startTime.
 */
final class ActivityCallTask extends ServiceTask {
    final MeasurementConnection owner2;
    final Activity activity;
    final String eventName;
    final String origin;

    ActivityCallTask(MeasurementConnection MeasureMentconn, Activity activity, String eventName, String str) {
        this.owner2 = MeasureMentconn;
        this.activity = activity;
        this.eventName = eventName;
        this.origin = str;
        super(MeasureMentconn, true);
    }

    @Override
    final void execute() throws RemoteException {
        ((MeasurementService) Checks.checkNotNull(MeasurementConnection.getService(this.owner2))).sendActivityEvent(RemoteWrapper.wrap(this.activity), this.eventName, this.origin, this.startTime);
    }
}
