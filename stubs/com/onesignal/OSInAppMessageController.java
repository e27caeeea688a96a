package com.onesignal;

/**
 * Stand-in for the OneSignal push SDK's in-app message controller (not served here): keeps the preview it is asked to show.
 */
public class OSInAppMessageController {
    public String previewId;

    /** displayPreviewMessage. */
    public void k(String previewId) {
        // Only keeps the id; OneSignal fetches and shows the preview.
        this.previewId = previewId;
    }
}
