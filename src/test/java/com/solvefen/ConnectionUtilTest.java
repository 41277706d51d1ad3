package com.solvefen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConnectionUtilTest {

    private HttpServer server;
    private final Map<String, String> parts = new HashMap<>();
    private String base;

    /** /upload splits the multipart body into its parts (ISO-8859-1 keeps the bytes); /fail answers 500. */
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", ex -> {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            String[] chunks = body.split("--" + type.substring(type.indexOf("boundary=") + 9));
            for (int i = 1; i < chunks.length - 1; i++) {
                int head = chunks[i].indexOf("\r\n\r\n");
                String name = chunks[i].replaceAll("(?s).*? name=\"([^\"]*)\".*", "$1");
                parts.put(name, chunks[i].substring(head + 4, chunks[i].length() - 2));
            }
            byte[] reply = "{\"auth\":\"ok\"}".getBytes();
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        server.createContext("/fail", ex -> {
            ex.getRequestBody().readAllBytes();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void uploadSendsFormFieldsAndFileWhole() throws Exception {
        byte[] data = new byte[20000];
        new Random(1).nextBytes(data);
        File file = File.createTempFile("floor", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("t", "token1");
        params.put("area", "-1");
        params.put("floor_describe", "B1 hall");
        Result result = upload(base + "/upload", file, params);

        assertNull(result.error);
        assertEquals("{\"auth\":\"ok\"}", result.response.getBody());
        assertEquals(data.length, result.total);
        assertEquals("token1", parts.get("t"));
        assertEquals("-1", parts.get("area"));
        assertEquals("B1 hall", parts.get("floor_describe"));
        assertArrayEquals(data, parts.get("file").getBytes(StandardCharsets.ISO_8859_1));
    }

    @Test
    public void httpErrorReachesTheErrorCallback() throws Exception {
        File file = File.createTempFile("floor", ".jpg");
        Result result = upload(base + "/fail", file, new HashMap<String, String>());
        assertNull(result.response);
        assertNotNull(result.error);

        CountDownLatch done = new CountDownLatch(1);
        Exception[] error = new Exception[1];
        new ConnectionUtil().request(base + "/fail", new ResponseCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                done.countDown();
            }

            @Override
            public void onError(Exception e) {
                error[0] = e;
                done.countDown();
            }
        }, new HashMap<String, String>());
        done.await(10, TimeUnit.SECONDS);
        assertNotNull(error[0]);
    }

    static class Result {
        long total = -1;
        HttpResponse response;
        Exception error;
    }

    /** Uploads and idles the main looper, where the listener is told, until the upload ends. */
    private static Result upload(String url, File file, Map<String, String> params) throws Exception {
        Result result = new Result();
        boolean[] finished = new boolean[1];
        new ConnectionUtil().upload(url, new UploadListener() {
            @Override
            public void onStart(long total) {
                result.total = total;
            }

            @Override
            public void onProgress(long written, float fraction) {
            }

            @Override
            public void onSuccess(HttpResponse response) {
                result.response = response;
                finished[0] = true;
            }

            @Override
            public void onError(Exception e) {
                result.error = e;
                finished[0] = true;
            }
        }, file, params);
        long deadline = System.currentTimeMillis() + 10000;
        while (!finished[0] && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }
}
