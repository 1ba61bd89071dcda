/*
 * Creates the app's Gson with custom serializers and deserializers for response, profile, feed,
 * billing, theme, schedule, to-do and survey types. It also adds a home type adapter factory, a
 * fixed date pattern and an exclusion strategy. Each call returns a new, independent Gson.
 */
package com.sydato.android.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sydato.android.billing.BillingKey;
import com.sydato.android.billing.BillingKeyDeserializer;
import com.sydato.android.home.util.HomeTypeAdapterFactoryFactory;
import com.sydato.android.model.ErrorResponseDeserializer;
import com.sydato.android.model.SaveProfileResponse;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.parsing.AdHocScheduleItemSerializer;
import com.sydato.android.parsing.GuideDetailsResponseDeserializer;
import com.sydato.android.parsing.MeetingInvitationDeserializer;
import com.sydato.android.parsing.MyScheduleItemSerializer;
import com.sydato.android.parsing.SaveProfileResponseDeserializer;
import com.sydato.android.parsing.ScheduleConnectionsResponseDeserializer;
import com.sydato.android.parsing.TodoItemContentSerializer;
import com.sydato.android.parsing.TodoItemRankSerializer;
import com.sydato.android.parsing.TodoItemResourceSerializer;
import com.sydato.android.parsing.TodoItemSerializer;
import com.sydato.android.parsing.TodoListDetailsSerializer;
import com.sydato.android.parsing.TodoListResourceSerializer;
import com.sydato.android.parsing.TodoListSerializer;
import com.sydato.android.parsing.UserProfileDeserializer;
import com.sydato.android.parsing.UserSignInResponseDataDeserializer;
import com.sydato.android.rest.payload.LikePayload;
import com.sydato.android.rest.response.GetFeedActivityListResponse;
import com.sydato.android.schedule.util.ScheduleConnectionsResponse;
import com.sydato.models.ErrorResponse;
import com.sydato.models.UserProfile;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.BaseAppTheme;
import com.sydato.persistence.MeetingInvitation;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.TodoItem;
import com.sydato.persistence.TodoItemContent;
import com.sydato.persistence.TodoItemRank;
import com.sydato.persistence.TodoList;
import com.sydato.persistence.TodoListDetails;
import com.sydato.persistence.sync.local.TodoItemResource;
import com.sydato.persistence.sync.local.TodoListResource;
import com.sydato.rest.ExcludeExclusionStrategy;
import com.sydato.survey.model.SurveyQuestionDeserializer;
import com.sydato.survey.model.question.Question;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeDeserializer;

public class GBGsonBuilder {

    /**
     * The returned Gson cannot be reconfigured, so changes belong in this chain. Factories
     * registered later are consulted first when Gson looks up an adapter, so the home factory,
     * registered last, is asked before every per-class adapter above and takes over any type it
     * handles.
     */
    public static Gson build() {
        // registerTypeAdapter binds each adapter to that exact class, not its subclasses.
        // AppThemeDeserializer serves both BaseAppTheme and AppTheme. LikePayload, FeedCard and
        // GetFeedActivityListResponse are passed as their own adapters, so each must implement a
        // Gson serializer, deserializer, instance creator or TypeAdapter, or GsonBuilder throws
        // IllegalArgumentException. Dates use year-month-day, a literal T, then 24-hour time to
        // the second, with no fraction or zone. The exclusion strategy applies to both
        // serialization and deserialization.
        return new GsonBuilder()
            .registerTypeAdapter(UserSignInResponse.Data.class, new UserSignInResponseDataDeserializer())
            .registerTypeAdapter(SaveProfileResponse.class, new SaveProfileResponseDeserializer())
            .registerTypeAdapter(ErrorResponse.class, new ErrorResponseDeserializer())
            .registerTypeAdapter(ScheduleConnectionsResponse.class, new ScheduleConnectionsResponseDeserializer())
            .registerTypeAdapter(GuideDetailsResponseDeserializer.GuideDetailsResponse.class,
                new GuideDetailsResponseDeserializer())
            .registerTypeAdapter(UserProfile.class, new UserProfileDeserializer())
            .registerTypeAdapter(LikePayload.class, new LikePayload())
            .registerTypeAdapter(FeedCard.class, new FeedCard())
            .registerTypeAdapter(GetFeedActivityListResponse.class, new GetFeedActivityListResponse())
            .registerTypeAdapter(BillingKey.class, new BillingKeyDeserializer())
            .registerTypeAdapter(BaseAppTheme.class, new AppThemeDeserializer())
            .registerTypeAdapter(AdHocScheduleItem.class, new AdHocScheduleItemSerializer())
            .registerTypeAdapter(MeetingInvitation.class, new MeetingInvitationDeserializer())
            .registerTypeAdapter(MyScheduleItem.class, new MyScheduleItemSerializer())
            .registerTypeAdapter(TodoItemContent.class, new TodoItemContentSerializer())
            .registerTypeAdapter(TodoItemRank.class, new TodoItemRankSerializer())
            .registerTypeAdapter(TodoItemResource.class, new TodoItemResourceSerializer())
            .registerTypeAdapter(TodoItem.class, new TodoItemSerializer())
            .registerTypeAdapter(TodoListDetails.class, new TodoListDetailsSerializer())
            .registerTypeAdapter(TodoListResource.class, new TodoListResourceSerializer())
            .registerTypeAdapter(TodoList.class, new TodoListSerializer())
            .registerTypeAdapter(AppTheme.class, new AppThemeDeserializer())
            .registerTypeAdapter(Question.class, new SurveyQuestionDeserializer())
            .registerTypeAdapterFactory(HomeTypeAdapterFactoryFactory.createTypeAdapterFactory())
            .setDateFormat("yyyy'-'MM'-'dd'T'HH:mm:ss")
            .setExclusionStrategies(new ExcludeExclusionStrategy())
            .create();
    }

}
