/*
 * Spinner subclass that adds no behaviour of its own; only the single-argument constructor stores
 * the context field, which stays null for the other two constructors.
 */
package com.sydato.survey.view

import android.content.Context
import android.util.AttributeSet

import com.sydato.ui.themeable.ChameleonGBAppCompatSpinner

class CollapsableSpinner : ChameleonGBAppCompatSpinner {

    internal var context: Context? = null

    constructor(context: Context, attrs: AttributeSet, defStyle: Int)
            : super(context, attrs, defStyle) {

    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

    }

    constructor(context: Context) : super(context) {
        this.context = context
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

    }
}
