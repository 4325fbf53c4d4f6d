/*
 * Task that forwards an activity event over the measurement connection: the constructor stores the
 * connection, activity, event name and origin, and execute sends them to the service with the
 * activity wrapped by RemoteWrapper.
 */
package app.measure;

import android.app.Activity;
import android.os.RemoteException;

import remote.RemoteWrapper;
import util.Checks;

final class ActivityCallTask extends ServiceTask {
    final MeasurementConnection connection;
    final Activity activity;
    final String eventName;
    final String origin;

    ActivityCallTask(MeasurementConnection connection, Activity activity, String eventName, String origin) {
        this.connection = connection;
        this.activity = activity;
        this.eventName = eventName;
        this.origin = origin;
        super(connection, true);
    }

    @Override
    final void execute() throws RemoteException {
        // The event is stamped with the inherited startTime rather than endTime.
        Checks.checkNotNull(MeasurementConnection.getService(this.connection)).sendActivityEvent(RemoteWrapper.wrap(this.activity), this.eventName, this.origin, this.startTime);
    }
}
