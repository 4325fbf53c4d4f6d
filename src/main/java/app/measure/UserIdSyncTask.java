/*
 * Task that syncs a stored user id through the connection's service; unlike the activity and
 * bundle tasks it passes the inherited endTime instead of startTime.
 */
package app.measure;

import android.os.RemoteException;

import util.Checks;

final class UserIdSyncTask  extends ServiceTask {
    final MeasurementConnection connection;
    final String userId;

    UserIdSyncTask(MeasurementConnection connection, String userId) {
        this.connection = connection;
        this.userId = userId;
        super(connection, true);
    }

    @Override
    final void execute() throws RemoteException {
        Checks.checkNotNull(MeasurementConnection.getService(this.connection)).syncUserId(this.userId, this.endTime);
    }
}
