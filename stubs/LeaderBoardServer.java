/*
 * Stand-in for the game's online leaderboard server (a game's server, not rebuilt here).
 * A small HTTP server on localhost that keeps the scores it is sent in memory, per gameid.
 * Run: java stubs/LeaderBoardServer.java PORT
 *   /midn                                              -> "MIDN <player id>"
 *   /leaderboard?ac=SubmitScore&midn=&gameid=&name=&score= -> "OK", or "NO" when that name's stored score is higher
 *   /leaderboard?ac=ScoreBoard&midn=&gameid=           -> "#name,score#name,score#", best first
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class LeaderBoardServer {
    static final int BOARD_SIZE = 10;
    static final Map<String, Map<String, Long>> scores = new HashMap<>();
    static final AtomicInteger nextPlayer = new AtomicInteger(1000);

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/midn", exchange -> answer(exchange, "MIDN " + nextPlayer.getAndIncrement()));
        server.createContext("/leaderboard", exchange -> answer(exchange, leaderBoard(query(exchange))));
        server.start();
        System.out.println("leaderboard stand-in on http://localhost:" + port);
    }

    static synchronized String leaderBoard(Map<String, String> q) {
        Map<String, Long> board = scores.computeIfAbsent(q.getOrDefault("gameid", ""), k -> new HashMap<>());
        if ("SubmitScore".equals(q.get("ac"))) {
            String name = q.getOrDefault("name", "").trim();
            long score = Long.parseLong(q.getOrDefault("score", "0").trim());
            Long stored = board.get(name);
            if (stored != null && stored > score) {
                return "NO";
            }
            board.put(name, score);
            return "OK";
        }
        StringBuilder sb = new StringBuilder("#");
        board.entrySet().stream()
                .sorted((a, b) -> Long.compare(b.getValue(), a.getValue()))
                .limit(BOARD_SIZE)
                .forEach(e -> sb.append(e.getKey()).append(',').append(e.getValue()).append('#'));
        return sb.toString();
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
