/*
 * Builds an alert dialog around a single EditText, prefilled from the optional "hashtag" argument.
 * The positive button hands the field's text to post(), which calls the shared TwitterClient
 * inside a queued Task. The outcome is reported with a toast, and the negative button only
 * dismisses the dialog.
 */
package com.sydato.android.social.twitter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.sydato.android.R;
import com.sydato.android.controller.TwitterClient;
import com.sydato.android.network.Task;

import twitter4j.TwitterException;

/**
 * Composes a tweet, starting with the hashtag of the argument "hashtag", and posts it as the signed-in user.
 */
public class TweetDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText editText = new EditText(getContext());
        // Both a missing arguments bundle and a missing "hashtag" key leave the field empty.
        String hashtag = getArguments() == null ? null : getArguments().getString("hashtag");
        if (hashtag != null) {
            editText.setText(hashtag + " ");
            // Puts the cursor after the prefilled text: "#conf " has length 6, so the cursor lands
            // at 6 and typing continues after the hashtag.
            editText.setSelection(editText.length());
        }

        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.TWITTER_POST)
                .setView(editText)
                .setPositiveButton(R.string.TWEET, (dialog, which) -> post(editText.getText().toString()))
                .setNegativeButton(R.string.CANCEL, null)
                .create();
    }

    private void post(final String text) {
        // The application context is captured because the toast is shown after the Task finishes,
        // when this fragment may no longer be attached.
        final Context context = requireContext().getApplicationContext();
        new Task<Boolean>() {
            @Override
            protected Boolean execute() {
                try {
                    TwitterClient.getTwitter().updateStatus(text);
                    return true;
                } catch (TwitterException e) {
                    // A TwitterException yields null instead of true, and onPostExecute picks the
                    // sent or failure message from hasResult().
                    return null;
                }
            }

            @Override
            protected void onPostExecute() {
                Toast.makeText(context, hasResult() ? R.string.TWEET_SENT : R.string.COULD_NOT_CONNECT_TO_TWITTER,
                        Toast.LENGTH_SHORT).show();
            }
        }.queue();
    }
}
