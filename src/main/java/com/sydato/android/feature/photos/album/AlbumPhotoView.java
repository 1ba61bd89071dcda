/*
 * A grid cell that loads a photo with Picasso and shows a heart and a like count. It picks the
 * small, medium or large URL by its own width, and keeps itself square by measuring its height
 * with the width spec. Tapping the like area toggles a like through LikeUtil; tapping anywhere
 * else posts an AlbumPhotoClickedEvent. The placeholder colour is derived from the app background,
 * first from resources and then again from any applied theme.
 */
package com.sydato.android.feature.photos.album;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.util.LikeUtil;
import com.sydato.bindableadapter.Bindable;
import com.sydato.models.AlbumPhoto;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.ColorUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class AlbumPhotoView extends FrameLayout implements Bindable<AlbumPhoto>, AppThemeThemeable {

    /**
     * Pixel limits compared with getWidth(): up to 150 uses the small URL, up to 300 the medium
     * one, anything wider the large one.
     */
    private static final int IMAGE_SIZE_SMALL = 150;
    private static final int IMAGE_SIZE_MEDIUM = 300;
    private static final int IMAGE_SIZE_LARGE = 600;

    private ImageView imageView;
    private ImageView like;
    private TextView likeCount;
    private View likeContainer;

    private int appBgd;
    private ColorDrawable placeholder;

    public AlbumPhotoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        appBgd = ContextCompat.getColor(context, R.color.app_bgd);
        // The background is shifted by 0.12 through ColorUtil for the placeholder; applyTheme
        // repeats the same step with the theme's background.
        appBgd = ColorUtil.lightenOrDarkenColorByAmount(appBgd, 0.12f, true);
        placeholder = new ColorDrawable(appBgd);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        appBgd = theme.get(ThemeColor.APP_BGD);
        appBgd = ColorUtil.lightenOrDarkenColorByAmount(appBgd, 0.12f, true);
        placeholder = new ColorDrawable(appBgd);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        imageView = findViewById(R.id.album_photo);
        likeContainer = findViewById(R.id.photo_like_container);
        like = findViewById(R.id.photo_heart);
        likeCount = findViewById(R.id.photo_like_count);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width and height need to be the same (for aspect ratio). Width was chosen based on computation by the grid layout
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    public void bindObject(final AlbumPhoto photo) {
        // getWidth() is 0 before the first layout, which picks the small image; e.g. a 360 px cell
        // takes the large URL.
        final int width = getWidth();
        String photoUrl;
        if (width <= IMAGE_SIZE_SMALL) {
            photoUrl = photo.getSmall();
        } else if (width <= IMAGE_SIZE_MEDIUM) {
            photoUrl = photo.getMedium();
        } else {
            photoUrl = photo.getLarge();
        }

        final RequestCreator creator = Picasso.with(getContext()).load(photoUrl);
        creator.noFade();
        creator.fit();
        // The same colour drawable is shown while loading and when loading fails.
        creator.placeholder(placeholder);
        creator.error(placeholder);
        creator.into(imageView);

        LikeUtil.updateHeartDrawable(like, photo.isLiked());
        LikeUtil.setPhotoLikeCount(likeCount, photo.getLikeCount());

        likeContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handles the like toggle and updates this cell's heart and count views.
                LikeUtil.like(v, photo, like, likeCount, false);
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expects an Integer position in the view's tag; without one the unboxing cast
                // throws.
                new AlbumPhotoClickedEvent(photo, (int) getTag()).post();
            }
        });

        // Density is truncated to int before multiplying: density 2.75 gives 2 * 4 = 8 px, not 11.
        int paddingPixels = (int) getResources().getDisplayMetrics().density * 4;
        likeContainer.setPadding(paddingPixels, 0, 0, paddingPixels);
    }
}
