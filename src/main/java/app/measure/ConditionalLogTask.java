/*
 * Logs an event through the measurement service with two pass-through flags. The event time is the
 * caller's time, or the startTime stamped when the task was built if the caller passed null.
 */
package app.measure;

import android.os.Bundle;
import android.os.RemoteException;

import util.Checks;

final class ConditionalLogTask extends ServiceTask {
    final MeasurementConnection connection;
    final Long time;
    final String name;
    final String origin;
    final Bundle params;
    final boolean flag1;
    final boolean flag2;

    ConditionalLogTask(MeasurementConnection connection, Long time, String name, String origin, Bundle params, boolean flag1, boolean flag2) {
        super(connection, true);
        this.connection = connection;
        this.time = time;
        this.name = name;
        this.origin = origin;
        this.params = params;
        this.flag1 = flag1;
        this.flag2 = flag2;

    }

    @Override
    final void execute() throws RemoteException {
        // The boxed Long lets null mean that no time was given.
        Checks.checkNotNull(MeasurementConnection.getService(connection)).logConditionalEvent(name, origin, params, flag1, flag2, time == null ? startTime : time);
    }
}
