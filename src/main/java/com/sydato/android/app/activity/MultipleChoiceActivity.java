/*
 * Dialog-like screen that lists choices through a MultipleChoiceView bound to a ListView. It has
 * an optional title and description, and a Cancel button that closes it. Subclasses supply the
 * texts by overriding getDialogTitle and getDialogDescription, and add sections in their own
 * onCreate. onPostCreate reads the texts and attaches the list later, so fields a subclass sets
 * after super.onCreate are already in place.
 */
package com.sydato.android.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.view.MultipleChoiceView;
import com.sydato.module_common.activity.ObservableActivity;

public class MultipleChoiceActivity extends ObservableActivity {

    private TextView titleView;
    private TextView descriptionView;
    private ListView listView;

    private MultipleChoiceView multipleChoiceView;

    /**
     * A null text hides its view. A non-null text is set without changing the view's visibility.
     */
    private void setText(String text, TextView textView) {
        if (text == null) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
        }
    }

    protected MultipleChoiceView getMultipleChoiceView() {
        return multipleChoiceView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_multiple_choice);

        titleView = (TextView) findViewById(R.id.title);
        descriptionView = (TextView) findViewById(com.sydato.apps.kafka.android.R.id.description);
        listView = (ListView) findViewById(R.id.list);

        multipleChoiceView = new MultipleChoiceView(this);

        findViewById(com.sydato.apps.kafka.android.R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        String title = getDialogTitle();
        String description = getDialogDescription();
        setText(title, titleView);
        setText(description, descriptionView);

        // Attaching happens only after every onCreate has run, so sections added by a subclass are
        // already in the view.
        multipleChoiceView.attach(listView);
    }

    /**
     * The default null hides the title. Overrides return the text to show.
     */
    protected String getDialogTitle() {
        return null;
    }

    protected String getDialogDescription() {
        return null;
    }

}
