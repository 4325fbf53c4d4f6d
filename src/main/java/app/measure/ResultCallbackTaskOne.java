package app.measure;

import android.os.RemoteException;

import util.Checks;

final class ResultCallbackTaskOne  extends ServiceTask {
    final MeasurementConnection owner7;
    final ResultCallback callback;

    ResultCallbackTaskOne(MeasurementConnection MeasureMentconn, ResultCallback callback) {
        this.owner7 = MeasureMentconn;
        this.callback = callback;
        super(MeasureMentconn, true);
    }

    @Override
    final void execute() throws RemoteException {
        ((MeasurementService) Checks.checkNotNull(MeasurementConnection.getService(this.owner7))).requestFirstResult(this.callback);
    }

    /**
     * When the task fails, the callback still gets exactly one answer, a null result, so callers
     * must accept null.
     */
    @Override
    protected final void onFailure() {
        this.callback.sendResult(null);
    }
}
