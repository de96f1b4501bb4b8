/*
 * Starts two HttpServers on free loopback ports, each on a cached thread pool, and serves both
 * from Lc2Server's shared state. The REST routes and account lookups run under a lock on the
 * server object. The API handler checks a bearer token for /licence/properties and Basic
 * login:apiKey for the other routes, then dispatches on method and path. A new ticket is also
 * pushed to the licence's connections as an IWCSJSON ticket_summary_update. The accounts handler
 * returns an agent's token with status 299. Its page flow redirects to webAppAddress with the
 * token in the fragment.
 */
package stubs.lc2server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the HTTP servers the current program calls, over Lc2Server's state: the LC2 REST
 * API with the licence API beside it (/licence/properties, as both live on the API host), and the
 * accounts service (POST / exchanges login and password, or a Google id token, for an LC2 token
 * with HTTP 299; GET / is its sign-in page, plain HTML, see pageSignIn).
 */
class HttpApis {

    private final Lc2Server server;
    private final HttpServer api, accounts;

    HttpApis(Lc2Server server) throws IOException {
        this.server = server;
        api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        api.createContext("/", this::api);
        api.setExecutor(Executors.newCachedThreadPool());
        api.start();
        accounts = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        accounts.createContext("/", this::accounts);
        accounts.setExecutor(Executors.newCachedThreadPool());
        accounts.start();
    }

    int apiPort() {
        return api.getAddress().getPort();
    }

    int accountsPort() {
        return accounts.getAddress().getPort();
    }

    void stop() {
        api.stop(0);
        accounts.stop(0);
    }

    /** Query or form values by name; a name may repeat (group[]). */
    private static Map<String, List<String>> params(String encoded) throws IOException {
        Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
        if (encoded != null && !encoded.isEmpty())
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                String name = URLDecoder.decode(kv[0], "UTF-8");
                if (!params.containsKey(name))
                    params.put(name, new ArrayList<String>());
                params.get(name).add(kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        return params;
    }

    private static String first(Map<String, List<String>> params, String name) {
        return params.containsKey(name) ? params.get(name).get(0) : null;
    }

    private static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0;)
            out.write(b);
        return out.toString("UTF-8");
    }

    private static void reply(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static void json(HttpExchange exchange, int code, Object value) throws IOException {
        reply(exchange, code, "application/json", Wire.json(value));
    }

    /** The host's first label names a region as "api-fra"; the licence is served only in its own. */
    private static boolean inRegion(HttpExchange exchange, Lc2Server.Licence licence) {
        return licence.region == null || exchange.getRequestHeaders().getFirst("Host").split("[.:]")[0].endsWith("-" + licence.region);
    }

    private void api(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath(), method = exchange.getRequestMethod();
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (path.equals("/licence/properties")) {
            Lc2Server.Agent agent = auth != null && auth.startsWith("Bearer ") ? server.agentByToken(auth.substring(7)) : null;
            if (agent == null)
                reply(exchange, 401, "text/plain", "Invalid access token");
            else if (!inRegion(exchange, agent.licence))
                json(exchange, 421, Wire.obj("region", agent.licence.region));
            else if (agent.licence.expired)
                reply(exchange, 402, "text/plain", "Licence expired");
            else
                json(exchange, 200, Wire.obj("license", agent.licence.id, "lc_version", String.valueOf(agent.licence.lcVersion),
                        "sales_plan", agent.licence.salesPlan, "lc2", agent.licence.lcVersion == 2 ? "1" : "0"));
            return;
        }
        Lc2Server.Agent agent = null;
        if (auth != null && auth.startsWith("Basic ")) {
            String[] credentials = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2);
            Lc2Server.Agent named = server.agents.get(credentials[0]);
            agent = named != null && credentials.length == 2 && named.apiKey.equals(credentials[1]) ? named : null;
        }
        if (agent == null) {
            json(exchange, 401, Wire.obj("error", "Authentication required"));
            return;
        }
        Map<String, List<String>> query = params(exchange.getRequestURI().getRawQuery());
        Lc2Server.Licence licence = agent.licence;
        synchronized (server) {
            switch (method + " " + path) {
            case "GET /canned_responses": {
                List<Object> list = new ArrayList<Object>();
                List<String> wanted = query.containsKey("group[]") ? query.get("group[]") : new ArrayList<String>();
                for (Lc2Server.Canned entry : server.canned)
                    if (entry.licence == licence && wanted.contains(String.valueOf(entry.group)))
                        list.add(Wire.obj("id", entry.id, "text", entry.text, "tags", java.util.Arrays.asList(entry.tags), "group", entry.group));
                json(exchange, 200, list);
                return;
            }
            case "GET /tickets/summary_count":
                json(exchange, 200, ticketCounts(licence));
                return;
            case "GET /chats": {
                Lc2Server.Visitor visitor = server.visitors.get(first(query, "visitor_id"));
                List<Object> chats = new ArrayList<Object>();
                SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
                if (visitor != null && visitor.licence == licence)
                    for (Lc2Server.Chat chat : visitor.pastChats) {
                        String started = day.format(new java.util.Date(chat.start));
                        if (started.compareTo(first(query, "date_from")) >= 0 && started.compareTo(first(query, "date_to")) <= 0)
                            chats.add(server.chatJson(chat));
                    }
                json(exchange, 200, Wire.obj("chats", chats));
                return;
            }
            case "POST /dashboard/register_ticket": {
                String ticket = "lt-" + server.newId();
                agent.loginTickets.put(ticket, System.currentTimeMillis() + 60000);
                json(exchange, 200, Wire.obj("login_ticket", ticket));
                return;
            }
            case "POST /tickets": {
                Map<String, List<String>> form = params(body(exchange));
                String mail = first(form, "requester[mail]");
                if (mail == null || !mail.contains("@")) {
                    json(exchange, 400, Wire.obj("error", "requester[mail] must be an e-mail address"));
                    return;
                }
                Lc2Server.Ticket ticket = new Lc2Server.Ticket("T" + server.newId(), licence, mail, first(form, "requester[name]"),
                        first(form, "assignee[id]"), first(form, "subject"), first(form, "message"));
                server.tickets.add(ticket);
                Map<String, Object> counts = ticketCounts(licence);
                counts.put("name", "ticket_summary_update");
                server.toLicence(licence, "IWCSJSON^" + Wire.json(counts));
                json(exchange, 200, Wire.obj("id", ticket.id));
                return;
            }
            default:
                json(exchange, 404, Wire.obj("error", "Not found"));
            }
        }
    }

    private Map<String, Object> ticketCounts(Lc2Server.Licence licence) {
        int open = 0, unassigned = 0;
        for (Lc2Server.Ticket ticket : server.tickets)
            if (ticket.licence == licence && "open".equals(ticket.status)) {
                if (ticket.assignee == null || ticket.assignee.isEmpty())
                    unassigned++;
                else
                    open++;
            }
        return Wire.obj("open_tickets", open, "unassigned_tickets", unassigned);
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private void accounts(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            Map<String, List<String>> query = params(exchange.getRequestURI().getRawQuery());
            String signIn = first(query, "lc3_signin");
            if (first(query, "google_id_token") != null) {
                pageSignIn(exchange, query);
                return;
            }
            reply(exchange, 200, "text/html", "<!DOCTYPE html><html><head><title>Sign in</title></head><body>"
                    + "<h1>Sign in</h1><form method=\"post\" action=\"/\">"
                    + "<input name=\"email\" type=\"email\" placeholder=\"E-mail\" value=\"" + html(first(query, "email")) + "\">"
                    + "<input name=\"password\" type=\"password\" placeholder=\"Password\">"
                    + (signIn == null ? "" : "<input name=\"lc3_signin\" type=\"hidden\" value=\"" + html(signIn) + "\">")
                    + "<input name=\"state\" type=\"hidden\" value=\"" + html(first(query, "state")) + "\">"
                    + "<button type=\"submit\">Sign in</button></form></body></html>");
            return;
        }
        Map<String, List<String>> form = params(body(exchange));
        if (first(form, "state") != null) {
            pageSignIn(exchange, form);
            return;
        }
        String idToken = first(form, "google_id_token"), email = first(form, "email");
        Lc2Server.Agent agent = null;
        synchronized (server) {
            for (Lc2Server.Agent candidate : server.agents.values())
                if (idToken != null ? idToken.equals(candidate.googleIdToken) : candidate.login.equals(email))
                    agent = candidate;
        }
        if (agent == null)
            reply(exchange, idToken != null ? 401 : 404, "text/plain", idToken != null ? "invalid_google_token" : "account_not_found");
        else if (idToken == null && !agent.password.equals(first(form, "password")))
            reply(exchange, 401, "text/plain", "wrong_password");
        else
            reply(exchange, 299, "text/plain", agent.token);
    }

    /**
     * The sign-in page's form, or a Google id token in the page's address: a signed-in agent is sent
     * on to the web app with the token in the fragment; otherwise the page says why.
     */
    private void pageSignIn(HttpExchange exchange, Map<String, List<String>> form) throws IOException {
        String idToken = first(form, "google_id_token"), email = first(form, "email");
        Lc2Server.Agent agent = null;
        synchronized (server) {
            for (Lc2Server.Agent candidate : server.agents.values())
                if (idToken != null ? idToken.equals(candidate.googleIdToken) : candidate.login.equals(email) && candidate.password.equals(first(form, "password")))
                    agent = candidate;
        }
        if (agent == null) {
            reply(exchange, 200, "text/html", "<!DOCTYPE html><html><body><p>Sign-in failed</p><a href=\"/?state=" + html(first(form, "state")) + "\">Try again</a></body></html>");
            return;
        }
        exchange.getResponseHeaders().set("Location", server.webAppAddress + "/#access_token=" + agent.token);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }
}
