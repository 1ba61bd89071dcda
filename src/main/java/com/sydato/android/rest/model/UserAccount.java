/*
 * Android REST model type extending com.sydato.models.UserAccount, adding no members.
 */
package com.sydato.android.rest.model;

public class UserAccount extends com.sydato.models.UserAccount {
}
