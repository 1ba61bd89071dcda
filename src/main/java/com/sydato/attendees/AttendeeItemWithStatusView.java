/*
 * Extends the attendee row with a short confirmation line reporting how an attendee's connection
 * status changed: request sent, connected, or removed. setItem fills the base row, then
 * setStatusView picks text from the current and previous status and fades it in. A tag on the
 * status view tells the fade-in listener whether to fade the line out again after five seconds.
 * "Request sent" stays, styled bold in the primary colour with an arrow; other messages fade away.
 * Views and animations are set up in onFinishInflate, which must run before setItem.
 */
package com.sydato.attendees;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.models.Attendee;
import com.sydato.models.User;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.util.DisplayUtil;
import com.sydato.util.NetworkUtil;

public abstract class AttendeeItemWithStatusView extends AttendeeItemView {

    /**
     * Milliseconds the confirmation stays visible before fading out.
     */
    private static final int STATUS_CONFIRMATION_TEXT_DISPLAY_TIME = 5000;

    private TextView statusText;
    private ImageView statusArrow;
    private LinearLayout statusView;
    /**
     * Read from resources when the view is constructed; this class applies no theme update to it.
     */
    private int colorPrimary = AppThemeUtil.getColor(getContext(), R.color.app_bgd_icon_primary);
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    /**
     * Tag values checked with equals in the delayed fade-out.
     */
    private String DO_FADE_OUT = "DO_FADE_OUT";
    private String DONT_FADE_OUT = "DONT_FADE_OUT";

    public AttendeeItemWithStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setStatusView(User item) {
        // Clears any running animation on the status line so a rebind starts fresh.
        statusView.clearAnimation();
        String statusTextValue = "";

        // Users that are not attendees have no connection status, so the line is hidden.
        if (item == null || !(item instanceof Attendee)) {
            statusText.setText("");
            statusView.setVisibility(View.GONE);
            return;
        }

        Attendee attendee = (Attendee) item;
        Attendee.ConnectionStatus connectionStatus = attendee.getConnectionStatus();

        if(connectionStatus == null){
            connectionStatus = Attendee.ConnectionStatus.NONE;
        }

        Attendee.ConnectionStatus previousConnectionStatus = attendee.getPreviousConnectionStatus();

        // OUTBOUND always gives "request sent". ACTIVE after OUTBOUND gives "connected", while
        // ACTIVE after null or ACTIVE gives no text. NONE or BLOCKED after OUTBOUND or INBOUND
        // gives "request removed", and after ACTIVE gives "connection removed".
        switch (connectionStatus) {
            case INBOUND:
                // no confirmation text for incoming requests
                break;
            case ACTIVE:
                if (previousConnectionStatus != null && !previousConnectionStatus.equals(Attendee.ConnectionStatus.ACTIVE)) {
                    statusTextValue = getResources().getString(R.string.CONNECTED);
                }
                break;
            case OUTBOUND:
                statusTextValue = getResources().getString(R.string.CONNECT_REQUEST_SENT);
                break;
            case BLOCKED:
            case NONE:
            default:
                if (previousConnectionStatus != null) {
                    if (previousConnectionStatus.equals(Attendee.ConnectionStatus.OUTBOUND) || previousConnectionStatus.equals(Attendee.ConnectionStatus.INBOUND)) {
                        statusTextValue = getResources().getString(R.string.CONNECT_REQUEST_REMOVED);
                    } else if (previousConnectionStatus.equals(Attendee.ConnectionStatus.ACTIVE)) {
                        statusTextValue = getResources().getString(R.string.CONNECTION_REMOVED);
                    }
                }
                break;
        }

        attendee.setConnectionStatus(attendee.getConnectionStatus());

        // The plain text goes in first; for "request sent" it is replaced below by the styled
        // version.
        statusText.setText(statusTextValue);
        if (!TextUtils.isEmpty(statusTextValue)) {
            // "Request sent" is recognised by comparing against its resource text.
            if (statusTextValue.equals(getResources().getString(R.string.CONNECT_REQUEST_SENT))) {
                statusTextValue = getResources().getString(R.string.CONNECT_REQUEST_SENT);

                // The colour and bold spans cover the whole string.
                Spannable span = new SpannableStringBuilder(statusTextValue);
                span.setSpan(new ForegroundColorSpan(colorPrimary), 0, span.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                span.setSpan(new StyleSpan(Typeface.BOLD), 0, span.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                statusView.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                statusArrow.setVisibility(View.VISIBLE);

                statusText.setText(span);
                statusArrow.setColorFilter(colorPrimary);

                // DONT_FADE_OUT keeps the line visible after the fade-in ends.
                statusView.setTag(DONT_FADE_OUT);
                startAnimation(fadeInAnimation);
            } else {
                statusView.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                statusArrow.setVisibility(View.GONE);

                // DO_FADE_OUT makes the listener fade the line out after the display time; these
                // messages show no arrow.
                statusView.setTag(DO_FADE_OUT);
                startAnimation(fadeInAnimation);
            }

        } else {
            // Empty text hides the line without any animation.
            statusView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Recomputes the same value the superclass already set.
        loadSmallImage = !NetworkUtil.isConnectedFast(getContext()) || !DisplayUtil.isXHighDensityDisplay(getContext());
        statusView = (LinearLayout) findViewById(R.id.status);
        statusText = (TextView) findViewById(R.id.statusText);
        statusArrow = (ImageView) findViewById(R.id.statusArrow);

        fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fadein);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Makes the line visible as soon as the fade-in starts.
                statusView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The tag is read when the delay ends, not when it is scheduled, so rebinding to
                // "request sent" within five seconds stops the fade-out.
                postDelayed(new Runnable() {
                               @Override
                               public void run() {
                                   if (statusView.getTag().equals(DO_FADE_OUT)) {
                                       statusView.startAnimation(fadeOutAnimation);
                                   }
                               }
                           }
                        , STATUS_CONFIRMATION_TEXT_DISPLAY_TIME);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fadeout);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the line once it has faded, so it no longer takes space in the layout.
                statusView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void setItem(User item) {
        super.setItem(item);
        setStatusView(item);
    }

}
