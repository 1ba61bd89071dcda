package com.sydato.android.identity;

import static com.sydato.android.StandInMenu.await;
import static org.junit.Assert.assertEquals;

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
import com.sydato.android.StandInGuide;
import com.sydato.android.StandInMenu;
import com.sydato.android.StandInUser;
import com.sydato.android.attendance.util.RegisterUserManager;
import com.sydato.android.identity.util.IdentityScanParser;
import com.sydato.android.identity.view.IdentityScanView;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.models.scanning.IdentityScanResult;
import com.sydato.persistence.util.GlobalsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseGuidebookApplication.class)
public class IdentityJobTest {

    @Test
    public void myBadgeIsAQrCodeOfMyAttendeeAndAScannedBadgeShowsItsAttendeeAndConnects() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalsUtil.setGuide(StandInGuide.install()); // as the router's module factory does
        StandInUser.signIn("margaret@example.com", "password5");
        RegisterUserManager.onAppStart(app); // the start's part
        IdentityActivity badge = Robolectric.buildActivity(IdentityActivity.class, StandInMenu.intent(app, IdentityActivity.class, 226)).setup().get();
        ViewPager pages = badge.findViewById(R.id.identityViewPager);

        ImageView code = pages.getChildAt(0).findViewById(R.id.qrCode);
        await(() -> code.getVisibility() == View.VISIBLE);
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        IdentityScanResult mine = new IdentityScanParser().parse(text);
        assertEquals(2005, mine.getAttendeeId());
        assertEquals("KS30-2005", mine.getImportId());
        assertEquals("Margaret", mine.getFirstName());

        pages.setCurrentItem(IdentityActivity.PAGE_SCAN_CODE);
        View scan = pages.getChildAt(1);
        ((IdentityScanView) scan).getScanner().handleResult(new Result("f=Ada&l=Lovelace&i=2001&ii=KS30-2001", null, null, BarcodeFormat.QR_CODE));
        TextView action = scan.findViewById(R.id.connectionCardAction);
        await(() -> app.getString(R.string.CONNECT_WITH).contentEquals(action.getText()));
        assertEquals("Ada Lovelace", ((TextView) scan.findViewById(R.id.name)).getText().toString());

        action.performClick();
        await(() -> app.getString(R.string.CONNECT_REQUEST_SENT).contentEquals(action.getText()));
        ((IdentityScanView) scan).getScanner().handleResult(new Result("f=Ada&l=Lovelace&i=2001&ii=KS30-2001", null, null, BarcodeFormat.QR_CODE));
        View card = scan.findViewById(R.id.connectionCardContent);
        await(() -> card.getVisibility() == View.VISIBLE && app.getString(R.string.CONNECT_REQUEST_SENT).contentEquals(action.getText()));
    }
}
