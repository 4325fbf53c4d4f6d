package util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import prefs.GamePrefs;

/**
 * Builds the dialog that asks the player to write to an address. Unless forced, the dialog is
 * only made once the app has been started threshold times.
 */
public class AlertBuilder {
    private final Context context;
    private final String address;
    private String message;
    private String title;
    private boolean forceShow;
    private int threshold;

    public AlertBuilder(Context context, String address) {
        this.context = context;
        this.address = address;
    }

    public AlertBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public AlertBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public AlertBuilder setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
        return this;
    }

    public AlertBuilder setThreshold(int threshold) {
        this.threshold = threshold;
        return this;
    }

    /**
     * The dialog, whose positive button opens a mail to the address; null when it is not forced
     * and the app has been started fewer than threshold times.
     */
    public AlertDialog create() {
        if (!forceShow && GamePrefs.runCount < threshold) {
            return null;
        }
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Scrivici", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("Più tardi", null)
                .create();
    }
}
