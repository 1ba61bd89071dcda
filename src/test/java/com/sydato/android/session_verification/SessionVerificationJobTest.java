/*
 * Drives attendance verification end to end under Robolectric. An admin signs in, downloads guide
 * 101, opens a workshop event and uses its last tab to verify one attendee by a scanned QR code,
 * then undoes that. She then verifies a second attendee by email and checks the attendance record
 * and its search. Screens are not started by the framework here, so each step reads the intent the
 * previous screen started and builds the next screen from it through open. Counters and cards
 * change asynchronously, so every check polls with await. After each run, guide 101 is reset on
 * the server so later tests see the same data.
 */
package com.sydato.android.session_verification;

import static com.sydato.android.StandInMenu.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.sydato.android.R;
import com.sydato.android.StandInApp;
import com.sydato.android.StandInGuide;
import com.sydato.android.StandInMenu;
import com.sydato.android.Start;
import com.sydato.android.qrscanner.QRScannerView;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.ui.component.search.ComponentSearchView;
import com.sydato.util.router.UriLauncher;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SessionVerificationJobTest {

    /**
     * The application supplies resource strings and the shadow used to grant permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void attendanceIsVerifiedByBadgeAndByEmailUnverifiedAndListedInTheRecord() throws Exception {
        StandInApp.signIn("ada@example.com", "password1"); // an admin of the guide: she may verify attendees
        // Granted before launch: Robolectric reports any permission not granted this way as
        // denied.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // ShadowMediaPlayer can only prepare a data source it has info for, so the scan sound's
        // resource URI is registered with a 300 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.scan_success),
                new ShadowMediaPlayer.MediaInfo(300, 0)); // the success sound, as the device would play it
        List<Activity> screens = Start.launch();
        // The last screen launched is the one in front, and guide 101 is downloaded from it.
        Activity guide = StandInGuide.download(screens.get(screens.size() - 1), 101);
        assertTrue(UriLauncher.launch("gb://guide/101/event/?id=1009", guide)); // a workshop with 5 places
        EventDetailsActivity details = StandInApp.next(guide);
        await(() -> shadowOf(details).peekNextStartedActivity() != null); // once the permission came
        // getNextStartedActivity consumes this intent, so the open calls below only see intents
        // started after it.
        assertEquals(AttendanceManagerRoleGrantedActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        ViewPager tabs = details.findViewById(R.id.eventViewPager);
        tabs.setCurrentItem(tabs.getAdapter().getCount() - 1); // the session's tools
        // Running the main looper's pending work lets the page change settle before its button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();

        details.findViewById(R.id.scanAttendeeCode).performClick();
        AttendanceVerificationActivity scan = open(details, AttendanceVerificationActivity.class);
        TextView count = scan.findViewById(R.id.verifiedCount);
        // The counter starts at zero for this session; the format string takes the count as its
        // argument.
        await(() -> count.getText().toString().equals(app.getString(R.string.ATTENDANCE_VERIFIED_COUNT, 0)));
        View card = scan.findViewById(R.id.manualVerificationCard);
        QRScannerView scanner = scan.findViewById(R.id.scannerView);
        // The decoded result is fed straight to the scanner view, as if the camera had read it;
        // raw bytes and result points are left null.
        scanner.handleResult(new Result("f=Alan&l=Turing&i=2002&ii=KS30-2002", null, null, BarcodeFormat.QR_CODE));
        await(() -> card.getVisibility() == View.VISIBLE); // not registered for it: verified by hand
        card.findViewById(R.id.action).performClick();
        await(() -> count.getText().toString().equals(app.getString(R.string.ATTENDANCE_VERIFIED_COUNT, 1)));
        await(() -> card.getVisibility() != View.VISIBLE);
        // The same code is scanned a second time; the card comes back for the attendee who is now
        // verified.
        scanner.handleResult(new Result("f=Alan&l=Turing&i=2002&ii=KS30-2002", null, null, BarcodeFormat.QR_CODE));
        await(() -> card.getVisibility() == View.VISIBLE); // already verified: unverify
        card.findViewById(R.id.action).performClick();
        await(() -> count.getText().toString().equals(app.getString(R.string.ATTENDANCE_VERIFIED_COUNT, 0)));

        // The menu item is clicked on the scan screen, so open reads the started intent from that
        // screen.
        shadowOf(scan).clickMenuItem(R.id.verifyByEmail);
        EmailVerificationActivity email = open(scan, EmailVerificationActivity.class);
        ((EditText) email.findViewById(R.id.email)).setText("grace@example.com");
        email.findViewById(R.id.verify).performClick();
        View emailCard = email.findViewById(R.id.manualVerificationCard);
        await(() -> emailCard.getVisibility() == View.VISIBLE);
        emailCard.findViewById(R.id.action).performClick();
        TextView emailCount = email.findViewById(R.id.verifiedCount);
        // The email screen has its own counter, and it reads 1 because the scanned attendee was
        // unverified above.
        await(() -> emailCount.getText().toString().equals(app.getString(R.string.ATTENDANCE_VERIFIED_COUNT, 1)));

        shadowOf(scan).clickMenuItem(R.id.attendanceRecord);
        AttendanceRecordActivity record = open(scan, AttendanceRecordActivity.class);
        // The record lists the email-verified attendee first, and the scanned one is still listed
        // after being unverified; names ends with a trailing comma.
        await(() -> names(record.findViewById(R.id.recyclerView)).equals("Grace Hopper,Alan Turing,"));
        shadowOf(record).clickMenuItem(R.id.search);
        ((ComponentSearchView) record.findViewById(R.id.searchView)).setSearchText("alan");
        await(() -> names(record.findViewById(R.id.searchRecyclerView)).equals("Alan Turing,"));
    }

    @After
    public void putTheGuideBack() throws Exception {
        StandInMenu.api("POST", "standin/guides/101/reset/", "{}");
    }

    /**
     * Consumes the next intent started from the given screen, checks it targets the expected
     * class, then creates, starts and resumes that activity with the intent.
     */
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String names(RecyclerView list) {
        // A RecyclerView has no child rows until it is measured and laid out; 1000 by 5000 pixels,
        // exactly, gives room for every row this test expects.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            // Rows without a name view add nothing, and each name is followed by a comma, so two
            // rows give "A,B,".
            names.append(name == null ? "" : name.getText() + ",");
        }
        return names.toString();
    }
}
