/*
 * Task that sends a stored user id to the connection's service with the inherited endTime; it
 * differs from UserIdSyncTask only in the remote method it calls.
 */
package app.measure;

import android.os.RemoteException;

import util.Checks;

final class UserIdTask  extends ServiceTask {
    final MeasurementConnection connection;
    final String userId;

    UserIdTask(MeasurementConnection connection, String userId) {
        this.connection = connection;
        this.userId = userId;
        super(connection, true);
    }

    @Override
    final void execute() throws RemoteException {
        Checks.checkNotNull(MeasurementConnection.getService(this.connection)).sendUserId(this.userId, this.endTime);
    }
}
