/*
 * Bottom-sheet dialog that offers reminder offsets of 10, 15, 30, 45 and 60 minutes. The dialog
 * registers itself with EventBus when shown. A tapped row posts a ReminderTimeSelectedEvent, and
 * onEvent stores that row's minutes and dismisses. Every dismiss unregisters from EventBus,
 * reports the stored minutes to the Listener, and logs a session-added entry with
 * AppReviewRequestManager. "No thanks" reports 0, while a dismissal with no choice reports the
 * initial -1.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sydato.android.R;
import com.sydato.android.appReview.persistence.AppReviewRequestManager;
import com.sydato.bindableadapter.BindableAdapter;
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetReminderDialog extends BottomSheetDialog {

    /**
     * TimeUnit.MINUTES.toMinutes returns its argument unchanged, so these are plain minute counts:
     * 10, 15, 30, 45, and 60 for ONE_HOUR.
     */
    private static final long TEN_MINUTES = TimeUnit.MINUTES.toMinutes(10);
    private static final long FIFTEEN_MINUTES = TimeUnit.MINUTES.toMinutes(15);
    private static final long THIRTY_MINUTES = TimeUnit.MINUTES.toMinutes(30);
    private static final long FORTY_FIVE_MINUTES = TimeUnit.MINUTES.toMinutes(45);
    private static final long ONE_HOUR = TimeUnit.HOURS.toMinutes(1);

    /**
     * Wrapper installed as the real show listener, so EventBus registration and sheet expansion
     * always run, even after a caller sets its own listener.
     */
    private final SetReminderDialog.OnShowListener onShowListener = new SetReminderDialog.OnShowListener();
    /**
     * Stays -1 unless a row or "No thanks" sets it before dismiss.
     */
    private long remindMinutesBefore = -1;
    private final Listener listener;

    private final Adapter adapter;

    public SetReminderDialog(@NonNull Context context, Date sessionStart, @NonNull Listener listener) {
        super(context);
        this.listener = listener;

        View content = LayoutInflater.from(context).inflate(R.layout.dialog_schedule_reminder, null);

        // The RecyclerView id is taken from the chat module's R class.
        RecyclerView menuContainer = (GuidebookRecyclerView) content.findViewById(com.sydato.chat.R.id.recyclerView);
        adapter = new Adapter();
        // Items are added before the adapter is attached to the list.
        addMenuItems();
        menuContainer.setAdapter(adapter);

        TextView noButton = (TextView) content.findViewById(R.id.none);
        noButton.setText(R.string.NO_THANKS);
        noButton.setOnClickListener(v -> {
            // 0 is what the listener receives when the user declines a reminder.
            remindMinutesBefore = 0;
            dismiss();
        });

        // Calls super because this class overrides setOnShowListener to store the caller's
        // listener inside the wrapper instead.
        super.setOnShowListener(onShowListener);
        setContentView(content);
    }

    private void addMenuItems() {
        adapter.addItem(TEN_MINUTES);
        adapter.addItem(FIFTEEN_MINUTES);
        adapter.addItem(THIRTY_MINUTES);
        adapter.addItem(FORTY_FIVE_MINUTES);
        adapter.addItem(ONE_HOUR);
    }

    @Override
    public void dismiss() {
        EventBus.getDefault().unregister(this);
        // The long is narrowed to int; the values used here are at most 60.
        listener.onReminderSet((int) remindMinutesBefore);

        // Runs on every dismiss, including "No thanks" and a dismissal with no choice.
        AppReviewRequestManager.get().logSessionAdded(getContext());
        super.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReminderTimeSelectedEvent event) {
        // Records the tapped row's minutes before dismiss reports them.
        this.remindMinutesBefore = event.getMinutes();
        dismiss();
    }

    @Override
    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        // The caller's listener runs after the wrapper's own work in onShow.
        this.onShowListener.setListener(listener);
    }

    public interface Listener {
        void onReminderSet(int minutesBeforeSession);
    }

    /**
     * Binds each Long minute value to a SetReminderDialogItem inflated from
     * schedule_reminder_list_item.
     */
    private class Adapter extends BindableAdapter<Long, SetReminderDialogItem> {
        public Adapter() {
            super(R.layout.schedule_reminder_list_item);
        }
    }

    private class OnShowListener implements DialogInterface.OnShowListener {

        private DialogInterface.OnShowListener listener;

        @Override
        public void onShow(DialogInterface dialog) {
            // Registration happens on show and pairs with the unregister in dismiss.
            EventBus.getDefault().register(SetReminderDialog.this);

            BottomSheetBehavior behavior = BottomSheetBehavior
                .from((FrameLayout) ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet));
            // Opens the sheet fully expanded instead of at its default peek height.
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            if (this.listener != null) {
                this.listener.onShow(dialog);
            }
        }

        public void setListener(DialogInterface.OnShowListener listener) {
            this.listener = listener;
        }
    }
}
