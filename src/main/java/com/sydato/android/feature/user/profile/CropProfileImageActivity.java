package com.sydato.android.feature.user.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.module_common.activity.ObservableActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops a picked image to the square avatar: the image's centred square, scaled to the avatar size, is written to
 * the output uri, which comes back as the result's data.
 */
public class CropProfileImageActivity extends ObservableActivity {

    private static final String EXTRA_OUTPUT = "output";
    private static final int AVATAR_SIZE = 200;
    private static final int MAX_PREVIEW_SIZE = 1024;

    private Bitmap square;

    public static Intent getIntent(Context context, Uri photoUri, Uri outputUri) {
        return new Intent(context, CropProfileImageActivity.class)
                .setData(photoUri)
                .putExtra(EXTRA_OUTPUT, outputUri);
    }

    /** The image's centred square, at most MAX_PREVIEW_SIZE wide. */
    private Bitmap readSquare(Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.min(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_PREVIEW_SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap image;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            image = BitmapFactory.decodeStream(in, null, options);
        }
        if (image == null) {
            throw new IOException("Not an image: " + uri);
        }
        int side = Math.min(image.getWidth(), image.getHeight());
        return Bitmap.createBitmap(image, (image.getWidth() - side) / 2, (image.getHeight() - side) / 2, side, side);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_profile_image);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        try {
            square = readSquare(getIntent().getData());
        } catch (IOException e) {
            Toast.makeText(this, R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.cropPreview)).setImageBitmap(square);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.done, Menu.NONE, R.string.DONE).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            crop();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void crop() {
        Uri output = getIntent().getParcelableExtra(EXTRA_OUTPUT);
        Bitmap avatar = Bitmap.createScaledBitmap(square, AVATAR_SIZE, AVATAR_SIZE, true);
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            avatar.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Toast.makeText(this, R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().setData(output));
        finish();
    }
}
