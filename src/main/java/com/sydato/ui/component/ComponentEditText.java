/*
 * Extends the edit text with an optional mode that shows the text ellipsized to the view's width
 * while unfocused and keeps the full string in textActual. In that mode, a one-shot TextWatcher
 * records the text, removes itself, clears textChangedListenerAttached and posts refreshText.
 * MenuItemAddTextWatcherThread waits for that flag to drop before attaching a caller's watcher on
 * the main thread. Keyboard input passes through a wrapper that lets InputConnectionListener veto
 * deletions and key events, and pre-IME keys and selection changes are forwarded to their
 * listeners.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

import com.sydato.ui.R;
import com.sydato.ui.util.ColorUtil;

public class ComponentEditText extends AppCompatEditText {
    /**
     * Full text kept while the displayed text may be shortened; it is only read when
     * ellipsizeWhileInactive is set.
     */
    private String textActual = "";
    private KeyPreImeListener keyPreImeListener;
    private SelectionChangedListener selectionChangedListener;
    private MenuItemAddTextWatcherThread menuItemAddTextWatcherThread;

    /**
     * Starts true and is cleared only by the self-removing watcher in the constructor, which
     * exists only when ellipsizing is on; the watcher thread polls this flag.
     */
    private boolean textChangedListenerAttached = true;
    private InputConnectionListener inputConnectionListener;

    private boolean ellipsizeWhileInactive;

    public ComponentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.ComponentEditText);

        try {
            ellipsizeWhileInactive = a.getBoolean(R.styleable.ComponentEditText_ellipsize_when_inactive, false);
        } finally {
            a.recycle();
        }

        if (ellipsizeWhileInactive) {
            // On losing focus, the full text is saved before refreshText swaps in the shortened
            // copy; on gaining focus, refreshText puts textActual back.
            setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        textActual = getText().toString();
                    }

                    refreshText();
                }
            });

            addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Removed first because refreshText calls setText, which would fire this
                    // watcher again. After this, textActual is only updated on focus loss.
                    removeTextChangedListener(this);

                    textChangedListenerAttached = false;

                    textActual = s.toString();

                    // Posted so the text replacement runs after the current change callback has
                    // finished.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            refreshText();
                        }
                    });
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Unused
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Unused
                }
            });
        }

        setHighlightColor(ColorUtil.adjustAlpha(getResources().getColor(R.color.row_icon_primary),
                0.4f));
    }

    public String getTextActual() {
        // While the view is unfocused in ellipsize mode, the display may end in an ellipsis, so
        // the saved full string is returned instead.
        return (isFocused() || !ellipsizeWhileInactive) ? getText().toString() : textActual;
    }

    public void insertAtSelectionStart(CharSequence text) {
        if (text == null) {
            return;
        }

        // A missing selection (-1) is treated as 0, and reversed ends are swapped. Start 7 and end
        // 3 replace characters 3 to 7, and equal ends insert at the cursor.
        int selectionStart = Math.max(getSelectionStart(), 0);
        int selectionEnd = Math.max(getSelectionEnd(), 0);

        getText().replace(Math.min(selectionStart, selectionEnd), Math.max(selectionStart,
                selectionEnd), text, 0, text.length());
    }

    public boolean isTextChangedListenerAttached() {
        return textChangedListenerAttached;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection ic = super.onCreateInputConnection(outAttrs);
        // Every input connection is wrapped so deletions and key events pass through
        // inputConnectionListener first.
        InputConnectionWrapper wrapper = new ComponentEditTextInputConnection(ic, true);

        return wrapper;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyPreImeListener != null) {
            // The listener is only notified; the return value still comes from super, so the
            // listener cannot consume the key.
            keyPreImeListener.onKeyPreIme(keyCode, event);
        }

        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        if (selectionChangedListener != null) {
            selectionChangedListener.onSelectionChanged(selStart, selEnd);
        }

        super.onSelectionChanged(selStart, selEnd);
    }

    public void refreshText() {
        if (isFocused()) {
            super.setText(textActual);
        } else {
            // Ellipsizes to the content width without horizontal padding, so a 300 px view with 16
            // px padding on each side allows 268 px of text.
            int width = getWidth() - getPaddingRight() - getPaddingLeft();
            super.setText(TextUtils.ellipsize(textActual, getPaint(), width, TextUtils.TruncateAt
                    .END));
        }
    }

    public void replaceBetweenLocations(CharSequence text, int start, int end) {
        if (text == null) {
            return;
        }

        // Clamps start to at least 0 and end to at most the text length, then swaps them if
        // reversed; start -2 and end 50 on 10 characters replace the whole text.
        start = Math.max(start, 0);
        end = Math.min(end, getText().length());

        getText().replace(Math.min(start, end), Math.max(start, end), text, 0, text.length());
    }

    public void setInputConnectionListener(InputConnectionListener listener) {
        inputConnectionListener = listener;
    }

    public void setKeyPreImeListener(KeyPreImeListener listener) {
        keyPreImeListener = listener;
    }

    public void setSelectionChangedListener(SelectionChangedListener listener) {
        selectionChangedListener = listener;
    }

    public void startMenuItemAddTextWatcherThread(TextWatcher textWatcher,
                                                  RefreshTextListener refreshTextListener) {
        // Creates and starts the thread only once. After a stop, the interrupted thread stays in
        // the field, so later calls start no new one.
        if (menuItemAddTextWatcherThread == null) {
            menuItemAddTextWatcherThread = new MenuItemAddTextWatcherThread(textWatcher,
                    refreshTextListener);
        }
    }

    public void stopMenuItemAddTextWatcherThread() {
        if (menuItemAddTextWatcherThread != null) {
            menuItemAddTextWatcherThread.interrupt();
        }
    }

    /**
     * Returning false from either method stops the call and reports false to the input method;
     * returning true lets it reach the wrapped connection.
     */
    public interface InputConnectionListener {
        boolean deleteSurroundingText(int beforeLength, int afterLength);

        boolean sendKeyEvent(KeyEvent event);
    }

    public interface KeyPreImeListener {
        void onKeyPreIme(int keyCode, KeyEvent event);
    }

    public interface RefreshTextListener {
        void refreshText();
    }

    public interface SelectionChangedListener {
        void onSelectionChanged(int selStart, int selEnd);
    }

    private class ComponentEditTextInputConnection extends InputConnectionWrapper {
        public ComponentEditTextInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            if (inputConnectionListener != null && !inputConnectionListener
                    .deleteSurroundingText(beforeLength, afterLength)) {
                return false;
            }

            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if (inputConnectionListener != null && !inputConnectionListener.sendKeyEvent(event)) {
                return false;
            }

            return super.sendKeyEvent(event);
        }
    }

    /**
     * Starts itself from its constructor, so creating it is enough to begin polling.
     */
    public class MenuItemAddTextWatcherThread extends Thread {
        TextWatcher textWatcher;
        RefreshTextListener refreshTextListener;

        public MenuItemAddTextWatcherThread(TextWatcher textWatcher,
                                            RefreshTextListener refreshTextListener) {
            this.textWatcher = textWatcher;
            this.refreshTextListener = refreshTextListener;

            start();
        }

        @Override
        public void run() {
            try {
                // Polls every 10 ms until the constructor's watcher has detached itself, so the
                // new watcher is never added while that one is attached.
                while (isTextChangedListenerAttached()) {
                    Thread.sleep(10);
                }

                // Listener changes and the refresh callback must run on the main thread, so they
                // are posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        addTextChangedListener(textWatcher);

                        refreshTextListener.refreshText();
                    }
                });
            } catch (InterruptedException ie) {
                // An interrupt from stopMenuItemAddTextWatcherThread ends the thread without
                // adding the watcher.
                ie.printStackTrace();
            }
        }
    }
}
