package app.measure;

import android.os.RemoteException;

import util.Checks;

final class ResultCallbackTaskTwo  extends ServiceTask {
    final MeasurementConnection owner8;
    final ResultCallback callback;

    ResultCallbackTaskTwo(MeasurementConnection MeasureMentconn, ResultCallback callback) {
        this.owner8 = MeasureMentconn;
        this.callback = callback;
        super(MeasureMentconn, true);
    }

    @Override
    final void execute() throws RemoteException {
        ((MeasurementService) Checks.checkNotNull(MeasurementConnection.getService(this.owner8))).requestSecondResult(this.callback);
    }

    /**
     * On failure the callback is answered with null, so it is never left waiting; handlers must
     * accept null.
     */
    @Override
    protected final void onFailure() {
        this.callback.sendResult(null);
    }
}
