/*
 * Screen showing one user's public profile in a PublicProfileView, with a toolbar whose up button
 * closes it. The user arrives as a parcelable "user" extra through start. Saved state takes
 * priority when present, and onSaveInstanceState writes the user back under the same key. When
 * that user is the current user, the avatar header's name margin is widened and a settings menu
 * item is added. The activity registers with the default EventBus in onCreate and unregisters in
 * onDestroy, and redraws the profile when the current user or a connection changes.
 */
package com.sydato.attendees.publicprofile;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.Toolbar;

import com.sydato.attendees.ConnectionChangedEvent;
import com.sydato.attendees.ProfileAvatarContainerView;
import com.sydato.attendees.R;
import com.sydato.models.ThemeColor;
import com.sydato.models.User;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.DimensionUtil;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;
import com.sydato.util.router.UriLauncher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("ConstantConditions")
public class PublicProfileActivity extends ObservableActivity {

    /**
     * Right margin, in dp, for the name in the avatar header on one's own profile; onCreate
     * converts it to pixels with DimensionUtil.
     */
    public static final int PROFILE_NAME_MARGIN_RIGHT_DP = 48;

    private PublicProfileView publicProfileView;
    private ProfileAvatarContainerView profileAvatarContainerView;
    private User user;

    protected ThemeColor getNavbarIconColor() {
        return ThemeColor.COVER_ICON_PRIMARY;
    }

    private boolean isCurrentUser(User user) {
        // Matches users by id with ==, and returns false when either the global current user or
        // the given user is null.
        return GlobalsUtil.CURRENT_USER != null && user != null && GlobalsUtil.CURRENT_USER.getId() == user.getId();
    }

    /**
     * Static entry point that stores the user under the "user" key, which onCreate and
     * onSaveInstanceState read and write.
     */
    public static void start(final Context context, final User user) {
        Intent intent = new Intent(context, PublicProfileActivity.class);
        Bundle extras = new Bundle();
        extras.putParcelable("user", user);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_public_profile);
        publicProfileView = (PublicProfileView) findViewById(R.id.publicProfileViewRoot);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        @DrawableRes int backIcon = R.drawable.ic_arrowback_24;
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(backIcon));

        // Saved state is read before the intent, so a recreated activity shows the user it last
        // saved; the intent extras are read only when nothing was saved.
        if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable("user");
        }

        if (user == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                user = extras.getParcelable("user");
            }
        }

        // The header is looked up only for one's own profile, so profileAvatarContainerView stays
        // null otherwise.
        if (isCurrentUser(user)) {
            profileAvatarContainerView = (ProfileAvatarContainerView) findViewById(R.id.appBar);
            profileAvatarContainerView.setNameMarginRight(DimensionUtil.dpToPx(getApplicationContext(), PROFILE_NAME_MARGIN_RIGHT_DP));
        }

        // user can still be null here if neither the saved state nor the intent held one, and it
        // is passed to refresh as is.
        publicProfileView.refresh(user);
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Depends on user having been set in onCreate. The item's R.id.settings id is what
        // onOptionsItemSelected matches to open settings.
        if (isCurrentUser(user)) {
            Drawable actionButtonIcon = DrawableUtil.tint(this, R.drawable.ic_gear_24, R.color.cover_text_main);

            menu.add(Menu.NONE, R.id.settings, 10, R.string.MENU_SETTINGS)
                    .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
                    .setIcon(actionButtonIcon);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final CurrentUserUpdatedEvent event) {
        // While a current user exists, only one's own profile is redrawn, and it uses the updated
        // global user rather than the stored copy.
        if (GlobalsUtil.CURRENT_USER != null) {
            if (isCurrentUser(user) && publicProfileView != null) {
                publicProfileView.refresh(GlobalsUtil.CURRENT_USER);
            }
        } else {
            //there is no longer a current user, handle public profile only case
            if (user != null && publicProfileView != null) {
                publicProfileView.refresh(user);
            } else {
                // With no current user and no profile user, there is nothing to show, so the
                // screen closes.
                finish();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            if (item.getItemId() == android.R.id.home) {
                finish();
                return true;
            } else if (item.getItemId() == R.id.settings) {
                UriLauncher.launch("gb://profile/settings", this);
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("user", user);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ConnectionChangedEvent event) {
        // Any connection change that carries a user redraws the view with that user; the user
        // field is not updated, so a later save still stores the earlier user.
        if (publicProfileView != null && event != null && event.getUser() != null) {
            publicProfileView.refresh(event.getUser());
        }
    }
}
