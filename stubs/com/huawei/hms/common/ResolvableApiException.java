package com.huawei.hms.common;

import android.app.Activity;
import android.content.IntentSender;

import com.huawei.hms.support.api.client.Status;

/**
 * Stand-in for HMS Core's ResolvableApiException (the Huawei SDK is not served here): a failure the person can mend on the
 * screen its status names.
 */
public class ResolvableApiException extends Exception {
    public final Status status;

    public ResolvableApiException(Status status) {
        super(status.statusCode + ": resolution required");
        this.status = status;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startIntentSenderForResult(status.d.getIntentSender(), requestCode, null, 0, 0, 0);
    }
}
