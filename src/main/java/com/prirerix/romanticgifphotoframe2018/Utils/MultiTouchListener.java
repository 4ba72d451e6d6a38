package com.prirerix.romanticgifphotoframe2018.Utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger; with two fingers, scales it by the change in their
 * distance and turns it by the change in their angle.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private float lastX, lastY, startSpan, startAngle, startScale, startRotation;
    private boolean dragging;

    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() == 1 && action == MotionEvent.ACTION_MOVE && dragging) {
            view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
            view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
        } else if (event.getPointerCount() == 2) {
            // Pointer positions come in the view's own scaled and turned coordinates; this brings
            // the distance and angle between them back to the screen's.
            float dx = (event.getX(1) - event.getX(0)) * view.getScaleX();
            float dy = (event.getY(1) - event.getY(0)) * view.getScaleY();
            float span = (float) Math.hypot(dx, dy);
            float angle = view.getRotation() + (float) Math.toDegrees(Math.atan2(dy, dx));
            if (action == MotionEvent.ACTION_POINTER_DOWN) {
                startSpan = span;
                startAngle = angle;
                startScale = view.getScaleX();
                startRotation = view.getRotation();
            } else if (action == MotionEvent.ACTION_MOVE && startSpan > 0) {
                float scale = startScale * span / startSpan;
                view.setScaleX(scale);
                view.setScaleY(scale);
                view.setRotation(startRotation + angle - startAngle);
            }
        }
        // A drag starts afresh whenever one finger is left, so lifting the other does not jump.
        dragging = event.getPointerCount() == 1;
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
