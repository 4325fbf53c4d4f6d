package B1;

import android.content.Context;

/**
 * The app's own package name, the last value of the measurement client parameters.
 */
public final class a_2 {
    private a_2() {
    }

    public static String a(Context context) {
        return context.getPackageName();
    }
}
