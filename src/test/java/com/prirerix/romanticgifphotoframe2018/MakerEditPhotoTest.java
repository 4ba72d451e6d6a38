/*
 * Exercises the edit screen under Robolectric: the thumbnail strip, the delayed filling of the two
 * frame layers, saving the GIF on Done with either its share hand-off or its failure toast, and
 * moving the photo by touch. setUp supplies the 100 px photo the screen starts from and runs
 * AsyncTask work on real threads. The helpers advance the main looper's clock, read which drawable
 * a layer shows and build multi-pointer touch events.
 */
package com.prirerix.romanticgifphotoframe2018;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prirerix.romanticgifphotoframe2018.Utils.Constant;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MakerEditPhotoTest {

    @Before
    public void setUp() {
        Constant.startBmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // Each task's background part runs on a thread of its own, as on a device, and ends before
        // execute returns.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // Joining before returning keeps the tests deterministic: whatever the task posts back
            // to the main looper is already queued when the test idles.
            Thread thread = new Thread(task);
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
    }

    @After
    public void tearDown() {
        // Puts the default executor back so that the override does not carry over into other test
        // classes.
        ShadowPausedAsyncTask.reset();
    }

    private static MakerEditPhoto start() {
        return Robolectric.buildActivity(MakerEditPhoto.class).setup().get();
    }

    /**
     * Advances the paused main looper's clock by millis and runs everything due by then; idle(0)
     * runs only what is already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int frameOf(View layer) {
        // Robolectric records which resource a bitmap was decoded from, so this returns the
        // drawable id behind the layer's background.
        return shadowOf(((BitmapDrawable) layer.getBackground()).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void stripLoadsThirteenThumbnails() throws Exception {
        MakerEditPhoto activity = start();
        assertEquals(13, activity.frameGallery.getAdapter().getCount());
        ImageView cell = (ImageView) activity.frameGallery.getAdapter().getView(12, null, activity.frameGallery);
        // The loader shows the 30 px customloder first, then the 60 px thumbnail when it arrives.
        for (int i = 0; i < 200 && cell.getDrawable().getIntrinsicWidth() != 60; i++) {
            // Sleeping lets the loader's background work finish, and idle(0) then delivers its
            // result to the cell, for at most 200 rounds of 10 ms.
            Thread.sleep(10);
            idle(0);
        }
        assertEquals(60, cell.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void choosingAFrameFillsBothLayersLaterAndNoneClearsTheFirst() {
        MakerEditPhoto activity = start();
        // Position 12 picks frame12, and the layers change only after a 200 ms delay: at 199 ms
        // the first layer is still empty, and at 200 ms both layers are set.
        activity.frameGallery.performItemClick(null, 12, 0);
        idle(199);
        assertNull(activity.img_frame.getBackground());
        idle(1);
        assertEquals(R.drawable.frame12, frameOf(activity.img_frame));
        assertEquals(R.drawable.frame12a, frameOf(activity.img_frame_second));

        // Position 0 empties the first layer but leaves the second on frame12a.
        activity.frameGallery.performItemClick(null, 0, 0);
        idle(200);
        assertNull(activity.img_frame.getBackground());
        assertEquals(R.drawable.frame12a, frameOf(activity.img_frame_second));
    }

    /**
     * Sets the storage state that decides where Done saves, then picks frame 1 and waits 200 ms so
     * that both layers are filled before Done is tapped.
     */
    private static MakerEditPhoto tapDone(String storageState) {
        ShadowEnvironment.setExternalStorageState(storageState);
        MakerEditPhoto activity = start();
        // The screen is captured on the UI thread only: a view that draws elsewhere is flagged.
        final boolean[] drawnElsewhere = {false};
        activity.main.addView(new View(activity) {
            @Override
            public void draw(Canvas canvas) {
                drawnElsewhere[0] |= Looper.myLooper() != Looper.getMainLooper();
                super.draw(canvas);
            }
        }, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.frameGallery.performItemClick(null, 1, 0);
        idle(200);
        activity.btdone.performClick();
        // Runs what the finished save task posted back, such as starting the share screen or
        // showing the toast.
        idle(0);
        assertFalse(drawnElsewhere[0]);
        return activity;
    }

    private static File done(String storageState) throws Exception {
        MakerEditPhoto activity = tapDone(storageState);
        File gif = new File(Constant.savedPath);
        // The file must start with the GIF89a signature, and ImageIO must read exactly two frames
        // from it, before the share screen and finish are checked.
        assertArrayEquals("GIF89a".getBytes(), Arrays.copyOf(Files.readAllBytes(gif.toPath()), 6));
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(gif));
        assertEquals(2, reader.getNumImages(true));
        assertEquals(ShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return gif.getParentFile();
    }

    @Test
    public void doneSavesATwoFrameGifAndOpensTheShareScreenOrReportsAFailedSave() throws Exception {
        // With no external storage, the GIF lands in the app's private RomanticGifPhotoFrame_gif
        // directory.
        assertEquals(RuntimeEnvironment.getApplication().getDir("RomanticGifPhotoFrame_gif", Context.MODE_PRIVATE), done(Environment.MEDIA_REMOVED));
        // A plain file in the external folder's place: nothing can be written there.
        File folder = new File(Environment.getExternalStorageDirectory(), "RomanticGifPhotoFrame_gif");
        assertTrue(folder.createNewFile());
        MakerEditPhoto activity = tapDone(Environment.MEDIA_MOUNTED);
        // A failed save shows a toast, starts nothing and keeps the screen open, with the first
        // layer visible and the second hidden.
        assertEquals("GIF could not be saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.img_frame.getVisibility());
        assertEquals(View.INVISIBLE, activity.img_frame_second.getVisibility());

        assertTrue(folder.delete());
        // Once the blocking file is gone, a mounted card gets the GIF in the external folder.
        assertEquals(folder, done(Environment.MEDIA_MOUNTED));
    }

    private static MotionEvent touch(int action, float... xy) {
        // xy holds x,y pairs, one per pointer; pointer i gets id i.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void oneFingerDragsAndTwoFingersScaleAndTurnThePhoto() {
        ImageView photo = start().imageView;
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 30));
        assertEquals(30, photo.getTranslationX(), 0.01);
        assertEquals(20, photo.getTranslationY(), 0.01);

        // Pointer 1 goes down; fingers at (0,0) and (100,0) set span 100 and angle 0 at scale 1.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 0, 100, 0));
        // Moving the second finger to (0,200) gives span 200 and angle 90, so the scale becomes 1
        // × 200 / 100 = 2 and the rotation becomes 0 + 90 − 0 = 90.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 0, 0, 200));
        assertEquals(2, photo.getScaleX(), 0.01);
        assertEquals(90, photo.getRotation(), 0.01);
        // The same fingers, now seen in the scaled and turned view's own coordinates, change nothing.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 0, 100, 0));
        assertEquals(2, photo.getScaleX(), 0.01);
        assertEquals(90, photo.getRotation(), 0.01);
    }
}
