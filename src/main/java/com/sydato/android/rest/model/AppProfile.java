/*
 * Android REST model type extending com.sydato.models.AppProfile, adding no members.
 */
package com.sydato.android.rest.model;

public class AppProfile extends com.sydato.models.AppProfile {

}
