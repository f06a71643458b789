/*
 * Stand-in for the feedback server (http://www.feedback-server.example:8080), which can't be had here.
 * It stores each feedback that ActivityUtil.toFeedBack posts and answers "true"; a GET of the same path
 * lists what it stored, one feedback a line. Run: java stubs/servers/FeedbackServer.java PORT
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

public class FeedbackServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        StringBuilder store = new StringBuilder();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ddn_app/saveFeedBackInfo", exchange -> {
            String body = read(exchange.getRequestBody());
            boolean get = "GET".equals(exchange.getRequestMethod());
            boolean ok = get || body.contains("content=");
            String answerText;
            synchronized (store) {
                if (!get && ok) {
                    store.append(URLDecoder.decode(body, "UTF-8").replace('\n', ' ')).append('\n');
                }
                answerText = get ? store.toString() : ok ? "true" : "false";
            }
            byte[] answer = answerText.getBytes(StandardCharsets.UTF_8);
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
