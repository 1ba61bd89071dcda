/*
 * Lets a caller ask whether more statuses exist and start the request that fetches them.
 */
package com.sydato.android.network;

public interface Paging {

    public boolean hasNext();

    public StatusRequest next();

}
