package app.measure;

import android.os.RemoteException;

import util.Checks;

final class ResultCallbackTaskThree  extends ServiceTask {
    final MeasurementConnection owner9;
    final ResultCallback callback;

    ResultCallbackTaskThree(MeasurementConnection MeasureMentconn, ResultCallback callback) {
        this.owner9 = MeasureMentconn;
        this.callback = callback;
        super(MeasureMentconn, true);
    }

    @Override
    final void execute() throws RemoteException {
        ((MeasurementService) Checks.checkNotNull(MeasurementConnection.getService(this.owner9))).requestThirdResult(this.callback);
    }

    /**
     * Failure still answers the callback, with null, so code receiving the result has to allow for
     * null.
     */
    @Override
    protected final void onFailure() {
        this.callback.sendResult(null);
    }
}
