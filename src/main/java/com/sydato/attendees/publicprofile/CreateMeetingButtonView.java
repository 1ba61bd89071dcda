/*
 * A themed profile row that, when tapped, launches a create-meeting URI built from the stored
 * guide and user. setGuide is expected before refresh, which stores the user, decides visibility
 * and fills the label with the user's first name. onFinishInflate looks up the children and makes
 * the whole row clickable. applyTheme tints the two icons.
 */
package com.sydato.attendees.publicprofile;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.attendees.R;
import com.sydato.models.ThemeColor;
import com.sydato.models.User;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.themeable.ChameleonGBLinearLayout;
import com.sydato.util.router.UriLauncher;

/**
 * The profile row that sets up a meeting with the attendee shown; hidden on one's own profile and when signed out.
 */
public class CreateMeetingButtonView extends ChameleonGBLinearLayout {

	private TextView createMeetingButton;
	private ImageView createMeetingIcon;
	private ImageView createMeetingChevron;

	private Guide guide;
	private User user;

	public CreateMeetingButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void applyTheme(AppTheme theme) {
		super.applyTheme(theme);

		// The icons stay null until onFinishInflate, which assigns both together, so checking one
		// covers both.
		if (createMeetingIcon != null) {
			createMeetingIcon.setColorFilter(theme.get(ThemeColor.ROW_ICON_PRIMARY));
			createMeetingChevron.setColorFilter(theme.get(ThemeColor.ROW_ICON_SECONDARY));
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		createMeetingButton = (TextView) findViewById(R.id.create_meeting_button);
		createMeetingIcon = (ImageView) findViewById(R.id.row_meeting_icon);
		createMeetingChevron = (ImageView) findViewById(R.id.row_meeting_chevron);

		// getUri reads guide and user only at click time, so a click relies on setGuide and
		// refresh having run.
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UriLauncher.launch(getUri(), v.getContext());
			}
		});
	}

	/** gb://create-meeting/?guide_id=..&amp;user_id=..&amp;name=.., which the router's CreateMeetingUriLauncher opens. */
	private String getUri() {
		return new Uri.Builder().scheme("gb").authority("create-meeting").path("/")
				.appendQueryParameter("guide_id", String.valueOf(guide.getGuideId()))
				.appendQueryParameter("user_id", String.valueOf(user.getId()))
				.appendQueryParameter("name", user.getFirstName())
				.build().toString();
	}

	public void setGuide(Guide guide) {
		this.guide = guide;
	}

	public void refresh(User user) {
		this.user = user;
		User currentUser = GlobalsUtil.CURRENT_USER;
		// Signed in as id 7 and viewing id 7, the row is hidden. A null guide or no signed-in user
		// hides it whatever the user. The label is set even when the row is hidden.
		boolean canMeet = guide != null && currentUser != null && currentUser.getId() != user.getId();
		setVisibility(canMeet ? VISIBLE : GONE);
		createMeetingButton.setText(getResources().getString(R.string.CREATE_MEETING_WITH, user.getFirstName()));
	}
}
