// Stand-in for the hidden platform interface ITelephony, for compiling only: android-all 15's copy
// has no endCall(). At run time the platform's own class is the one loaded.
package com.android.internal.telephony;

public interface ITelephony {
    boolean endCall();
}
