/*
 * Lists the strings of the terms_options array resource as rows using the platform's simple list
 * item layout.
 */
package com.sydato.android.view.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.sydato.android.R;

public class TermsAdapter extends ArrayAdapter<String> {

    public TermsAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1, context.getResources().getStringArray(R.array.terms_options));
    }

}
