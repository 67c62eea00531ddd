// Stand-in for the B4A HttpServer library (anywheresoftware.b4a.objects.HttpServer): an embedded HTTP server
// over the JDK's com.sun.net.httpserver. Each request is raised as <event>_HandleRequest on the main looper and
// the server thread waits for the sub, then answers with what the sub sent.
package anywheresoftware.b4a.objects;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import anywheresoftware.b4a.BA;

public class HttpServer {
    /** Where uploaded multipart files are saved (a folder of the cache dir). */
    public String TempFolder;
    private BA ba;
    private String eventName;
    private com.sun.net.httpserver.HttpServer server;
    private ExecutorService executor;

    public void Initialize(BA ba, String eventName) {
        this.ba = ba;
        this.eventName = eventName.toLowerCase(BA.cul);
        File temp = new File(BA.applicationContext.getCacheDir(), "httpserver");
        temp.mkdirs();
        TempFolder = temp.getAbsolutePath();
    }

    /** Listens on all interfaces. Requests are served on pool threads, so Stop never waits for a sub. */
    public void Start(int port) throws IOException {
        server = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress(port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "HttpServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public void Stop() {
        if (server != null)
            server.stop(0);
        if (executor != null)
            executor.shutdown();
        server = null;
        executor = null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            int status = 200;
            byte[] body;
            try {
                final Servlet.ServletRequestWrapper request = new Servlet.ServletRequestWrapper(exchange, TempFolder);
                final Servlet.ServletResponseWrapper response = new Servlet.ServletResponseWrapper();
                final CountDownLatch done = new CountDownLatch(1);
                BA.handler.post(() -> {
                    try {
                        ba.raiseEvent(null, eventName + "_handlerequest", request, response);
                    } finally {
                        done.countDown();
                    }
                });
                done.await();
                body = response.text.toString().getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                Log.e("B4A", "HttpServer: " + exchange.getRequestURI(), e);
                status = 500;
                body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            if (body.length > 0)
                exchange.getResponseBody().write(body);
        } finally {
            exchange.close();
        }
    }
}
