/*
 * Shows the current user's name and avatar. It also shows a QR code built from their attendee id
 * and import id for the set guide, or an unavailable notice when those ids aren't known. setGuide
 * runs a first refresh and, when that draws no code, asks RegisterUserManager to refresh its
 * attendee cache. Any AttendeeDataUpdatedEvent received on the main thread while the view is
 * attached refreshes it again. The QR bitmap is drawn here from the ZXing bit matrix.
 */
package com.sydato.android.identity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sydato.android.R;
import com.sydato.android.attendance.util.RegisterUserManager;
import com.sydato.attendees.event.AttendeeDataUpdatedEvent;
import com.sydato.models.User;
import com.sydato.models.util.UserUtil;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.util.ActionBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The user's attendee badge for the guide: their name and a QR code that other attendees scan to connect. The code
 * carries the name, the attendee id and the import id, as IdentityScanParser reads them.
 */
public class IdentityMyCodeView extends LinearLayout {

    private ImageView avatar;
    private TextView name;
    private ImageView qrCode;
    private View unavailable;
    private Guide guide;

    public IdentityMyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The text of the user's badge QR code. */
    public static String getBadgeCode(User user, long attendeeId, String importId) {
        // The names and the import id are percent-encoded, so an '&' or '=' in them can't break
        // the key=value pairs. For example, Ann, Lee, 42 and x7 give f=Ann&l=Lee&i=42&ii=x7.
        return "f=" + Uri.encode(user.getFirstName()) + "&l=" + Uri.encode(user.getLastName())
                + "&i=" + attendeeId + "&ii=" + Uri.encode(importId);
    }

    /**
     * Draws the text as a size-by-size QR bitmap. Each module set in the ZXing matrix becomes a
     * black pixel and every other pixel is white, written row by row at index y * size + x.
     */
    private static Bitmap encode(String text, int size) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatar = findViewById(R.id.avatar);
        name = findViewById(R.id.name);
        qrCode = findViewById(R.id.qrCode);
        unavailable = findViewById(R.id.badgeUnavailable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach keep the pair balanced, so events
        // arrive only while the view is in a window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public void setGuide(Guide guide) {
        this.guide = guide;
        // refresh runs first. The cache refresh is asked for only when no code could be drawn and
        // a RegisterUserManager exists.
        if (!refresh() && RegisterUserManager.get() != null) {
            // the badge comes with the user's attendee record of the guide
            RegisterUserManager.get().refreshAttendeeCache(guide);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AttendeeDataUpdatedEvent event) {
        refresh();
    }

    /** Shows the badge; false when the user's attendee record is not known yet. */
    private boolean refresh() {
        User user = GlobalsUtil.CURRENT_USER;
        RegisterUserManager registration = RegisterUserManager.get();
        // Without a current user or a guide nothing is drawn, and whatever was shown before stays.
        if (user == null || guide == null) {
            return false;
        }
        name.setText(UserUtil.getName(getContext(), user.getFirstName(), user.getLastName()));
        ActionBarUtil.setAvatar(getContext(), avatar, user.getAvatar(), user.getFirstName());

        // With no registration the id is -1 and the import id is null, which both fail the check
        // below.
        long attendeeId = registration != null ? registration.getAttendeeId(guide.getGuideId()) : -1;
        String importId = registration != null ? registration.getImportId() : null;
        Bitmap code = null;
        // A code is made only for a positive attendee id and a non-null import id. A
        // WriterException leaves code null, so both failures end at the unavailable notice.
        if (attendeeId > 0 && importId != null) {
            try {
                code = encode(getBadgeCode(user, attendeeId, importId), getResources().getDimensionPixelSize(R.dimen.identity_qr_code_size));
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
        // A null bitmap clears the image. The QR view and the notice are switched opposite each
        // other, and the result tells setGuide whether a code was drawn.
        qrCode.setImageBitmap(code);
        qrCode.setVisibility(code != null ? VISIBLE : GONE);
        unavailable.setVisibility(code != null ? GONE : VISIBLE);
        return code != null;
    }
}
