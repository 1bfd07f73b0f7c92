// Stand-in for the Google API client's AndroidHttp: hands out google-http-client's
// NetHttpTransport (java.net.HttpURLConnection), which works on every Android version.
package com.google.api.client.extensions.android.http;

import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;

public class AndroidHttp {
    private AndroidHttp() {
    }

    public static HttpTransport newCompatibleTransport() {
        return new NetHttpTransport();
    }
}
