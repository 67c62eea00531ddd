// Stand-in server for runs and tests (not part of the app): it stands in for the seven invoice web services of
// send methods 5 to 11 (Portale Fattura/ItalRetail, agyo TeamSystem with its separate auth service, Digital Hub
// Zucchetti, IX-FE Arxivar, SEAC, Sportello Fatture Sistemi, Bluenext), speaking a small contract (README,
// "Stand-ins"): POST <base>/login (form user, password) gives a token, POST <base>/upload
// (multipart: token, the service's extra fields, file part "file") stores the file and issues an id and a state.
// One JDK HttpServer on 127.0.0.1; every service has its own account, tokens, uploads folder and id counter.
package norraNo.ital;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WsStandIn {
    public static final String USER = "fe";
    public static final String PASSWORD = "fe-secret";
    /** The extra fields each service checks, with the values of its own setup (ParametriFE key = value). */
    public static final Map<String, String> EXTRA = Map.of("CodAziendaDH", "AZ01", "AooIXFE", "AOO1", "UOIXFE",
            "UO1", "GUIDStrutturaSistemi", "6f1c2a0e-0000-4000-8000-000000000001", "GUIDDittaSistemi",
            "6f1c2a0e-0000-4000-8000-000000000002");
    /** Service name, its upload route and the extra fields its upload requires. */
    private static final String[][] SERVICES = {{"italretail"}, {"agyo"}, {"dh", "CodAziendaDH"},
            {"ixfe", "AooIXFE", "UOIXFE"}, {"seac"}, {"sistemi", "GUIDStrutturaSistemi", "GUIDDittaSistemi"},
            {"bluenext"}};
    public static int port;
    /** Uploads are stored as home/<service>/<file name>. */
    public static File home;
    private static HttpServer server;
    private static final HashSet<String> tokens = new HashSet<>();
    private static final HashMap<String, Integer> issued = new HashMap<>();

    private WsStandIn() {
    }

    /** The base URL of a service ("agyo-auth" is agyo's login service). */
    public static String base(String service) {
        return "http://" + StandIns.HOST + ":" + port + "/" + service;
    }

    public static void start() throws Exception {
        home = Files.createTempDirectory("ws-uploads").toFile();
        server = HttpServer.create(new InetSocketAddress(StandIns.HOST, 0), 0);
        port = server.getAddress().getPort();
        for (String[] s : SERVICES) {
            final String name = s[0];
            final String[] fields = java.util.Arrays.copyOfRange(s, 1, s.length);
            new File(home, name).mkdirs();
            server.createContext("/" + (name.equals("agyo") ? "agyo-auth" : name) + "/login", ex -> login(ex, name));
            server.createContext("/" + name + "/upload", ex -> upload(ex, name, fields));
        }
        server.start();
        System.out.println("Web-service stand-in (methods 5-11): user " + USER + " password " + PASSWORD
                + " (IDagyo/Secretagyo too), uploads in " + home);
        System.out.println("  URLItalRetail " + base("italretail") + ", URLagyoAuth " + base("agyo-auth")
                + ", URLagyoOperazioni " + base("agyo") + ", URLDigitalHub " + base("dh") + ", URLIXFE "
                + base("ixfe") + ", URLSEAC http://" + StandIns.HOST + "/seac with PortaSEAC " + port
                + ", URLSISTEMI " + base("sistemi") + ", URLBluenext " + base("bluenext"));
        System.out.println("  " + EXTRA);
    }

    public static void stop() {
        if (server != null)
            server.stop(0);
        server = null;
        synchronized (tokens) {
            tokens.clear();
            issued.clear();
        }
    }

    private static void login(HttpExchange ex, String service) throws java.io.IOException {
        Map<String, byte[]> form = form(ex);
        if (form == null)
            return;
        if (!USER.equals(text(form, "user")) || !PASSWORD.equals(text(form, "password"))) {
            answer(ex, 401, "Utente o password non validi.");
            return;
        }
        String token = service + "-" + UUID.randomUUID();
        synchronized (tokens) {
            tokens.add(token);
        }
        answer(ex, 200, "{\"token\":\"" + token + "\"}");
    }

    private static void upload(HttpExchange ex, String service, String[] fields) throws java.io.IOException {
        Map<String, byte[]> form = form(ex);
        if (form == null)
            return;
        String token = text(form, "token");
        synchronized (tokens) {
            if (!token.startsWith(service + "-") || !tokens.contains(token)) {
                answer(ex, 401, "Token non valido o scaduto.");
                return;
            }
        }
        for (String f : fields) {
            if (!EXTRA.get(f).equals(text(form, f))) {
                answer(ex, 400, "Valore non valido per " + f + ".");
                return;
            }
        }
        byte[] file = form.get("file");
        String name = new String(form.getOrDefault("file.name", new byte[0]), StandardCharsets.UTF_8);
        if (file == null || new String(file, StandardCharsets.UTF_8).trim().isEmpty() || name.isEmpty()) {
            answer(ex, 422, "File vuoto o mancante: la fattura non e' stata accettata.");
            return;
        }
        int n;
        synchronized (tokens) {
            n = issued.merge(service, 1, Integer::sum);
        }
        Files.write(new File(new File(home, service), new File(name).getName()).toPath(), file);
        // Sistemi sends at once only with InvioImmediatoSistemi=1; otherwise the invoice waits for a confirmation
        boolean waits = service.equals("sistemi") && !"1".equals(text(form, "InvioImmediatoSistemi"));
        answer(ex, 200, "{\"id\":\"" + service.toUpperCase() + "-" + n + "\",\"currentStatus\":{\"name\":\""
                + (waits ? "Da confermare" : "Presa in carico") + "\"},\"status\":{\"SDI\":[{\"name\":\"Inviata allo SDI\","
                + "\"current\":" + !waits + "}]}}");
    }

    /** The multipart form of a POST: field name to bytes, "<field>.name" to the file name of a file part. */
    private static Map<String, byte[]> form(HttpExchange ex) throws java.io.IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("boundary=(\\S+)").matcher(type);
        if (!ex.getRequestMethod().equals("POST") || !b.find()) {
            answer(ex, 400, "Richiesta non valida: serve un POST multipart/form-data.");
            return null;
        }
        LinkedHashMap<String, byte[]> form = new LinkedHashMap<>();
        // ISO-8859-1 keeps one char per byte, so the offsets are byte offsets
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String[] parts = all.split(Pattern.quote("--" + b.group(1)));
        for (String part : parts) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0)
                continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n"))
                content = content.substring(0, content.length() - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find())
                continue;
            form.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find())
                form.put(name.group(1) + ".name", file.group(1).getBytes(StandardCharsets.ISO_8859_1));
        }
        return form;
    }

    private static String text(Map<String, byte[]> form, String field) {
        byte[] v = form.get(field);
        return v == null ? "" : new String(v, StandardCharsets.UTF_8).trim();
    }

    private static void answer(HttpExchange ex, int status, String text) throws java.io.IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type",
                (text.startsWith("{") ? "application/json" : "text/plain") + "; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }
}
