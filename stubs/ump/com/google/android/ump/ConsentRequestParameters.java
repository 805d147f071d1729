// Stand-in for the Google User Messaging Platform SDK (not served): consent kept in SharedPreferences; the form is a plain AlertDialog.
package com.google.android.ump;

public final class ConsentRequestParameters {
    private ConsentRequestParameters() {}

    public static final class Builder {
        public Builder() {}

        public ConsentRequestParameters build() { return new ConsentRequestParameters(); }
    }
}
