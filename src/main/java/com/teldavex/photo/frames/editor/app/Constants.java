/*
 * Holds two public static fields, a Uri and an int, shared across the whole process.
 */
package com.teldavex.photo.frames.editor.app;

import android.net.Uri;

public class Constants {
    /**
     * Stays null until some code assigns it.
     */
    public static Uri image_uri;
    /**
     * Stays 0 until some code assigns it.
     */
    public static int Img_Res;
}
