/*
 * Stand-in for the game's server, which api.MagnetMazeApi talks to. It listens on loopback only and
 * uses the JDK alone, so it also runs as a single source file: java stubs/com/zenvelix/magnetmaze/server/StubServer.java [port]
 */
package com.zenvelix.magnetmaze.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers POSTs to /users/{reference}/{action}. "check" answers {"result", "reason"} from the
 * server's own record of disabled users; "data", "logs" and "exceptions" keep the body received,
 * per reference, in the order received; "disable" (the body is the reason) and "enable" change the
 * record.
 */
public class StubServer {
    /**
     * The port of Settings.serverAddress, where the app looks for its server by default.
     */
    public static final int DEFAULT_PORT = 8480;

    private final HttpServer server;
    private final Map<String, String> disabledReasons = new ConcurrentHashMap<>();
    private final Map<String, List<String>> received = new ConcurrentHashMap<>();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/users/", this::handle);
        server.start();
    }

    /**
     * Starts listening on loopback; port 0 takes a free port, which getPort then tells.
     */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Game server stand-in listening on http://localhost:" + stub.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * From now on checkUser answers result false with this reason for the reference.
     */
    public void disable(UUID reference, String reason) {
        disabledReasons.put(reference.toString(), reason);
    }

    public void enable(UUID reference) {
        disabledReasons.remove(reference.toString());
    }

    /**
     * The bodies received for the reference under "data", "logs" or "exceptions", oldest first.
     */
    public List<String> received(UUID reference, String action) {
        return bodies(reference + "/" + action);
    }

    private List<String> bodies(String key) {
        return received.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String body = readBody(exchange.getRequestBody());
        int status = 200;
        String answer = "";
        if (!exchange.getRequestMethod().equals("POST") || path.length != 4) {
            status = 404;
        } else if (path[3].equals("check")) {
            String reason = disabledReasons.get(path[2]);
            answer = reason == null ? "{\"result\":true,\"reason\":null}"
                    : "{\"result\":false,\"reason\":\"" + reason.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
        } else if (path[3].equals("disable")) {
            disabledReasons.put(path[2], body);
        } else if (path[3].equals("enable")) {
            disabledReasons.remove(path[2]);
        } else if (path[3].equals("data") || path[3].equals("logs") || path[3].equals("exceptions")) {
            bodies(path[2] + "/" + path[3]).add(body);
        } else {
            status = 404;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toString(StandardCharsets.UTF_8);
    }
}
