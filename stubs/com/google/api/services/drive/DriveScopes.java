// Stand-in for the Drive API client's DriveScopes: the OAuth scope names.
package com.google.api.services.drive;

public class DriveScopes {
    /** Full access to the user's Drive files. */
    public static final String DRIVE = "https://www.googleapis.com/auth/drive";
}
