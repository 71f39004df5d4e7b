// Stand-in for the shop's server (POST .../webApi/Handler/userApi.ashx, form field "action"):
// a small HTTP server on the JDK's com.sun.net.httpserver that keeps its data in memory, seeded
// from seed.json beside this file, and computes each answer from the request and that data.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ShopServer {

    /** One action of the server: the answer (a JSON tree or a bean) to a request's form fields. */
    public interface Action {
        Object answer(Map<String, String> form, ShopData data);
    }

    private final HttpServer server;
    private final ShopData data = ShopData.seeded();
    private final Map<String, Action> actions = new HashMap<>();

    private ShopServer(int port) throws IOException {
        AccountActions.register(actions);
        BrowseActions.register(actions);
        StoreOrderActions.register(actions);
        MallActions.register(actions);
        MoneyActions.register(actions);
        AddressActions.register(actions);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1 at the given port (0: any free port). */
    public static ShopServer start(int port) throws IOException {
        return new ShopServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public ShopData data() {
        return data;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        InputStream file = "GET".equals(exchange.getRequestMethod())
                ? ShopServer.class.getResourceAsStream("files" + exchange.getRequestURI().getPath()) : null;
        if (file != null) { // a file the shop serves (the app's package under /apk/)
            byte[] bytes = readAll(file);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            return;
        }
        Map<String, String> form = parse(exchange);
        String answer;
        synchronized (data) {
            Action action = actions.get(form.get("action"));
            Object result = action == null ? ShopData.fail("unknown action") : action.answer(form, data);
            answer = result instanceof String ? (String) result : new Gson().toJson(result);
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Reads url-encoded and multipart form fields (a file part gives its file name). */
    static Map<String, String> parse(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : body.split(boundary)) {
                int split = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                if (split < 0 || name < 0 || name > split)
                    continue;
                String key = part.substring(name + 6, part.indexOf('"', name + 6));
                int file = part.indexOf("filename=\"");
                String value = file >= 0 && file < split
                        ? part.substring(file + 10, part.indexOf('"', file + 10))
                        : part.substring(split + 4, part.length() - 2);
                form.put(key, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else {
            decode(body, form);
        }
        if (query != null)
            decode(query, form);
        return form;
    }

    private static void decode(String text, Map<String, String> form) throws IOException {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** Runs the server until stopped: java shopserver.ShopServer [port]. */
    public static void main(String[] args) throws IOException {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("shop server stand-in at " + server.url());
    }
}
