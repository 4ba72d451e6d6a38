/*
 * Checks ShareActivity under Robolectric. With Constant.savedPath set, the WebView must load that
 * path as a file URI, and the share button must start a chooser that wraps an image/gif
 * ACTION_SEND whose stream is the same URI.
 */
package com.prirerix.romanticgifphotoframe2018;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.prirerix.romanticgifphotoframe2018.Utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void showsTheSavedGifAndSendsIt() {
        Constant.savedPath = "/sdcard/RomanticGifPhotoFrame_gif/1.gif";
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        assertEquals("file:///sdcard/RomanticGifPhotoFrame_gif/1.gif", shadowOf((WebView) activity.findViewById(R.id.gif_view)).getLastLoadedUrl());

        activity.findViewById(R.id.btshare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/gif", send.getType());
        assertEquals(Uri.parse("file:///sdcard/RomanticGifPhotoFrame_gif/1.gif"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
