// Stand-in for the Google API client's GoogleAccountCredential: holds the chosen Google account.
// No OAuth token is fetched (Google's servers are not here); the Drive stand-in files uploads
// under the account name.
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.util.Collection;

public class GoogleAccountCredential implements HttpRequestInitializer {
    private static final String ACCOUNT_TYPE = "com.google";

    private volatile String accountName;

    private GoogleAccountCredential() {
    }

    /** The scopes would name what the token grants; with no token service they are not kept. */
    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential();
    }

    /** The system's account chooser, limited to Google accounts. */
    public Intent newChooseAccountIntent() {
        return AccountManager.newChooseAccountIntent(null, null, new String[] {ACCOUNT_TYPE},
                false, null, null, null, null);
    }

    public void setSelectedAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getSelectedAccountName() {
        return accountName;
    }

    /** No token to add: requests go out without an Authorization header. */
    public void initialize(HttpRequest request) {
    }
}
