/*
 * Drives MainActivity under Robolectric through both picker outcomes. A successful pick must
 * decode the photo into Constant.startBmp, open MakerEditPhoto and finish. A cancelled pick must
 * open nothing and still finish.
 */
package com.prirerix.romanticgifphotoframe2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.prirerix.romanticgifphotoframe2018.Utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void pickedPhotoOpensTheEditScreenAndACancelledPickCloses() {
        // Cleared first so that the width check below can pass only if this run decoded the photo.
        Constant.startBmp = null;
        MainActivity picked = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(picked);
        Intent pick = shadow.getNextStartedActivity();
        assertEquals("image/*", pick.getType());
        // An android.resource URI lets the content resolver open a bundled drawable, here one 60
        // px wide, as the picked photo.
        Uri photo = Uri.parse("android.resource://" + picked.getPackageName() + "/" + R.drawable.frame1_th);
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(60, Constant.startBmp.getWidth());
        assertEquals(MakerEditPhoto.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(picked.isFinishing());

        MainActivity cancelled = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadow = shadowOf(cancelled);
        // Cancelled with null data: onActivityResult skips the decoding but still calls finish.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        assertTrue(cancelled.isFinishing());
    }
}
