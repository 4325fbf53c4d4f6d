/*
 * Task that asks the service for the third result, handing it the stored callback to answer.
 */
package app.measure;

import android.os.RemoteException;

import util.Checks;

final class ResultCallbackTaskThree  extends ServiceTask {
    final MeasurementConnection connection;
    final ResultCallback callback;

    ResultCallbackTaskThree(MeasurementConnection connection, ResultCallback callback) {
        this.connection = connection;
        this.callback = callback;
        super(connection, true);
    }

    @Override
    final void execute() throws RemoteException {
        Checks.checkNotNull(MeasurementConnection.getService(this.connection)).requestThirdResult(this.callback);
    }

    @Override
    protected final void onFailure() {
        // On failure the callback is sent null, so the caller still receives a reply even without
        // a result.
        this.callback.sendResult(null);
    }
}
