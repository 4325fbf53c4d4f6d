package app.measure;

import android.content.Context;

/**
 * The app's own package name, the last value of the measurement client parameters.
 */
public final class AppPackage {
    private AppPackage() {
    }

    public static String name(Context context) {
        return context.getPackageName();
    }
}
