// Stand-in for the Google API client's UserRecoverableAuthIOException: an IOException carrying the
// Intent of a screen where the user can fix the failure (e.g. grant consent).
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.content.Intent;

import java.io.IOException;

public class UserRecoverableAuthIOException extends IOException {
    private final Intent intent;

    public UserRecoverableAuthIOException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
