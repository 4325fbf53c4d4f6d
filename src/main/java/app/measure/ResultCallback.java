package app.measure;

import android.os.Bundle;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Receives one answer of the measurement service, a bundle or null, and lets a caller wait for it.
 */
public class ResultCallback {
    private final CountDownLatch answered = new CountDownLatch(1);
    private volatile Bundle result;

    public void sendResult(Bundle bundle) {
        result = bundle;
        answered.countDown();
    }

    /**
     * Waits up to ms milliseconds for the answer; null when none came in time or the answer was
     * null.
     */
    public Bundle awaitBundle(long ms) {
        try {
            answered.await(ms, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result;
    }
}
