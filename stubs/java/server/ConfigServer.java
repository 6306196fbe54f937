// Stand-in for the remote config host of the update check and the app's own ad server: a tiny
// HTTP server on this machine (com.sun.net.httpserver) that answers GET <path> with the JSON file
// a run or test gives for that path. Any other path gets 404.
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ConfigServer {

    /** Serves each path's JSON file on localhost:port (0 picks a free port: see getAddress()). */
    public static HttpServer start(int port, Map<String, File> files) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            File json = files.get(exchange.getRequestURI().getPath());
            byte[] body = json == null ? null : Files.readAllBytes(json.toPath());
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

    /** java server.ConfigServer 8089 /downloadinfo.json downloadinfo.json /ads.json ads.json (path/file pairs) */
    public static void main(String[] args) throws IOException {
        Map<String, File> files = new HashMap<>();
        for (int i = 1; i + 1 < args.length; i += 2) {
            files.put(args[i], new File(args[i + 1]));
        }
        start(Integer.parseInt(args[0]), files);
    }
}
