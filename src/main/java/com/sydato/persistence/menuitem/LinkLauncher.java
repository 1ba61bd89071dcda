/*
 * Opens external apps for contact and social links: email composer, dialer, browser, Facebook and
 * Twitter. The two dispatchers map a type string to one of the launch methods. Facebook and
 * Twitter first try their app URI schemes and fall back to web pages when no app takes the intent,
 * while email and web failures are printed and swallowed.
 */
package com.sydato.persistence.menuitem;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class LinkLauncher {
    
    public static void launchEmail(Context context, String value) {
    	try {
			// The rfc822 type and EXTRA_EMAIL array prefill the recipient; the chooser is shown
			// with no title.
			Intent email = new Intent(Intent.ACTION_SEND);  
			email.setType("message/rfc822");  
			email.putExtra(Intent.EXTRA_EMAIL, new String[]{ value });  
			context.startActivity(Intent.createChooser(email, null));  
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    } // end launchEmail()
    
    public static void launchFacebook(Context context, String fbID) {
        try {
        	Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/"+ fbID));
        	context.startActivity(facebookIntent);
        } catch(Exception e) {
        	// The fallback start runs outside any try, so a failure here reaches the caller.
        	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + fbID));
        	context.startActivity(browserIntent);
        }
    } // end launchFacebook()
    
    public static void launchLinkedin(Context context, String url) {
        launchWeb(context, url);
    }
    
    public static void launchPhone(Context context, String value) {
        // Strips every character outside the class 0-9, '|' and '+', so " (555) 123-4567 " becomes
        // "5551234567" before the tel: prefix is added.
        String numberStr = value.trim().replaceAll("[^0-9|\\+]", "");
        String phoneString = "tel:" + numberStr;
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only fills in the dialer; the user still places the call.
        dialIntent.setData(Uri.parse(phoneString));
        context.startActivity(dialIntent);
    }
    
    public static void launchTwitter(Context context, String twitterID, String screenName) {
    	try {
            // The app scheme takes the numeric account id, while the web fallback below uses the
            // screen name.
            Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=" + twitterID));
            context.startActivity(twitterIntent);
    	} catch (Exception e) {
			Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/" + screenName));
			context.startActivity(twitterIntent);
		}
    }
    
    public static void launchWeb(Context context, String url) {
        try {
        	String httpUrl = url;
	    	if (!httpUrl.startsWith("http://") && !httpUrl.startsWith("https://"))
	        	httpUrl = "http://" + httpUrl;

        	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(httpUrl));
        	context.startActivity(browserIntent);
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    } // end launchWeb()

    public static void linkLaunch(Context context, String linkType, String linkValue) {
    	// Link types other than email, phone and website are ignored without any action.
    	if (linkType.equals("email"))
    		launchEmail(context, linkValue);
    	else if (linkType.equals("phone"))
    		launchPhone(context, linkValue);
    	else if (linkType.equals("website"))
    		launchWeb(context, linkValue);
    } // end linkLaunch()
    
    public static void socialNetworkLaunch(Context context, String screenName, String accountID, String socialNetwork, String url) {
    	// Networks not matched here, including both LinkedIn names, are opened as a web page from
    	// the url argument.
    	if (socialNetwork.equals("facebook"))
    		launchFacebook(context, accountID);
    	else if (socialNetwork.equals("twitter"))
    		launchTwitter(context, accountID, screenName);
    	else if (socialNetwork.equals("linkedin") || socialNetwork.equals("linkedin2"))
    		launchLinkedin(context, url);
    	else
    		launchWeb(context, url);
    } // end socialNetworkLaunch()

} // end class LinkLauncher
