/*
 * Supplies a new set of candidate launchers for one uri string and Context. They cover app
 * modules, spaces, home, profile, sign-in, scanner, redeem, OAuth, external and http links, splash
 * screens, settings, chat and meeting creation.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;

import com.sydato.android.schedule.adhoc.util.CreateMeetingUriLauncher;
import com.sydato.chat.util.ChatUriLauncher;
import com.sydato.util.router.UriLauncher;

public class AppLauncherProvider implements UriLauncher.LauncherProvider {
    @Override
    public UriLauncher[] getLaunchers(String uriString, Context context) {
        // Each launcher receives the same uri string. AppUriLauncher.get picks the standalone or
        // enterprise variant at this point, and the generic DefaultExternalUriLauncher is placed
        // after the more specific ext and http launchers.
        return new UriLauncher[] {
            new ModuleUriLauncher(context, uriString),
            new SpaceUriLauncher(context, uriString),
            new HomeUriLauncher(context, uriString),
            new ProfileUriLauncher(uriString),
            new SignInUriLauncher(context, uriString),
            AppUriLauncher.get(context, uriString),
            new ScannerUriLauncher(uriString),
            new RedeemUriLauncher(uriString),
            new OAuthUriLauncher(uriString),
            new ExternalUriLauncher(uriString),
            new HttpUriLauncher(uriString),
            new DefaultExternalUriLauncher(uriString),
            new AgreementSplashUriLauncher(uriString),
            new PasswordSplashUriLauncher(uriString),
            new SettingsUriLauncher(uriString),
            new ChatUriLauncher(uriString),
            new CreateMeetingUriLauncher(uriString)
        };
    }
}
