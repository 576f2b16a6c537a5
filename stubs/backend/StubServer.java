import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's server, which this repository does not have: a plain HTTP server on 127.0.0.1 that
 * answers each path from a JSON file under the data folder and answers writes with success.
 *
 *   java stubs/backend/StubServer.java [PORT [DATA_DIR]]      (defaults: 8080, stubs/backend/data)
 *
 * GET /a/b?k=v answers data/a/b@k=v.json when it exists (the first query parameter that has a file),
 * else data/a/b.json, else 404. POST, PUT and DELETE answer that file too when it exists, else
 * {"code":200,"msg":"success"}; their body's fields pick data/a/b@k=v.json as the query's do, after them
 * (a form's k=v pairs, or a JSON object's top-level string and number fields as k=v). In the answer to an
 * upload (a multipart write), {filename} stands for the uploaded file's name. A streamed text answer (the
 * chat streams) stands in data/a/b.txt: it goes out as text/plain, one line at a time with a short pause, as
 * a growing stream does. A PDF (GET /files/sample.pdf) is answered with its file. The app reaches it with -Dapi.base=http://127.0.0.1:PORT/.
 */
public class StubServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/backend/data").toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> answer(exchange, data));
        server.setExecutor(Executors.newCachedThreadPool());   // a stream in progress holds up no other request
        server.start();
        System.out.println("stub server on http://127.0.0.1:" + port + "/ answering from " + data);
    }

    static void answer(HttpExchange exchange, Path data) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        String query = exchange.getRequestURI().getRawQuery();
        byte[] request = exchange.getRequestBody().readAllBytes();
        List<String> pairs = new ArrayList<>();
        if (query != null) pairs.addAll(Arrays.asList(query.split("&")));
        pairs.addAll(bodyPairs(exchange.getRequestHeaders().getFirst("Content-Type"), new String(request, StandardCharsets.UTF_8)));
        Path file = null;
        if (!path.contains("..")) {
            for (String pair : pairs) {
                Path candidate = data.resolve(path + "@" + pair + ".json");
                if (Files.isRegularFile(candidate)) {
                    file = candidate;
                    break;
                }
            }
            if (file == null && Files.isRegularFile(data.resolve(path + ".json"))) file = data.resolve(path + ".json");
            if (file == null && Files.isRegularFile(data.resolve(path + ".txt"))) {
                stream(exchange, data.resolve(path + ".txt"));
                return;
            }
            if (file == null && path.endsWith(".pdf") && Files.isRegularFile(data.resolve(path))) file = data.resolve(path);
        }
        byte[] body;
        int status = 200;
        if (file != null) {
            body = Files.readAllBytes(file);
            Matcher upload = Pattern.compile("filename=\"([^\"]*)\"").matcher(new String(request, StandardCharsets.UTF_8));
            if (upload.find()) body = new String(body, StandardCharsets.UTF_8).replace("{filename}", upload.group(1)).getBytes(StandardCharsets.UTF_8);
        } else if (!"GET".equals(exchange.getRequestMethod())) {
            body = "{\"code\":200,\"msg\":\"success\"}".getBytes(StandardCharsets.UTF_8);
        } else {
            status = 404;
            body = ("{\"code\":404,\"msg\":\"no data for " + path + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        System.out.println(exchange.getRequestMethod() + " /" + path + (query != null ? "?" + query : "") + " -> "
                + status + (file != null ? " " + data.relativize(file) : ""));
        exchange.getResponseHeaders().add("Content-Type", path.endsWith(".pdf") ? "application/pdf" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A write's body as k=v pairs: a form's fields, or a JSON object's top-level string and number fields. */
    static List<String> bodyPairs(String type, String body) {
        List<String> pairs = new ArrayList<>();
        String text = body.trim();
        if (type != null && type.startsWith("application/x-www-form-urlencoded") && !text.isEmpty()) {
            pairs.addAll(Arrays.asList(text.split("&")));
        } else if (text.startsWith("{")) {
            String top = text.substring(1);
            for (String before = ""; !before.equals(top); ) {   // drops the nested objects and arrays
                before = top;
                top = top.replaceAll("\\{[^{}]*}|\\[[^\\[\\]]*]", "");
            }
            Matcher field = Pattern.compile("\"(\\w+)\"\\s*:\\s*(?:\"([^\"\\\\]*)\"|(-?[\\d.]+))").matcher(top);
            while (field.find()) {
                String value = field.group(2) != null ? field.group(2) : field.group(3);
                pairs.add(field.group(1) + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8));
            }
        }
        return pairs;
    }

    static void stream(HttpExchange exchange, Path file) throws IOException {
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> 200 streamed " + file.getFileName());
        exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, 0);
        String text = Files.readString(file, StandardCharsets.UTF_8).replaceFirst("\n$", "");
        try (OutputStream out = exchange.getResponseBody()) {
            for (String line : text.split("(?<=\n)")) {
                out.write(line.getBytes(StandardCharsets.UTF_8));
                out.flush();
                Thread.sleep(150);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
