/*
 * A row that acts as a send-message button for one profile: a tap on the row passes the stored
 * user id and guide id to SendMessageUtil with the tapped view's context. The owner calls refresh
 * to set the label and user id, and setGuideId to set the guide, while visibility is left to the
 * owner. Icon tints start from resource colours and are replaced whenever a theme is applied.
 */
package com.sydato.attendees.publicprofile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.attendees.R;
import com.sydato.attendees.util.SendMessageUtil;
import com.sydato.models.ThemeColor;
import com.sydato.models.User;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.themeable.ChameleonGBLinearLayout;
import com.sydato.ui.util.AppThemeUtil;

public class SendMessageButtonView extends ChameleonGBLinearLayout {
	
	private final ObservableActivity activity;

	private TextView sendMessageButton;
    private ImageView sendMessageChevron;
    private ImageView sendMessageIcon;
	private int rowIconPrimary;
	private int rowIconSecondary;

	private int userId;
	/**
	 * Stays 0 until setGuideId is called, so a tap before that sends 0 as the guide id.
	 */
	private long guideId = 0;

	private View.OnClickListener sendMessageClicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SendMessageUtil.Companion.sendMessage(SendMessageButtonView.this.userId, SendMessageButtonView.this.guideId, v.getContext());
		}
	};

	public SendMessageButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode()) {
			activity = null;
		} else {
			this.activity = (ObservableActivity) context;

			// These defaults are used by onFinishInflate until applyTheme replaces them; in edit
			// mode both stay 0.
			rowIconPrimary = AppThemeUtil.getColor(context, R.color.row_icon_primary);
			rowIconSecondary = AppThemeUtil.getColor(context, R.color.row_icon_secondary);
		}
	}

	private void setContent(User user) {
		String userFirstName = user.getFirstName();
		// The first name is substituted into the SEND_MESSAGE string resource.
		String messageButtonText = getResources().getString(R.string.SEND_MESSAGE, userFirstName);

        sendMessageButton.setText(messageButtonText);

		userId = user.getId();

		// Note that the visibility of the button and related views are managed by the parent
		// of this class (PublicProfileView).
	}

	@Override
	public void applyTheme(AppTheme theme) {
		super.applyTheme(theme);

        // The null checks cover applyTheme running before onFinishInflate binds the icons; the
        // stored colours are still updated below.
        if (sendMessageIcon != null) {
            sendMessageIcon.setColorFilter(theme.get(ThemeColor.ROW_ICON_PRIMARY));
        }

        if (sendMessageChevron != null) {
            sendMessageChevron.setColorFilter(theme.get(ThemeColor.ROW_ICON_SECONDARY));
        }

		this.rowIconPrimary = theme.get(ThemeColor.ROW_ICON_PRIMARY);
		this.rowIconSecondary = theme.get(ThemeColor.ROW_ICON_SECONDARY);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		this.sendMessageButton = (TextView) findViewById(R.id.message_button);
        this.sendMessageChevron = (ImageView) findViewById(R.id.row_chat_chevron);
        this.sendMessageIcon = (ImageView) findViewById(R.id.row_chat_icon);
		
		// The listener is set on the whole row, not just the text view, so tapping the row itself
		// sends the message.
		this.setOnClickListener(sendMessageClicklistener);

		// Applies whichever colours were stored last, either the resource defaults or the last
		// applied theme's colours.
		sendMessageIcon.setColorFilter(this.rowIconPrimary);
		sendMessageChevron.setColorFilter(this.rowIconSecondary);


	}

	public void refresh(User user) {
		setContent(user);
	}
	
	public void setGuideId(long guideId) {
		this.guideId = guideId;
	}
}
