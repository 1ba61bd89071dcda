/*
 * Supplies the router with a new NotesFragment each time makeFragment is called.
 */
package com.sydato.android.controller;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.NotesFragment;
import com.sydato.util.router.FragmentResolver;

public class NotesProvider extends FragmentResolver.BaseProvider {
    @Override
    protected Fragment makeFragment() {
        return new NotesFragment();
    }
}
