/*
 * Binds one quick info item as a titled row with optional content and an icon. After layout it
 * checks whether the title or content text was cut off; if so it shows a "see more" icon and opens
 * a dialog with the full text when tapped. A long press offers copying the content, and the dialog
 * offers copying when the content is not empty. The icon comes from the current guide's bundle, so
 * a guide must be set before binding.
 */
package com.sydato.android.app.activity.guide.details

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.sydato.android.R
import com.sydato.android.model.QuickInfoItem
import com.sydato.bindableadapter.Bindable
import com.sydato.module_common.util.CopyTextBottomSheetDialog
import com.sydato.persistence.GuideBundleFactory
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.themeable.GBRelativeLayout
import com.sydato.util.ClipboardUtil
import com.squareup.picasso.Picasso

import kotlin.math.min

class QuickInfoItemView(
    context: Context,
    attrs: AttributeSet
) : GBRelativeLayout(context), Bindable<QuickInfoItem> {

    /**
     * 80% of screen width, capped by dialog_max_width; for example 1080 px gives 864, unless the
     * dimension is smaller.
     */
    private val dialogWidth: Int
        get() {
            val metrics = resources
            val width = (metrics.displayMetrics.widthPixels *0.8).toInt()
            val maxWidth = metrics.getDimension(R.dimen.dialog_max_width).toInt()
            return min(width, maxWidth)
        }

    internal fun launchDialog(title: String, content: String) {
        val dialog = AlertDialog
            .Builder(context)
            .setTitle(title)
            .setMessage(content)
            .setPositiveButton(R.string.DONE) { di, _ -> di.dismiss() }.apply {
                if (content.isNotEmpty()) {
                    // Empty content gets no Copy button.
                    setNegativeButton(R.string.COPY) {_, _ -> ClipboardUtil.copyText(this@QuickInfoItemView.context, content, content, true) }
                }
            }.create()
        dialog.show()

        val dialogWindow = dialog.window
        // The window is resized after show(), so the computed width replaces the dialog's default
        // width.
        dialogWindow?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun bindObject(item: QuickInfoItem) {
        findViewById<TextView>(R.id.title).text = item.title
        // Empty content hides the content line, leaving only the title.
        if (item.content.isEmpty()) {
            findViewById<TextView>(R.id.content).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.content).text = item.content
        }

        // Ellipsis can only be measured after layout, so the check waits for a global layout pass.
        viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val titleEllipsized = findViewById<TextView>(R.id.title).layout?.let {
                        // Only the last visible line is checked, because truncation with an
                        // ellipsis shows up on the final line; before layout, layout is null and
                        // the text counts as not ellipsized.
                        it.getEllipsisCount(it.lineCount - 1) > 0
                    } ?: false
                    val contentEllipsized = findViewById<TextView>(R.id.content).layout?.let {
                        it.getEllipsisCount(it.lineCount - 1) > 0
                    } ?: false
                    if (titleEllipsized || contentEllipsized) {
                        findViewById<ImageView>(R.id.seeMoreButton).visibility = View.VISIBLE
                        setOnClickListener{
                            launchDialog(item.title, item.content)
                        }
                    }
                }
            }
        )

        if (item.content.isNotEmpty()) {
            // Returning true consumes the long press, so it does not also fire the click listener.
            setOnLongClickListener {
                val dialog = CopyTextBottomSheetDialog(context)
                dialog.textToCopy = findViewById<TextView>(R.id.content).text.toString()
                dialog.show()
                true
            }
        }

        // The !! throws if no guide is set in GlobalsUtil.GUIDE.
        val bundle = GuideBundleFactory.get(GlobalsUtil.GUIDE!!.productIdentifier, context)
        val iconImage = bundle.makeScaledBitmapFile(item.icon)
        Picasso.with(context).load(iconImage).into(findViewById<ImageView>(R.id.icon))

    }

}
