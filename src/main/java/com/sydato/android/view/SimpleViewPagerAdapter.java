/*
 * Pager adapter built from layout resource ids, where each add call wraps one id in a PageImpl and
 * appends it as the next page.
 */
package com.sydato.android.view;

import android.content.Context;

import com.sydato.ui.ui.viewpager.PageImpl;
import com.sydato.ui.ui.viewpager.ViewPagerAdapter;

public class SimpleViewPagerAdapter extends ViewPagerAdapter {

    public SimpleViewPagerAdapter(Context context) {
        super(context);
    }

    public void add(int layoutId) {
        addPage(new PageImpl(layoutId));
    }
}
