// Stand-in for the app's token server, which is not part of this repo: an HTTP server on
// 127.0.0.1 that takes POST /app/fcm_token.php and keeps the latest fcm_token of each package.
package appserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Listens on the given loopback port from construction onward and reads each request body as a
 * URL-encoded form; a POST carrying fcm_token is stored under its package (the string "null" if
 * package is missing) and gets 200, anything else gets 400.
 */
public class TokenServer {
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final HttpServer server;

    public TokenServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/app/fcm_token.php", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            String reply = "error: POST fcm_token and package";
            int status = 400;
            if ("POST".equals(exchange.getRequestMethod()) && form.containsKey("fcm_token")) {
                tokens.put(String.valueOf(form.get("package")), form.get("fcm_token"));
                reply = "stored token for " + form.get("package");
                status = 200;
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }
}
