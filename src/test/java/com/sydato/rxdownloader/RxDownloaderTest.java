/*
 * Serves a fixed byte array from a local JDK HttpServer, downloads it to two files through
 * RxDownloader, and checks the progress stream and the file contents. The server answers HEAD with
 * Content-Length and no body, and GET with the body. With trampoline schedulers the download runs
 * on the test thread, so blockingGet collects every progress event.
 */
package com.sydato.rxdownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import io.reactivex.schedulers.Schedulers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

public class RxDownloaderTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void downloadsFilesAndReportsCumulativeProgressUpToOne() throws Exception {
        // 10 * 1024 + 7 = 10247 bytes, which is not a multiple of 1024. Each byte is its index
        // truncated to a byte.
        byte[] body = new byte[10 * 1024 + 7];
        for (int i = 0; i < body.length; i++) body[i] = (byte) i;
        // Port 0 lets the system choose a free port, which is read back when the base URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            if ("HEAD".equals(exchange.getRequestMethod())) {
                // A length of -1 sends the headers with no response body, as a HEAD answer needs.
                exchange.sendResponseHeaders(200, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            RxDownloader.init(Schedulers.trampoline(), Schedulers.trampoline(), 2);
            // Neither subdirectory exists in the fresh temporary folder, so the reads at the end
            // also show that the parent directories were created.
            File a = new File(tmp.getRoot(), "a/one.bin");
            File b = new File(tmp.getRoot(), "b/two.bin");

            List<DownloadProgress> progress = RxDownloader.getInstance().download()
                    .addTask(new DownloadTask(base + "/one", a))
                    .addTask(new DownloadTask(base + "/two", b))
                    .build().toList().blockingGet();

            DownloadProgress last = progress.get(progress.size() - 1);
            // The total is the sum of both files: 2 × 10247 = 20494 bytes.
            assertEquals(2L * body.length, last.getTotalSizeBytes());
            assertEquals(1f, last.getProgress(), 0f);
            // bytesDownloaded must rise strictly from each event to the next.
            for (int i = 1; i < progress.size(); i++) {
                assertEquals(true, progress.get(i).getBytesDownloaded() > progress.get(i - 1).getBytesDownloaded());
            }
            assertArrayEquals(body, Files.readAllBytes(a.toPath()));
            assertArrayEquals(body, Files.readAllBytes(b.toPath()));
        } finally {
            // Runs even when an assertion fails; 0 means the server stops without waiting.
            server.stop(0);
        }
    }
}
