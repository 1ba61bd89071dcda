/*
 * Shows a chooser list of resolved activities. Each row has its label, its icon loaded from the
 * package manager, and a second line that appears only when the label is shared with another
 * entry. The constructor computes the icon size and the set of duplicate labels once from the list
 * it is given, then hands that list to the base adapter. createRow sizes each new row's icon, and
 * bindView fills it in.
 */
package com.sydato.android.view.adapter;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.model.DisplayResolveInfo;
import com.sydato.util.ApiLevel;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChooserAdapter extends ResourceAdapter<DisplayResolveInfo> {

    private final List<DisplayResolveInfo> info;
    private final PackageManager pm;
    private final int iconSize;
    private final Set<CharSequence> duplicateNames;

    public ChooserAdapter(Context context, int resource, List<DisplayResolveInfo> info) {
        super(resource);

        this.info = info;
        this.pm = context.getPackageManager();
        this.iconSize = getLauncherLargeIconSize(context);
        // Must come after info is assigned, because getDuplicateNames reads that field; the set is
        // built once here and not recomputed.
        this.duplicateNames = getDuplicateNames();
        setItems(info);
    }

    /**
     * Set.add returns false for a label already seen, which marks it as a duplicate; for labels
     * Mail, Mail, Notes the result is {Mail}, so both Mail rows show extended info and Notes does
     * not.
     */
    private Set<CharSequence> getDuplicateNames() {
        Set<CharSequence> existingNames = new HashSet<>();
        Set<CharSequence> duplicateNames = new HashSet<>();
        for (DisplayResolveInfo info : info) {
            CharSequence displayLabel = info.getDisplayLabel();
            boolean nameAlreadyExists = !existingNames.add(displayLabel);
            if (nameAlreadyExists) {
                duplicateNames.add(displayLabel);
            }
        }
        return duplicateNames;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private int getLauncherLargeIconSize(Context context) {
        ActivityManager ctx = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // From Honeycomb on, this uses the launcher's large icon size; older versions fall back to
        // the platform app_icon_size dimension, truncated to whole pixels.
        return ApiLevel.aboveEq(Build.VERSION_CODES.HONEYCOMB) ? ctx.getLauncherLargeIconSize() : (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
    }

    @Override
    protected Object createRow(View view) {
        final ViewHolder holder = new ViewHolder(view);

        final ViewGroup.LayoutParams iconLayoutParams = holder.icon.getLayoutParams();
        // Runs only when a row is created, so recycled rows keep the square size set here.
        iconLayoutParams.width = iconLayoutParams.height = iconSize;

        return holder;
    }

    @Override
    protected void bindView(Object viewHolder, DisplayResolveInfo item) {
        final ViewHolder holder = (ViewHolder) viewHolder;

        final CharSequence displayLabel = item.getDisplayLabel();
        holder.text.setText(displayLabel);

        if (duplicateNames.contains(displayLabel)) {
            holder.text2.setVisibility(View.VISIBLE);

            holder.text2.setText(item.getExtendedInfo());
        } else {
            // Hidden explicitly because a recycled row may have shown the second line for a
            // previous duplicate.
            holder.text2.setVisibility(View.GONE);
        }

        ResolveInfo resolveInfo = item.getResolveInfo();
        Drawable drawable = resolveInfo.loadIcon(pm);
        holder.icon.setImageDrawable(drawable);
    }

    private static class ViewHolder {
        public ViewHolder(View view) {
            this.text = (TextView) view.findViewById(R.id.text1);
            this.text2 = (TextView) view.findViewById(R.id.text2);
            this.icon = (ImageView) view.findViewById(R.id.icon);
        }

        public TextView text;
        public TextView text2;
        public ImageView icon;
    }
}
