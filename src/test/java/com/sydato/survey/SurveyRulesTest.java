/*
 * Parses the first survey of a JSON data file with the app's question deserializer and checks two
 * things. Each question becomes its concrete Question subclass, including grid rows and choice
 * branches. A question's validator decides whether an answer fulfils it. eventFeedback re-reads
 * the file on every call, so setters used in one test change only that parsed copy. fulfills wraps
 * a question and an answer in a SurveyItemViewModel and attaches the validator built from a map of
 * other view models, which a grid uses to find its rows.
 */
package com.sydato.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydato.survey.model.SurveyData;
import com.sydato.survey.model.SurveyItemViewModel;
import com.sydato.survey.model.SurveyQuestionDeserializer;
import com.sydato.survey.model.UserAnswer;
import com.sydato.survey.model.question.FreeResponseQuestion;
import com.sydato.survey.model.question.GridQuestion;
import com.sydato.survey.model.question.MultipleChoiceListQuestion;
import com.sydato.survey.model.question.MultipleChoiceQuestion;
import com.sydato.survey.model.question.Question;
import com.sydato.survey.model.question.SlidingScaleQuestion;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SurveyRulesTest {

    /** The stand-in's survey 1 (world.json), read as the app reads survey data. */
    private static SurveyData eventFeedback() throws Exception {
        // Registering the deserializer for Question lets Gson choose the concrete subclass for
        // each question in the list.
        Gson gson = new GsonBuilder().registerTypeAdapter(Question.class, new SurveyQuestionDeserializer()).create();
        // The relative path is resolved against the working directory of the test run.
        String world = new String(Files.readAllBytes(Paths.get("stubs/server/data/world.json")), "UTF-8");
        JsonObject survey = JsonParser.parseString(world).getAsJsonObject().getAsJsonArray("surveys").get(0).getAsJsonObject();
        survey.remove("guide"); // the seed's guide id; the server answers with the guide's info
        return gson.fromJson(survey, SurveyData.class);
    }

    /**
     * answer may be null, standing for an unanswered question.
     */
    private static boolean fulfills(Question question, UserAnswer answer, Map<String, SurveyItemViewModel> viewModels) {
        SurveyItemViewModel viewModel = new SurveyItemViewModel(question, answer);
        // The validator is built with the map, so a grid's validator can look up its rows' view
        // models by uuid.
        viewModel.setValidator(question.getValidator(viewModels));
        return viewModel.fulfillsRequirements();
    }

    @Test
    public void eachQuestionTypeReadsAsItsClassWithGridRowsAndChoiceBranches() throws Exception {
        List<Question> questions = eventFeedback().getQuestions();
        // Expected classes in file order: sliding scale, single selection, multiple selection,
        // multiple choice, grid, free response.
        List<Class<?>> types = Arrays.asList(SlidingScaleQuestion.class, MultipleChoiceListQuestion.SingleSelectionQuestion.class,
                MultipleChoiceListQuestion.MultipleSelectionQuestion.class, MultipleChoiceQuestion.class, GridQuestion.class,
                FreeResponseQuestion.class);
        for (int i = 0; i < types.size(); i++) {
            assertEquals(types.get(i), questions.get(i).getClass());
        }
        // The grid's second row is itself a single-selection question.
        assertEquals(MultipleChoiceListQuestion.SingleSelectionQuestion.class, ((GridQuestion) questions.get(4)).getQuestions().get(1).getClass());
        // Choice 0 of the second question carries a branch whose first question is q-12a.
        Question branch = ((MultipleChoiceQuestion) questions.get(1)).getChoices().get(0).getQuestionBranch().get(0);
        assertEquals("q-12a", branch.getUuid());
        assertTrue(branch instanceof FreeResponseQuestion);
    }

    @Test
    public void aRequiredQuestionIsFulfilledOnlyByAnAnswerItsValidatorAccepts() throws Exception {
        List<Question> questions = eventFeedback().getQuestions();
        Map<String, SurveyItemViewModel> none = Collections.emptyMap();
        // The sliding scale is required: no answer fails, while the value "3" passes.
        assertFalse(fulfills(questions.get(0), null, none));
        assertTrue(fulfills(questions.get(0), new UserAnswer("q-11", "sliding-scale", "3"), none));
        assertTrue(fulfills(questions.get(5), null, none)); // optional

        // at least one day; then exactly two
        MultipleChoiceListQuestion days = (MultipleChoiceListQuestion) questions.get(2);
        assertFalse(fulfills(days, new UserAnswer("q-13", "multiple-select", Collections.<Integer>emptyList()), none));
        assertTrue(fulfills(days, new UserAnswer("q-13", "multiple-select", Arrays.asList(131, 132, 133)), none));
        // These setters change the parsed question itself, so validators fetched after this point
        // apply the exact-count rule. Under it, three selections fail and two pass.
        days.setRequireExactNumOfAnswers(true);
        days.setNumRequiredAnswers(2);
        assertFalse(fulfills(days, new UserAnswer("q-13", "multiple-select", Arrays.asList(131, 132, 133)), none));
        assertTrue(fulfills(days, new UserAnswer("q-13", "multiple-select", Arrays.asList(131, 132)), none));

        FreeResponseQuestion text = (FreeResponseQuestion) questions.get(5);
        // This question passed with no answer above. Once it is required, a whitespace-only answer
        // fails, so blank text does not count as an answer.
        text.setRequiresAnswer(true);
        assertFalse(fulfills(text, new UserAnswer("q-16", "free-text", "  "), none));

        // a grid needs every row answered
        GridQuestion venue = (GridQuestion) questions.get(4);
        Map<String, SurveyItemViewModel> rows = new HashMap<>();
        rows.put("q-15-1", new SurveyItemViewModel(venue.getQuestions().get(0), new UserAnswer("q-15-1", "multiple-choice", 154)));
        // The grid's own answer is null, and fulfilment comes from the row view models in the map,
        // keyed by row uuid. With only q-15-1 present it fails; once q-15-2 is added it passes.
        assertFalse(fulfills(venue, null, rows));
        rows.put("q-15-2", new SurveyItemViewModel(venue.getQuestions().get(1), new UserAnswer("q-15-2", "multiple-choice", 157)));
        assertTrue(fulfills(venue, null, rows));
    }
}
