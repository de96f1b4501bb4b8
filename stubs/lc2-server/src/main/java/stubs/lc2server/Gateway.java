/*
 * Runs a WebSocket server on a free loopback port. onOpen reads the token from the handshake's
 * query and checks it against Lc2Server's agents, its revoked tokens, the Host's region suffix,
 * the licence's expiry and its LC version. It then either registers the session through
 * Lc2Server.connected, or sends one error line and closes. begin waits for onStart before
 * scheduling IWCS_PING to each open connection. Lines from accepted sessions go to
 * Lc2Server.command.
 */
package stubs.lc2server;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * Stand-in for the LC2 gateway: a WebSocket server at /connect/ws?token=… speaking the line
 * protocol (CRLF-ended lines). It checks the token against the state's agents and licences,
 * answers with the agent's login_response or a login error, pings every few seconds and hands
 * each line the client sends to Lc2Server.command.
 */
class Gateway extends WebSocketServer {

    /** One client connection; agent is set once its token was accepted. */
    static class Session {
        private final WebSocket conn;
        Lc2Server.Agent agent;
        long lastPong;

        Session(WebSocket conn) {
            this.conn = conn;
        }

        void send(String line) {
            if (conn.isOpen())
                conn.send(line + "\r\n");
        }

        void close() {
            conn.close();
        }
    }

    private final Lc2Server server;
    private final int pingSeconds;
    private final CountDownLatch started = new CountDownLatch(1);
    private final ScheduledExecutorService pinger = Executors.newSingleThreadScheduledExecutor();

    Gateway(Lc2Server server, int pingSeconds) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.server = server;
        this.pingSeconds = pingSeconds;
        setReuseAddr(true);
    }

    void begin() throws InterruptedException {
        start();
        started.await();
        pinger.scheduleAtFixedRate(new Runnable() {
            public void run() {
                for (WebSocket conn : new ArrayList<WebSocket>(getConnections()))
                    ((Session) conn.getAttachment()).send("IWCS_PING");
            }
        }, pingSeconds, pingSeconds, TimeUnit.SECONDS);
    }

    void end() throws InterruptedException {
        pinger.shutdownNow();
        stop(1000);
    }

    void dropAll() {
        for (WebSocket conn : new ArrayList<WebSocket>(getConnections()))
            conn.closeConnection(CloseFrame.ABNORMAL_CLOSE, "dropped");
    }

    private static String query(String resource, String name) throws Exception {
        int start = resource.indexOf('?');
        for (String pair : resource.substring(start + 1).split("&"))
            if (start >= 0 && pair.startsWith(name + "="))
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
        return null;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        Session session = new Session(conn);
        conn.setAttachment(session);
        try {
            String resource = handshake.getResourceDescriptor();
            Lc2Server.Agent agent = resource.startsWith("/connect/ws") ? server.agentByToken(query(resource, "token")) : null;
            String host = handshake.getFieldValue("Host").split("[.:]")[0];
            if (agent == null) {
                String token = resource.startsWith("/connect/ws") ? query(resource, "token") : null;
                session.send(Lc2Server.errorLine(server.revokedTokens.contains(token) ? "revoked_token" : "expired_or_malformed_token", null));
            } else if (agent.licence.region != null && !host.endsWith("-" + agent.licence.region)) {
                session.send(Lc2Server.errorLine("wrong_region_or_region_not_found", agent.licence.region));
            } else if (agent.licence.expired) {
                session.send(server.loginError("license_expired", agent, null));
            } else if (agent.licence.lcVersion != 2) {
                session.send(server.loginError("license_migrated_to_lc3", agent, "lc3-signin-" + server.newId()));
            } else {
                session.agent = agent;
                server.connected(session, agent);
                return;
            }
        } catch (Exception e) {
            session.send(Lc2Server.errorLine("expired_or_malformed_token", null));
        }
        conn.close();
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        Session session = conn.getAttachment();
        for (String line : message.split("\r\n"))
            if (session.agent != null && !line.trim().isEmpty())
                server.command(session.agent, session, line.trim());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        server.disconnected((Session) conn.getAttachment());
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        // the connection, if any, closes on its own
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
