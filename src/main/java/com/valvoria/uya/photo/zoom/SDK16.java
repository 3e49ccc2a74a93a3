package com.valvoria.uya.photo.zoom;

import android.annotation.TargetApi;
import android.view.View;

/**
 * This class holds new APIs available in SDK 16
 */
@TargetApi(16)
public class SDK16 {

    /**
     * Call only on API 16 or later; View.postOnAnimation does not exist on older versions.
     */
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }

}
