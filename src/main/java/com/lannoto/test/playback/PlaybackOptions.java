/*
 * SurfaceHolder that does nothing. Callbacks are never stored, so no surface callback ever fires.
 * Size, format and keep-screen-on requests are dropped, and getSurface returns null.
 */
package com.lannoto.test.playback;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * Display for a video test run without a screen (TaskRunner): a holder with no surface, so the
 * player decodes and streams without drawing.
 */
public class PlaybackOptions implements SurfaceHolder {

    @Override
    public void addCallback(Callback callback) {
    }

    @Override
    public void removeCallback(Callback callback) {
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public void setType(int type) {
    }

    @Override
    public void setFixedSize(int width, int height) {
    }

    @Override
    public void setSizeFromLayout() {
    }

    @Override
    public void setFormat(int format) {
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }

    /**
     * Both lockCanvas forms return null, so any caller that draws must check for null first.
     */
    @Override
    public Canvas lockCanvas() {
        return null;
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return null;
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
    }

    @Override
    public Rect getSurfaceFrame() {
        // Returns a new empty Rect on each call, a zero-size frame rather than null, so callers
        // reading its width or height get 0.
        return new Rect();
    }

    @Override
    public Surface getSurface() {
        return null;
    }
}
