package app.measure;

import android.os.RemoteException;

import util.Checks;

/**
 * Same shape as UserIdTask but calls syncUserId, also stamped with endTime.
 */
final class UserIdSyncTask  extends ServiceTask {
    final MeasurementConnection owner6;
    final String userId;

    UserIdSyncTask(MeasurementConnection MeasureMentconn, String userId) {
        this.owner6 = MeasureMentconn;
        this.userId = userId;
        super(MeasureMentconn, true);
    }

    @Override
    final void execute() throws RemoteException {
        ((MeasurementService) Checks.checkNotNull(MeasurementConnection.getService(this.owner6))).syncUserId(this.userId, this.endTime);
    }
}
