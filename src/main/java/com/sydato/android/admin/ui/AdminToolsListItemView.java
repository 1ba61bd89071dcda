/*
 * One row in the admin tools list. bindAction fills the title and subtitle from an
 * AdminToolsAction, and tapping the row launches that action. If the action requires a permission,
 * the row registers with PermissionManager and shows or hides itself as access changes, then
 * unregisters when detached. setProductIdentifier has to be called before bindAction, because
 * registration reads the identifier at bind time.
 */
package com.sydato.android.admin.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.R;

import com.sydato.android.admin.util.AdminToolsAction;
import com.sydato.android.admin.util.PermissionedAdminToolsAction;
import com.sydato.models.GBPermission;
import com.sydato.permissions.PermissionManager;

/**
 * List-item view for use in the AdminView.
 */
public class AdminToolsListItemView extends LinearLayout implements PermissionManager.PermissionListener {
    private String productIdentifier;
    private AdminToolsAction action;
    private TextView title;
    private TextView subtitle;
    private GBPermission permission;

    public AdminToolsListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void onClick(View view) {
        if (action != null) {
            action.launchAction(getContext());
        }
    }

    public void bindAction(AdminToolsAction action) {
        this.action = action;

        title.setText(action.getTitle());
        // An empty or null subtitle hides the subtitle line.
        subtitle.setVisibility(TextUtils.isEmpty(action.getSubtitle()) ? GONE : VISIBLE);
        subtitle.setText(action.getSubtitle());

        if (action instanceof PermissionedAdminToolsAction) {
            permission = ((PermissionedAdminToolsAction) action).getRequiredPermission();
            // Only permissioned actions register, so rows for other actions get no permission
            // callbacks and stay visible.
            PermissionManager.getInstance().addPermissionListener(this, productIdentifier, permission);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // permission is set only for permissioned actions, so other rows have no listener to
        // remove.
        if (permission != null) {
            PermissionManager.getInstance().removePermissionListener(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        title = (TextView) findViewById(R.id.title);
        subtitle = (TextView) findViewById(com.sydato.android.R.id.subtitle);
        setOnClickListener(this::onClick);
    }

    @Override
    public void onPermissionChanged(GBPermission permission, boolean userHasAccess) {
        setVisibility(userHasAccess ? VISIBLE : GONE);
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }
}
