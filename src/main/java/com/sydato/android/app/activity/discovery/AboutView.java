/*
 * A TextView that is its own click listener and starts AboutActivity from its context when tapped.
 */
package com.sydato.android.app.activity.discovery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sydato.android.app.activity.AboutActivity;

public class AboutView extends TextView implements View.OnClickListener {
	public AboutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	@Override public void onClick(View v) {
		AboutActivity.start(getContext());
	}
}
