package com.sydato.android.app.activity.guide.details.poi

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet

import com.sydato.android.app.activity.guide.details.DetailsContext
import com.sydato.android.app.activity.guide.details.QuickInfoView

/**
 * The quick info tiles of the POI (or guide) the details are inflated for; hidden when it has none.
 */
class PoiQuickInfoView(context: Context, attrs: AttributeSet) : QuickInfoView(context, attrs) {

    override fun onFinishInflate() {
        super.onFinishInflate()
        setAdapter()
    }

    fun setAdapter() {
        // The layout editor has no details context to read, so nothing is bound there.
        if (isInEditMode) {
            return
        }
        // Works when the view's context is the DetailsContext itself or wraps it one level deep.
        // Any other context fails the cast and throws.
        val detailsContext = (context as? DetailsContext)
            ?: (context as ContextWrapper).baseContext as DetailsContext
        val quickInfo = detailsContext.quickInfo
        visibility = if (quickInfo.isEmpty()) GONE else VISIBLE
        setAdapter(quickInfo)
    }
}
