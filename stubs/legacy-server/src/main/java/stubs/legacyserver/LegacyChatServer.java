/*
 * Keeps the chat state in public maps and lists and changes it inside methods synchronized on the
 * server, so console or test calls and each connection's Session thread take turns. start loads a
 * PKCS12 key and accepts TLS connections on a loopback port. Each connection is read line by line
 * and split by Wire.fields into handle. start also runs the GIS lookup and a fixed-rate IWCS_PING
 * to logged-in sessions. Login binds an Operator to one Session and ousts any older one. Later
 * commands go to operatorCommand, which updates groups and visitors and sends replies out through
 * toOperators or toGroup.
 */
package stubs.legacyserver;

import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * Stand-in for the legacy chat server that can't be had here. It speaks the client's TLS line
 * protocol from its own state: operator accounts, their profiles and statuses, visitors, chat
 * groups with their history, canned responses, tickets, registrations and avatars (data mode on
 * the same port). It relays between operators, pings every few seconds, and lets a test or its
 * console drive visitors. It also answers the server lookup (GIS) over plain HTTP on loopback.
 */
public class LegacyChatServer {

    /** Field codes of the contact dictionary; status_text is 31, as the client's profile writes it. */
    static final String[][] DICTIONARY = { { "1", "LIVECHAT" }, { "2", "nick" }, { "3", "name" },
            { "4", "acl" }, { "5", "first_name" }, { "6", "last_name" }, { "7", "email" }, { "8", "job" },
            { "9", "work_phone" }, { "10", "mobile" }, { "11", "website" }, { "12", "skype" }, { "31", "status_text" } };

    public static class Operator {
        public final String login, contactId, liveChatId;
        String passwordMd5;
        public final Map<String, String> properties = new LinkedHashMap<String, String>();
        public String state = "2", licence = "1";
        public boolean noRights;
        public byte[] avatar;
        public int tickets;
        Session session;
        final List<String[]> offlineMessages = new ArrayList<String[]>();

        Operator(String login, String password, String contactId, String liveChatId, String name) {
            this.login = login;
            this.passwordMd5 = md5(password);
            this.contactId = contactId;
            this.liveChatId = liveChatId;
            String[] names = name.split(" ");
            properties.put("LIVECHAT", liveChatId);
            properties.put("nick", names[0]);
            properties.put("name", name);
            properties.put("first_name", names[0]);
            properties.put("last_name", names.length > 1 ? names[1] : "$");
            properties.put("email", login);
            properties.put("acl", "administrator");
            properties.put("job", "Operator");
            properties.put("status_text", "$");
        }

        public String nick() {
            return properties.get("nick");
        }

        public boolean online() {
            return session != null;
        }
    }

    public static class Visitor {
        public final String id, nick;
        public String state = "IWCS1001S", page, referer = "$", title = "Home";
        public Operator operator, invitedBy;
        public Group group;

        Visitor(String id, String nick, String page) {
            this.id = id;
            this.nick = nick;
            this.page = page;
        }
    }

    /** A chat: "0" between two operators, "1" with a visitor, "2" a conference. */
    public static class Group {
        public final String id, type;
        public final List<Operator> members = new ArrayList<Operator>(), hidden = new ArrayList<Operator>();
        public Visitor visitor;
        public String name = "$";
        /** entries of time, author, text */
        public final List<String[]> history = new ArrayList<String[]>();
        public final Map<String, Boolean> typing = new LinkedHashMap<String, Boolean>();

        Group(String id, String type) {
            this.id = id;
            this.type = type;
        }

        List<Operator> everyone() {
            List<Operator> all = new ArrayList<Operator>(members);
            all.addAll(hidden);
            return all;
        }
    }

    public final Map<String, Operator> operators = new LinkedHashMap<String, Operator>();
    public final Map<String, Visitor> visitors = new LinkedHashMap<String, Visitor>();
    public final Map<String, Group> groups = new LinkedHashMap<String, Group>();
    public final List<String[]> cannedResponses = new ArrayList<String[]>();
    public final Map<String, Integer> maxOperators = new LinkedHashMap<String, Integer>();
    public final List<String> expiredLicences = new ArrayList<String>();
    public String welcomeMessage = "Hello, how can I help you?";
    private int nextId = 100;
    private SSLServerSocket serverSocket;
    private HttpServer gis;
    private final ScheduledExecutorService pinger = Executors.newSingleThreadScheduledExecutor();
    private final List<Session> sessions = new ArrayList<Session>();

    static String md5(String text) {
        try {
            return new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))).toString(16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean sameHash(String a, String b) {
        return new BigInteger(a, 16).equals(new BigInteger(b, 16));
    }

    private synchronized String newId() {
        return Integer.toString(nextId++);
    }

    // ---- set-up ----

    public synchronized Operator addOperator(String login, String password, String name) {
        String id = newId();
        Operator operator = new Operator(login, password, id, "lc" + id, name);
        operators.put(login, operator);
        return operator;
    }

    public synchronized void addCannedResponse(String key, String text) {
        cannedResponses.add(new String[] { key, text });
    }

    /**
     * Listens on loopback: the chat server on an own port with the key store's key, the lookup
     * on another. Returns the chat server's port.
     */
    public int start(String keyStore, String password, int pingSeconds) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(keyStore);
        store.load(in, password.toCharArray());
        in.close();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        serverSocket = (SSLServerSocket) context.getServerSocketFactory()
                .createServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread() {
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        new Session(LegacyChatServer.this, serverSocket.accept()).start();
                    } catch (Exception e) {
                        // closed
                    }
                }
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
        gis = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        gis.createContext("/server", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String login = query == null ? null : URLDecoder.decode(query.replaceFirst("^login=", ""), "UTF-8");
            String answer = login == null || operators.containsKey(login)
                    ? "127.0.0.1:" + port() : "";
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        gis.start();
        pinger.scheduleAtFixedRate(() -> {
            for (Session session : sessions())
                if (session.operator != null)
                    session.send("IWCS_PING");
        }, pingSeconds, pingSeconds, TimeUnit.SECONDS);
        return port();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** The lookup's address, for the client's "gis" setting. */
    public String gisAddress() {
        return "http://127.0.0.1:" + gis.getAddress().getPort() + "/server";
    }

    public void stop() throws Exception {
        pinger.shutdownNow();
        gis.stop(0);
        serverSocket.close();
        dropConnections();
    }

    /** Cuts every connection at once, as a failing server would. */
    public void dropConnections() {
        for (Session session : sessions())
            session.drop();
    }

    synchronized List<Session> sessions() {
        return new ArrayList<Session>(sessions);
    }

    synchronized void opened(Session session) {
        sessions.add(session);
    }

    synchronized void closed(Session session) {
        sessions.remove(session);
        Operator operator = session.operator;
        if (operator != null && operator.session == session) {
            operator.session = null;
            operator.state = "2";
            for (Operator other : onlineOperators())
                other.session.send("IWCS0005R", operator.liveChatId);
        }
    }

    List<Operator> onlineOperators() {
        List<Operator> online = new ArrayList<Operator>();
        for (Operator operator : operators.values())
            if (operator.online())
                online.add(operator);
        return online;
    }

    Operator byLiveChatId(String id) {
        for (Operator operator : operators.values())
            if (operator.liveChatId.equals(id) || operator.contactId.equals(id))
                return operator;
        return null;
    }

    private void toOperators(Object... fields) {
        for (Operator operator : onlineOperators())
            operator.session.send(fields);
    }

    private void toGroup(Group group, Object... fields) {
        for (Operator operator : group.everyone())
            if (operator.online())
                operator.session.send(fields);
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    // ---- what a client sends ----

    synchronized void handle(Session session, String[] f) throws Exception {
        Operator me = session.operator;
        switch (f[0]) {
        case "IWCS0001C":
            login(session, f[1], f[2]);
            break;
        case "IWCS0035C":
            Operator avatarUser = operators.get(f[1]);
            session.send("IWCS0035R", avatarUser != null && sameHash(avatarUser.passwordMd5, f[2]) ? "1" : "0");
            break;
        case "IWCS0013C":
            Operator owner = byLiveChatId(f[1]);
            if (owner != null && owner.avatar != null && !(f.length > 2 && f[2].equals(md5bytes(owner.avatar))))
                session.sendBytes(Wire.line("IWCS0013R", f[1], "1", owner.avatar.length), owner.avatar);
            else
                session.send("IWCS0013R", f[1], "0", "0");
            break;
        case "IWCS0038C":
            register(session, f);
            break;
        case "IWCS_PONG":
            break;
        default:
            if (me != null)
                operatorCommand(me, f);
        }
    }

    private static String md5bytes(byte[] bytes) throws Exception {
        return new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)).toString(16);
    }

    private void login(Session session, String login, String passwordMd5) {
        Operator operator = operators.get(login);
        if (operator == null || !sameHash(operator.passwordMd5, passwordMd5)) {
            session.send("IWCS5001F");
            return;
        }
        if (operator.noRights) {
            session.send("IWCS5002F");
            return;
        }
        if (expiredLicences.contains(operator.licence)) {
            session.send("IWCS5004F");
            return;
        }
        int sameLicence = 0;
        for (Operator other : onlineOperators())
            if (other != operator && other.licence.equals(operator.licence))
                sameLicence++;
        Integer max = maxOperators.get(operator.licence);
        if (max != null && sameLicence >= max) {
            session.send("IWCS5007F");
            return;
        }
        if (operator.session != null) {
            Session old = operator.session;
            operator.session = null;
            old.operator = null;
            old.send("IWCS0052R", "1");
        }
        operator.session = session;
        session.operator = operator;
        operator.state = "0";
        Object[] reply = new Object[19];
        Arrays.fill(reply, "$");
        reply[0] = "IWCS0001R";
        reply[1] = operator.liveChatId;
        reply[2] = operator.contactId;
        reply[3] = operator.nick();
        reply[4] = operator.licence;
        reply[18] = operator.state;
        session.send(reply);
        for (Operator other : onlineOperators())
            if (other != operator)
                other.session.send("IWCS0009R", operator.liveChatId, "$", operator.state, operator.properties.get("status_text"));
    }

    private void register(Session session, String[] f) {
        String email = f[5];
        if (operators.containsKey(email)) {
            session.send("IWCS0038R", "0");
            return;
        }
        addOperator(email, f[1], f[2]);
        session.send("IWCS0038R", "1");
    }

    private void storedProcedure(Operator me, String[] f) {
        Session session = me.session;
        String guid = f[1];
        List<Object[]> rows = new ArrayList<Object[]>();
        switch (f[2]) {
        case "getContactDictionary":
            for (String[] entry : DICTIONARY)
                rows.add(new Object[] { entry[0], entry[1] });
            break;
        case "getMyProfile":
            for (String[] entry : DICTIONARY)
                if (me.properties.containsKey(entry[1]))
                    rows.add(new Object[] { me.contactId, entry[0], me.properties.get(entry[1]) });
            break;
        case "getContactList":
            for (Operator other : operators.values())
                    for (String[] entry : DICTIONARY)
                        if (other.properties.containsKey(entry[1]))
                            rows.add(new Object[] { other.contactId, entry[0], other.properties.get(entry[1]) });
            break;
        case "getResponsesForSkill":
            for (int i = 0; i < cannedResponses.size(); i++)
                rows.add(new Object[] { i, "0", "$", cannedResponses.get(i)[1], "$", cannedResponses.get(i)[0] });
            break;
        case "setContactProperty":
            Operator target = byLiveChatId(f[3]);
            for (String[] entry : DICTIONARY)
                if (target != null && entry[0].equals(f[4]))
                    target.properties.put(entry[1], f.length > 5 && !f[5].isEmpty() ? f[5] : "$");
            break;
        default:
            break;
        }
        session.send("IWCS0084R", guid, rows.size());
        for (Object[] row : rows) {
            Object[] line = new Object[row.length + 2];
            line[0] = "IWCS0085R";
            line[1] = guid;
            System.arraycopy(row, 0, line, 2, row.length);
            session.send(line);
        }
    }

    private Object[] visitorLine(Visitor v) {
        Object[] line = new Object[29];
        Arrays.fill(line, "$");
        line[0] = "IWCS0007R";
        line[1] = v.id;
        line[2] = v.state;
        line[3] = "host-" + v.id + ".example";
        line[4] = v.page;
        line[5] = v.referer;
        line[6] = "Firefox";
        line[7] = now();
        line[9] = v.operator == null ? "$" : v.operator.liveChatId;
        line[10] = v.operator == null ? "$" : v.operator.nick();
        line[11] = v.nick;
        line[13] = "0";
        line[14] = "1";
        line[16] = "0";
        line[17] = v.group == null ? "$" : v.group.id;
        line[20] = "en";
        line[22] = "192.0.2." + (Math.abs(v.id.hashCode()) % 250 + 1);
        line[23] = v.title;
        line[24] = "0";
        line[25] = "52.2;21.0;PL;Poland;Mazovia;Warsaw";
        return line;
    }

    private void operatorCommand(Operator me, String[] f) {
        Session session = me.session;
        Group group;
        Visitor visitor;
        switch (f[0]) {
        case "IWCS0084C":
            storedProcedure(me, f);
            break;
        case "IWCS0112C":
            List<Operator> others = new ArrayList<Operator>(onlineOperators());
            others.remove(me);
            session.send("IWCS0112R", others.size());
            for (Operator other : others)
                session.send("IWCS0046R", other.liveChatId, other.state, other.licence);
            break;
        case "IWCS0086C":
            session.send("IWCS0100R");
            break;
        case "IWCS0072C":
            for (String[] message : me.offlineMessages)
                session.send("IWCS0012R", message[0], message[1]);
            me.offlineMessages.clear();
            break;
        case "IWCS0071C":
            session.send("IWCS0071R", visitors.size());
            for (Visitor v : visitors.values())
                session.send(visitorLine(v));
            break;
        case "IWCS0087C":
            List<Group> conferences = new ArrayList<Group>();
            for (Group g : groups.values())
                if (g.type.equals("2") && g.members.contains(me))
                    conferences.add(g);
            session.send("IWCS0087R", conferences.size());
            for (Group g : conferences)
                session.send("IWCS0088R", g.id, ids(g.members), now(), g.name);
            break;
        case "IWCS0009C":
            me.state = f[2];
            me.properties.put("status_text", f.length > 3 && !f[3].isEmpty() ? f[3] : "$");
            toOperators("IWCS0009R", me.liveChatId, "$", me.state, me.properties.get("status_text"));
            break;
        case "IWCS0003C":
            visitor = visitors.get(f[3]);
            if (visitor != null) {
                visitor.state = "IWCS1003S";
                visitor.invitedBy = me;
                toOperators("IWCS1003S", visitor.id, me.liveChatId, me.nick());
            }
            break;
        case "IWCS0080C":
            visitor = visitors.get(f[1]);
            if (visitor != null && visitor.state.equals("IWCS1002S"))
                startChat(visitor, me);
            break;
        case "IWCS0015C":
            group = groups.get(f[1]);
            if (group != null && !group.everyone().contains(me)) {
                (f.length > 4 && f[4].equals("1") ? group.hidden : group.members).add(me);
                if (group.visitor != null)
                    session.send("IWCS0011R", group.visitor.id, history(group), group.id);
            }
            break;
        case "IWCS0010C":
            group = groups.get(f[2]);
            if (group != null && group.everyone().contains(me))
                say(group, me.liveChatId, me.nick(), f[3], group.hidden.contains(me));
            break;
        case "IWCS0012C":
            Operator to = byLiveChatId(f[1]);
            if (to == null)
                break;
            if (!to.online()) {
                to.offlineMessages.add(new String[] { me.liveChatId, now() + "-x-" + f[2].replace("-", "&#45;") });
                break;
            }
            group = null;
            for (Group g : groups.values())
                if (g.type.equals("0") && g.members.contains(me) && g.members.contains(to))
                    group = g;
            if (group == null) {
                group = new Group(newId(), "0");
                group.members.add(me);
                group.members.add(to);
                groups.put(group.id, group);
            }
            for (Operator member : group.members) {
                Operator other = member == me ? to : me;
                member.session.send(groupLine(group, other.liveChatId, other.nick()));
            }
            say(group, me.liveChatId, me.nick(), f[2], false);
            break;
        case "IWCS0002P":
            group = groups.get(f[1]);
            if (group != null) {
                String[] typing = f[2].split("-");
                group.typing.put(me.liveChatId, typing.length > 2 && typing[2].equals("1"));
                for (Operator member : group.everyone())
                    if (member != me && member.online())
                        member.session.send("IWCS0002P", me.liveChatId, f[2]);
            }
            break;
        case "IWCS0001P":
            Operator target = byLiveChatId(f[1]);
            if (target != null && target.online())
                target.session.send("IWCS0001P", me.liveChatId, f[2]);
            break;
        case "IWCS0011C":
            Operator newOperator = byLiveChatId(f[2]);
            visitor = visitors.get(f[3]);
            if (newOperator != null && visitor != null && visitor.group != null) {
                group = visitor.group;
                group.members.remove(visitor.operator);
                group.members.add(newOperator);
                visitor.operator = newOperator;
                toOperators(chatStarted(visitor));
                if (newOperator.online()) {
                    newOperator.session.send(groupLine(group, visitor.id, visitor.nick));
                    newOperator.session.send("IWCS0011R", visitor.id, history(group), group.id);
                }
            }
            break;
        case "IWCS0004C":
            visitor = visitors.get(f[1]);
            if (visitor != null && visitor.group != null) {
                group = visitor.group;
                toGroup(group, "IWCS0016R", group.id, me.liveChatId, me.nick());
                group.members.clear();
                group.hidden.clear();
                visitor.group = null;
                visitor.operator = null;
                visitor.state = "IWCS1007S";
                toOperators("IWCS1007S", visitor.id);
            }
            break;
        case "IWCS0016C":
            group = groups.get(f[1]);
            Operator leaving = byLiveChatId(f[2]);
            if (group != null && leaving != null && group.everyone().contains(leaving)) {
                toGroup(group, "IWCS0016R", group.id, leaving.liveChatId, leaving.nick());
                group.members.remove(leaving);
                group.hidden.remove(leaving);
            }
            break;
        case "IWCS0095C":
            group = groups.get(f[1]);
            if (group != null && group.members.contains(me)) {
                group.name = f[2];
                toGroup(group, "IWCS0096R", group.id, group.name, me.nick());
            }
            break;
        case "IWCS0039C":
            me.tickets++;
            session.send("IWCS0039R", me.tickets);
            break;
        default:
            break;
        }
    }

    private static String ids(List<Operator> operators) {
        List<String> ids = new ArrayList<String>();
        for (Operator operator : operators)
            ids.add(operator.liveChatId);
        return ids.isEmpty() ? "$" : String.join(";", ids);
    }

    /** A group as a member of it sees it: IWCS0002R naming the other user. */
    private Object[] groupLine(Group group, String userId, String nick) {
        return new Object[] { "IWCS0002R", userId, nick, "$", group.id, ids(group.members), "$", "$", "1", "1", "$", "$",
                "$", group.type, now(), group.visitor == null ? "$" : group.visitor.id, ids(group.members), "0", group.name };
    }

    private void say(Group group, String authorId, String nick, String text, boolean whisper) {
        group.history.add(new String[] { now(), nick, text });
        toGroup(group, "IWCS0006R", authorId, text, nick, group.id, "0", "1", group.type.equals("0") ? "0" : "1",
                whisper ? "1" : "0");
    }

    /** Time, author and text of each entry, joined by '-' with the entry's own '-' escaped. */
    private static String history(Group group) {
        List<String> log = new ArrayList<String>();
        for (String[] entry : group.history)
            log.add(entry[0] + "-" + entry[1].replace("-", "&#45;") + "-" + entry[2].replace("-", "&#45;"));
        return log.isEmpty() ? "$" : String.join("-", log);
    }

    private Object[] chatStarted(Visitor v) {
        return new Object[] { "IWCS1006S", v.id, v.nick, v.operator.liveChatId, v.operator.nick(), "1", v.group.id,
                "en", "1", "name%3D" + v.nick, v.group.id, "name%3DName", welcomeMessage };
    }

    private void startChat(Visitor visitor, Operator operator) {
        Group group = new Group(newId(), "1");
        group.members.add(operator);
        group.visitor = visitor;
        groups.put(group.id, group);
        visitor.group = group;
        visitor.operator = operator;
        visitor.state = "IWCS1006S";
        toOperators(chatStarted(visitor));
        operator.session.send(groupLine(group, visitor.id, visitor.nick));
    }

    /** A conference of these operators, as another client would open it. */
    public synchronized Group openConference(String name, Operator... members) {
        Group group = new Group(newId(), "2");
        group.name = name;
        group.members.addAll(Arrays.asList(members));
        groups.put(group.id, group);
        for (Operator member : members) {
            Operator other = member == members[0] ? members[1] : members[0];
            if (member.online())
                member.session.send(groupLine(group, other.liveChatId, other.nick()));
        }
        return group;
    }

    // ---- visitors, driven by a test or the console ----

    public synchronized Visitor visitorArrives(String nick, String page) {
        Visitor visitor = new Visitor("v" + newId(), nick, page);
        visitors.put(visitor.id, visitor);
        toOperators(visitorLine(visitor));
        return visitor;
    }

    public synchronized void visitorChangesPage(String id, String url, String title) {
        Visitor visitor = visitors.get(id);
        visitor.referer = visitor.page;
        visitor.page = url;
        visitor.title = title;
        toOperators("IWCS1010S", id, url, now(), "$", title, "0");
    }

    public synchronized void visitorQueues(String id) {
        Visitor visitor = visitors.get(id);
        visitor.state = "IWCS1002S";
        int position = 0;
        for (Visitor v : visitors.values())
            if (v.state.equals("IWCS1002S"))
                position++;
        toOperators("IWCS1002S", id, position, "0");
    }

    public synchronized void visitorAnswersInvitation(String id, boolean accept) {
        Visitor visitor = visitors.get(id);
        if (visitor.invitedBy == null || !visitor.state.equals("IWCS1003S"))
            return;
        if (accept) {
            startChat(visitor, visitor.invitedBy);
        } else {
            visitor.state = "IWCS1004S";
            toOperators("IWCS1004S", id);
        }
        visitor.invitedBy = null;
    }

    public synchronized void visitorSays(String id, String text) {
        Visitor visitor = visitors.get(id);
        if (visitor.group != null)
            say(visitor.group, visitor.id, visitor.nick, text, false);
    }

    public synchronized void visitorTypes(String id, String text) {
        Visitor visitor = visitors.get(id);
        if (visitor.group != null)
            toGroup(visitor.group, "IWCS0107R", id, visitor.group.id, text);
    }

    public synchronized void visitorLeaves(String id) {
        Visitor visitor = visitors.get(id);
        if (visitor.group != null) {
            toGroup(visitor.group, "IWCS0016R", visitor.group.id, visitor.id, visitor.nick);
            visitor.group = null;
        }
        visitor.state = "IWCS1009S";
        toOperators("IWCS1009S", id);
    }

    /**
     * The console: start with a key store and its password; then each line is a command.
     * op LOGIN PASSWORD NAME..., arrive NICK PAGE, page ID URL TITLE, queue ID, accept ID,
     * refuse ID, say ID TEXT..., leave ID, drop, quit.
     */
    public static void main(String[] args) throws Exception {
        LegacyChatServer server = new LegacyChatServer();
        int port = server.start(args[0], args[1], 5);
        System.out.println("chat server 127.0.0.1:" + port + ", lookup " + server.gisAddress());
        java.io.BufferedReader console = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null && !line.equals("quit");) {
            String[] w = line.trim().split(" +", 4);
            try {
                switch (w[0]) {
                case "op": System.out.println(server.addOperator(w[1], w[2], w[3]).liveChatId); break;
                case "arrive": System.out.println(server.visitorArrives(w[1], w[2]).id); break;
                case "page": server.visitorChangesPage(w[1], w[2], w[3]); break;
                case "queue": server.visitorQueues(w[1]); break;
                case "accept": server.visitorAnswersInvitation(w[1], true); break;
                case "refuse": server.visitorAnswersInvitation(w[1], false); break;
                case "say": server.visitorSays(w[1], line.trim().split(" +", 3)[2]); break;
                case "leave": server.visitorLeaves(w[1]); break;
                case "drop": server.dropConnections(); break;
                default: System.out.println("?");
                }
            } catch (RuntimeException e) {
                System.out.println("? " + e);
            }
        }
        server.stop();
    }

    /** One client connection: the operator's line connection or a data-mode connection. */
    static class Session extends Thread {
        private final LegacyChatServer server;
        private final Socket socket;
        private OutputStream out;
        volatile Operator operator;

        Session(LegacyChatServer server, Socket socket) {
            this.server = server;
            this.socket = socket;
            setDaemon(true);
        }

        public void run() {
            server.opened(this);
            try {
                out = socket.getOutputStream();
                InputStream in = socket.getInputStream();
                for (String line; (line = readLine(in)) != null;)
                    if (!line.trim().isEmpty())
                        server.handle(this, Wire.fields(line));
            } catch (Exception e) {
                // connection gone
            } finally {
                server.closed(this);
                try {
                    socket.close();
                } catch (Exception e) {
                    // already closed
                }
            }
        }

        private static String readLine(InputStream in) throws java.io.IOException {
            java.io.ByteArrayOutputStream line = new java.io.ByteArrayOutputStream();
            for (int b; (b = in.read()) != '\n';) {
                if (b < 0)
                    return line.size() == 0 ? null : line.toString("UTF-8");
                if (b != '\r')
                    line.write(b);
            }
            return line.toString("UTF-8");
        }

        void send(Object... fields) {
            sendBytes(Wire.line(fields), new byte[0]);
        }

        synchronized void sendBytes(String line, byte[] data) {
            try {
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                out.write(data);
                out.flush();
            } catch (Exception e) {
                drop();
            }
        }

        void drop() {
            try {
                socket.setSoLinger(true, 0);
                socket.close();
            } catch (Exception e) {
                // already closed
            }
        }
    }
}
