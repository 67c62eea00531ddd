// Stand-in for the B4A HttpServer library (anywheresoftware.b4a.objects.Servlet): the request and response
// that HttpServer hands to <event>_HandleRequest, with query, url-encoded and multipart/form-data fields.
package anywheresoftware.b4a.objects;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Servlet {
    public static class ServletRequestWrapper {
        private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=(?:\"([^\"]+)\"|([^;\\s]+))");
        private static final byte[] CRLF = {'\r', '\n'};
        private static final byte[] BLANK_LINE = {'\r', '\n', '\r', '\n'};
        private final String uri;
        private final HashMap<String, String> parameters = new HashMap<String, String>();
        private final HashMap<String, String> uploadedFiles = new HashMap<String, String>();

        /** Reads the whole request: the query, then a url-encoded or multipart body (files go to tempFolder). */
        ServletRequestWrapper(HttpExchange exchange, String tempFolder) throws IOException {
            uri = exchange.getRequestURI().getRawPath();
            addUrlEncoded(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type == null)
                return;
            String lower = type.toLowerCase(Locale.ROOT);
            Matcher boundary = BOUNDARY.matcher(type);
            if (lower.startsWith("multipart/form-data") && boundary.find())
                readMultipart(body, boundary.group(1) != null ? boundary.group(1) : boundary.group(2), tempFolder);
            else if (lower.startsWith("application/x-www-form-urlencoded"))
                addUrlEncoded(new String(body, StandardCharsets.UTF_8));
        }

        /** The path of the request, without the query. */
        public String getRequestURI() {
            return uri;
        }

        /** A query or form field; for an uploaded file part, the file name the client sent. Null if absent. */
        public String GetParameter(String name) {
            return parameters.get(name);
        }

        /** The name, inside HttpServer.TempFolder, of the file saved from the multipart part. Null if absent. */
        public String GetUploadedFile(String name) {
            return uploadedFiles.get(name);
        }

        private void addUrlEncoded(String text) {
            if (text == null || text.isEmpty())
                return;
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                parameters.putIfAbsent(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        /** Splits the body at "--boundary" lines; each part is its headers, a blank line and its content. */
        private void readMultipart(byte[] body, String boundary, String tempFolder) throws IOException {
            byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
            if (pos < 0)
                return;
            pos += delimiter.length - 2;
            while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
                int headersStart = indexOf(body, CRLF, pos);
                if (headersStart < 0)
                    return;
                headersStart += 2;
                int headersEnd = indexOf(body, BLANK_LINE, headersStart - 2);
                if (headersEnd < 0)
                    return;
                int contentStart = headersEnd + 4;
                int contentEnd = indexOf(body, delimiter, contentStart);
                if (contentEnd < 0)
                    return;
                String headers = headersEnd > headersStart
                        ? new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8) : "";
                addPart(headers, Arrays.copyOfRange(body, contentStart, contentEnd), tempFolder);
                pos = contentEnd + delimiter.length;
            }
        }

        private void addPart(String headers, byte[] content, String tempFolder) throws IOException {
            String disposition = "";
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:"))
                    disposition = line;
            }
            String name = dispositionParameter(disposition, "name");
            String fileName = dispositionParameter(disposition, "filename");
            if (name == null)
                return;
            if (fileName == null) {
                parameters.putIfAbsent(name, new String(content, StandardCharsets.UTF_8));
                return;
            }
            File saved = File.createTempFile("upload", ".tmp", new File(tempFolder));
            try (OutputStream out = new FileOutputStream(saved)) {
                out.write(content);
            }
            uploadedFiles.putIfAbsent(name, saved.getName());
            parameters.putIfAbsent(name, fileName);
        }

        /** name="value" (or name=value) of a Content-Disposition line, or null. */
        private static String dispositionParameter(String line, String key) {
            Matcher m = Pattern.compile("(?i)[;\\s]" + key + "\\s*=\\s*(?:\"([^\"]*)\"|([^;\\s]*))").matcher(line);
            if (!m.find())
                return null;
            return m.group(1) != null ? m.group(1) : m.group(2);
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j])
                        continue outer;
                }
                return i;
            }
            return -1;
        }
    }

    public static class ServletResponseWrapper {
        final StringBuilder text = new StringBuilder();

        /** Appends the text to the body sent (as UTF-8, status 200) once the sub returns. */
        public void SendString(String text) {
            this.text.append(text);
        }
    }
}
