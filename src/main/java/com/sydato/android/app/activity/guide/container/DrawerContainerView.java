/*
 * Extends ContainerView with a start-side navigation drawer and a reaction to losing the
 * mobile-admin permission. The drawer is looked up only when the view attaches to a window, so
 * handleSelectableItem and shouldHandleBackPress depend on attachment having happened first.
 * Callers register the view as a permission listener for one guide and remove it again later. If
 * admin permission is revoked while an AdminFragment is showing, the container switches to the
 * home fragment.
 */
package com.sydato.android.app.activity.guide.container;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.sydato.android.R;
import com.sydato.android.admin.ui.AdminFragment;
import com.sydato.models.GBPermission;
import com.sydato.permissions.PermissionManager;
import com.sydato.util.Util1;

public class DrawerContainerView extends ContainerView implements PermissionManager.PermissionListener {

    private DrawerLayout drawerLayout;

    public DrawerContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addPermissionListener(String guideId) {
        PermissionManager.getInstance().addPermissionListener(this, guideId, GBPermission.MOBILE_ADMIN);
    }

    @Override
    protected void handleSelectableItem(long id) {
        super.handleSelectableItem(id);
        // In large-tablet landscape mode the drawer is left as it is. On other layouts it is
        // closed after a selection.
        if (!Util1.isLargeTabletLandscapeMode(getContext())) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Layout previews skip the lookup, which leaves drawerLayout null.
        if (isInEditMode()) return;
        drawerLayout = findViewById(R.id.folder);
    }

    @Override
    public void onPermissionChanged(GBPermission permission, boolean hasPermission) {
        if (permission == GBPermission.MOBILE_ADMIN &&
                hasPermission == false && getCurrentFragment() instanceof AdminFragment) {
            showHomeFragment();
        }
    }

    public void removePermissionListener() {
        PermissionManager.getInstance().removePermissionListener(DrawerContainerView.this);
    }

    @Override
    protected boolean shouldHandleBackPress() {
        // While the drawer is open this returns false, so the container does not take the back
        // press.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            return false;
        } else {
            return true;
        }
    }
}
