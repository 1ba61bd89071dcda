package com.sydato.android.app.activity.guide.details.session

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet

import com.sydato.android.app.activity.guide.details.QuickInfoView

/**
 * The quick info (title and content tiles) of the session the details are inflated for; hidden when it has none.
 */
class SessionQuickInfoView(context: Context, attrs: AttributeSet) : QuickInfoView(context, attrs) {

    override fun onFinishInflate() {
        super.onFinishInflate()
        setAdapter()
    }

    fun setAdapter() {
        // The layout editor has no details context to read, so nothing is bound there.
        if (isInEditMode) {
            return
        }
        // Only a SessionDetailsContext works here, either directly or wrapped one level deep. A
        // POI's details context makes this cast throw.
        val detailsContext = (context as? SessionDetailsContext)
            ?: (context as ContextWrapper).baseContext as SessionDetailsContext
        val quickInfo = detailsContext.quickInfo
        visibility = if (quickInfo.isEmpty()) GONE else VISIBLE
        setAdapter(quickInfo)
    }
}
