/*
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here): a banner view; a load answers the listener's loaded method at once and nothing is shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import C0.d_2;

public class AdView extends View {
    private d_2 listener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(d_2 listener) {
        this.listener = listener;
    }

    /** Loads a banner. */
    public void b(AdRequest request) {
        if (listener != null) {
            listener.h();
        }
    }

    /** Pauses the banner. */
    public void c() {
    }

    /** Resumes the banner. */
    public void d() {
    }

    /** Destroys the banner. */
    public void a() {
    }
}
