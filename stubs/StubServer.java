/*
 * Stand-in for the app's three web services, which can't be had here: web.service.example
 * (Account/LoginAPI, Account/RegisterAPI), survey.example (api/SurveyAPI/GetSurveyList,
 * Survey/DisplaySurveyQuestion) and api.service.example (ContentAnalyser/SetContentData),
 * served on one port and routed by path, and over HTTPS on a second port, which alone takes
 * Account/ requests. Accounts and surveys come from stubs/data.txt; sign-ups and ratings are
 * kept in memory while it runs. The hosts file beside it points the three names at this machine.
 * HTTPS uses the key store that javax.net.ssl.keyStore names (the build makes target/stub.p12).
 * Run from the project's root, after a build:
 * java -Djavax.net.ssl.keyStore=target/stub.p12 -Djavax.net.ssl.keyStorePassword=brtistub stubs/StubServer.java [port] [https port]
 * (80 and 443 unless told otherwise)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    /** email -> {password, user id} */
    static final Map<String, String[]> accounts = new LinkedHashMap<>();
    /** survey id -> {name, assigned user ids, question of page 1, of page 2, ...} */
    static final Map<String, String[]> surveys = new LinkedHashMap<>();
    /** each rating: {video, user, like 1 or dislike 0, second} */
    static final List<String[]> ratings = new ArrayList<>();

    public static void start(int port, int httpsPort) throws Exception {
        for (String line : Files.readAllLines(Paths.get("stubs/data.txt"))) {
            String[] f = line.split(";");
            if (f[0].equals("account")) accounts.put(f[1], new String[]{f[2], f[3]});
            if (f[0].equals("survey")) surveys.put(f[1], Arrays.copyOfRange(f, 2, f.length));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", StubServer::handle);
        server.createContext("/Account/", exchange -> { exchange.sendResponseHeaders(403, -1); exchange.close(); });
        server.start();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        https.createContext("/", StubServer::handle);
        https.start();
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
        p.putAll(params(new String(exchange.getRequestBody().readAllBytes(), UTF_8)));
        int status = 200;
        String body;
        switch (exchange.getRequestURI().getPath()) {
            case "/Account/LoginAPI": {
                String[] account = accounts.get(p.get("email"));
                if (account == null) {
                    status = 404;
                    body = "No such account";
                } else {
                    body = account[0].equals(p.get("pass")) ? account[1] : "er500";
                }
                break;
            }
            case "/Account/RegisterAPI": {
                String email = p.getOrDefault("email", ""), pass = p.getOrDefault("pass", "");
                if (email.isEmpty() || pass.isEmpty() || accounts.containsKey(email)) {
                    body = "er500";
                } else {
                    body = String.valueOf(accounts.values().stream().mapToInt(a -> Integer.parseInt(a[1])).max().orElse(0) + 1);
                    accounts.put(email, new String[]{pass, body});
                }
                break;
            }
            case "/api/SurveyAPI/GetSurveyList": {
                StringJoiner list = new StringJoiner(",", "{\"Surveys\":[", "]}");
                for (Map.Entry<String, String[]> s : surveys.entrySet()) {
                    if (Arrays.asList(s.getValue()[1].split(" ")).contains(p.get("uid"))) {
                        list.add("{\"SurveyID\":\"" + s.getKey() + "\",\"SurveyName\":\"" + s.getValue()[0] + "\"}");
                    }
                }
                body = list.toString();
                break;
            }
            case "/Survey/DisplaySurveyQuestion": {
                String[] s = surveys.get(p.get("SurveyID"));
                int page = p.getOrDefault("page", "").matches("[0-9]{1,9}") ? Integer.parseInt(p.get("page")) : 0;
                if (s == null || page < 1 || page + 2 > s.length) {
                    status = 404;
                    body = "No such survey page";
                } else {
                    body = "<html><body><h1>" + s[0] + "</h1><p>" + s[page + 1] + "</p></body></html>";
                }
                break;
            }
            case "/ContentAnalyser/SetContentData": {
                String video = p.get("VideoID");
                ratings.add(new String[]{video, p.get("UserID"), p.get("IsLike"), p.get("Time")});
                int likes = 0, dislikes = 0;
                for (String[] r : ratings) {
                    if (r[0].equals(video)) {
                        if ("1".equals(r[2])) likes++; else dislikes++;
                    }
                }
                body = "{\"VideoID\":\"" + video + "\",\"UserID\":\"" + p.get("UserID") + "\",\"IsLike\":\"" + p.get("IsLike")
                        + "\",\"Time\":\"" + p.get("Time") + "\",\"Likes\":" + likes + ",\"Dislikes\":" + dislikes + "}";
                break;
            }
            default:
                status = 404;
                body = "Not found";
        }
        byte[] bytes = body.getBytes(UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    static Map<String, String> params(String query) {
        Map<String, String> p = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
            }
        }
        return p;
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 80, args.length > 1 ? Integer.parseInt(args[1]) : 443);
        System.out.println("Stub services up");
    }
}
