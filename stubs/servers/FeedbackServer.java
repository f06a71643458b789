/*
 * Stand-in for the feedback server (http://www.feedback-server.example:8080), which can't be had here.
 * It stores each feedback that ActivityUtil.toFeedBack posts, one line per feedback in the given file,
 * and answers "true". Run: java stubs/servers/FeedbackServer.java PORT STORE_FILE
 * The run points the host name at this machine (stubs/hosts, -Djdk.net.hosts.file).
 */
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public class FeedbackServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path store = Paths.get(args[1]);
        Files.createDirectories(store.toAbsolutePath().getParent());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ddn_app/saveFeedBackInfo", exchange -> {
            String body = read(exchange.getRequestBody());
            boolean ok = "POST".equals(exchange.getRequestMethod()) && body.contains("content=");
            if (ok) {
                String line = URLDecoder.decode(body, "UTF-8").replace('\n', ' ') + "\n";
                Files.write(store, line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            byte[] answer = (ok ? "true" : "false").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(ok ? 200 : 400, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.out.println("feedback stand-in listening on " + port);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
