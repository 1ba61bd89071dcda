package com.sydato.ui.ui.animation;

import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener that does nothing; override the callbacks needed
 */
public class EmptyAnimatorListener extends AnimatorListenerAdapter {
}
