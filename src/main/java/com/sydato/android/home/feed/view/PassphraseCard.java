/*
 * Card that invites the user to enter a passphrase. Its button posts an EnterPassphraseEvent and
 * records the use through HomePreferencesUtil. Each bind refreshes the header, then shows or
 * collapses the card according to HomePreferencesUtil.shouldShowPassphraseCard.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.home.event.EnterPassphraseEvent;
import com.sydato.android.home.feed.model.PassphraseItem;
import com.sydato.android.home.feed.view.header.PassphraseCardHeaderView;
import com.sydato.android.home.util.HomePreferencesUtil;
import com.sydato.ui.component.ComponentEmptyState;

public class PassphraseCard extends HomeCard<PassphraseItem> {

    private PassphraseCardHeaderView headerView;

    public PassphraseCard(@NonNull Context context,
                          @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void hideCardIfUsed() {
        // The shown state is read again on every call; setIsShowing ignores a call that does not
        // change it.
        if (HomePreferencesUtil.shouldShowPassphraseCard(getContext())) {
            setIsShowing(true);
        } else {
            setIsShowing(false);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerView = (PassphraseCardHeaderView)findViewById(R.id.cardHeader);
        ((ComponentEmptyState)findViewById(R.id.passphraseEmptyState))
                .getButton()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The event is posted before the use is recorded; the card's own shown
                        // state changes only on a later bind.
                        new EnterPassphraseEvent(true).post();
                        HomePreferencesUtil.onPassphraseUsed(view.getContext());
                    }
                });
    }

    @Override
    public void bindObject(PassphraseItem item) {
        headerView.bindObject(item);
        hideCardIfUsed();
    }
}
