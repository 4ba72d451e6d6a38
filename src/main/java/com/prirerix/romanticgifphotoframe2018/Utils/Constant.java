package com.prirerix.romanticgifphotoframe2018.Utils;

import android.graphics.Bitmap;

/**
 * Values shared between the screens: the picked photo, a changed photo for the edit screen and
 * the path of the last saved GIF.
 */
public class Constant {
    public static Bitmap startBmp;
    public static Bitmap changeBitmap;
    public static String savedPath;
}
