/*
 * One Robolectric test of the attendee badge screen after signing in and downloading guide 101.
 * Its first page renders the user's badge as a QR image, which is read back from the bitmap's
 * pixels with ZXing and parsed into attendee fields. Its scan page is fed a decoded attendee code
 * directly; the connection card must offer to connect, switch to request-sent once clicked, and
 * keep that state when the same code is scanned again.
 */
package com.sydato.android.identity;

import static com.sydato.android.StandInMenu.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sydato.android.R;
import com.sydato.android.StandInApp;
import com.sydato.android.StandInGuide;
import com.sydato.android.Start;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.identity.util.IdentityScanParser;
import com.sydato.android.identity.view.IdentityScanView;
import com.sydato.models.scanning.IdentityScanResult;
import com.sydato.util.router.UriLauncher;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IdentityJobTest {

    @Test
    public void myBadgeIsAQrCodeOfMyAttendeeAndAScannedBadgeShowsItsAttendeeAndConnects() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Signing in before launch makes the badge belong to that user's attendee record.
        StandInApp.signIn("margaret@example.com", "password5");
        List<Activity> screens = Start.launch();
        ContainerActivity guide = StandInGuide.download(screens.get(screens.size() - 1), 101);
        // The route returns true when it was handled; it opens the badge screen from the guide.
        assertTrue(UriLauncher.launch("gb://guide/101/attendee-badge", guide)); // the "My Badge" menu item
        IdentityActivity badge = StandInApp.next(guide);
        ViewPager pages = badge.findViewById(R.id.identityViewPager);

        ImageView code = pages.getChildAt(0).findViewById(R.id.qrCode);
        // The QR image is made asynchronously, so the test waits until its view is visible.
        await(() -> code.getVisibility() == View.VISIBLE);
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // One ARGB int per pixel, width times height, filled row by row with the bitmap's width as
        // stride.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // ZXing turns the pixels into luminance, binarizes them and decodes the QR code to its
        // text.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // The parser maps the code's text to the attendee's id, import id and first name.
        IdentityScanResult mine = new IdentityScanParser().parse(text);
        assertEquals(2005, mine.getAttendeeId());
        assertEquals("KS30-2005", mine.getImportId());
        assertEquals("Margaret", mine.getFirstName());

        pages.setCurrentItem(IdentityActivity.PAGE_SCAN_CODE);
        // Child index 1 is the scan page, next to the badge page at index 0.
        View scan = pages.getChildAt(1);
        ((IdentityScanView) scan).getScanner().handleResult(new Result("f=Ada&l=Lovelace&i=2001&ii=KS30-2001", null, null, BarcodeFormat.QR_CODE));
        TextView action = scan.findViewById(R.id.connectionCardAction);
        // The lookup of the scanned attendee is asynchronous; the card's action shows "connect
        // with" once it is done.
        await(() -> app.getString(R.string.CONNECT_WITH).contentEquals(action.getText()));
        assertEquals("Ada Lovelace", ((TextView) scan.findViewById(R.id.name)).getText().toString());

        action.performClick();
        // Sending the request changes the same action's text to "request sent".
        await(() -> app.getString(R.string.CONNECT_REQUEST_SENT).contentEquals(action.getText()));
        ((IdentityScanView) scan).getScanner().handleResult(new Result("f=Ada&l=Lovelace&i=2001&ii=KS30-2001", null, null, BarcodeFormat.QR_CODE));
        View card = scan.findViewById(R.id.connectionCardContent);
        // After the same code is scanned again, the card must show with the request-sent state
        // still kept.
        await(() -> card.getVisibility() == View.VISIBLE && app.getString(R.string.CONNECT_REQUEST_SENT).contentEquals(action.getText()));
    }
}
