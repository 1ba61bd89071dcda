/*
 * Minimal Gson-mapped response exposing only a public "status" string.
 */
package com.sydato.android.rest.response;

public class Response {
    public String status;
}
