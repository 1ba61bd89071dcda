package com.sydato.module_common.util

import android.content.Context
import android.os.Bundle
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sydato.module_common.R
import com.sydato.util.ClipboardUtil

/**
 * A bottom sheet offering to copy a text to the clipboard.
 */
class CopyTextBottomSheetDialog(context: Context) : BottomSheetDialog(context) {

    var textToCopy: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.module_copy_text_bottom_sheet)
        findViewById<View>(R.id.copyText)?.setOnClickListener {
            ClipboardUtil.copyText(context, textToCopy, textToCopy, true)
            dismiss()
        }
    }
}
