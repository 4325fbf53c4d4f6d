/*
 * Sends a property to the service by name, with its wrapped value, a fixed first argument of 5 and
 * two wrapped nulls.
 */
package app.measure;

import android.os.RemoteException;

import remote.RemoteWrapper;
import util.Checks;

final class SetPropertyTask extends ServiceTask {
    final MeasurementConnection connection;
    final String name;
    final Object value;

    SetPropertyTask(MeasurementConnection connection, boolean flag, int level, String name, Object value, Object secondValue, Object thirdValue) {
        // reportErrors is false here, unlike the other tasks, so errors go to reportError with
        // that flag off.
        super(connection, false);
        this.connection = connection;
        this.name = name;
        this.value = value;
    }

    @Override
    final void execute() throws RemoteException {
        Checks.checkNotNull(MeasurementConnection.getService(connection)).setProperty(5, name, RemoteWrapper.wrap(value), RemoteWrapper.wrap(null), RemoteWrapper.wrap(null));
    }
}
