/*
 * Lets the user choose whether guides are stored on external storage, using one checkbox with
 * Cancel and Save buttons. onCreate builds the GuideStorageOptions helper and sets the checkbox
 * from the stored setting. Save checks the choice, and only a changed choice starts a file move,
 * shown behind a progress dialog. A successful move returns RESULT_OK with a "saveToSD" extra and
 * closes the screen, while a failed move leaves it open.
 */
package com.sydato.android.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.sydato.android.R;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideStorageOptions;
import com.sydato.util.Util1;

public class GuidebookOptionsActivity extends ObservableActivity {

    /**
     * Progress dialog for a running move. It is assigned in setStorageOption and dismissed by
     * either move callback.
     */
    private ProgressDialog wait = null;

    private AppCompatCheckBox saveToSD;

    private GuideStorageOptions guideStorageOptions;

    private final View.OnClickListener onCancelClickedListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }

    };

    /**
     * When external storage is chosen but is not writable, only a toast is shown and the screen
     * stays open. An unchanged choice just finishes without setting any result.
     */
    private final View.OnClickListener onSaveClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final CheckBox newSaveto = (AppCompatCheckBox) findViewById(R.id.saveToFile);
            final boolean isSaveToSD = newSaveto.isChecked();
            if ((isSaveToSD && !hasSDCard())) {
                Toast.makeText(getApplicationContext(), getString(R.string.NO_EXTERNAL_STORAGE), Toast.LENGTH_SHORT).show();
            } else {
                if (isSaveToSD != guideStorageOptions.isGuidesSavedToSDCard()) {
                    setStorageOption(newSaveto.isChecked());
                } else {
                    finish();
                }
            }
        }
    };

    private boolean hasSDCard() {
        return Util1.isExternalStorageWritable();
    }

    /**
     * Reads the current setting through GuideBundle rather than through guideStorageOptions.
     */
    private void refreshCheckBox() {
        boolean savedToSDCard = GuideBundle.isGuidesSavedToSDCard(this);
        saveToSD.setChecked(savedToSDCard);
    }

    private void setResult(boolean savedToSDCard) {
        Intent data = new Intent();
        data.putExtra("saveToSD", savedToSDCard);
        setResult(RESULT_OK, data);
    }

    /**
     * The dialog is indeterminate and not cancelable, so the screen cannot be dismissed by the
     * user while files are being moved.
     */
    private void setStorageOption(final boolean saveToSDCard) {
        wait = ProgressDialog.show(this, "", "Moving files", true, false);

        guideStorageOptions.setGuidesSavedToSDCard(saveToSDCard, new GuideStorageOptions.MoveGuidesListener() {
            @Override
            public void onMoveSuccessful() {
                wait.dismiss();
                setResult(saveToSDCard);
                finish();
            }

            @Override
            public void onMoveFailed(String error) {
                wait.dismiss();
            }
        });
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, GuidebookOptionsActivity.class));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gb_options);

        guideStorageOptions = new GuideStorageOptions(this);

        saveToSD = (AppCompatCheckBox) findViewById(R.id.saveToFile);
        refreshCheckBox();

        Button clickCancel = (AppCompatButton) findViewById(R.id.cancelOptions);
        Button clickSave = (AppCompatButton) findViewById(R.id.saveOptions);

        clickCancel.setOnClickListener(onCancelClickedListener);
        clickSave.setOnClickListener(onSaveClickedListener);

    }
}
