/*
 * Draws two kinds of pins over an OverlayView and reports taps on them to a listener. Selected and
 * matched pins are kept in separate lists, and each pin has a point, a value and a type constant
 * that picks its Drawable from pinDrawables. onDraw positions each drawable through setBounds,
 * which multiplies the pin point by getWidth() and getHeight(), maps it through the given matrix
 * and anchors the drawable's bottom centre there. onViewTap then tests the tap against those same
 * drawable bounds, so hit testing depends on an earlier draw. Drawables and the listener are
 * transient: after deserialization both must be set again.
 */
package com.sydato.android.view;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PinOverlay<V> extends OverlayView.Overlay implements Serializable {

    /**
     * Pin type constants, also used as keys into pinDrawables; a drawable must be registered for
     * every type that has pins before the overlay draws.
     */
    public static final int SELECTED = 0;
    public static final int MATCHED = 1;

    /**
     * Transient, so it is null after deserialization until setPinListener is called; checkHit
     * skips notification while it is null.
     */
    private transient PinListener pinListener;
    /**
     * Keyed by pin type; transient and rebuilt empty by readObject.
     */
    private transient Map<Integer, Drawable> pinDrawables = new HashMap<>();
    /**
     * Replaced as a whole by each setSelected call; serialized with the overlay.
     */
    private final List<SelectedPin> selectedPins = new ArrayList<>();
    /**
     * Grows only through addMatched until clearMatched empties it.
     */
    private final List<MatchedPin<V>> matchedPins = new ArrayList<>();

    /* pins */

    private abstract static class Pin<V> implements Serializable {

        /**
         * PointF is not Serializable, so the point is transient and written by hand as two floats
         * in writeObject and read back in the same order in readObject.
         */
        private transient PointF point;
        private final V value;
        private final int type;

        public Pin(final float x, final float y, final V value, final int type) {
            this.point = new PointF(x, y);
            this.value = value;
            this.type = type;
        }

        /**
         * Converts the bounds to a RectF and tests the tap position truncated to ints; the bounds
         * are wherever the shared drawable was last placed.
         */
        private boolean isHit(final float x, final float y, final Rect bounds) {
            final RectF drawRect = new RectF(bounds);

            return drawRect.contains((int) x, (int) y);
        }

        protected abstract void notifyHit(final Pin<V> pin, final PinListener<V> pinListener);

        /**
         * Reads the default fields, then x and y in the order writeObject wrote them; a
         * ClassNotFoundException is rethrown unchecked.
         */
        private void readObject(ObjectInputStream stream) throws IOException {
            try {
                stream.defaultReadObject();

                point = new PointF(stream.readFloat(), stream.readFloat());
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * After the default fields, the point is appended as x, then y.
         */
        private void writeObject(ObjectOutputStream stream) throws IOException {
            stream.defaultWriteObject();

            stream.writeFloat(point.x);
            stream.writeFloat(point.y);
        }
    }

    public static class SelectedPin<V> extends Pin<V> {

        public SelectedPin(final float x, final float y, final V value) {
            super(x, y, value, PinOverlay.SELECTED);
        }

        @Override
        protected void notifyHit(final Pin<V> pin, final PinListener<V> pinListener) {
            // The listener receives the pin's value, not the pin itself.
            pinListener.onSelectedHit(pin.value);
        }
    }

    public static class MatchedPin<V> extends Pin<V> {

        public MatchedPin(final float x, final float y, final V value) {
            super(x, y, value, PinOverlay.MATCHED);
        }

        @Override
        protected void notifyHit(final Pin<V> pin, final PinListener<V> pinListener) {
            // Same as for selected pins, but routed to onMatchedHit.
            pinListener.onMatchedHit(pin.value);
        }
    }

    /* public methods */

    public void addMatched(final float x, final float y, final V value) {
        // Unlike the other mutators this does not invalidate, so the new pin appears on the next
        // draw.
        matchedPins.add(new MatchedPin<>(x, y, value));
    }

    public void clearMatched() {
        matchedPins.clear();

        invalidate();
    }

    /**
     * Matched pins are always cleared; the return value reports only whether any selected pins
     * existed.
     */
    public boolean clearPins() {
        clearMatched();

        return clearSelected();
    }

    public boolean clearSelected() {
        // Returns true and redraws only when there was something to clear.
        if (selectedPins.size() > 0) {
            selectedPins.clear();

            invalidate();

            return true;
        }

        return false;
    }

    @Override
    public void onDraw(final Matrix matrix, final Canvas canvas) {
        // Selected pins are drawn first, so matched pins end up on top where they overlap.
        for (Pin pin : selectedPins) {
            drawPin(pin, matrix, canvas);
        }

        for (Pin pin : matchedPins) {
            drawPin(pin, matrix, canvas);
        }
    }

    @Override
    protected boolean onViewTap(View v, final float x, final float y) {
        boolean result = false;

        for (Pin pin : selectedPins) {
            // |= rather than || makes checkHit run for every pin, so overlapping pins each notify
            // the listener.
            result |= checkHit(x, y, pin);
        }

        for (Pin pin : matchedPins) {
            result |= checkHit(x, y, pin);
        }

        return result;
    }

    public void setPinDrawable(final int type, final Drawable drawable) {
        // Replaces any earlier drawable for the type and redraws with it.
        pinDrawables.put(type, drawable);

        invalidate();
    }

    public void setPinListener(final PinListener pinListener) {
        this.pinListener = pinListener;
    }

    public void setSelected(final float x, final float y, final V value) {
        // Any previous selected pins are dropped, leaving exactly one.
        selectedPins.clear();
        selectedPins.add(new SelectedPin<>(x, y, value));

        invalidate();
    }

    public void setSelected(final PointF point, final V value) {
        setSelected(point.x, point.y, value);
    }

    /**
     * Each point becomes its own pin carrying the same value; an empty list leaves no selected
     * pins.
     */
    public void setSelected(final List<PointF> points, final V value) {
        selectedPins.clear();

        for (final PointF point : points) {
            selectedPins.add(new SelectedPin<>(point.x, point.y, value));
        }

        invalidate();
    }

    /* private methods */

    private boolean checkHit(final float x, final float y, final Pin pin) {
        // The bounds come from the type's drawable, i.e. where it was last drawn.
        final boolean hitPin = pin.isHit(x, y, getBounds(pin));

        if (hitPin && pinListener != null) {
            pin.notifyHit(pin, pinListener);
        }
        
        return false;
    }

    /**
     * All pins of a type share one drawable, so its bounds are reset just before each pin is
     * drawn.
     */
    private void drawPin(final Pin pin, final Matrix matrix, final Canvas canvas) {
        final Drawable drawable = getDrawable(pin);

        setBounds(drawable, pin, matrix);

        drawable.draw(canvas);
    }

    private Rect getBounds(final Pin pin) {
        return getDrawable(pin).getBounds();
    }

    private Drawable getDrawable(final Pin pin) {
        return pinDrawables.get(pin.type);
    }

    /**
     * Example: a 40x60 drawable at mapped point (200, 300) gets left 200 - 20 = 180, top 300 - 60
     * = 240, bounds (180, 240, 220, 300), so the point marks the bottom centre; width / 2 is
     * integer division, so a width of 41 gives 20.
     */
    private void setBounds(final Drawable drawable, final Pin pin, final Matrix matrix) {
        final int width = drawable.getIntrinsicWidth();
        final int height = drawable.getIntrinsicHeight();

        final float[] src = new float[]{pin.point.x * getWidth(), pin.point.y * getHeight()};
        final float[] dst = new float[2];

        matrix.mapPoints(dst, src);

        final int left = (int) (dst[0] - width / 2);
        final int top = (int) (dst[1] - height);

        drawable.setBounds(left, top, left + width, (int) dst[1]);
    }

    private void readObject(ObjectInputStream stream) throws IOException {
        try {
            stream.defaultReadObject();

            // Drawables are not serialized, so the map starts empty and setPinDrawable must be
            // called again before drawing.
            pinDrawables = new HashMap<>();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /* pin listener */

    public interface PinListener<V> {
        /**
         * Called with the value of a tapped pin, once for each pin that was hit.
         */
        boolean onSelectedHit(final V value);
        boolean onMatchedHit(final V value);
    }
}
