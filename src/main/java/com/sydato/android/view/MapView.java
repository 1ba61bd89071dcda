/*
 * An abstract view that shows a map bitmap and lets the user select rectangular regions, each tied
 * to a value, with a pin marking the selection. Callers set a bitmap, call initOverlays, add
 * targets and call display; almost every public method does nothing while no bitmap is set. Taps
 * reach onHit or onMiss through the TargetOverlay listener. These update selected and the pin
 * overlay, then call onSelected or onSelectionChanged depending on whether something was already
 * selected. regions indexes every added region by its value, and an optional comparator can match
 * caller keys to stored ones.
 */
package com.sydato.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.sydato.android.util.ViewUtils;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.util.BitmapDecoder;
import com.sydato.util.BitmapUtil;
import com.sydato.util.Util1;

import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** shows a map image with interactive pins */
public abstract class MapView<V extends Serializable> extends OverlayView implements AppThemeThemeable {

    /** implement to check if two values are the same */
    public interface ValueComparator<V> {
        boolean areSame(V a, V b);
    }


    /** a rectangular map region with an associated value */
    public static class Region<V> extends RectF implements Serializable {

        protected final V value;

        /** instantiate a new region with the set associated value and bounds */
        public Region(V value, float left, float top, float right, float bottom) {
            super(left, top, right, bottom);

            this.value = value;
        }

    }


    public interface Listener<V> {
        void onSelected(V child);
        void onUnselected();
        void onSelectionChanged(V child);
    }


    /**
     * When null, setSelection looks keys up in regions by HashMap equality alone.
     */
    private ValueComparator<V> comparator;
    private Bitmap imageBitmap;
    private Listener<V> listener;
    private PinOverlay<V> pinOverlay;
    private V selected;
    private TargetOverlay<Region<V>> targetOverlay;
    private Context mContext;
    private float imagePadding;
    private float imagePaddingScale;

    // handle TargetOverlay events

    private final TargetOverlay.TargetListener<Region<V>> targetListener = new TargetOverlay.TargetListener<Region<V>>() {

        @Override
        public void onMiss() {
            MapView.this.onMiss();
        }

        @Override
        public void onMultiHit(List<Region<V>> hits) {
            // When taps overlap several regions, the first one in the list wins.
            MapView.this.onHit(hits.get(0));
        }

        @Override
        public void onHit(Region<V> region) {
            MapView.this.onHit(region);
        }
    };

    /**
     * One value can own several regions; setSelection highlights all of them.
     */
    private final Map<V, List<Region<V>>> regions = new HashMap<>();

    public MapView(Context context) {
        super(context);
        mContext = context;
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    private void addRegion(V key, Region<V> region) {
        // Without a bitmap nothing is recorded, matching the other bitmap guards.
        if (this.imageBitmap == null) return;

        if (!this.regions.containsKey(key)) {
            this.regions.put(key, new ArrayList<>());
        }

        this.regions.get(key).add(region);
    }

    private void attachOverlays() {
        this.attach(this.targetOverlay);
        this.attach(this.pinOverlay);
    }

    /**
     * Linear scan that returns the first stored element the comparator calls the same as child, or
     * null if none matches.
     */
    private static <V> V get(ValueComparator<V> comparator, Iterable<V> children, V child) {
        for (V c : children) {
            if (comparator.areSame(c, child)) return c;
        }
        return null;
    }

    /**
     * Turns a caller's key into the key actually stored in regions, so that the HashMap lookup
     * succeeds for values the comparator treats as equal.
     */
    private V getRegionKey(V key) {
        if (this.comparator == null) {
            return key;
        }

        return get(this.comparator, this.regions.keySet(), key);
    }

    private boolean hasListener() {
        return this.listener != null;
    }

    private boolean hasSelection() {
        return this.selected != null;
    }

    private void initListeners() {
        this.targetOverlay.setTargetListener(this.targetListener);
    }

    protected abstract Drawable getSelectedPinDrawable();

    private PinOverlay makePinOverlay() {
        PinOverlay<V> pinOverlay = new PinOverlay<>();
        // Slot 0 of the pin overlay holds the subclass's selected-pin drawable.
        pinOverlay.setPinDrawable(0, this.getSelectedPinDrawable());
        return pinOverlay;
    }

    private TargetOverlay<Region<V>> makeTargetOverlay() {
        return new TargetOverlay<>();
    }

    private void onHit(Region<V> region) {
        if (this.imageBitmap == null) return;

        if (region == this.selected) return;

        // Read before selected changes, to choose between onSelectionChanged and onSelected.
        boolean hadSelection = this.hasSelection();

        this.selected = region.value;
        // The pin is placed at the center of the tapped region.
        this.pinOverlay.setSelected(region.centerX(), region.centerY(), this.selected);

        if (!this.hasListener()) return;

        if (hadSelection) {
            this.listener.onSelectionChanged(this.selected);
        } else {
            this.listener.onSelected(region.value);
        }
    }

    /**
     * The selection and pin are always cleared. The method returns true only when something had
     * been selected and a listener was told about it.
     */
    private boolean onMiss() {
        if (this.imageBitmap == null) return false;

        boolean hadSelection = this.hasSelection();

        this.selected = null;
        this.pinOverlay.clearSelected();

        if (hadSelection && this.hasListener()) {
            this.listener.onUnselected();
            return true;
        }

        return false;
    }

    /**
     * Scales the given bounds into the padded image area. Example: with padding 0.05 the scale is
     * 0.9, so left 0.5 becomes 0.5, and width 0.2 becomes 0.18.
     */
    public Region<V> addTarget(V value, float left, float top, float width, float height) {
        float scaledLeft = left * imagePaddingScale + imagePadding;
        float scaledTop = top * imagePaddingScale + imagePadding;
        float scaledWidth = width * imagePaddingScale;
        float scaledHeight = height * imagePaddingScale;

        Region<V> region = new Region<V>(value, scaledLeft, scaledTop, scaledLeft + scaledWidth, scaledTop + scaledHeight);
        // Without a bitmap the region is still returned, but it is not registered with the overlay
        // or the index.
        if (this.imageBitmap == null) return region;

        // Needs targetOverlay, so initOverlays must run before any targets are added.
        this.targetOverlay.addTarget(region);
        this.addRegion(value, region);

        return region;
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }

    public boolean clearSelection() {
        // The bitmap check comes first, so onMiss is not reached when there is no image.
        return this.imageBitmap != null && this.onMiss();
    }

    public void display() {
        if (this.imageBitmap == null) return;

        // Puts the bitmap in the overlay view, asks for a layout pass and a redraw, then fades the
        // view in.
        this.setImageBitmap(this.imageBitmap);

        this.requestLayout();

        this.postInvalidate();

        ViewUtils.fadeViewIn(this);
    }

    public void initOverlays() {
        if (this.imageBitmap == null) return;

        // The overlays exist only after this call, and only if a bitmap was set beforehand.
        this.pinOverlay = makePinOverlay();
        this.targetOverlay = makeTargetOverlay();

        this.attachOverlays();
        this.initListeners();
    }

    public void recycle() {
        // Clears the view and frees the bitmap. Nulling the field turns later bitmap-guarded calls
        // into no-ops.
        this.cleanup();

        if (this.imageBitmap != null) {
            this.imageBitmap.recycle();
            this.imageBitmap = null;
        }

        if (this.targetOverlay != null) this.targetOverlay.recycleBitmap();

        // Asks the JVM to collect garbage now that the bitmap has been released.
        System.gc();
    }

    /** decode the image from the file, scaling it down if it exceeds the texture size limit */
    public void setBitmap(String filePath, int maxSize, float imagePadding) throws BitmapDecoder.BitmapTooLargeException {
        // The padding is taken off both sides, so the usable fraction is 1 - 2 * padding; for
        // example, 0.1 leaves 0.8.
        this.imagePaddingScale = 1.f - 2*imagePadding;
        this.imagePadding = imagePadding;
        try {
            BitmapDecoder bitmapDecoder = new BitmapDecoder(filePath, maxSize, imagePadding);
            // When the decoder reports the size as unsuitable, the image is scaled down instead.
            // If it still exceeds the device's maximum texture size, it is freed and the call
            // throws.
            if (!bitmapDecoder.isValidTextureSize(mContext)){
                this.imageBitmap = BitmapUtil.scaleFloorPlan(filePath, maxSize);
                final int _maxsize = Util1.getMaxTextureSize(mContext);
                if (this.imageBitmap != null && (this.imageBitmap.getWidth() > _maxsize || this.imageBitmap.getHeight() > _maxsize)) {
                    this.imageBitmap.recycle();
                    this.imageBitmap = null;
                    throw new BitmapDecoder.BitmapTooLargeException();
                }
            } else {
                this.imageBitmap = bitmapDecoder.decode();
            }
        } catch (OutOfMemoryError error) {
            throw new BitmapDecoder.BitmapTooLargeException();
        } catch (FileNotFoundException fne) {
            throw new RuntimeException(fne);
        }
    }

    public void setBitmap(Bitmap bitmap) throws BitmapDecoder.BitmapTooLargeException {
        // Uses whatever padding was set before; if none was ever set, the padding is 0 and the
        // scale is 1.
        this.imagePaddingScale = 1.f - 2*this.imagePadding;
        try {
            this.imageBitmap = bitmap;
        } catch (OutOfMemoryError error) {
            throw new BitmapDecoder.BitmapTooLargeException();
        }
    }

    public void setComparator(ValueComparator<V> comparator) {
        this.comparator = comparator;
    }

    public void setListener(Listener<V> listener) {
        this.listener = listener;
    }

    /**
     * Gathers the regions of every known key and skips unknown ones; all of them are marked as
     * hit. The pin and selected go to the first region found, and the listener always gets
     * onSelected, even if something was selected before. If no key matches, the hit list is
     * emptied and the current selection stays as it was.
     */
    public void setSelection(List<V> keys) {
        if (this.imageBitmap == null) return;

        List<Region<V>> regions = new ArrayList<>();
        List<PointF> centers = new ArrayList<>();

        for (V key : keys) {
            key = this.getRegionKey(key);
            if (key == null) continue;
            List<Region<V>> keyRegions = this.regions.get(key);
            if (keyRegions == null) continue;
            regions.addAll(keyRegions);
        }

        for (Region<V> region : regions) {
            centers.add(new PointF(region.centerX(), region.centerY()));
        }

        this.targetOverlay.setHit(regions);

        if (!centers.isEmpty()) {
            this.selected = regions.get(0).value;
            this.pinOverlay.setSelected(centers.get(0), this.selected);

            if (this.hasListener()) {
                this.listener.onSelected(this.selected);
            }
        }
    }

    @Override
    public String toString() {
        // Describes the view by its target overlay, which exists only after initOverlays.
        return this.targetOverlay.toString();
    }

}
