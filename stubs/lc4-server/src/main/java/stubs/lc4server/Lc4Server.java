/*
 * Runs an HTTP server and a WebSocket server on ephemeral loopback ports, both backed by one
 * shared state guarded by this instance's monitor; REST handlers, socket callbacks and the public
 * driving methods all lock on it. One counter issues the ids of agents, visitors, contexts and
 * events, and event timestamps are kept strictly increasing. Each state change builds a JSON frame
 * with a random id and pushes it only to open connections that were admitted with a session
 * cookie. start must run before reset or dropConnections, since both walk the socket server's
 * connections.
 */
package stubs.lc4server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the LC4 servers that can't be had here: the REST API (canned responses; sign-in,
 * which hands out a session cookie, and sign-out) and the LC4 socket. An agent whose cookie names
 * a session gets its own entity, every entity and context, then live frames: events, typing
 * broadcasts and acks of what it sends. Everything comes from the stand-in's own state: agents
 * with passwords, visitors, contexts with their events, canned responses and sessions. A test or
 * the console drives the visitors (arrive, say, type, see) and the chats' states.
 */
public class Lc4Server {

    static final ObjectMapper JSON = new ObjectMapper();

    static class Context {
        final String id;
        final List<String> entities = new ArrayList<>();
        final List<ObjectNode> events = new ArrayList<>();
        /** Latest draft each agent sent as a sneak peek. */
        final Map<String, String> drafts = new HashMap<>();

        Context(String id) {
            this.id = id;
        }
    }

    private final Map<String, ObjectNode> entities = new LinkedHashMap<>();
    private final Map<String, String[]> accounts = new HashMap<>(); // login -> {password, agent id}
    private final Map<String, Context> contexts = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>(); // cookie value -> agent id
    private final ArrayNode canned = JSON.createArrayNode();
    private int nextId;
    private long lastTime;
    /** The next agent message is lost with its connection, as in a server crash. */
    private boolean failNextMessage;
    private HttpServer http;
    private Socket socket;

    public void start() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", this::rest);
        http.start();
        socket = new Socket(new InetSocketAddress(loopback, 0));
        socket.setReuseAddr(true);
        socket.start();
        socket.started.await();
    }

    public void stop() throws Exception {
        http.stop(0);
        socket.stop(1000);
    }

    /** Base address of the REST API, with its trailing slash. */
    public String apiUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String socketUrl() {
        return "ws://127.0.0.1:" + socket.getPort() + "/socket";
    }

    // ---- state and the visitors' side ----

    /** Forgets every account, entity, chat, canned response and session, and closes the sockets. */
    public synchronized void reset() {
        dropConnections();
        entities.clear();
        accounts.clear();
        failNextMessage = false;
        contexts.clear();
        sessions.clear();
        canned.removeAll();
    }

    public synchronized String addAgent(String login, String password, String name) {
        String id = "a" + (++nextId);
        ObjectNode agent = entity("agent", id, name);
        agent.put("license", "1001");
        accounts.put(login, new String[] { password, id });
        return id;
    }

    public synchronized void addCanned(String text, String... tags) {
        ObjectNode entry = canned.addObject().put("id", String.valueOf(canned.size())).put("text", text).put("group", 0);
        for (String tag : tags)
            entry.withArray("tags").add(tag);
    }

    /** A visitor starts a chat: a new context with its details, not yet taken by any agent. */
    public synchronized String visitorArrives(String name, String email, String timezone) {
        String visitor = "v" + (++nextId);
        Context context = new Context("c" + (++nextId));
        contexts.put(context.id, context);
        context.entities.add(visitor);
        sendAll(frame("entity", entity("visitor", visitor, name)));
        ObjectNode details = event("entity_details", visitor, context.id);
        details.with("data").put("name", name).put("email", email).put("timezone", timezone)
                .put("licenseType", "Team").put("endsOn", System.currentTimeMillis() + 30L * 86400000)
                .put("agents", "3").put("seats", "5").putArray("plans").add("Monthly");
        context.events.add(details);
        announce(context);
        return context.id;
    }

    /** The visitor of a chat. */
    public synchronized String visitor(String contextId) {
        return contexts.get(contextId).entities.get(0);
    }

    public synchronized void join(String contextId, String entityId) {
        Context context = contexts.get(contextId);
        if (!context.entities.contains(entityId)) {
            context.entities.add(entityId);
            announce(context);
        }
    }

    /** Moves a chat to a state ("mychats", "unassinged", "others" or "inactive"). */
    public synchronized void setState(String contextId, String state) {
        Context context = contexts.get(contextId);
        ObjectNode event = event("context_state", null, contextId);
        event.with("data").put("state", state);
        context.events.add(event);
        announce(context);
    }

    public synchronized String say(String contextId, String entityId, String text) {
        ObjectNode event = event("message", entityId, contextId);
        event.with("data").put("text", text);
        contexts.get(contextId).events.add(event);
        sendAll(frame("event", event));
        return event.get("id").asText();
    }

    public synchronized void type(String contextId, String entityId, String text) {
        ObjectNode broadcast = event("sneak_peek", entityId, contextId);
        broadcast.with("data").put("text", text);
        sendAll(frame("broadcast", broadcast));
    }

    /** The entity has seen the latest message of the chat. */
    public synchronized void see(String contextId, String entityId) {
        List<ObjectNode> events = contexts.get(contextId).events;
        for (int i = events.size() - 1; i >= 0; i--) {
            if ("message".equals(events.get(i).get("type").asText())) {
                ObjectNode seen = event("message_seen", entityId, contextId);
                seen.with("data").put("id", events.get(i).get("id").asText());
                events.add(seen);
                sendAll(frame("event", seen));
                return;
            }
        }
    }

    /** Texts of the chat's messages, oldest first. */
    public synchronized List<String> messages(String contextId) {
        List<String> texts = new ArrayList<>();
        for (ObjectNode event : contexts.get(contextId).events)
            if ("message".equals(event.get("type").asText()))
                texts.add(event.get("data").get("text").asText());
        return texts;
    }

    /** Ids of the messages the entity has marked seen. */
    public synchronized List<String> seenBy(String contextId, String entityId) {
        List<String> ids = new ArrayList<>();
        for (ObjectNode event : contexts.get(contextId).events)
            if ("message_seen".equals(event.get("type").asText()) && entityId.equals(event.get("entity_id").asText()))
                ids.add(event.get("data").get("id").asText());
        return ids;
    }

    public synchronized String draft(String contextId, String entityId) {
        return contexts.get(contextId).drafts.get(entityId);
    }

    public synchronized void failNextMessage() {
        failNextMessage = true;
    }

    /** Closes every agent's socket, as a server restart would. */
    public void dropConnections() {
        for (WebSocket connection : socket.getConnections())
            connection.close();
    }

    // ---- REST ----

    private void rest(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        java.io.ByteArrayOutputStream read = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; )
            read.write(buffer, 0, n);
        String body = new String(read.toByteArray(), StandardCharsets.UTF_8);
        int status = 404;
        String reply = "";
        synchronized (this) {
            if (path.equals("/api/canned_responses.json")) {
                status = 200;
                reply = canned.toString();
            } else if (path.equals("/sso/signin")) {
                JsonNode login = JSON.readTree(body.isEmpty() ? "{}" : body);
                String[] account = accounts.get(login.path("login").asText());
                status = 401;
                if (account != null && account[0].equals(login.path("password").asText())) {
                    String session = UUID.randomUUID().toString();
                    sessions.put(session, account[1]);
                    exchange.getResponseHeaders().add("Set-Cookie", "session=" + session);
                    status = 200;
                }
            } else if (path.equals("/sso/signout") || path.equals("/sso/account")) {
                String session = session(exchange.getRequestHeaders().getFirst("Cookie"));
                status = sessions.containsKey(session) ? 200 : 401;
                if (path.equals("/sso/signout"))
                    sessions.remove(session);
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static String session(String cookies) {
        if (cookies != null)
            for (String cookie : cookies.split(";\\s*"))
                if (cookie.startsWith("session="))
                    return cookie.substring("session=".length());
        return "";
    }

    // ---- socket ----

    private class Socket extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);

        Socket(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket connection, ClientHandshake handshake) {
            synchronized (Lc4Server.this) {
                String agent = sessions.get(session(handshake.getFieldValue("Cookie")));
                if (agent == null) {
                    connection.close(4001, "not signed in");
                    return;
                }
                connection.setAttachment(agent);
                connection.send(frame("authentication", entities.get(agent)));
                for (ObjectNode entity : entities.values())
                    connection.send(frame("entity", entity));
                for (Context context : contexts.values())
                    connection.send(frame("context", contextJson(context)));
                connection.send(frame("context_init", null));
            }
        }

        @Override
        public void onMessage(WebSocket connection, String text) {
            synchronized (Lc4Server.this) {
                try {
                    received(connection, JSON.readTree(text));
                } catch (IOException e) {
                    connection.close(1003, "not JSON");
                }
            }
        }

        @Override
        public void onClose(WebSocket connection, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket connection, Exception e) {
            e.printStackTrace();
        }
    }

    /** An agent's request: a message or seen mark (acked with the new event's id) or a draft. */
    private void received(WebSocket connection, JsonNode request) {
        String agent = connection.getAttachment();
        JsonNode payload = request.path("payload");
        Context context = contexts.get(payload.path("context_id").asText());
        if (context == null)
            return;
        String type = payload.path("type").asText();
        if (request.path("type").asText().equals("broadcast") && type.equals("sneak_peek")) {
            context.drafts.put(agent, payload.path("data").path("text").asText());
            ObjectNode broadcast = event("sneak_peek", agent, context.id);
            broadcast.set("data", payload.path("data"));
            sendOthers(connection, frame("broadcast", broadcast));
        } else if (request.path("type").asText().equals("event") && (type.equals("message") || type.equals("message_seen"))) {
            if (type.equals("message") && failNextMessage) {
                failNextMessage = false;
                connection.close();
                return;
            }
            ObjectNode event = event(type, agent, context.id);
            event.set("data", payload.path("data"));
            context.events.add(event);
            ObjectNode ack = JSON.createObjectNode().put("id", request.path("id").asText()).put("type", "ack");
            ack.putObject("payload").put("id", event.get("id").asText());
            connection.send(ack.toString());
            sendOthers(connection, frame("event", event));
            // writing to a chat takes it
            if (type.equals("message") && !context.entities.contains(agent)) {
                context.entities.add(agent);
                announce(context);
            }
        }
    }

    // ---- frames ----

    private ObjectNode entity(String type, String id, String name) {
        ObjectNode entity = JSON.createObjectNode().put("type", type).put("id", id).put("name", name).put("avatar", "");
        entities.put(id, entity);
        return entity;
    }

    private ObjectNode event(String type, String entityId, String contextId) {
        // events are told apart by time, so no two share a millisecond
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return JSON.createObjectNode().put("type", type).put("id", "e" + (++nextId))
                .put("timestamp", lastTime).put("entity_id", entityId).put("context_id", contextId);
    }

    private static ObjectNode contextJson(Context context) {
        ObjectNode json = JSON.createObjectNode().put("id", context.id);
        ArrayNode ids = json.putArray("entities");
        for (String id : context.entities)
            ids.add(id);
        json.putArray("events").addAll(context.events);
        return json;
    }

    private void announce(Context context) {
        sendAll(frame("context", contextJson(context)));
    }

    private static String frame(String type, JsonNode payload) {
        ObjectNode frame = JSON.createObjectNode().put("id", UUID.randomUUID().toString()).put("type", type);
        if (payload != null)
            frame.set("payload", payload);
        return frame.toString();
    }

    private void sendAll(String frame) {
        sendOthers(null, frame);
    }

    private void sendOthers(WebSocket except, String frame) {
        if (socket == null)
            return;
        for (WebSocket connection : socket.getConnections())
            if (connection != except && connection.getAttachment() != null && connection.isOpen())
                connection.send(frame);
    }

    /**
     * Console: starts the stand-in and prints its addresses, then reads commands: agent LOGIN
     * PASSWORD NAME, canned TAG TEXT, arrive NAME EMAIL, join CONTEXT ENTITY, state CONTEXT STATE,
     * say CONTEXT ENTITY TEXT, type CONTEXT ENTITY TEXT, see CONTEXT ENTITY, drop, quit.
     */
    public static void main(String[] args) throws Exception {
        Lc4Server server = new Lc4Server();
        server.start();
        System.out.println("REST " + server.apiUrl() + "  socket " + server.socketUrl());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split(" ", 4);
            switch (w[0]) {
                case "agent": System.out.println(server.addAgent(w[1], w[2], w.length > 3 ? w[3] : w[1])); break;
                case "canned": server.addCanned(line.trim().split(" ", 3)[2], w[1]); break;
                case "arrive": System.out.println(server.visitorArrives(w[1], w[2], "UTC")); break;
                case "join": server.join(w[1], w[2]); break;
                case "state": server.setState(w[1], w[2]); break;
                case "say": server.say(w[1], w[2], w[3]); break;
                case "type": server.type(w[1], w[2], w[3]); break;
                case "see": server.see(w[1], w[2]); break;
                case "drop": server.dropConnections(); break;
                case "quit": server.stop(); return;
                default: System.out.println("?");
            }
        }
    }
}
