/*
 * Keeps rectangles in relative 0..1 coordinates in a RectTree. On a photo tap it queries the tree,
 * stores the rectangles found as hits, redraws, and reports one hit, several hits or a miss to the
 * listener. When drawTargets is on, targets are drawn once into an offscreen bitmap the size of
 * the overlay. New targets are appended to it through targetIndex, and the bitmap is drawn through
 * the supplied matrix with hits painted over it. The paints, canvas, bitmap and listener are
 * transient, so only the tree, hits and flags are serialized.
 */
package com.sydato.android.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.sydato.util.RectTree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TargetOverlay<V extends RectF> extends OverlayView.Overlay implements Serializable {

    private transient final Paint  targetPaint = new Paint() {{
        setColor(0x500000FF);
        setStyle(Style.FILL_AND_STROKE);
    }};

    private transient final Paint hitsPaint = new Paint() {{
        setColor(0x50FF0000);
        setStyle(Style.FILL_AND_STROKE);
    }};

    private transient final Canvas         targetCanvas  = new Canvas();
    private transient       Bitmap         targetBitmap;
    private transient       TargetListener targetListener;

    /**
     * The tree's bounds are the unit square, which matches the relative coordinates the targets
     * use.
     */
    private RectTree<V> tree = new RectTree<>(0, 0, 1, 1, 10);
    private List<V>     hits;

    /**
     * Counts the targets already drawn into targetBitmap. It goes back to 0 whenever a new bitmap
     * is made, so all targets are drawn again.
     */
    private int     targetIndex = 0;
    private boolean drawTargets = false;

    public interface TargetListener<V> {
        public void onHit(V hit);
        public void onMiss();

        public void onMultiHit(List<V> hits);
    }

    public void addTarget(V target) {
        // When the overlay is not attached, the target is only stored. It is drawn when onAttached
        // rebuilds the bitmap.
        this.tree.add(target);

        if (this.isAttached()) {
            this.drawUndrawnTargets();
            this.invalidate();
        }
    }

    private void drawHits(Matrix matrix, Canvas canvas) {
        if (hits == null) return;
        for (V hit : hits) {
            // scale returns a new RectF, so mapRect does not change the stored target. Example: a
            // hit at (0.1, 0.2, 0.3, 0.4) in a 200x100 view becomes (20, 20, 60, 40) before the
            // matrix is applied.
            RectF scaledHit = scale(hit);
            matrix.mapRect(scaledHit);
            canvas.drawRect(scaledHit, hitsPaint);
        }
    }

    private void drawTargets(Matrix matrix, Canvas canvas) {
        // The bitmap already holds every target in view pixels, so only the matrix transform is
        // needed here.
        canvas.drawBitmap(targetBitmap, matrix, new Paint());
    }

    private void drawUndrawnTargets() {
        // Starts at targetIndex, so each call draws only the targets added since the last pass.
        while (targetIndex < tree.getTargets().size()) {
            RectF target = scale(tree.getTargets().get(targetIndex));
            targetCanvas.drawRect(target, this.targetPaint);
            targetIndex += 1;
        }
    }

    private boolean hasListener() {
        return targetListener != null;
    }

    private void notifyHits() {
        // One hit goes to onHit, more than one goes to onMultiHit with the whole list, and zero
        // goes to onMiss.
        if (hits.size() == 1) {
            this.targetListener.onHit(hits.get(0));
        } else if (hits.size() > 1) {
            this.targetListener.onMultiHit(hits);
        } else {
            this.targetListener.onMiss();
        }
    }

    @Override
    protected void onAttached() {
        super.onAttached();
        this.resetBitmap();
    }

    @Override
    protected void onDraw(Matrix matrix, Canvas canvas) {

        // With drawing off, nothing is drawn, not even the hits.
        if (!drawTargets) return;

        // Covers drawTargets being turned on after attach, because resetBitmap returned early at
        // that time.
        if (targetBitmap == null) resetBitmap();

        drawTargets(matrix, canvas);
        drawHits(matrix, canvas);
    }

    @Override
    protected boolean onPhotoTap(float x, float y) {
        query(x, y);
        // The tap is consumed only when at least one target was hit.
        return hits.size() > 0;
    }

    private void query(float x, float y) {
        // Replaces the previous hits, redraws, and only then notifies the listener.
        hits = tree.query(x, y);
        invalidate();

        if (hasListener()) {
            notifyHits();
        }
    }

    private void query(RectF hit) {
        hits = tree.query(hit);
        invalidate();

        if (hasListener()) {
            notifyHits();
        }
    }

    /**
     * Frees the bitmap. If drawTargets is still on, onDraw builds a new one the next time it runs.
     */
    public void recycleBitmap() {
        if (targetBitmap != null) {
            targetBitmap.recycle();
            targetBitmap = null;
        }
    }

    private void resetBitmap() {

        if (targetBitmap != null) {
            targetBitmap.recycle();
            targetBitmap = null;
        }

        // With drawing off, the old bitmap is only freed, and onDraw returns before it would
        // rebuild it.
        if (!drawTargets) return;

        // Bitmap.createBitmap rejects a zero width or height, so this needs the overlay to already
        // have a size.
        targetBitmap   = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

        targetCanvas.setBitmap(targetBitmap);
        // The new bitmap is blank, so the index restarts and every target is drawn again.
        targetIndex = 0;
        drawUndrawnTargets();
        invalidate();
    }

    // Converts a rect in relative (0..1) coordinates to view pixels.
    private RectF scale(RectF target) {
        // Example: a right edge of 0.5 in a 300px wide view becomes 150.
        return new RectF(
            target.left   * this.getWidth(),
            target.top    * this.getHeight(),
            target.right  * this.getWidth(),
            target.bottom * this.getHeight());
    }

    /**
     * Only sets the flag; the bitmap is created lazily by onDraw when drawing is on.
     */
    public void setDrawTargets(boolean drawTargets) {
        this.drawTargets = drawTargets;
    }

    public void setHit(final V hit) {
        // Sets the hit directly, without querying the tree and without notifying the listener.
        hits = new ArrayList<V>(){{add(hit);}};
        invalidate();
    }

    public void setHit(List<V> hits) {
        // Copies the list, so later changes to the caller's list do not change what is drawn.
        this.hits = new ArrayList<V>(hits);
        invalidate();
    }

    public void setTargetListener(TargetListener<V> targetListener) {
        this.targetListener = targetListener;
    }

    @Override
    public String toString() {
        // Reports the target and node counts of the tree.
        return "Targets(" + tree.getTargets().size() + ")\nNodes(" + tree.getNumNodes() + ")";
    }

}
