/*
 * Animates three dots over a background: each 1200 ms cycle is split into three 400 ms sections,
 * and during section n dot n fades from opaque toward transparent on a quadratic curve while the
 * other two are fully transparent. onDraw derives the alphas from wall-clock time elapsed since
 * construction, draws the background and then the dots, and posts another invalidate to keep
 * animating. Every drawable is placed at the origin at its intrinsic size, and the view measures
 * itself to the background's intrinsic size.
 */
package com.sydato.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.sydato.android.R;

public class ProgressDots extends View {

    /**
     * The period is three sections of SECTION_LENGTH; the section ends split it at 400 and 800.
     */
    private final int PERIOD_LENGTH = 1200;
    private final int SECTION_LENGTH = 400;
    private final int SECTION_END_1 = 400;
    private final int SECTION_END_2 = 800;

    /**
     * Three slots filled by setDots; every constructor calls it, so onDraw can index all three.
     */
    private final Drawable[] DOTS = new Drawable[3];
    /**
     * Captured at construction, so the animation cycle starts when the view is created.
     */
    private final long START_TIME = System.currentTimeMillis();
    private Drawable dotsBackground;

    // Constructors

    public ProgressDots(Context context, int dr1, int dr2, int dr3, int dr4) {
        super(context);

        init(dr1, dr2, dr3, dr4);
    }

    public ProgressDots(Context context, AttributeSet attrs) {
        super(context, attrs);

        initFromAttributes(attrs);
    }

    public ProgressDots(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initFromAttributes(attrs);
    }

    // Interface methods

    public ProgressDots setDots(Drawable dot1, Drawable dot2, Drawable dot3) {
        // A missing dot is reported as an IllegalStateException before any slot changes.
        if (dot1 == null || dot2 == null || dot3 == null) {
            throw new IllegalStateException("dot1, dot2, and dot3 must exist and be valid drawables");
        }

        DOTS[0] = dot1;
        DOTS[1] = dot2;
        DOTS[2] = dot3;

        // All drawables share the top-left origin at their intrinsic size, so they overlap unless
        // their own content positions them.
        setBounds(dot1);
        setBounds(dot2);
        setBounds(dot3);

        return this;
    }

    public ProgressDots setDotsBackground(Drawable dotsBackground) {
        if (dotsBackground == null) {
            throw new IllegalStateException("dotsBackground must be a valid drawable");
        }

        this.dotsBackground = dotsBackground;
        // Sized the same way as the dots; onMeasure later uses its intrinsic size as well.
        setBounds(dotsBackground);

        return this;
    }

    // Internal

    private void init(int dr1, int dr2, int dr3, int dr4) {
        Resources resources = getResources();

        init(resources.getDrawable(dr1), resources.getDrawable(dr2), resources.getDrawable(dr3), resources.getDrawable(dr4));
    }

    private void init(Drawable dr1, Drawable dr2, Drawable dr3, Drawable dr4) {
        setDots(dr1, dr2, dr3);
        setDotsBackground(dr4);
    }

    private void initFromAttributes(AttributeSet attrs) {
        // Indices 0 to 3 follow the attribute order declared in the ProgressDots styleable.
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressDots);

        // attribute indices: three dots, then the background
        init(
                attributes.getDrawable(0),
                attributes.getDrawable(1),
                attributes.getDrawable(2),
                attributes.getDrawable(3)
        );
    }

    private void setBounds(Drawable dr) {
        dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
    }

    /**
     * Example: progress 0 gives 255 and progress 0.5 gives 255 * 0.75 = 191.25, truncated to 191.
     */
    private int progressToAlpha(float progress) {
        // 255 * (1 - progress^2)
        return (int) (255 * -((progress * progress) - 1));
    }

    /**
     * Example: position 950 is not below 800, so it is section 2.
     */
    private int periodPositionToSection(long periodPosition) {
        if (periodPosition < SECTION_END_1) {
            return 0;
        } else if (periodPosition < SECTION_END_2) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Example: position 950 in section 2 gives 950 - 800 = 150.
     */
    private long periodPositionToSectionPosition(long periodPosition, int section) {
        if (section == 0) {
            return periodPosition;
        } else if (section == 1) {
            return periodPosition - SECTION_END_1;
        } else {
            return periodPosition - SECTION_END_2;
        }
    }

    /**
     * Example: 150 / 400 = 0.375; the float cast keeps this from being integer division.
     */
    private float sectionPositionToProgress(long sectionPosition) {
        return (float) sectionPosition / SECTION_LENGTH;
    }

    /**
     * Example: 2550 ms elapsed gives 2550 % 1200 = 150.
     */
    private long getPeriodPosition() {
        return (System.currentTimeMillis() - START_TIME) % PERIOD_LENGTH;
    }

    /**
     * Trace for position 950: section 2, section position 150, progress 0.375, alpha 255 * (1 -
     * 0.140625) = 219, giving {0, 0, 219}.
     */
    private int[] getDotAlphas() {
        long periodPosition = getPeriodPosition();
        int section = periodPositionToSection(periodPosition);                              // section = 0, 1, 2
        long sectionPosition = periodPositionToSectionPosition(periodPosition, section);    // sectionPosition = [0, SECTION_LENGTH)
        float fractionOfSectionComplete = sectionPositionToProgress(sectionPosition);       // fractionOfSectionComplete = [0, 1)
        int alpha = progressToAlpha(fractionOfSectionComplete);                             // alpha = (0, 255]

        return new int[] {
                (section == 0) ? alpha : 0,
                (section == 1) ? alpha : 0,
                (section == 2) ? alpha : 0
        };
    }

    private void setAlphas() {
        int[] alphas = getDotAlphas();

        DOTS[0].setAlpha(alphas[0]);
        DOTS[1].setAlpha(alphas[1]);
        DOTS[2].setAlpha(alphas[2]);
    }

    // Override methods

    @Override
    protected void onDraw(Canvas canvas) {
        // Alphas are updated before drawing; the background goes first, so the dots appear above
        // it.
        setAlphas();
        dotsBackground.draw(canvas);
        DOTS[0].draw(canvas);
        DOTS[1].draw(canvas);
        DOTS[2].draw(canvas);

        // Schedules another draw, so the animation continues for as long as the view keeps
        // drawing.
        postInvalidate();
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are not consulted; the size always matches the background drawable.
        int w = dotsBackground.getIntrinsicWidth();
        int h = dotsBackground.getIntrinsicHeight();

        setMeasuredDimension(w, h);
    }

}
