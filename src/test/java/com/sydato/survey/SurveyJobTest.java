/*
 * Drives SurveyActivity under Robolectric from a guide's survey link through answering, leaving,
 * reopening and submitting. open starts the activity and waits for loading to end. cards lays out
 * the question list so cards can be found by their question uuid tags. choice, slide and text
 * reach into a card or the screen to answer or read it. The first test works with a signed-in
 * guide and all six question types. The second works signed out, with a survey that requires login
 * and one that can be answered and then revised.
 */
package com.sydato.survey;

import static com.sydato.android.StandInMenu.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sydato.android.StandInGuide;
import com.sydato.util.router.UriLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SurveyJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static ActivityController<SurveyActivity> open(Intent intent) throws Exception {
        // setup takes the activity through create, start and resume. The survey content arrives
        // later, so await polls until the loading view is gone.
        ActivityController<SurveyActivity> survey = Robolectric.buildActivity(SurveyActivity.class, intent).setup();
        await(() -> survey.get().findViewById(R.id.surveyLoading).getVisibility() == View.GONE);
        return survey;
    }

    /** The survey's cards, all laid out. */
    private static RecyclerView cards(Activity survey) {
        RecyclerView list = survey.findViewById(R.id.surveyRecyclerView);
        // The exact 1080 by 20000 size leaves room for every card, so the RecyclerView binds all
        // of them rather than one screen's worth. findViewWithTag only finds bound children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    private static View choice(View card, int position) {
        // position indexes the laid-out children of the card's nested choice list.
        return ((RecyclerView) card.findViewById(R.id.multipleChoiceRecyclerView)).getChildAt(position);
    }

    private static void slide(View card, int progress) {
        SeekBar seekBar = card.findViewById(R.id.seekBar);
        seekBar.setProgress(progress);
        // setProgress does not call onStopTrackingTouch, so the registered listener is called
        // directly, as the end of a drag would call it.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void answeringEachQuestionTypeKeepsTheAnswersUntilSubmittedAndTheSurveyThenShowsDone() throws Exception {
        Activity guide = StandInGuide.guide("grace@example.com", "password3");
        // launch returns true when the link was handled. The activity it started is read from the
        // guide's shadow.
        assertTrue(UriLauncher.launch("gb://guide/101/survey?id=1", guide)); // the menu item "Feedback Survey"
        Intent intent = shadowOf(guide).getNextStartedActivity();
        ActivityController<SurveyActivity> survey = open(intent);
        RecyclerView cards = cards(survey.get());
        assertEquals(7, cards.getAdapter().getItemCount()); // the description and six questions

        survey.get().findViewById(R.id.submitButton).performClick(); // required questions unanswered: refused
        assertEquals(View.VISIBLE, cards.getVisibility());

        // Progress 3 reads back as "4" after reopening, so the shown selection is one more than
        // the progress value.
        slide(cards.findViewWithTag("q-11"), 3);
        choice(cards.findViewWithTag("q-12"), 0).performClick(); // "Streams" branches to question 2A
        choice(cards.findViewWithTag("q-13"), 1).performClick();
        Spinner spinner = cards.findViewWithTag("q-14").findViewById(R.id.spinner);
        // Row 2 of the spinner's drop-down is built and clicked directly, without opening the
        // popup.
        spinner.getAdapter().getDropDownView(2, null, spinner).performClick();
        ViewPager venue = cards.findViewWithTag("q-15").findViewById(R.id.gridViewPager);
        choice(venue.findViewWithTag("q-15-1"), 2).performClick(); // and on to the next row
        assertEquals(1, venue.getCurrentItem());
        choice(venue.findViewWithTag("q-15-2"), 1).performClick();
        ((EditText) cards.findViewWithTag("q-16").findViewById(R.id.answer)).setText("Great talks");
        // Laid out again so the branch card added by choice 0 of q-12 is bound; the count rises
        // from 7 to 8.
        cards = cards(survey.get());
        assertEquals(8, cards.getAdapter().getItemCount());
        assertEquals("2A. What made Streams the best?", ((TextView) cards.findViewWithTag("q-12a").findViewById(R.id.question)).getText().toString());
        // q-11 through q-16 are answered. The branch question q-12a is not, and the count stays at
        // six.
        assertEquals("6 questions answered", text(survey.get(), R.id.surveyProgress));

        survey.pause().stop().destroy(); // left and opened again: the answers were kept
        // The same intent opens the same survey again.
        survey = open(intent);
        cards = cards(survey.get());
        assertEquals("Great talks", ((EditText) cards.findViewWithTag("q-16").findViewById(R.id.answer)).getText().toString());
        assertEquals("4", ((TextView) cards.findViewWithTag("q-11").findViewById(R.id.selection)).getText().toString());
        assertEquals("6 questions answered", text(survey.get(), R.id.surveyProgress));

        survey.get().findViewById(R.id.submitButton).performClick();
        // survey is reassigned later in the method, so it cannot be captured by the lambda; a
        // final local holds the activity instead.
        SurveyActivity submitted = survey.get();
        await(() -> submitted.findViewById(R.id.surveyStatus).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.SURVEY_SUBMITTED), text(submitted, R.id.surveyStatusText));

        survey.pause().stop().destroy(); // a single-submission survey stays done
        SurveyActivity again = open(intent).get();
        assertEquals(app.getString(R.string.SURVEY_SUBMITTED), text(again, R.id.surveyStatusText));
        // The status action is hidden, so this survey offers no way to answer again, unlike the
        // revise action in the second test.
        assertEquals(View.GONE, again.findViewById(R.id.surveyStatusAction).getVisibility());
    }

    @Test
    public void signedOutOnlyOpenSurveysAreAnsweredAndARevisableOneReopensWithItsAnswers() throws Exception {
        // Null credentials give a signed-out guide.
        Activity guide = StandInGuide.guide(null, null);
        assertTrue(UriLauncher.launch("gb://guide/101/survey?id=1", guide));
        SurveyActivity feedback = open(shadowOf(guide).getNextStartedActivity()).get();
        // Survey 1 shows the login-required status instead of its questions.
        assertEquals(app.getString(R.string.SURVEY_LOGIN_REQUIRED), text(feedback, R.id.surveyStatusText));

        assertTrue(UriLauncher.launch("gb://guide/101/survey?id=2", guide)); // revisions allowed
        SurveyActivity survey = open(shadowOf(guide).getNextStartedActivity()).get();
        // Slider progress 1 is read back below as "2".
        slide(cards(survey).findViewWithTag("q-21"), 1);
        survey.findViewById(R.id.submitButton).performClick();
        await(() -> survey.findViewById(R.id.surveyStatus).getVisibility() == View.VISIBLE);

        TextView revise = survey.findViewById(R.id.surveyStatusAction);
        assertEquals(app.getString(R.string.SURVEY_REVISE), revise.getText().toString());
        // Revising shows the question list again; await waits until it is visible.
        revise.performClick();
        await(() -> survey.findViewById(R.id.surveyRecyclerView).getVisibility() == View.VISIBLE);
        assertEquals("2", ((TextView) cards(survey).findViewWithTag("q-21").findViewById(R.id.selection)).getText().toString());
    }
}
