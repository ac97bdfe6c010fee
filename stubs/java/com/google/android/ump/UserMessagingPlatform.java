// Stand-in for the Google User Messaging Platform (consent SDK): a consent update completes on the main looper with no form to show.
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        // Every update succeeds on the main looper; a failure is never reported.
        return (activity, params, onSuccess, onFailure) ->
            new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
    }
}
