/*
 * Feeds a spinner with the question's choices, showing each choice's default-locale text in both
 * the closed view and the dropdown rows. Tapping a dropdown row reports its position to the
 * listener through a click listener on the row itself.
 */
package com.sydato.survey.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.sydato.survey.R
import com.sydato.survey.model.Choice
import com.sydato.ui.component.Keyline

class DropdownAdapter(context:Context, private var choices:List<Choice>, private val spinnerItemClickListener: SpinnerItemClickListener) : ArrayAdapter<Choice>(context, 0, choices)  {
    interface SpinnerItemClickListener {
        fun onItemClick(position: Int);
    }

    private val inflater = LayoutInflater.from(context)!!

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses the recycled view when one is given and otherwise inflates the hint layout;
        // either view must hold the spinnerItemLabel TextView that getCustomView fills.
        return getCustomView(position, convertView ?: inflater.inflate(R.layout.spinner_hint, parent, false))
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val convertView = inflater.inflate(R.layout.multiline_spinner_row, parent, false)
        // Only the last row hides its keyline, so no divider follows the final choice; with 3
        // choices, only position 2 loses it.
        if(position == choices.size - 1) {
            convertView!!.findViewById<Keyline>(R.id.keyline).visibility = View.GONE
        }
        val view = getCustomView(position, convertView)
        // The position is captured per row, so the listener receives the index into choices of the
        // row that was tapped.
        view?.setOnClickListener {
            spinnerItemClickListener.onItemClick(position)
        }
        return view
    }

    /**
     * Requires a non-null view containing spinnerItemLabel and a position within choices,
     * otherwise the non-null assertion or the index lookup throws.
     */
    private fun getCustomView(position:Int, convertView:View?) : View {
        val textView = convertView!!.findViewById<TextView>(R.id.spinnerItemLabel)
        val choice = choices[position]
        textView.text = choice.text.getWithDefaultLocale()
        return convertView
    }
}
