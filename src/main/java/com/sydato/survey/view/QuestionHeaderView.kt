/*
 * Fills a vertical question header and swaps its answer-state badge with scale animations.
 * setHeaderDetail shows or hides the detail container and then calls setBadge, which picks one of
 * three badge kinds and tags the ImageView with its BadgeType. Later calls find the current badge
 * through that tag and do nothing when the kind is unchanged.
 */
package com.sydato.survey.view

import android.animation.Animator
import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.sydato.models.ThemeColor
import com.sydato.survey.R
import com.sydato.survey.model.question.Question
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.ui.animation.EmptyAnimatorListener
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ColorUtil
import com.sydato.ui.util.DrawableUtil
import com.sydato.ui.util.lightenOrDarkenBy
import com.sydato.util.DimensionUtil

/**
 * Header of a survey question, showing its text, an optional detail line and an answer-state badge.
 */
class QuestionHeaderView(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs), AppThemeThemeable {

    /**
     * Each value also serves as the view tag of its badge, which is how findExistingBadge locates
     * it.
     */
    enum class BadgeType {
        ANSWERED, REQUIRED, UNANSWERED
    }

    init {
        orientation = VERTICAL
    }

    /**
     * Starts the badge at zero scale, moves it into the container chosen for the question, then
     * grows it to full size over 150 ms.
     */
    private fun animateNewBadgeIn(badgeView: ImageView, question: Question) {
        badgeView.scaleX = 0f
        badgeView.scaleY = 0f

        val container = getContainerForBadge(question)
        // A view can have only one parent, so it is detached from any earlier one before addView.
        if (badgeView.parent != null) {
            (badgeView.parent as? ViewGroup)?.removeView(badgeView)
        }
        container.addView(badgeView)

        badgeView
            .animate()
            .scaleX(1f)
            .scaleY(1f)
            .setInterpolator(DecelerateInterpolator())
            .setDuration(150L)
            .start()
    }

    /**
     * Tries each possible tag in turn and returns null before any badge has been added.
     */
    private fun findExistingBadge(): ImageView? =
        findViewWithTag<ImageView>(BadgeType.ANSWERED) ?:
        findViewWithTag<ImageView>(BadgeType.REQUIRED) ?:
        findViewWithTag<ImageView>(BadgeType.UNANSWERED)

    /**
     * Builds square params pinned to the top-end corner, for example 15 dp wide and high with a 4
     * dp margin on every side.
     */
    private fun getBadgeLayoutParams(sizeDp: Float, marginDp: Float): FrameLayout.LayoutParams {
        val sizePx = DimensionUtil.dpToPx(context, sizeDp)
        val marginPx = DimensionUtil.dpToPx(context, marginDp)

        return FrameLayout.LayoutParams(sizePx, sizePx).also {
            it.gravity = Gravity.TOP or Gravity.END
            it.setMargins(marginPx, marginPx, marginPx, marginPx)
        }
    }

    /**
     * Uses the same condition as setHeaderDetail, so the badge sits in the detail container
     * exactly when that container is shown.
     */
    private fun getContainerForBadge(question: Question): FrameLayout {
        val detail = question.getHeaderDetailText(context)

        return if (question.requiresAnswer || !TextUtils.isEmpty(detail)) {
            findViewById(R.id.headerDetailContainer)
        } else {
            findViewById(R.id.questionTextContainer)
        }
    }

    /**
     * The new badge is only added after the old one has shrunk to zero, so the two never animate
     * at the same time.
     */
    private fun refreshBadge(currentBadge: ImageView, newBadge: ImageView, question: Question) {
        currentBadge.scaleX = 1f
        currentBadge.scaleY = 1f
        currentBadge
            .animate()
            .scaleX(0f)
            .scaleY(0f)
            .setInterpolator(AccelerateInterpolator())
            .setDuration(150L)
            .setListener(object : EmptyAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    // The old badge may sit in either container, so it is removed from both.
                    findViewById<FrameLayout>(R.id.headerDetailContainer).removeView(currentBadge)
                    findViewById<FrameLayout>(R.id.questionTextContainer).removeView(currentBadge)
                    animateNewBadgeIn(newBadge, question)
                }
            })
            ?.start()
    }

    override fun applyTheme(theme: AppTheme?) {
        // Requires a theme that defines CARD_BGD; the card colour is shifted by 0.05 for the
        // header background.
        setBackgroundColor(ColorUtil.lightenOrDarkenColorByAmount(theme!![ThemeColor.CARD_BGD]!!, 0.05f, true))
    }

    /**
     * Returns early when the existing badge already has the wanted tag, so repeating the same
     * state starts no animation.
     */
    fun setBadge(isAnswered: Boolean, question: Question) {
        val existingBadge = findExistingBadge()
        val newBadge = ImageView(context)

        // Answered takes priority over required. An unanswered required question gets the icon
        // tinted with danger_primary, and any other question gets a plain 8 dp circle in a shifted
        // card colour.
        when {
            isAnswered -> {
                if (existingBadge?.tag == BadgeType.ANSWERED) {
                    return
                }
                newBadge.setImageDrawable(DrawableUtil.tint(context.getDrawable(R.drawable.ic_answered),
                        AppThemeUtil.getColor(context, R.color.card_icon_primary)))
                newBadge.layoutParams = getBadgeLayoutParams(15f, 4f)
                newBadge.tag = BadgeType.ANSWERED
            }

            question.requiresAnswer -> {
                if (existingBadge?.tag == BadgeType.REQUIRED) {
                    return
                }
                newBadge.setImageDrawable(DrawableUtil.tint(context.getDrawable(R.drawable.ic_required),
                        AppThemeUtil.getColor(context, R.color.danger_primary)))
                newBadge.layoutParams = getBadgeLayoutParams(15f, 4f)
                newBadge.tag = BadgeType.REQUIRED
            }

            else -> {
                if (existingBadge?.tag == BadgeType.UNANSWERED) {
                    return
                }
                val circle = ShapeDrawable(OvalShape())
                circle.paint.color = lightenOrDarkenBy(AppThemeUtil.getColor(context, R.color.card_bgd), 0.15f)
                newBadge.background = circle
                newBadge.layoutParams = getBadgeLayoutParams(8f, 7f)
                newBadge.tag = BadgeType.UNANSWERED
            }
        }

        // Without a badge the new one simply grows in; otherwise refreshBadge shrinks the old one
        // first.
        if (existingBadge == null) {
            animateNewBadgeIn(newBadge, question)
        } else {
            refreshBadge(existingBadge, newBadge, question)
        }
    }

    fun setHeaderDetail(isAnswered: Boolean, question: Question) {
        val context = context
        val detail = question.getHeaderDetailText(context)

        // setBadge runs in both branches, so the badge follows isAnswered even when the detail
        // container is hidden.
        if (question.requiresAnswer || !TextUtils.isEmpty(detail)) {
            updateHeaderDetail(question.requiresAnswer, detail)

            findViewById<FrameLayout>(R.id.headerDetailContainer).visibility = VISIBLE
        } else {
            findViewById<FrameLayout>(R.id.headerDetailContainer).visibility = GONE
        }

        setBadge(isAnswered, question)
    }

    fun setQuestionText(questionText: String) {
        findViewById<TextView>(R.id.question).text = questionText
    }

    /**
     * When the question is required and has text, the text fills the SURVEY_HEADER_DETAIL format
     * string. When it is only required, REQUIRED is shown, and text alone is shown unchanged.
     */
    fun updateHeaderDetail(isRequired: Boolean, text: String) {
        if (!TextUtils.isEmpty(text) && isRequired) {
            findViewById<TextView>(R.id.headerDetail).text = context.getString(R.string.SURVEY_HEADER_DETAIL, text)
        } else if (isRequired) {
            findViewById<TextView>(R.id.headerDetail).text = context.getString(R.string.REQUIRED)
        } else if (!TextUtils.isEmpty(text)) {
            findViewById<TextView>(R.id.headerDetail).text = text
        }

        // The container is made visible in every case, even when no branch above set the text.
        findViewById<FrameLayout>(R.id.headerDetailContainer).visibility = VISIBLE
    }

}
