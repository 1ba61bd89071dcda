/*
 * Static helpers read build-time resources (app id and name, feature flags, build type, agreement
 * URL, hashed password). For login and nearby guides they read the current space from
 * SpacesManager instead, falling back to resources when that lookup fails. getBuild turns the
 * integer build_type resource into one concrete subclass, whose initializeBuild and launchApp
 * decide how the app starts. Password checks hash the typed text with SHA-256 and compare its
 * lowercase hex form with the stored resource. Package info is looked up once and kept in a shared
 * static field.
 */
package com.sydato.persistence.buildType;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.sydato.common.R;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.util.SharedPreferencesUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

/**
 * Subclasses supply initializeBuild and launchApp; callers get an instance through getBuild, which
 * passes in the context it keeps.
 */
public abstract class Build {
    /**
     * Values the build_type integer resource is compared against; any other value makes getBuild
     * return InvalidBuild.
     */
    public final static int NORMAL = 0;
    public final static int STANDALONE = 1;
    public final static int ENTERPRISE = 2;

    private Context context;
    /**
     * Shared cache filled by getPackageInfo; it stays null until a lookup succeeds.
     */
    public static PackageInfo packageInfo;

    protected Build(Context context) {
        this.context = context;
    }

    public static String getAppId(Context context) {
        return context.getString(R.string.app_id);
    }

    public static String getAppName(Context context) {
        return context.getString(R.string.application_name);
    }

    /**
     * Returns the bare name when it equals the literal default, otherwise the name wrapped in the
     * APP_NAME_PHRASE format, so messages built from it read as one phrase.
     */
    public static String getAppNameInSentence(Context context) {
        String appName = getAppName(context);
        if (!appName.equals("Guidebook")) {
            appName = context.getString(R.string.APP_NAME_PHRASE, appName);
        }
        return appName;
    }

    public static String getCommitHash(Context context) {
        return context.getString(R.string.commit_hash);
    }

    public static String getStringModNotSupported(Context context) {
        return context.getString(R.string.MOD_NOT_SUPPORTED, getAppNameInSentence(context));
    }

    public static String getStringUpdateNeeded(Context context) {
        return context.getString(R.string.NEED_UPDATE, getAppNameInSentence(context));
    }

    public static String getStringLinkUnsupported(Context context) {
        return context.getString(R.string.MOD_NOT_SUPPORTED, getAppNameInSentence(context));
    }

    public static boolean isUseGoogleMaps(Context context) {
        return context.getResources().getBoolean(R.bool.google_maps);
    }

    public static boolean isFacebookProviderEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.facebook_social_linking_enabled);
    }

    public static boolean isTwitterProviderEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.twitter_social_linking_enabled);
    }

    public static boolean isLinkedInProviderEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.linkedin_social_linking_enabled);
    }

    /**
     * True when the current space allows its own login or has a non-empty SSO URL. A
     * NullPointerException anywhere in that chain, such as a missing current space, makes the
     * guidebook_login_enabled resource decide instead.
     */
    public static boolean isLoginEnabled(Context context) {
        try {
            boolean guidebookLogin = SpacesManager.get().getCurrentSpace().getGuidebookLoginEnabled();
            boolean ssoEnabled = !SpacesManager.get().getCurrentSpace().getSsoUrl().isEmpty();

            return guidebookLogin || ssoEnabled;
        } catch (NullPointerException e) {
            // In the case of `SpacesManager.get().getCurrentSpace()` returning `null`, fall-back to the old resource
            return context.getResources().getBoolean(R.bool.guidebook_login_enabled);
        }
    }

    public abstract void launchApp();

    protected Context getContext(){
        return context;
    }

    /**
     * True as soon as any one of the three provider flags is set; evaluation stops at the first
     * true flag.
     */
    public static boolean isSocialLinkingEnabled(Context context) {
        return isFacebookProviderEnabled(context) || isLinkedInProviderEnabled(context) || isTwitterProviderEnabled(context);
    }

    public static int getBuildType(Context context) {
        return context.getResources().getInteger(R.integer.build_type);
    }

    public static boolean isNormal(Context context) {
        return getBuildType(context) == NORMAL;
    }

    public static boolean isStandalone(Context context) {
        return getBuildType(context) == STANDALONE;
    }

    public static boolean isEnterprise(Context context) {
        return getBuildType(context) == ENTERPRISE;
    }

    /**
     * Prefers the current space's setting; a NullPointerException, as from a missing space, falls
     * back to the nearby_guides_enabled resource.
     */
    public static boolean isNearbyGuidesEnabled(Context context) {
        try {
            return SpacesManager.get().getCurrentSpace().getNearbyGuidesEnabled();
        } catch (NullPointerException e) {
            // In the case of `SpacesManager.get().getCurrentSpace()` returning `null`, fall-back to the old resource
            return context.getResources().getBoolean(R.bool.nearby_guides_enabled);
        }
    }

    /**
     * Example: a build_type of 2 yields EnterpriseBuild, 1 StandaloneBuild, 0 NormalBuild, and 3
     * or -1 InvalidBuild. Each call makes a new instance, so state such as a standalone guide
     * bundle lives only in the object returned.
     */
    public static Build getBuild(Context context) {
        int buildType = getBuildType(context);

        switch (buildType) {
            case ENTERPRISE:
                return new EnterpriseBuild(context);
            case NORMAL:
                return new NormalBuild(context);
            case STANDALONE:
                return new StandaloneBuild(context);
            default:
                return new InvalidBuild(context);
        }
    }

    /**
     * The first successful lookup is stored in the static field and reused by later calls with any
     * context. If the package is not found, the stack trace is printed, null is returned and the
     * next call tries again.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            if (packageInfo == null) {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            }
            return packageInfo;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only true when an agreement URL is configured and the agreed flag in the splash preferences
     * is not yet set.
     */
    public static boolean shouldShowAgreementSplash(Context context) {
        return hasAgreementSplash(context) && !isAgreementAccepted(context);
    }

    public static boolean hasAgreementSplash(Context context) {
        return !TextUtils.isEmpty(context.getString(R.string.agreement_url));
    }

    public static boolean isAgreementAccepted(Context context) {
        return SharedPreferencesUtil.getBooleanPreference(context, "splash", "agreed");
    }

    /**
     * Reads the standalone product identifier and opens the existing bundle for it, or creates one
     * from the packaged assets.
     */
    public static void initializeStandalone(Context context) {
        String productIdentifier = context.getString(R.string.standalone_product_identifier);
        int guideId = context.getResources().getInteger(R.integer.standalone_guide_id);

        GuideBundleFactory.getExistingOrCreateFromAssets(productIdentifier, context);
    }

    /**
     * A non-empty hashed_password resource is what turns password protection on.
     */
    public static boolean hasPassword(Context context) {
        return !TextUtils.isEmpty(getPassword(context));
    }

    private static String getPassword(Context context) {
        return context.getString(R.string.hashed_password);
    }

    /**
     * Hashes the input and compares it with the stored digest, so the stored value must be the
     * lowercase SHA-256 hex of the UTF-8 text. If hashing cannot run, the check returns false
     * rather than throwing.
     */
    public static boolean isPasswordCorrect(Context context, String password) {
        try {
            String hashedInput = stringToSHA256HexString(password);
            return TextUtils.equals(getPassword(context), hashedInput);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return false;
        }
    }

    private static String stringToSHA256HexString(String password) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] result = digest.digest(password.getBytes("UTF-8"));
        return byteArrayToHexString(result);
    }

    /**
     * Each byte becomes two lowercase hex digits, with negative bytes taken as unsigned: 0x0a
     * gives 0a and -1 gives ff. A 32-byte SHA-256 digest therefore becomes 64 characters.
     */
    private static String byteArrayToHexString(byte[] b) {
        Formatter formatter = new Formatter();
        for (byte x : b) {
            formatter.format("%02x", x);
        }
        return formatter.toString();
    }

    public abstract void initializeBuild();
}
