/*
 * A text view that draws a filled, shadowed bubble behind its text. The bubble is a rounded
 * rectangle with one square corner, at the lower right, or the lower left in right-to-left
 * layouts. While a RecyclerView scrolls, it shows the category of the first fully visible item.
 * updateBubbleBounds rebuilds the shape path on every measure, layout and invalidate, and onDraw
 * paints it under the text. Visibility follows the text: empty text hides the view, and the last
 * visibility asked for is kept in originalVisibility and brought back when text arrives. The
 * scroll listener is registered only in setRecyclerView, which also stores the layout manager and
 * provider that the listener reads; detach removes it.
 */
package com.sydato.materialscroller;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class AlphabetBubble extends AppCompatTextView {
    /**
     * Corner radius of the rounded rectangle (36dp), and also the side length of the square that
     * flattens one of its corners.
     */
    private int radius;
    /**
     * Inset (4dp) on every side between the view bounds and the bubble shape, which leaves room
     * for the shadow; it is added twice to the minimum width and height.
     */
    private int shadowOffset;

    private RectF corner;
    private RectF bubble;
    private Path path;
    private Paint paint;
    @ColorInt private int bubbleColor;

    /**
     * Last visibility asked for through setVisibility; setText restores it whenever the text
     * becomes non-empty.
     */
    private int originalVisibility = VISIBLE;

    private RecyclerView recyclerView;
    private CategoryProvider provider; // If the adapter implements this, we can provide scroll tips.
    private LinearLayoutManager layoutManager;

    public AlphabetBubble(Context context, AttributeSet attrs) {
        super(context, attrs);

        path = new Path();
        corner = new RectF();
        bubble = new RectF();

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.AlphabetBubble);
        try {
            // A result of -1 counts as "not set", and the bubble falls back to the theme accent
            // color.
            bubbleColor = attributes.getColor(R.styleable.AlphabetScroller_bubbleColor, -1);
            if (bubbleColor == -1) {
                bubbleColor = Util.getThemeColorAccent(context);
            }
            int textColor = attributes.getColor(R.styleable.AlphabetScroller_bubbleTextColor, -1);
            // Without a text color, one is chosen from the bubble color resolved above, so that
            // color must be settled first.
            if (textColor == -1) {
                generateTextColor();
            } else {
                setTextColor(textColor);
            }
        } finally {
            attributes.recycle();
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(bubbleColor);
        // Shadow with a 1dp blur, shifted 1dp toward the start and 1dp down; the software layer
        // below uses this paint so the shadow is rendered for the drawn path.
        paint.setShadowLayer(Util.dpToPx(context, 1), Util.dpToPx(context, -1), Util.dpToPx(context, 1), ContextCompat.getColor(context, R.color.shadow));
        setLayerType(LAYER_TYPE_SOFTWARE, paint);

        int padding = Util.dpToPx(context, 24);

        radius = Util.dpToPx(context, 36);
        shadowOffset = Util.dpToPx(context, 4);

        setPadding(padding, 0, padding, Util.dpToPx(context, 4));
        setGravity(Gravity.CENTER);
        // Minimum size is the 72dp bubble plus the shadow inset on both sides, which makes 80dp in
        // each direction.
        setMinWidth(Util.dpToPx(context, 72) + shadowOffset * 2);
        setMinHeight(Util.dpToPx(context, 72) + shadowOffset * 2);

        setTextSize(48);
        setGravity(Gravity.CENTER);

        // Width and height are still 0 here, so this first path is empty until onMeasure and
        // onLayout rebuild it at the real size.
        updateBubbleBounds();
    }

    private void generateTextColor() {
        // Black text on a bright bubble, white text otherwise.
        setTextColor(Util.isBright(bubbleColor) ? Color.BLACK : Color.WHITE);
    }

    private boolean isRtl() {
        // Layout direction can only be queried from API 17; older devices are always treated as
        // left-to-right.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Builds the path as the inset rounded rectangle plus a radius-sized square over one bottom
     * corner, so that corner looks sharp. invalidate may be reached from the superclass
     * constructor before the fields are assigned, so any that are still null are created here.
     */
    private void updateBubbleBounds() {
        if (path == null) {
            path = new Path();
        }
        if (bubble == null) {
            bubble = new RectF();
        }
        if (corner == null) {
            corner = new RectF();
        }

        path.reset();

        // For example, an 80dp square view with a 4dp inset gives a bubble running from 4dp to
        // 76dp on both axes.
        bubble.set(shadowOffset, shadowOffset, getWidth() - shadowOffset, getHeight() - shadowOffset);

        if (isRtl()) {
            // Corner on the lower left
            corner.set(shadowOffset, getHeight() - shadowOffset, shadowOffset + radius, getHeight() - shadowOffset - radius);
        } else {
            // Corner on the lower right
            corner.set(getWidth() - radius - shadowOffset, getHeight() - radius - shadowOffset, getWidth() - shadowOffset, getHeight() - shadowOffset);
        }

        path.addRoundRect(bubble, radius, radius, Path.Direction.CW);
        path.addRect(corner, isRtl() ? Path.Direction.CCW : Path.Direction.CW);
        path.close();
    }

    /**
     * Stops the text updates from the list; the layout manager and provider stay stored.
     */
    public void detach() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(onScrollListener);
        }
        recyclerView = null;
    }

    @Override
    public void invalidate() {
        // Rebuilds the path first, so a new color or size shows on the next draw.
        updateBubbleBounds();
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bubble is painted before super.onDraw, so the text ends up on top of it.
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // After a changed layout, the height is forced to the 72dp bubble plus the shadow and the
        // width to wrap_content; this replaces whatever size the parent assigned.
        if (changed) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = Util.dpToPx(getContext(), 72) + shadowOffset * 2;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(params);
        }
        updateBubbleBounds();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateBubbleBounds();
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        // Reused for each scroll event.
        int position;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Returns -1 (NO_POSITION) when no item is fully visible, and then the text is left as
            // it is.
            position = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (position >= 0 && provider != null) {
                // A null or empty category hides the bubble through setText.
                setText(provider.getCategoryForPosition(position));
            }
        }
    };

    public void setBubbleColor(@ColorInt int bubbleColor) {
        this.bubbleColor = bubbleColor;
        paint.setColor(bubbleColor);
        invalidate();
    }

    public void setRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The cast needs a LinearLayoutManager or a subclass of it; any other layout manager type
        // throws ClassCastException here.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // The adapter is read only now, so an adapter set on the list later is not picked up as a
        // provider.
        if (recyclerView.getAdapter() instanceof CategoryProvider) {
            provider = (CategoryProvider) recyclerView.getAdapter();
        }
        this.recyclerView.addOnScrollListener(onScrollListener);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        if (TextUtils.isEmpty(text)) {
            super.setVisibility(GONE);
        } else {
            super.setVisibility(originalVisibility);
        }
    }

    @Override
    public void setTextColor(@ColorInt int color) {
        super.setTextColor(color);
    }

    @Override
    public void setVisibility(int visibility) {
        // A request to become VISIBLE while the text is empty is not applied but still stored, and
        // setText applies it once text arrives.
        if (visibility != VISIBLE || !TextUtils.isEmpty(getText())) {
            super.setVisibility(visibility);
        }
        originalVisibility = visibility;
    }
}
