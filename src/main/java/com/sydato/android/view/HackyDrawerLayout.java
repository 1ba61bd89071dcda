/*
 * DrawerLayout that treats an ArrayIndexOutOfBoundsException raised while intercepting touches as
 * "no interception", and lets a listener consume the back key on key-up before the drawer handles
 * it. The listener passed to setListener is registered for drawer events and also kept for back
 * handling.
 */
package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.drawerlayout.widget.DrawerLayout;

public class HackyDrawerLayout extends DrawerLayout {

    private Listener listener;

    public HackyDrawerLayout(Context context) {
        super(context);
    }

    public HackyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HackyDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back reaches the drawer only when no listener is set or the listener returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && listener != null && listener.onBackPressed(this)) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    public void setListener(Listener listener) {
        super.addDrawerListener(listener);
        this.listener = listener;
    }

    public interface Listener extends DrawerListener {

        boolean onBackPressed(HackyDrawerLayout drawerLayout);

    }
}
