/*
 * Declares an empty class with no fields or methods, so only its type carries meaning.
 */
package com.sydato.android.admin.sessions.util;

public class SelectedLocationClearedEvent {
}
