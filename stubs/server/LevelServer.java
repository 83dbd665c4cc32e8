/*
 * Stands in for the game's online-levels server (the list at "getdata" and the level files it
 * names). Serves, on 127.0.0.1, the *.json files of one folder: GET /getdata answers a JSON array
 * of the files' URLs, GET /levels/<file> answers a file. Point the app at it with the system
 * property "levels.url" (see ads.OnlineLevelLoader).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class LevelServer {
    private final HttpServer server;
    private final File folder;

    private LevelServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/getdata", this::list);
        server.createContext("/levels/", this::level);
        server.start();
    }

    /** Starts serving the folder on a free port of 127.0.0.1. */
    public static LevelServer start(File folder) throws IOException {
        return new LevelServer(folder);
    }

    /** The level list URL, the value of "levels.url". */
    public String url() {
        return base() + "/getdata";
    }

    public void stop() {
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void list(HttpExchange exchange) throws IOException {
        String[] names = folder.list((dir, name) -> name.endsWith(".json"));
        StringBuilder json = new StringBuilder("[");
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                if (json.length() > 1) json.append(',');
                json.append('"').append(base()).append("/levels/").append(name).append('"');
            }
        }
        send(exchange, 200, json.append(']').toString().getBytes(StandardCharsets.UTF_8));
    }

    private void level(HttpExchange exchange) throws IOException {
        File file = new File(folder, exchange.getRequestURI().getPath().substring("/levels/".length()));
        if (file.isFile() && file.getParentFile().equals(folder)) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
