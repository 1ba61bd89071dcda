/*
 * Static helpers used across the app for Android chores: comparing and reading typed values from
 * Bundles, one-time flags and a cached texture size kept in SharedPreferences, device and screen
 * capability checks, orientation locking, string joining and number parsing. Most methods stand
 * alone. The DO_ONCE preference file is shared by doOnce, hasDoneOnce and resetDoOnce.
 * PREF_TEXTURE is written by setMaxTextureSize and read by getMaxTextureSize.
 * lockActivityOrientation and unlockOrientation both go through setOrientation, and the Bundle
 * getters all go through getObject.
 */
package com.sydato.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TouchDelegate;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.sydato.common.BaseGuidebookApplication;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class Util1
{

    /**
     * Cached answer of hasTelephony, null until the first call computes it; later calls return the
     * cached value whatever context they pass.
     */
    private static Boolean hasTelephony;

    /**
     * Null-safe entry point: two null bundles are equal, one null bundle is not, and only non-null
     * pairs reach the content comparison.
     */
    public static boolean bundlesEqual(Bundle bundle1, Bundle bundle2)
    {
        if (bundle1 == null)
        {
            return bundle2 == null;
        }
        if (bundle2 == null)
        {
            return false;
        }
        return bundlesEqualNotNull(bundle1, bundle2);
    }

    /**
     * Bundles match when their key sets have the same size and every key of the first is in the
     * second; equal size plus containment means the key sets are identical.
     */
    private static boolean bundlesEqualNotNull(Bundle bundle1, Bundle bundle2)
    {
        Set<String> keys1 = bundle1.keySet();
        Set<String> keys2 = bundle2.keySet();
        if (keys1.size() != keys2.size())
        {
            return false;
        }
        for (String key : keys1)
        {
            if (!keys2.contains(key))
            {
                return false;
            }
            Object value1 = bundle1.get(key);
            Object value2 = bundle2.get(key);
            if (value1 == null && value2 != null)
            {
                return false;
            }
            if (value2 == null)
            {
                return false;
            }
            // Other values use equals, so arrays stored in a bundle compare by reference and two
            // distinct arrays with the same content make the bundles unequal.
            if (value1 instanceof Bundle)
            {
                // Nested bundles are compared by content
                if (!(value2 instanceof Bundle))
                {
                    return false;
                }
                if (!bundlesEqualNotNull((Bundle) value1, (Bundle) value2))
                {
                    return false;
                }
            }
            else if (!value1.equals(value2))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Only activities that match Intent.CATEGORY_DEFAULT count, because getResolveInfos queries
     * with MATCH_DEFAULT_ONLY.
     */
    public static boolean canStartActivity(Intent intent, Context context)
    {
        List<ResolveInfo> list = getResolveInfos(intent, context);
        return list.size() > 0;
    }

    /**
     * Linear scan; an empty array returns false, and a null array throws.
     */
    public static boolean contains(long[] array, long l)
    {
        for (long item : array)
        {
            if (item == l)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes depth-first, so each directory is empty by the time its own delete runs; a plain
     * file makes listFiles return null and is deleted directly.
     */
    public static boolean deleteDirectory(File dir)
    {
        if (dir.exists())
        {
            File[] files = dir.listFiles();
            if (files != null)
            {
                for (int i = 0; i < files.length; i++)
                {
                    if (files[i].isDirectory())
                    {
                        deleteDirectory(files[i]);
                    }
                    else
                    {
                        // The results of child deletes are ignored, so the return value reports
                        // only whether the top-level delete succeeded.
                        files[i].delete();
                    }
                }
            }
        }
        // A path that does not exist also reaches this call, and File.delete returns false for it.
        return (dir.delete());
    }

    /**
     * Returns true if this method is being called for the first time with the given key,
     * otherwise returns false.
     *
     * @param key
     * @param context
     * @return true if this method is being called for the first time with this key&mdash;this will
     * only happen once.
     */
    public static boolean doOnce(String key, Context context)
    {
        // Uses the same DO_ONCE preference file as hasDoneOnce and resetDoOnce, so all three share
        // one set of flags.
        SharedPreferences preferences = context.getSharedPreferences("DO_ONCE", Context.MODE_PRIVATE);
        boolean has = preferences.getBoolean(key, false);
        if (!has)
        {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean(key, true);
            // apply() writes to disk asynchronously, but the in-memory preferences change at once,
            // so a second call in the same process already returns false.
            edit.apply();
        }
        return !has;
    }

    public static boolean exists(Object item)
    {
        return item != null;
    }

    /**
     * Looks up a drawable by its resource name and returns 0 when no such drawable exists in that
     * package, as getIdentifier does.
     */
    public static int getDrawableId(String drawable, Resources resources)
    {
        // The package returned by getManifestPackageName is the one that getIdentifier searches.
        String packageName = getManifestPackageName(resources);
        return resources.getIdentifier(drawable, "drawable", packageName);
    }

    public static int getDrawableId(String drawable, Context context)
    {
        Resources resources = context.getResources();
        return getDrawableId(drawable, resources);
    }

    public static String getGmapsUrl(String toName, float atLatitude, float atLongitude)
    {
        String base = "http://maps.google.com/";
        try
        {
            base += "?q="
                    + atLatitude
                    + ","
                    + atLongitude
                    + (TextUtils.isEmpty(toName) ? "" : "(" + URLEncoder.encode(toName, "UTF-8") + ")");
        }
        catch (UnsupportedEncodingException e)
        { /* leave base alone */ }

        return base;
    }

    /**
     * Retrieves an integer from a bundle. Throws an exception if the value is not found, or if the
     * value is not an integer, long, or String.
     */
    public static int getInt(String key, Bundle arguments)
    {
        Object value = getObject(key, arguments);
        if (value != null)
        {
            if (value instanceof Integer)
            {
                return (Integer) value;
            }
            else if (value instanceof Long)
            {
                // Narrowing keeps only the low 32 bits; for example 4294967297L becomes 1.
                return (int) (long) (Long) value;
            }
            else if (value instanceof String)
            {
                try
                {
                    return Integer.parseInt((String) value);
                }
                catch (NumberFormatException e)
                {
                    throw new RuntimeException("Cannot parse value '" + value + "' to integer.");
                }
            }
        }
        // Reached when the stored value is null or of any type other than Integer, Long or String;
        // getObject has already thrown for a missing key or a null bundle.
        throw new RuntimeException("Argument " + key + " must be of type int, long, or String.");
    }

    /**
     * Retrieves a long from a bundle. Throws an exception if the value is not found, or if the
     * value is not an integer, long, or String.
     */
    public static long getLong(String key, Bundle arguments)
    {
        Object value = getObject(key, arguments);
        if (value != null)
        {
            if (value instanceof Long)
            {
                return (Long) value;
            }
            else if (value instanceof Integer)
            {
                // The Integer widens to long without loss.
                return (Integer) value;
            }
            else if (value instanceof String)
            {
                try
                {
                    return Long.parseLong((String) value);
                }
                catch (NumberFormatException e)
                {
                    throw new RuntimeException("Cannot parse value '" + value + "' to long.");
                }
            }
        }
        throw new RuntimeException("Argument " + key + " must be of type long, int, or String.");
    }

    public static String getManifestPackageName(Resources resources)
    {
        return resources.getResourcePackageName(R.id.used_for_resource_package_name_retrieval);
    }

    public static int getMaxTextureSize(Context context)
    {
        // Returns 0 until setMaxTextureSize has stored a value, and setMaxTextureSize uses that 0
        // to decide whether to store one.
        return context.getSharedPreferences("PREF_TEXTURE", Context.MODE_PRIVATE).getInt(
                "GL_MAX_TEXTURE_SIZE", 0);
    }

    /**
     * Common lookup for getInt, getLong and getString: a missing key throws, but a key that is
     * present with a null value returns null.
     */
    private static Object getObject(String key, Bundle arguments)
    {
        if (arguments != null)
        {
            if (arguments.containsKey(key))
            {
                return arguments.get(key);
            }
            else
            {
                throw new RuntimeException("Value not found: " + key);
            }
        }
        else
        {
            throw new RuntimeException("Bundle cannot be null.");
        }
    }

    /**
     * Returns the decoded names of the query parameters of the given URI.
     *
     * @param uri URI to query.
     * @return Set of query parameter names, if any.
     */
    public static Set<String> getQueryParameterNames(Uri uri)
    {
        if (uri.isOpaque())
        {
            throw new UnsupportedOperationException("This isn't a hierarchical URI.");
        }

        String query = uri.getEncodedQuery();
        if (query == null)
        {
            return Collections.emptySet();
        }

        // LinkedHashSet keeps the names in query order and drops repeated names.
        Set<String> names = new LinkedHashSet<>();
        int start = 0;
        do
        {
            // Trace for "a=1&b&c=3": start 0 gives end 3 and name "a"; start 4 gives end 5, and
            // '=' at 7 lies past end, so the name is "b"; start 6 gives end 9 and name "c"; start
            // 10 ends the loop.
            int next = query.indexOf('&', start);
            int end = (next == -1) ? query.length() : next;

            int separator = query.indexOf('=', start);
            // A parameter without '=' or whose first '=' belongs to a later parameter takes its
            // whole segment as the name.
            if (separator > end || separator == -1)
            {
                separator = end;
            }

            String name = query.substring(start, separator);
            // Names are decoded only after splitting, so an encoded '&' or '=' inside a name does
            // not split it.
            names.add(Uri.decode(name));

            // Next parameter is after the next ampersand
            start = end + 1;
        }
        while (start < query.length());

        return Collections.unmodifiableSet(names);
    }

    /**
     * Returns activities that handle the intent with CATEGORY_DEFAULT; canStartActivity only
     * checks whether this list is empty.
     */
    public static List<ResolveInfo> getResolveInfos(Intent intent, Context context)
    {
        PackageManager manager = context.getPackageManager();
        return manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    }

    public static String getString(String key, Bundle arguments)
    {
        Object value = getObject(key, arguments);
        // A null value fails the instanceof check and throws like any other non-String value.
        if (value instanceof String)
        {
            return (String) value;
        }
        else
        {
            throw new RuntimeException("Argument " + key + " must be of type String.");
        }
    }

    public static String guessFileName(String url, String contentType)
    {
        // The URL's hash is prefixed so different URLs that guess the same name get different file
        // names, e.g. "-12345image.png"; the hash can be negative, which adds a leading minus
        // sign.
        return String.valueOf(url.hashCode()) + URLUtil.guessFileName(url, null, contentType);
    }

    /**
     * Reads the flag that doOnce sets without changing it, and returns false for keys never passed
     * to doOnce or reset by resetDoOnce.
     */
    public static boolean hasDoneOnce(String key, Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences("DO_ONCE", Context.MODE_PRIVATE);
        return preferences.getBoolean(key, false);
    }

    /**
     * True if the Maps library class is on the classpath, or otherwise if Google Play Services is
     * available to the application context.
     */
    public static boolean hasGoogleMaps()
    {
        try
        {
            Class.forName("com.google.android.maps.MapActivity");
        }
        catch (ClassNotFoundException e)
        {
            // The Maps API class is missing, so fall back to checking for Google Play Services.
            if (Util1.isGooglePlayServicesAvailable(BaseGuidebookApplication.INSTANCE.getApplicationContext()))
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        // The Maps API class is available, so this device has Google Maps.
        return true;
    }

    public static boolean hasTelephony(Context context)
    {
        // The check runs once per process; the result, including false from a failed lookup, stays
        // in the static field.
        if (hasTelephony == null)
        {
            TelephonyManager mgr =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (mgr == null)
            {
                hasTelephony = false;
            }
            else
            {
                // When ApiLevel.aboveEq(5) is false, telephony is assumed present as soon as a
                // TelephonyManager exists.
                if (!ApiLevel.aboveEq(5))
                {
                    hasTelephony = true;
                }
                else
                {
                    PackageManager pm = context.getPackageManager();
                    if (pm == null)
                    {
                        // This early return does not store anything in hasTelephony, so the next
                        // call runs the check again.
                        return false;
                    }
                    try
                    {
                        Class<String> specializedClass = String.class;
                        // PackageManager.hasSystemFeature is invoked by reflection; any exception,
                        // or a non-Boolean result, is treated as no telephony.
                        Method method = pm.getClass().getMethod("hasSystemFeature", specializedClass);
                        Object result = method.invoke(pm, new String("android.hardware.telephony"));
                        if (result instanceof Boolean)
                        {
                            hasTelephony = (Boolean) result;
                        }
                        else
                        {
                            hasTelephony = false;
                        }
                    }
                    catch (Exception e)
                    {
                        hasTelephony = false;
                    }
                }
            }
        }
        return hasTelephony;
    }

    /**
     * Increases the touchable area of the given view by the number of pixels indicated.
     *
     * @param view
     * @param pixelsExtra
     */
    public static void increaseTouchableArea(final View view, final int pixelsExtra)
    {
        // The parent must be a View, because the cast throws for other ViewParent types.
        final View parent = (View) view.getParent();
        // Posted so the hit rectangle is read after the pending layout pass; before layout
        // getHitRect can return an empty rectangle.
        parent.post(new Runnable()
        {
            @Override
            public void run()
            {
                Rect rect = new Rect();
                view.getHitRect(rect);
                rect.left -= pixelsExtra;
                rect.top -= pixelsExtra;
                rect.right += pixelsExtra;
                rect.bottom += pixelsExtra;
                // A parent holds a single TouchDelegate, so this replaces any delegate already set
                // for another child.
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }

    /**
     * Example: {1, 2} and {3, 2} gives true. The cost is the product of the two lengths, and an
     * empty first array returns false.
     */
    public static boolean intersects(long[] set1, long[] set2)
    {
        for (long item : set1)
        {
            if (contains(set2, item))
            {
                return true;
            }
        }
        return false;
    }

    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable()
    {
        // MEDIA_MOUNTED is the only state that allows both reading and writing; read-only mounts
        // report a different state.
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    public static boolean isGooglePlayServicesAvailable(Context context)
    {
        try
        {
            int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
            // 0 means the services are available
            boolean isGooglePlayServicesAvailable = result == 0;
            return isGooglePlayServicesAvailable;
        }
        catch (Exception e)
        {
            // Any exception from the Play Services check is reported as unavailable rather than
            // passed to the caller.
            return false;
        }
    }

    /**
     * Check that the given file is an image.
     */
    public static boolean isImage(File icon)
    {
        // inJustDecodeBounds reads only the header and allocates no pixels; a file that cannot be
        // decoded leaves the out sizes at -1, so the result is false.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(icon.getAbsolutePath(), options);
        return (options.outHeight > 0 && options.outWidth > 0);
    }


    public static boolean isLargeTabletLandscapeMode(Context context)
    {
        if (context == null)
        {
            return false;
        }

        Configuration configuration = context.getResources().getConfiguration();
        // Both a width of at least 900 dp and landscape orientation are required, so a wide screen
        // in portrait returns false.
        return configuration != null
                && configuration.screenWidthDp >= 900
                && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Returns whether we have a connection to the network.
     */
    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which reads here as
        // unavailable.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * @param context
     * @return true if the device is a smaller screen, false otherwise. Smaller screen is defined as
     * having a dp height of 600 or less.
     */
    public static boolean isSmallScreen(Context context)
    {
        Configuration configuration = context.getResources().getConfiguration();
        // Uses the current height in dp, which changes with rotation, so the same device can give
        // different answers in portrait and landscape.
        return configuration.screenHeightDp <= 600;
    }

    public static boolean isUrl(String possibleUrl)
    {
        try
        {
            // Only the syntax and a known protocol are checked; no connection is made.
            new URL(possibleUrl);
            return true;
        }
        catch (MalformedURLException e)
        {
            return false;
        }
    }

    /**
     * Example: (",", {"a", 1, null}) gives "a,1,null", because StringBuilder.append prints a null
     * element as "null".
     */
    public static String joinArray(String delimiter, Object[] array)
    {
        if (array.length == 0)
        {
            return "";
        }
        StringBuilder builder = new StringBuilder();

        builder.append(array[0]);

        for (int i = 1; i < array.length; i++)
        {
            builder.append(delimiter);
            builder.append(array[i]);
        }

        return builder.toString();
    }

    public static String joinCollection(String delimiter, Collection<?> collection)
    {
        String[] arr = new String[collection.size()];
        int i = 0;
        for (Object obj : collection)
        {
            // Every element must be non-null, because toString is called on each one before
            // joining.
            arr[i] = obj.toString();
            i++;
        }
        return joinArray(delimiter, arr);
    }

    /**
     * Lets joinIterable turn each element into text without depending on the element's own
     * toString.
     */
    public interface Printer<T>
    {
        String toString(T item);
    }

    /**
     * A delimiter is appended after every item and the trailing one is cut off at the end.
     * Example: ("-", [1, 2], printer) builds "1-2-", then returns "1-2".
     */
    public static <T> String joinIterable(String delimiter, Iterable<T> collection, Printer<T> printer)
    {
        StringBuilder stringBuilder = new StringBuilder();

        for (T item : collection)
        {
            stringBuilder.append(printer.toString(item));
            stringBuilder.append(delimiter);
        }

        // If the printed items and delimiters add up to no characters at all, the length is 0 and
        // an empty string is returned instead of cutting a negative length.
        if (stringBuilder.length() > 0)
        {
            return stringBuilder.substring(0, stringBuilder.length() - delimiter.length());
        }
        else
        {
            return new String();
        }
    }

    /**
     * Each item is trimmed, and items that are empty after trimming are skipped with no extra
     * separator. Example: (", ", " a ", " ", "b") gives "a, b". A null item throws on trim.
     */
    public static String joinStrings(String separator, String... items)
    {
        StringBuilder builder = new StringBuilder();

        boolean first = true;
        for (String item : items)
        {
            item = item.trim();

            if (TextUtils.isEmpty(item))
            {
                continue;
            }

            if (first)
            {
                first = false;
            }
            else
            {
                builder.append(separator);
            }

            builder.append(item);
        }

        return builder.toString();
    }

    /**
     * Locks the orientation to the current orientation. To unlock it, call
     * {@link #unlockOrientation(Activity)}.
     *
     * @param activity
     */
    public static void lockActivityOrientation(final Activity activity)
    {
        final WindowManager winMgr = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // The display rotation tells which way round the device is held, which the configuration
        // orientation alone cannot tell.
        final int rotation = winMgr.getDefaultDisplay().getRotation();
        int orientation = activity.getResources().getConfiguration().orientation;
        switch (orientation)
        {
            case Configuration.ORIENTATION_PORTRAIT:
                // On portrait, rotations 0 and 3 lock to normal portrait, rotations 1 and 2 lock
                // to reverse portrait.
                orientation = (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270)
                        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                // On landscape, rotations 0 and 1 lock to normal landscape, rotations 2 and 3 lock
                // to reverse landscape.
                orientation = (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_0)
                        ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            // An undefined orientation falls back to normal landscape.
            default:
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
        }
        // Goes through setOrientation, so on API level 26 no lock is applied.
        setOrientation(activity, orientation);
    }

    public static long millisToSeconds(long millis)
    {
        // Integer division truncates toward zero: 1999 gives 1 and -1999 gives -1.
        return millis / 1000;
    }

    /**
     * Tries to parse the string as an integer, returns -1 if unable to parse
     *
     * @param integerString The string to parse
     * @return The integer value, or -1 if unable to parse
     */
    public static int parseId(String integerString)
    {
        if (integerString == null)
        {
            return -1;
        }

        try
        {
            int parsed = Integer.parseInt(integerString);
            // Negative numbers map to -1 as well: "12" gives 12, "-5" gives -1 and "abc" gives -1.
            return parsed >= 0 ? parsed : -1;
        }
        catch (NumberFormatException e)
        {
            return -1;
        }
    }

    public static long parseIdLong(String longString)
    {
        try
        {
            // Long.parseLong(null) throws NumberFormatException, so a null string also gives -1
            // here.
            long parsed = Long.parseLong(longString);
            return parsed >= 0 ? parsed : -1;
        }
        catch (NumberFormatException e)
        {
            return -1;
        }
    }

    public static void resetDoOnce(String key, Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences("DO_ONCE", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // Stores false instead of removing the key; both reading methods treat false like an
        // absent key, so doOnce returns true again on its next call.
        edit.putBoolean(key, false);
        edit.apply();
    }

    /**
     * Generates a random resource ID that does not clash with one of this application's resources.
     *
     * @see View#generateViewId()
     */
    public static int resourceIdGenerator(Context context)
    {
        Random random = new Random();
        boolean nameConflicts = true;
        int resourceId = -1;
        while (nameConflicts)
        {
            // nextInt(Integer.MAX_VALUE) is 0 to MAX_VALUE-1, so adding 1 keeps the ID in 1 to
            // MAX_VALUE with no overflow.
            resourceId = random.nextInt(Integer.MAX_VALUE) + 1;
            try
            {
                String resourceName = context.getApplicationContext().getResources().getResourceName(resourceId);

                // An ID whose resource belongs to this package is taken, so the loop picks
                // another; an ID from another package, such as the framework, is accepted.
                if (resourceName != null && resourceName.startsWith(context.getPackageName()))
                {
                    nameConflicts = true;
                }
                else
                {
                    nameConflicts = false;
                }
            }
            catch (Resources.NotFoundException e)
            {
                // NotFoundException means no resource has this ID, so the loop ends and the ID is
                // returned.
                break;
            }
            catch (NullPointerException e)
            {
                break;
            }
        }
        return resourceId;
    }

    /**
     * Given the context, retrieves the maximum texture size from OpenGL and saves it in the application's
     * {@link SharedPreferences}, unless a size has already been saved.
     */
    @SuppressLint("ApplySharedPref")
    public static void setMaxTextureSize(Context context)
    {
        // A stored value above 0 is kept; only a missing or non-positive value triggers the OpenGL
        // query.
        if (Util1.getMaxTextureSize(context) <= 0)
        {
            // commit() writes synchronously, so getMaxTextureSize sees the value as soon as this
            // method returns.
            context.getSharedPreferences("PREF_TEXTURE", Context.MODE_PRIVATE)
                    .edit().putInt("GL_MAX_TEXTURE_SIZE",
                    OpenGLUtil.getMaxTextureSize()).commit();
        }
    }

    private static void setOrientation(final Activity activity, final int orientation)
    {
        // On API level 26 the requested orientation is left as it is, so locking and unlocking do
        // nothing there.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
        {
            activity.setRequestedOrientation(orientation);
        }
    }

    public static Bitmap toGrayscale(Bitmap skinnyIcon)
    {
        int height = skinnyIcon.getHeight();
        // The output is a new ARGB_8888 bitmap the same size as the input; the input bitmap is not
        // modified or recycled.
        Bitmap fatIcon = Bitmap.createBitmap(skinnyIcon.getWidth(), height,
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(fatIcon);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // A saturation of 0 turns the colour matrix into a luminance-weighted grey, and alpha is
        // kept.
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(skinnyIcon, 0, 0, paint);
        return fatIcon;
    }

    public static void transferExtras(Activity fromActivity, Fragment toFragment)
    {
        Intent intent = fromActivity.getIntent();
        if (intent != null)
        {
            Bundle extras = intent.getExtras();
            if (extras != null)
            {
                // The fragment's arguments become the activity's extras bundle; when the activity
                // has no intent or no extras, the fragment's arguments are left unchanged.
                toFragment.setArguments(extras);
            }
        }
    }

    public static void unlockOrientation(final Activity activity)
    {
        // SCREEN_ORIENTATION_USER hands rotation back to the user's setting and undoes
        // lockActivityOrientation.
        setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_USER);
    }
}
