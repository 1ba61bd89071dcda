/*
 * Hosts the QR scanner and the connection card, and acts as the scanner's listener. Every scan
 * pauses scanning. A badge scan goes to the card's presenter when the view is logged in; otherwise
 * a sign-in dialog appears, and its callback resumes scanning. Closing the card also resumes
 * scanning. A scanned intent is started as an activity.
 */
package com.sydato.android.identity.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sydato.android.R;
import com.sydato.android.identity.util.LoginRequiredDialogBuilder;
import com.sydato.android.qrscanner.QRScannerView;
import com.sydato.models.scanning.IdentityScanResult;
import com.sydato.persistence.guideset.guide.Guide;

/**
 * The badge scanner: a scanned attendee badge opens its connection card (a guest is asked to sign in first), a
 * scanned link opens what it names.
 */
public class IdentityScanView extends FrameLayout implements QRScannerView.Listener {

    private QRScannerView scanner;
    private ConnectionCardView connectionCard;
    private boolean loggedIn;

    public IdentityScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        scanner = findViewById(R.id.qrScannerView);
        scanner.setListener(this);
        connectionCard = findViewById(R.id.connectionCard);
        // The presenter's listener is a Kotlin function returning Unit, so this Java lambda must
        // return Unit.INSTANCE.
        connectionCard.getPresenter().setOnCloseListener(() -> {
            scanner.setScanning(true);
            return kotlin.Unit.INSTANCE;
        });
    }

    public QRScannerView getScanner() {
        return scanner;
    }

    public void setGuide(Guide guide) {
        connectionCard.getPresenter().setGuide(guide);
    }

    public void setInsetBottom(int insetBottom) {
        // Only the bottom padding changes; the other three sides keep their values.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), insetBottom);
    }

    public void setLoggedIn(boolean loggedIn) {
        // Read at each badge scan, so it must be set before scanning for a signed-in user to reach
        // the card.
        this.loggedIn = loggedIn;
    }

    public void startCamera() {
        scanner.startCamera();
    }

    public void stopCamera() {
        scanner.stopCamera();
    }

    @Override
    public void onIdentityScanned(IdentityScanResult identityScanResult) {
        scanner.setScanning(false);
        if (loggedIn) {
            connectionCard.getPresenter().setScanResult(identityScanResult);
        } else {
            new LoginRequiredDialogBuilder(getContext(), () -> scanner.setScanning(true)).show();
        }
    }

    @Override
    public void onIntentScanned(Intent intent) {
        scanner.setScanning(false);
        // Scanning stays paused after the activity starts; nothing in this view turns it back on
        // for this path.
        getContext().startActivity(intent);
    }
}
