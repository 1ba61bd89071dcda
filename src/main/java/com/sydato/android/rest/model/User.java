/*
 * Android REST model type extending com.sydato.models.User, adding no members.
 */
package com.sydato.android.rest.model;

public class User extends com.sydato.models.User {
}
