// Stand-in for the B4A OkHttp library (anywheresoftware.b4h.okhttp.OkHttpClientWrapper): an HTTP client over
// java.net.HttpURLConnection; ExecuteWait sends a request on a worker thread and waits for the answer.
package anywheresoftware.b4h.okhttp;

import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;

public class OkHttpClientWrapper {
    private static final int TIMEOUT_MS = 30000;

    public void Initialize(String eventName) {
    }

    /**
     * Sends the request on a worker thread. On the main thread its messages keep running until the answer
     * arrives; elsewhere the caller just waits. A connection failure is thrown as an IOException.
     */
    public OkHttpResponse ExecuteWait(final OkHttpRequest request) throws Exception {
        final Object[] outcome = new Object[1];
        final boolean[] done = {false};
        Thread worker = new Thread(() -> {
            Object result;
            try {
                result = request.execute();
            } catch (Exception e) {
                result = e;
            }
            synchronized (outcome) {
                outcome[0] = result;
                done[0] = true;
            }
            BA.handler.post(() -> {
                // wakes the main thread's nested loop so that it sees done
            });
        }, "OkHttpClientWrapper");
        worker.start();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Msgbox.waitUntil(() -> {
                synchronized (outcome) {
                    return done[0];
                }
            });
        } else {
            worker.join();
        }
        synchronized (outcome) {
            if (outcome[0] instanceof Exception)
                throw (Exception) outcome[0];
            return (OkHttpResponse) outcome[0];
        }
    }

    public static class OkHttpRequest {
        private String url;
        private String method;
        private byte[] body;
        private final LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();

        /** A POST with the bytes as its body. */
        public void InitializePost2(String url, byte[] data) {
            this.url = url;
            this.method = "POST";
            this.body = data;
            headers.clear();
        }

        public void SetContentType(String contentType) {
            headers.put("Content-Type", contentType);
        }

        public void SetContentEncoding(String encoding) {
            headers.put("Content-Encoding", encoding);
        }

        OkHttpResponse execute() throws IOException {
            HttpURLConnection connection;
            int status;
            byte[] answer;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setRequestMethod(method);
                for (java.util.Map.Entry<String, String> header : headers.entrySet())
                    connection.setRequestProperty(header.getKey(), header.getValue());
                if (body != null) {
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                }
                status = connection.getResponseCode();
                InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                answer = in == null ? new byte[0] : readAll(in);
            } catch (IOException e) {
                throw new IOException(method + " " + url + " failed: " + e, e);
            }
            connection.disconnect();
            return new OkHttpResponse(status, answer);
        }

        private static byte[] readAll(InputStream in) throws IOException {
            try (InputStream input = in) {
                return input.readAllBytes();
            }
        }
    }

    public static class OkHttpResponse {
        private final int statusCode;
        private final byte[] body;

        OkHttpResponse(int statusCode, byte[] body) {
            this.statusCode = statusCode;
            this.body = body;
        }

        public int getStatusCode() {
            return statusCode;
        }

        /** The body as UTF-8 text (also for 4xx and 5xx answers). */
        public String GetString() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }
}
