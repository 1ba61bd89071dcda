/*
 * Opens a stream to one URL with ApiUtils headers applied, and records the reported content length
 * so getSize can return it after open.
 */
package com.sydato.android.network;

import com.sydato.rest.ApiUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class Connection {

    private final String url;
    /**
     * Stays -1 until open runs, then holds URLConnection's content length, which is itself -1 when
     * the length is unknown.
     */
    private int size = -1;

    public Connection(String url) {
        this.url = url;
    }

    private URL getUrl() {
        URL result;
        try {
            result = new URL(url);
        }
        catch (MalformedURLException e) {
            // A bad URL becomes an unchecked exception, so open declares only IOException.
            throw new RuntimeException("URL '" + url + "' is malformed.");
        }
        return result;
    }

    private URLConnection openConnection() throws IOException {
        URL url = getUrl();
        return url.openConnection();
    }

    public int getSize() {
        if (size < -1) {
            throw new RuntimeException("Connection must be opened before accessing size.");
        }

        return size;
    }

    public InputStream open() throws IOException {
        URLConnection connection = openConnection();

        ApiUtils.setHeaders(connection);

        size = connection.getContentLength();

        return connection.getInputStream();
    }
}
