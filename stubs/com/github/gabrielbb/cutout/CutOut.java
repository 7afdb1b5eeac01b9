/*
 * Stand-in for the CutOut image cut-out library, which no registry here serves. The cut-out editor
 * is not rebuilt: start() lets the user pick an image, and the picked image's Uri comes back in
 * the result for request code 368.
 */
package com.github.gabrielbb.cutout;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CutOut {

    private static final int CUTOUT_ACTIVITY_REQUEST_CODE = 368;

    private CutOut() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    public static Uri getUri(Intent data) {
        return data.getData();
    }

    public static final class ActivityBuilder {

        private ActivityBuilder() {
        }

        /** The intro screen belongs to the cut-out editor, which this stand-in leaves out. */
        public ActivityBuilder intro() {
            return this;
        }

        public void start(Activity activity) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            activity.startActivityForResult(pick, CUTOUT_ACTIVITY_REQUEST_CODE);
        }
    }
}
