// Stand-in for the app's servers (not served here): the node-pool API, the stats endpoint and the
// geo lookup, answered by one small local HTTP server on 127.0.0.1 under the app's base path.
//   GET|POST <base>        header EIX required (else 403) -> the node list, from stubs/data/nodes.txt
//                          (the app's payload format: quoted 5 chars + Base64(AES/ECB) + 9 chars)
//   POST     <base>stats   JSON object body -> kept in order, 200 "ok"; anything else -> 400
//   GET      <base>json    {"country":..,"city":..} for the caller's address from a small table, else 404
// The app reads its base URL from the system property "handas.server"; give it baseUrl().
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class StandInServer {
    public static final String BASE_PATH = "/Bn/ywU/KEq/";
    public static final String NODES_FILE = "stubs/data/nodes.txt";

    /** Caller address -> {country, city}. */
    private static final Map<String, String[]> GEO = Map.of(
            "127.0.0.1", new String[] {"Standinia", "Loopback City"});

    private final HttpServer server;
    private final Path nodesFile;
    private final List<String> statsPosts = Collections.synchronizedList(new ArrayList<>());

    /** On an ephemeral port, serving nodes from stubs/data/nodes.txt under the working directory. */
    public StandInServer() throws IOException {
        this(0);
    }

    /** Port 0 = ephemeral. */
    public StandInServer(int port) throws IOException {
        this(port, Paths.get(NODES_FILE));
    }

    public StandInServer(int port, Path nodesFile) throws IOException {
        this.nodesFile = nodesFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext(BASE_PATH, this::handle);
    }

    public StandInServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    /** Every accepted stats body, oldest first. */
    public List<String> statsPosts() {
        synchronized (statsPosts) {
            return new ArrayList<>(statsPosts);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String rest = exchange.getRequestURI().getPath().substring(BASE_PATH.length());
            String method = exchange.getRequestMethod();
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            switch (rest) {
                case "":
                    if (!method.equals("GET") && !method.equals("POST")) {
                        send(exchange, 405, "text/plain", "method not allowed");
                    } else if (exchange.getRequestHeaders().getFirst("EIX") == null) {
                        send(exchange, 403, "text/plain", "forbidden");
                    } else {
                        sendNodes(exchange);
                    }
                    break;
                case "stats":
                    if (!method.equals("POST")) {
                        send(exchange, 405, "text/plain", "method not allowed");
                    } else if (!isJsonObject(body)) {
                        send(exchange, 400, "text/plain", "bad request");
                    } else {
                        statsPosts.add(body);
                        send(exchange, 200, "text/plain", "ok");
                    }
                    break;
                case "json": {
                    String[] row = GEO.get(exchange.getRemoteAddress().getAddress().getHostAddress());
                    if (!method.equals("GET")) {
                        send(exchange, 405, "text/plain", "method not allowed");
                    } else if (row == null) {
                        send(exchange, 404, "text/plain", "unknown address");
                    } else {
                        JsonObject geo = new JsonObject();
                        geo.addProperty("country", row[0]);
                        geo.addProperty("city", row[1]);
                        send(exchange, 200, "application/json", geo.toString());
                    }
                    break;
                }
                default:
                    send(exchange, 404, "text/plain", "not found");
            }
        } finally {
            exchange.close();
        }
    }

    private void sendNodes(HttpExchange exchange) throws IOException {
        String nodes;
        try {
            nodes = new String(Files.readAllBytes(nodesFile), StandardCharsets.UTF_8).strip();
        } catch (IOException e) {
            send(exchange, 500, "text/plain", "cannot read " + nodesFile);
            return;
        }
        send(exchange, 200, "application/json", nodes);
    }

    private static boolean isJsonObject(String body) {
        try {
            return JsonParser.parseString(body).isJsonObject();
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server until the process is killed: args [port [nodes file]]; prints the base URL. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path nodes = Paths.get(args.length > 1 ? args[1] : NODES_FILE);
        StandInServer server = new StandInServer(port, nodes).start();
        System.out.println(server.baseUrl());
    }
}
