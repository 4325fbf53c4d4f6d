/*
 * Stand-in for Google's User Messaging Platform (consent services are not rebuilt here): the parameters of a consent request.
 */
package com.google.android.ump;

public final class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static final class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
