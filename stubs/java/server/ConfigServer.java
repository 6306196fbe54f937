// Stand-in for the remote config host of the update check (and the app's own ad server): a tiny
// HTTP server on this machine (com.sun.net.httpserver) that answers GET <path> with the JSON file
// a run or test gives it. Any other path gets 404, so the own-ads request finds no ads.
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ConfigServer {

    /** Serves json at path on localhost:port (0 picks a free port: see getAddress()). */
    public static HttpServer start(int port, String path, File json) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().equals(path) ? Files.readAllBytes(json.toPath()) : null;
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    /** java server.ConfigServer 8089 /downloadinfo.json downloadinfo.json (the update_url setting's default) */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1], new File(args[2]));
    }
}
