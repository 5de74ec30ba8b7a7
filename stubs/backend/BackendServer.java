// Stand-in for the app's backend (ididentity/index.php), which is out of reach here: a small working
// replacement on the JDK's HTTP server, its state in memory, its users read from users.txt beside it.
// Start: java stubs/backend/BackendServer.java PORT (from the project's folder)
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {
    static class Id {
        String uid, eid, enid, date, visible = "1";
    }

    final List<String[]> users = new ArrayList<>();
    final Map<String, List<Id>> ids = new HashMap<>();
    final Map<String, List<String[]>> history = new HashMap<>();
    int lastUid;

    public static HttpServer start(int port) throws IOException {
        BackendServer backend = new BackendServer();
        for (String line : Files.readAllLines(Paths.get("stubs/backend/users.txt"))) {
            if (!line.startsWith("#")) backend.users.add(line.split("\t"));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ididentity/index.php", backend::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) p.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        byte[] body = answer(p).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    String answer(Map<String, String> p) {
        String op = String.valueOf(p.get("op"));
        String[] user = user(p.get(op.equals("getinfoc") ? "cid" : "number"));
        List<Id> own = ids.computeIfAbsent(key(p.get("number")), k -> new ArrayList<>());
        switch (op) {
            case "getinfop":
                return user == null ? "fail" : "[" + json("img", user[3], "phone", user[0], "mail", user[1]) + "]";
            case "getinfoc":
                return user == null ? "fail" : "[" + json("img", user[3], "name", user[2], "phone", user[0]) + "]";
            case "postid":
                Id id = new Id();
                id.uid = String.valueOf(++lastUid);
                id.eid = p.get("id");
                id.enid = p.get("idn");
                id.date = LocalDate.now().toString();
                own.add(id);
                return "success";
            case "retrivepost":
                List<String> rows = new ArrayList<>();
                for (Id i : own) rows.add(json("eid", i.eid, "uid", i.uid, "enid", i.enid, "date", i.date, "visible", i.visible));
                return array(rows);
            case "deletepost":
                return own.removeIf(i -> i.uid.equals(p.get("uid"))) ? "success" : "fail";
            case "updatev":
                for (List<Id> list : ids.values()) {
                    for (Id i : list) {
                        if (i.uid.equals(p.get("cid"))) {
                            String had = i.visible;
                            i.visible = had.equals("1") ? "0" : "1";
                            return had;
                        }
                    }
                }
                return "fail";
            case "searchcid":
                String[] friend = user(p.get("cid"));
                if (friend == null) return "invite";
                history.computeIfAbsent(key(p.get("number")), k -> new ArrayList<>())
                        .add(0, new String[] {friend[0], friend[2], LocalDate.now().toString()});
                List<String> shown = new ArrayList<>();
                for (Id i : ids.getOrDefault(friend[0], new ArrayList<>())) {
                    if (i.visible.equals("1")) shown.add(json("eid", i.eid, "enid", i.enid, "date", i.date));
                }
                return shown.isEmpty() ? "noid" : array(shown);
            case "history":
                List<String> searches = new ArrayList<>();
                for (String[] h : history.getOrDefault(key(p.get("number")), new ArrayList<>())) {
                    searches.add(json("cid", h[0], "name", h[1], "date", h[2]));
                }
                return array(searches);
            default:
                return "fail";
        }
    }

    // a user is found by phone or mail
    String[] user(String phoneOrMail) {
        for (String[] u : users) {
            if (u[0].equals(phoneOrMail) || u[1].equalsIgnoreCase(String.valueOf(phoneOrMail))) return u;
        }
        return null;
    }

    // what a user's IDs and searches are kept under: the phone of a known user, else what was sent
    String key(String number) {
        String[] u = user(number);
        return u == null ? String.valueOf(number) : u[0];
    }

    static String array(List<String> rows) {
        return rows.isEmpty() ? "fail" : "[" + String.join(",", rows) + "]";
    }

    static String json(String... pairs) {
        StringBuilder s = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            if (i > 0) s.append(',');
            s.append('"').append(pairs[i]).append("\":\"")
                    .append(pairs[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return s.append('}').toString();
    }
}
