/*
 * Turns Android bitmaps into an animated GIF with Square's gifencoder library. Call start with the
 * output stream first. Each addFrame copies the bitmap's ARGB pixels and, on its first call only,
 * builds the encoder from that frame's size. finish ends the file, so at least one addFrame must
 * come before it.
 */
package com.prirerix.romanticgifphotoframe2018.Utils;

import android.graphics.Bitmap;

import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.concurrent.TimeUnit;

/**
 * Writes the added bitmaps as the frames of one GIF that plays in an endless loop; the first
 * frame sets the picture's size.
 */
public class AnimatedGifEncoder {
    private OutputStream out;
    private GifEncoder encoder;

    public void start(OutputStream out) {
        this.out = out;
    }

    public void addFrame(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            if (encoder == null) {
                encoder = new GifEncoder(out, width, height, 0);
            }
            // Every frame gets a 500 ms delay, so a two-frame GIF shows each frame for half a
            // second.
            encoder.addImage(pixels, width, new ImageOptions().setDelay(500, TimeUnit.MILLISECONDS));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void finish() {
        try {
            encoder.finishEncoding();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
