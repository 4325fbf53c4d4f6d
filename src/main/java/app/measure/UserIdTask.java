package app.measure;

import android.os.RemoteException;

import util.Checks;

/**
 * Sends the user id stamped with endTime, not startTime as the activity and bundle tasks do.
 */
final class UserIdTask  extends ServiceTask {
    final MeasurementConnection owner5;
    final String userId;

    UserIdTask(MeasurementConnection MasureMentconn, String userId) {
        this.owner5 = MasureMentconn;
        this.userId = userId;
        super(MasureMentconn, true);
    }

    @Override
    final void execute() throws RemoteException {
        ((MeasurementService) Checks.checkNotNull(MeasurementConnection.getService(this.owner5))).sendUserId(this.userId, this.endTime);
    }
}
