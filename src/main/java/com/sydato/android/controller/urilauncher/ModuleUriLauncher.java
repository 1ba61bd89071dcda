/*
 * Opens one module of a guide. validateUri requires the uri to name a module and remembers that
 * name. Once the guide may be opened, the name is resolved through ModuleIntentFactory's table.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.sydato.persistence.buildType.Build;
import com.sydato.util.router.UriLauncher;

public class ModuleUriLauncher extends GuideUriLauncher {

    /**
     * Set in validateUri, so getBaseIntentGuideExists depends on validation having run on this
     * instance.
     */
    private String module;

    public ModuleUriLauncher(Context context, String uri) {
        super(context, uri);
    }

    private void assertHasModules(GuideUri uri) {
        if (!uri.hasModule()) {
            throw new UriLauncher.ValidationException("No modules found in uri.");
        }
    }

    @Override
    protected Intent getBaseIntentGuideExists(GuideUri uri, Context context) {
        final Intent intent;

        // An unknown module returns a null intent after a not-supported toast; a folder module
        // returns null without the toast.
        try {
            intent = ModuleIntentFactory.createIntent(uri, module, context);
        } catch (CouldNotCreateIntentException e) {
            // unsupported "folder" modules fail silently
            if (!module.equals("folder")) {
                Toast.makeText(context, Build.getStringModNotSupported(context), Toast.LENGTH_LONG).show();
            }
            return null;
        }

        return intent;
    }

    @Override
    protected void validateUri(GuideUri uri) {
        assertHasModules(uri);
        this.module = uri.module;
    }
}
