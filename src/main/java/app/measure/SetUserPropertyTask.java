/*
 * Sets a user property on the service with origin, name, wrapped value and flag, timestamped with
 * the startTime taken when the task was built. There is no onFailure override, so failures are
 * only reported.
 */
package app.measure;

import android.os.RemoteException;

import remote.RemoteWrapper;
import util.Checks;

final class SetUserPropertyTask extends ServiceTask {
    final MeasurementConnection connection;
    final String name;
    final String origin;
    final Object value;
    final boolean flag;

    SetUserPropertyTask(MeasurementConnection connection, String origin, String name, Object value, boolean flag) {
        super(connection, true);
        this.connection = connection;
        this.origin = origin;
        this.name = name;
        this.value = value;
        this.flag = flag;

    }

    @Override
    final void execute() throws RemoteException {
        Checks.checkNotNull(MeasurementConnection.getService(connection)).setUserProperty(origin, name, RemoteWrapper.wrap(value), flag, startTime);
    }
}
