/*
 * Chooses a card background color from the style recorded in the card's chameleon_style tag.
 * applyTheme passes that id with five candidate card styles to ChameleonStyleGraph.INSTANCE and
 * maps whichever candidate comes back to a theme color. Constructors only forward to GBCardView.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = CardView.class)
public class ChameleonGBCardView extends GBCardView implements AppThemeThemeable {

    public ChameleonGBCardView(Context context) {
        super(context);
    }

    public ChameleonGBCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        int currentStyle = ((Integer) getTag(R.id.chameleon_style));

        int closestParent = ChameleonStyleGraph.INSTANCE.findClosestParent(currentStyle,
                com.sydato.ui.R.style.HomeCard,
                com.sydato.ui.R.style.PassphraseCard,
                com.sydato.ui.R.style.Card,
                com.sydato.ui.R.style.Card_Banner,
                com.sydato.ui.R.style.Card_AppBgd);

        // For example, a result equal to Card_Banner fails the first three tests and sets
        // HIGHLIGHT_BGD. A result outside the five leaves the background as it was. HomeCard and
        // Card share CARD_BGD.
        if (closestParent == com.sydato.ui.R.style.HomeCard) {
            setCardBackgroundColor(theme.get(ThemeColor.CARD_BGD));
        } else if (closestParent == com.sydato.ui.R.style.PassphraseCard) {
            setCardBackgroundColor(theme.get(ThemeColor.INPUT_BGD));
        } else if (closestParent == com.sydato.ui.R.style.Card) {
            setCardBackgroundColor(theme.get(ThemeColor.CARD_BGD));
        } else if (closestParent == com.sydato.ui.R.style.Card_Banner) {
            setCardBackgroundColor(theme.get(ThemeColor.HIGHLIGHT_BGD));
        } else if (closestParent == com.sydato.ui.R.style.Card_AppBgd) {
            setCardBackgroundColor(theme.get(ThemeColor.APP_BGD));
        }
    }
}
