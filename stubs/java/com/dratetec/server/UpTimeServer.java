// Stand-in for the app's server (where HttpServiceApi.upTime sends the remaining AI time): keeps each
// user's remaining time in memory and answers with what it stored. It grants no time.
// Run: java -cp <classes> com.dratetec.server.UpTimeServer [port]   (default 8765, see res/values/config.xml)
package com.dratetec.server;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UpTimeServer {
    private final Map<String, Long> times = new ConcurrentHashMap<>();
    private HttpServer server;

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
    }

    public static UpTimeServer start(int port) throws Exception {
        UpTimeServer up = new UpTimeServer();
        up.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // upTime: id and time as a form (POST body) or query (GET)
        up.server.createContext("/upTime", exchange -> {
            String form = exchange.getRequestURI().getRawQuery();
            if ("POST".equals(exchange.getRequestMethod())) {
                form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            }
            Map<String, String> values = new HashMap<>();
            for (String pair : (form == null ? "" : form).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    values.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
            String id = values.get("id");
            int code = 200;
            String answer;
            try {
                long time = Long.parseLong(values.get("time"));
                up.times.put(id, time);
                answer = "{\"id\":\"" + id.replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"time\":" + time + "}";
            } catch (RuntimeException e) {
                code = 400;
                answer = "{\"error\":\"id and time needed\"}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        up.server.start();
        System.out.println("UpTimeServer on http://127.0.0.1:" + port + "/upTime");
        return up;
    }

    /** The remaining time stored for this user, or null. */
    public Long time(String id) {
        return times.get(id);
    }

    public void stop() {
        server.stop(0);
    }
}
