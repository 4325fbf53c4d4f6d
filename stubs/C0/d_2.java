/*
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here): the banner listener.
 */
package C0;

public abstract class d_2 {
    /** The banner was loaded. */
    public void h() {
    }

    /** The banner was closed. */
    public void d() {
    }

    /** The banner was opened. */
    public void o() {
    }
}
