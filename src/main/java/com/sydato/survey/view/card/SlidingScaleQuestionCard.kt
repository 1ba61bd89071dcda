/*
 * Shows a sliding-scale question as a themed SeekBar whose positions map onto the question's
 * integer range. onFinishInflate colours the track, thumb and, on newer devices, tick marks from
 * the card background. bindObject then sets the bar's range, legend, end labels and current
 * selection, and attaches a change listener. The bar always runs from 0 to scaleMax - scaleMin,
 * and the stored minimum shifts each position back into a scale value. Dragging only updates the
 * visible selection, and the value is reported as an answer when the user lets go of the thumb.
 */
package com.sydato.survey.view.card

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import com.sydato.survey.R
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.model.question.SlidingScaleQuestion
import com.sydato.survey.validator.SurveyAnswerValidator
import com.sydato.survey.view.SurveyItemView
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.DrawableUtil
import com.sydato.ui.util.lightenOrDarkenBy
import com.sydato.util.DimensionUtil

class SlidingScaleQuestionCard(context: Context, attrs: AttributeSet) : SurveyItemView<SlidingScaleQuestion>(context, attrs) {

    /**
     * Copied from the question in bindObject and stays 0 until then, so conversions before binding
     * are not offset.
     */
    private var min: Int = 0

    // The seek bar starts at 0, so its position is shifted by the scale minimum
    fun calculateSeekBarValueWithOffset(selection: Int): String {
        // For example, with a scale of 1..7 the bar runs 0..6, and progress 3 becomes "4".
        return (min + selection).toString()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        val cardColor = AppThemeUtil.getColor(context, R.color.card_bgd)
        // This shifted variant of the card colour is shared by the track layers, the thumb stroke
        // and the tick marks.
        val whiteLightenedInColor = cardColor.lightenOrDarkenBy(0.2f)

        val seekBar = findViewById<SeekBar>(R.id.seekBar)
        // The cast assumes the progress drawable is a LayerDrawable and throws ClassCastException
        // otherwise.
        val seekBarDrawable = seekBar.progressDrawable as LayerDrawable

        val progressDrawable = seekBarDrawable.findDrawableByLayerId(android.R.id.progress) as Drawable
        val backgroundDrawable = seekBarDrawable.findDrawableByLayerId(android.R.id.background) as Drawable

        // Both layers get the same tint, so the filled and unfilled parts of the track look alike.
        DrawableUtil.tint(progressDrawable, whiteLightenedInColor)
        DrawableUtil.tint(backgroundDrawable, whiteLightenedInColor)

        // The thumb must be a GradientDrawable for this cast to succeed.
        val gradientDrawable = seekBar.thumb as GradientDrawable

        gradientDrawable.setColor(cardColor)
        // The 3 dp stroke is converted to pixels for the current screen density.
        gradientDrawable.setStroke(DimensionUtil.dpToPx(context, 3.0f), whiteLightenedInColor)

        seekBar.thumb = gradientDrawable

        // SeekBar.tickMark and Drawable.setTint need API 24, so older devices show no tick marks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val tickMark = context.getDrawable(R.drawable.tick_mark)
            tickMark?.setTint(whiteLightenedInColor)
            seekBar.tickMark = tickMark
        }
    }

    override fun setViewModel(viewModels: MutableMap<String, SurveyItemViewModel>) {
        super.setViewModel(viewModels)
        viewModel.validator = SurveyAnswerValidator()
    }

    override fun bindObject(question: SlidingScaleQuestion) {
        super.bindObject(question)
        min = question.scaleMin
        // For example, a scale of -2..2 gives a bar maximum of 4.
        findViewById<SeekBar>(R.id.seekBar).max = question.scaleMax - question.scaleMin

        if (question.hasLabels()) {
            findViewById<TextView>(R.id.legend).text = context.getString(R.string.SURVEY_SLIDING_SCALE_LEGEND, question.scaleMin, question.scaleMinLabel, question.scaleMax, question.scaleMaxLabel)
        } else {
            findViewById<TextView>(R.id.legend).visibility = View.GONE
        }

        findViewById<TextView>(R.id.minTextView).text = question.scaleMin.toString()
        findViewById<TextView>(R.id.maxTextView).text = question.scaleMax.toString()

        if (viewModel.isAnswered) {
            // The stored answer holds the scale value as text, so it is parsed and shifted back:
            // answer "5" with min 1 gives progress 4, and non-numeric text would throw.
            findViewById<SeekBar>(R.id.seekBar).progress = viewModel.answer!!.answer.toInt() - min
            findViewById<TextView>(R.id.selection).text = viewModel.answer!!.answer
        } else {
            // Position 0 is the scale minimum, but the label shows a prompt instead of a number
            // until the user answers.
            findViewById<SeekBar>(R.id.seekBar).progress = 0
            findViewById<TextView>(R.id.selection).text = context.getString(R.string.SURVEY_SELECT_A_VALUE)
        }

        findViewById<SeekBar>(R.id.seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // fromUser is not checked, so any progress change updates the label, but only the
                // label.
                findViewById<TextView>(R.id.selection).text = calculateSeekBarValueWithOffset(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Reports one answer per drag, using the final position.
                onQuestionInteraction(calculateSeekBarValueWithOffset(seekBar.progress))
            }
        })
    }

}
