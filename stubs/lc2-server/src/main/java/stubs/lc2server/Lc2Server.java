/*
 * Keeps one in-memory state of licences, agents, groups, visitors and chats and plays the server
 * side of the LC2 line protocol over it. Gateway sessions and the console feed agent lines into
 * command(), the visitor methods stand in for website visitors, and each change is fanned out
 * through toLicence, toAgent and toChat to the open sessions of the agents concerned. start() must
 * run before the address methods, dropConnections and stop, since gateway and http are null until
 * then. Most methods that change state are synchronized on the server, so the gateway's sessions
 * and the console share one lock. A chat goes to the least busy online agent accepting chats in
 * the visitor's group, or else the visitor is queued. Push notifications are only appended to the
 * pushes list for a test to read; none is delivered to a device.
 */
package stubs.lc2server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the servers the current program talks to, which can't be had here: the LC2
 * gateway (Gateway), the LC2 REST API, the accounts API with its page and the licence API
 * (HttpApis), all over this one state of licences, agents, groups, visitors, chats, tickets and
 * canned responses. A test or the console drives visitors and agents that have no client of
 * their own.
 */
public class Lc2Server {

    public static class Licence {
        public final String id;
        /** 2 for LC2; any other version means the licence has moved on (LC3). */
        public int lcVersion = 2;
        /** A region the licence lives in: asked through another host, it answers with the region. */
        public String region;
        public boolean expired;
        public String salesPlan = "team";
        public String welcomeMessage = "Hello, how can I help you?";

        Licence(String id) {
            this.id = id;
        }
    }

    public static class Agent {
        public final String login;
        public final Licence licence;
        public String password, name, token, googleIdToken, apiKey, permission = "normal";
        /** online (accepting chats), away (not accepting) or offline */
        public String status = "online";
        public int maxChats = 6;
        public final Set<Integer> groups = new LinkedHashSet<Integer>();
        /** push device token to its flags */
        public final Map<String, String> pushRegistrations = new LinkedHashMap<String, String>();
        public final Map<String, Long> loginTickets = new LinkedHashMap<String, Long>();
        /** An agent the test or console drives, with no client of its own, is online by this. */
        public boolean driven;
        /** how many times a client of the agent was let in */
        public int logins;
        final List<Gateway.Session> sessions = new ArrayList<Gateway.Session>();

        Agent(String login, Licence licence) {
            this.login = login;
            this.licence = licence;
        }

        public boolean online() {
            return driven || !sessions.isEmpty();
        }

        public boolean connected() {
            return !sessions.isEmpty();
        }

        public synchronized int sessionCount() {
            return sessions.size();
        }
    }

    public static class Group {
        public final int id;
        public final String name;

        Group(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static class Message {
        public final String id, author, authorName, text, userType;
        public final long time = System.currentTimeMillis();
        /** seen by the other side */
        public boolean seen;

        Message(String id, String author, String authorName, String text, String userType) {
            this.id = id;
            this.author = author;
            this.authorName = authorName;
            this.text = text;
            this.userType = userType;
        }
    }

    public static class Chat {
        public final String id, room;
        public final Visitor visitor;
        /** logins; the first is the one the chat is assigned to */
        public final List<String> agents = new ArrayList<String>(), supervisors = new ArrayList<String>();
        public final List<Message> messages = new ArrayList<Message>();
        public final long start = System.currentTimeMillis();
        public long end;

        Chat(String id, String room, Visitor visitor) {
            this.id = id;
            this.room = room;
            this.visitor = visitor;
        }

        public boolean active() {
            return end == 0;
        }

        boolean member(String login) {
            return agents.contains(login) || supervisors.contains(login);
        }
    }

    public static class Visitor {
        public final String id, name;
        public final Licence licence;
        public String state = "browsing", page, title = "Home", email = "", host = "visitor.example", ip = "203.0.113.7",
                referrer = "", browser = "Firefox", language = "en", invitedBy;
        public int group, visits = 1, invitations, invitationsAccepted;
        public final long arrived = System.currentTimeMillis();
        public long queueStart;
        public Chat chat;
        public final List<Chat> pastChats = new ArrayList<Chat>();
        /** what the visitor wrote while waiting in the queue */
        final List<Message> waiting = new ArrayList<Message>();

        Visitor(String id, String name, String page, Licence licence) {
            this.id = id;
            this.name = name;
            this.page = page;
            this.licence = licence;
        }
    }

    public static class Ticket {
        public final String id, requesterMail, requesterName, assignee, subject, message;
        public final Licence licence;
        public String status = "open";

        Ticket(String id, Licence licence, String requesterMail, String requesterName, String assignee, String subject, String message) {
            this.id = id;
            this.licence = licence;
            this.requesterMail = requesterMail;
            this.requesterName = requesterName;
            this.assignee = assignee;
            this.subject = subject;
            this.message = message;
        }
    }

    public static class Canned {
        public final String id, text;
        public final String[] tags;
        public final int group;
        final Licence licence;

        Canned(String id, Licence licence, int group, String text, String... tags) {
            this.id = id;
            this.licence = licence;
            this.group = group;
            this.text = text;
            this.tags = tags;
        }
    }

    public final Map<String, Licence> licences = new LinkedHashMap<String, Licence>();
    public final Map<String, Agent> agents = new LinkedHashMap<String, Agent>();
    public final Map<Integer, Group> groups = new LinkedHashMap<Integer, Group>();
    public final Map<String, Visitor> visitors = new LinkedHashMap<String, Visitor>();
    public final List<Ticket> tickets = new ArrayList<Ticket>();
    public final List<Canned> canned = new ArrayList<Canned>();
    public final Set<String> revokedTokens = new LinkedHashSet<String>(), bannedIps = new LinkedHashSet<String>();
    /** pushes owed to agents with a registration and no connection: device token, push type (as the app reads push_type), visitor id, text */
    public final List<String[]> pushes = new ArrayList<String[]>();
    private int nextId = 1;
    private Gateway gateway;
    private HttpApis http;

    synchronized String newId() {
        return Integer.toString(nextId++);
    }

    // ---- set-up ----

    public synchronized Licence addLicence(String id) {
        Licence licence = new Licence(id);
        licences.put(id, licence);
        return licence;
    }

    /** An agent of the licence, with an LC2 token of its own and group 0 (everyone). */
    public synchronized Agent addAgent(Licence licence, String login, String password, String name) {
        Agent agent = new Agent(login, licence);
        agent.password = password;
        agent.name = name;
        agent.token = "lc2-" + UUID.randomUUID();
        agent.apiKey = "key-" + newId();
        agent.groups.add(0);
        agents.put(login, agent);
        return agent;
    }

    public synchronized Group addGroup(int id, String name, Agent... members) {
        Group group = new Group(id, name);
        groups.put(id, group);
        for (Agent member : members)
            member.groups.add(id);
        return group;
    }

    public synchronized Canned addCanned(Licence licence, int group, String text, String... tags) {
        Canned entry = new Canned(newId(), licence, group, text, tags);
        canned.add(entry);
        return entry;
    }

    /** The token stops working: the gateway tells a client that brings it that it was revoked. */
    public synchronized void revokeToken(Agent agent) {
        revokedTokens.add(agent.token);
        agent.token = "lc2-" + UUID.randomUUID();
    }

    public Agent agentByToken(String token) {
        for (Agent agent : agents.values())
            if (agent.token.equals(token))
                return agent;
        return null;
    }

    public synchronized int start(int pingSeconds) throws Exception {
        gateway = new Gateway(this, pingSeconds);
        gateway.begin();
        http = new HttpApis(this);
        return gateway.getPort();
    }

    /** The gateway's address, for the gateway setting: ws://127.0.0.1:PORT */
    public String gatewayAddress() {
        return "ws://127.0.0.1:" + gateway.getPort();
    }

    /** The REST and licence API's address. */
    public String apiAddress() {
        return "http://127.0.0.1:" + http.apiPort();
    }

    /** Where the accounts page sends a signed-in agent, with "/#access_token=TOKEN" added. */
    public String webAppAddress = "http://127.0.0.1";

    /** The accounts API's and page's address. */
    public String accountsAddress() {
        return "http://127.0.0.1:" + http.accountsPort();
    }

    public void stop() throws Exception {
        gateway.end();
        http.stop();
    }

    // ---- what goes out ----

    /** Every connected agent of the licence gets the line. */
    synchronized void toLicence(Licence licence, String line) {
        for (Agent agent : agents.values())
            if (agent.licence == licence)
                toAgent(agent, line);
    }

    synchronized void toAgent(Agent agent, String line) {
        for (Gateway.Session session : new ArrayList<Gateway.Session>(agent.sessions))
            session.send(line);
    }

    /** The chat's agents and supervisors get the line; those away from a client get a push. */
    synchronized void toChat(Chat chat, String line, String event, String text) {
        for (String login : chatMembers(chat)) {
            Agent agent = agents.get(login);
            toAgent(agent, line);
            if (!agent.connected())
                for (String device : agent.pushRegistrations.keySet())
                    pushes.add(new String[] { device, event, chat.visitor.id, text });
        }
    }

    private List<String> chatMembers(Chat chat) {
        List<String> members = new ArrayList<String>(chat.agents);
        members.addAll(chat.supervisors);
        return members;
    }

    static long seconds(long millis) {
        return millis / 1000;
    }

    Map<String, Object> agentJson(Agent agent, boolean me) {
        // The notifications block is the same fixed set for every agent, since no per-agent
        // notification settings are kept here.
        Map<String, Object> json = Wire.obj("login", agent.login, "name", agent.name, "status", agent.online() ? agent.status : "offline",
                "permission", agent.permission, "groups", new ArrayList<Integer>(agent.groups), "routing.max_chats_count", agent.maxChats,
                "notifications", Wire.obj("incoming_chat", true, "new_goal", false, "new_visitor", true, "queued_visitor", true,
                        "returning_visitor", true, "visitor_is_typing", true));
        if (me) {
            json.put("me", true);
            json.put("api_key", agent.apiKey);
        }
        return json;
    }

    Map<String, Object> visitorJson(Visitor visitor) {
        // Every visitor reports the fixed ip, host, browser and language set in Visitor, a
        // page_views of 1 and a site_time equal to its arrival time. A live server reports what it
        // recorded for that visitor.
        Map<String, Object> json = Wire.obj("id", visitor.id, "name", visitor.name, "email", visitor.email, "ip", visitor.ip,
                "state", visitor.state, "last_visit", seconds(visitor.arrived), "page_views", 1, "site_time", seconds(visitor.arrived),
                "group", visitor.group, "page_address", visitor.page, "referrer", visitor.referrer, "page_title", visitor.title,
                "host", visitor.host, "language", visitor.language, "browser", visitor.browser,
                "visit_path", java.util.Collections.singletonList(Wire.obj("page", visitor.page, "title", visitor.title, "time", seconds(visitor.arrived))),
                "stats", Wire.obj("visits", visitor.visits, "chats", visitor.pastChats.size() + (visitor.chat == null ? 0 : 1),
                        "invitations_accepted", visitor.invitationsAccepted, "invitations_all", visitor.invitations));
        if (visitor.queueStart != 0)
            json.put("queue_start_time", seconds(visitor.queueStart));
        Chat chat = visitor.chat;
        if (chat != null && chat.active() && !chat.agents.isEmpty()) {
            List<Object> chatAgents = new ArrayList<Object>();
            for (String login : chat.agents)
                chatAgents.add(Wire.obj("login", login, "display_name", agents.get(login).name));
            json.put("chat", Wire.obj("id", chat.id, "chat_room", chat.room, "start_time", seconds(chat.start), "agents", chatAgents));
        }
        return json;
    }

    Map<String, Object> chatJson(Chat chat) {
        List<Object> messages = new ArrayList<Object>(), members = new ArrayList<Object>();
        for (Message message : chat.messages)
            messages.add(Wire.obj("id", message.id, "login", message.author, "author_name", message.authorName, "type",
                    "supervisor".equals(message.userType) ? "whisper" : "message", "text", message.text, "seen", message.seen,
                    "timestamp", seconds(message.time), "user_type", message.userType));
        for (String login : chat.agents)
            members.add(Wire.obj("login", login));
        return Wire.obj("id", chat.id, "visitor_id", chat.visitor.id, "chat_room", chat.room, "start_time", seconds(chat.start),
                "end_time", seconds(chat.end), "agents", members, "messages", messages);
    }

    /** The login_response of an agent: the licence's agents, groups, visitors and its chats. */
    synchronized String loginResponse(Agent me) {
        List<Object> agentList = new ArrayList<Object>(), groupList = new ArrayList<Object>(), visitorList = new ArrayList<Object>(),
                chatList = new ArrayList<Object>();
        for (Agent agent : agents.values())
            if (agent.licence == me.licence)
                agentList.add(agentJson(agent, agent == me));
        for (Group group : groups.values()) {
            List<Object> members = new ArrayList<Object>();
            boolean online = false;
            for (Agent agent : agents.values())
                if (agent.licence == me.licence && agent.groups.contains(group.id)) {
                    members.add(Wire.obj("login", agent.login));
                    online |= agent.online() && "online".equals(agent.status);
                }
            groupList.add(Wire.obj("id", group.id, "name", group.name, "language", "en", "status", online ? "online" : "offline", "operators", members));
        }
        for (Visitor visitor : visitors.values())
            if (visitor.licence == me.licence && !"left website".equals(visitor.state)) {
                visitorList.add(visitorJson(visitor));
                if (visitor.chat != null && visitor.chat.active() && visitor.chat.member(me.login))
                    chatList.add(chatJson(visitor.chat));
            }
        // The account dates are always thirty days either side of the current time, and
        // license_type is always paid, whatever the licence. A live server reports the account's
        // own dates and type.
        return "IWCSJSON^" + Wire.json(Wire.obj("name", "login_response",
                "license", Wire.obj("disable_credentials_authentication", 0, "sales_plan", me.licence.salesPlan),
                "account", Wire.obj("creation_date", seconds(System.currentTimeMillis()) - 86400 * 30, "expiration_date",
                        seconds(System.currentTimeMillis()) + 86400 * 30, "license", me.licence.id, "license_type", "paid",
                        "panel_url", "", "promo_code", "", "time_on_server", seconds(System.currentTimeMillis())),
                "agents", agentList, "groups", groupList, "goals", new ArrayList<Object>(), "visitors", visitorList, "chats", chatList));
    }

    static String errorLine(String details, String region) {
        Map<String, Object> error = Wire.obj("error", "login_failed", "details", details);
        if (region != null)
            error.put("region", region);
        return Wire.json(error);
    }

    String loginError(String reason, Agent agent, String signInToken) {
        Map<String, Object> json = Wire.obj("name", "login_error_response", "reason", reason);
        if (signInToken != null) {
            json.put("login", agent.login);
            json.put("lc3_signin_token", signInToken);
        }
        return "IWCSJSON^" + Wire.json(json);
    }

    String onChatLine(Chat chat) {
        Agent agent = agents.get(chat.agents.get(0));
        return Wire.line("IWCS1006S", chat.visitor.id, chat.visitor.name, agent.login, agent.name, "", chat.room, "", "",
                "already_set", chat.id, "already_set", chat.visitor.licence.welcomeMessage, "");
    }

    /** The chat so far, in the line form: yyyyMMddHHmmss-author-text-… */
    String historyLine(Chat chat) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        StringBuilder history = new StringBuilder();
        for (Message message : chat.messages)
            history.append(history.length() > 0 ? "-" : "").append(format.format(new Date(message.time))).append('-')
                    .append(Wire.encode(message.authorName)).append('-').append(Wire.encode(message.text));
        return Wire.line("IWCS0011R", chat.visitor.id, history.toString(), chat.room);
    }

    // ---- agents' commands (from their clients, or from the test or console for a driven agent) ----

    /** One command line of an agent; session is null for a driven agent. */
    public synchronized void command(Agent agent, Gateway.Session session, String line) {
        if (line.startsWith("IWCSJSONI^")) {
            if ("message_seen".equals(Wire.jsonString(line, "name")))
                agentSaw(agent, visitors.get(Wire.jsonString(line, "visitor_id")), Wire.jsonString(line, "id"));
            return;
        }
        String[] f = Wire.fields(line);
        switch (f[0]) {
        case "IWCS_PONG":
            if (session != null)
                session.lastPong = System.currentTimeMillis();
            break;
        case "IWCS0118C":
            if ("0".equals(f[2]))
                agent.pushRegistrations.remove(f[1]);
            else
                agent.pushRegistrations.put(f[1], f[2]);
            break;
        case "IWCS0009C":
            setStatus(agent, "0".equals(f[2]) ? "online" : "away");
            break;
        case "IWCS0080C": {
            Visitor visitor = visitors.get(f[1]);
            boolean queued = visitor != null && "queued".equals(visitor.state);
            if (queued)
                startChat(visitor, agent);
            if (session != null)
                session.send(Wire.line("IWCS0080R", f[1], queued ? "1" : "0"));
            break;
        }
        case "IWCS0003C": {
            Visitor visitor = visitors.get(f[3]);
            if (visitor != null && (visitor.chat == null || !visitor.chat.active())) {
                visitor.state = "invited";
                visitor.invitedBy = agent.login;
                visitor.invitations++;
                toLicence(visitor.licence, Wire.line("IWCS1003S", visitor.id));
            }
            break;
        }
        case "IWCS0015C": {
            Chat chat = chatByRoom(f[1]);
            if (chat != null && !chat.member(agent.login)) {
                boolean hidden = "1".equals(f[4]);
                (hidden ? chat.supervisors : chat.agents).add(agent.login);
                StringBuilder logins = new StringBuilder();
                for (String login : chat.agents)
                    logins.append(login).append(';');
                toChat(chat, Wire.line("IWCS0002R", agent.login, agent.name, "", chat.room, "", "1", "", "", "", "", agent.login,
                        chat.id, "1", "", chat.visitor.id + ";", logins, hidden ? "1" : "0", "", "", ""), null, null);
                toAgent(agent, historyLine(chat));
            }
            break;
        }
        case "IWCS0010C": {
            Chat chat = chatByRoom(f[2]);
            if (chat != null && chat.active() && chat.member(agent.login)) {
                boolean hidden = chat.supervisors.contains(agent.login);
                Message message = new Message("M" + newId(), agent.login, agent.name, f[3], hidden ? "supervisor" : "agent");
                chat.messages.add(message);
                for (String login : chatMembers(chat))
                    if (!login.equals(agent.login))
                        toAgent(agents.get(login), Wire.line("IWCS0006R", agent.login, message.text, agent.name, chat.room, "", "",
                                "1", hidden ? "1" : "0", "", message.id));
                for (Gateway.Session other : agent.sessions)
                    if (other != session)
                        other.send(Wire.line("IWCS0103R", agent.login, chat.room, message.text));
            }
            break;
        }
        case "IWCS0004C": {
            Visitor visitor = visitors.get(f[1]);
            if (visitor != null && visitor.chat != null && visitor.chat.active()) {
                endChat(visitor);
                visitor.state = "chat closed";
                toLicence(visitor.licence, Wire.line("IWCS1007S", visitor.id));
            }
            break;
        }
        case "IWCS0023C": {
            Visitor visitor = visitors.get(f[1]);
            if (visitor != null) {
                bannedIps.add(visitor.ip);
                visitorLeaves(visitor.id);
            }
            break;
        }
        case "IWCS0016C": {
            Chat chat = chatByRoom(f[1]);
            if (chat != null && chat.member(f[2])) {
                Agent leaving = agents.get(f[2]);
                toChat(chat, Wire.line("IWCS0016R", chat.room, leaving.login, leaving.name, "", agent.login), null, null);
                chat.agents.remove(leaving.login);
                chat.supervisors.remove(leaving.login);
                if (chat.agents.isEmpty() && chat.active()) {
                    endChat(chat.visitor);
                    chat.visitor.state = "chat closed";
                    toLicence(chat.visitor.licence, Wire.line("IWCS1007S", chat.visitor.id));
                }
            }
            break;
        }
        case "IWCS0011C": {
            Visitor visitor = visitors.get(f[3]);
            Agent target = agents.get(f[2]);
            if (visitor != null && visitor.chat != null && visitor.chat.active() && target != null && target.online())
                transfer(visitor.chat, target);
            break;
        }
        case "IWCS0081C": {
            Visitor visitor = visitors.get(f[1]);
            if (visitor != null && visitor.chat != null && visitor.chat.active())
                transferToGroup(visitor, Integer.parseInt(f[2]));
            break;
        }
        case "IWCS0120C":
            agent.loginTickets.put(f[1], System.currentTimeMillis() + 1000L * Integer.parseInt(f[2]));
            toAgent(agent, Wire.line("IWCS0120R", "1"));
            break;
        default:
            // IWCS0046C (notify list) and IWCS0002P (typing) change nothing here
            break;
        }
    }

    private Chat chatByRoom(String room) {
        for (Visitor visitor : visitors.values())
            if (visitor.chat != null && visitor.chat.room.equals(room))
                return visitor.chat;
        return null;
    }

    public synchronized void setStatus(Agent agent, String status) {
        agent.status = status;
        toLicence(agent.licence, Wire.line("IWCS0046R", agent.login, status));
    }

    /** The agent saw the visitor's messages up to the one with that id. */
    private void agentSaw(Agent agent, Visitor visitor, String messageId) {
        if (visitor == null || visitor.chat == null)
            return;
        for (Message message : visitor.chat.messages) {
            if ("visitor".equals(message.userType))
                message.seen = true;
            if (message.id.equals(messageId))
                break;
        }
    }

    void startChat(Visitor visitor, Agent agent) {
        Chat chat = new Chat("C" + newId(), newId(), visitor);
        chat.agents.add(agent.login);
        chat.messages.add(new Message("M" + newId(), agent.login, agent.name, visitor.licence.welcomeMessage, "agent"));
        chat.messages.addAll(visitor.waiting);
        visitor.waiting.clear();
        visitor.chat = chat;
        visitor.state = "chatting";
        visitor.queueStart = 0;
        toLicence(visitor.licence, onChatLine(chat));
        if (chat.messages.size() > 1)
            toAgent(agent, historyLine(chat));
        if (!agent.connected())
            for (String device : agent.pushRegistrations.keySet())
                pushes.add(new String[] { device, "chat", visitor.id, visitor.name });
    }

    private void endChat(Visitor visitor) {
        visitor.chat.end = System.currentTimeMillis();
        visitor.pastChats.add(visitor.chat);
    }

    void transfer(Chat chat, Agent target) {
        chat.agents.clear();
        chat.supervisors.remove(target.login);
        chat.agents.add(target.login);
        toLicence(chat.visitor.licence, onChatLine(chat));
        toAgent(target, historyLine(chat));
    }

    void transferToGroup(Visitor visitor, int group) {
        String current = visitor.chat.agents.isEmpty() ? null : visitor.chat.agents.get(0);
        visitor.group = group;
        Agent target = pickAgent(visitor.licence, group, current);
        if (target != null) {
            transfer(visitor.chat, target);
            return;
        }
        Agent owner = agents.get(current);
        if (owner != null)
            toChat(visitor.chat, Wire.line("IWCS0016R", visitor.chat.room, owner.login, owner.name, "", owner.login), null, null);
        visitor.waiting.addAll(visitor.chat.messages);
        endChat(visitor);
        queue(visitor);
    }

    /** An online agent accepting chats in the group, with room for one more, the least busy first. */
    private Agent pickAgent(Licence licence, int group, String except) {
        Agent best = null;
        for (Agent agent : agents.values())
            if (agent.licence == licence && agent.online() && "online".equals(agent.status) && agent.groups.contains(group)
                    && !agent.login.equals(except) && chatsOf(agent) < agent.maxChats && (best == null || chatsOf(agent) < chatsOf(best)))
                best = agent;
        return best;
    }

    private int chatsOf(Agent agent) {
        int count = 0;
        for (Visitor visitor : visitors.values())
            if (visitor.chat != null && visitor.chat.active() && visitor.chat.agents.contains(agent.login))
                count++;
        return count;
    }

    private void queue(Visitor visitor) {
        visitor.state = "queued";
        visitor.queueStart = System.currentTimeMillis();
        toLicence(visitor.licence, Wire.line("IWCS1002S", visitor.id, "", "", "", "", ""));
        for (Agent agent : agents.values())
            if (agent.licence == visitor.licence && !agent.connected())
                for (String device : agent.pushRegistrations.keySet())
                    pushes.add(new String[] { device, "queued", visitor.id, visitor.name });
    }

    // ---- visitors, driven by the test or console ----

    /** A visitor comes to a page of the first licence's site. */
    public synchronized Visitor visitorArrives(String name, String page) {
        Licence licence = licences.values().iterator().next();
        Visitor visitor = new Visitor("S" + newId() + ".1", name, page, licence);
        visitors.put(visitor.id, visitor);
        toLicence(licence, "IWCSJSON^" + Wire.json(Wire.obj("name", "visitor", "visitor", visitorJson(visitor))));
        return visitor;
    }

    public synchronized void visitorChangesPage(String id, String page, String title) {
        Visitor visitor = visitors.get(id);
        visitor.page = page;
        visitor.title = title;
        toLicence(visitor.licence, Wire.line("IWCS1010S", id, page, seconds(System.currentTimeMillis()), "", title, visitor.group));
    }

    /** The visitor asks for a chat: the least busy agent accepting chats gets it, or it waits in the queue. */
    public synchronized void visitorStartsChat(String id) {
        Visitor visitor = visitors.get(id);
        Agent agent = pickAgent(visitor.licence, visitor.group, null);
        if (agent != null)
            startChat(visitor, agent);
        else
            queue(visitor);
    }

    public synchronized void visitorQueues(String id) {
        queue(visitors.get(id));
    }

    public synchronized void visitorAnswersInvitation(String id, boolean accept) {
        Visitor visitor = visitors.get(id);
        Agent agent = agents.get(visitor.invitedBy);
        if (accept && agent != null && agent.online()) {
            visitor.invitationsAccepted++;
            startChat(visitor, agent);
        } else {
            visitor.state = "refused invitation";
            toLicence(visitor.licence, Wire.line("IWCS1004S", id));
        }
    }

    public synchronized Message visitorSays(String id, String text) {
        Visitor visitor = visitors.get(id);
        Message message = new Message("M" + newId(), visitor.id, visitor.name, text, "visitor");
        Chat chat = visitor.chat;
        if (chat == null || !chat.active()) {
            visitor.waiting.add(message);
            return message;
        }
        chat.messages.add(message);
        toChat(chat, Wire.line("IWCS0006R", visitor.id, text, visitor.name, chat.room, "", "", "1", "0", "", message.id),
                "message", text);
        return message;
    }

    /** The visitor has read what the agents wrote. */
    public synchronized void visitorSeesMessages(String id) {
        Chat chat = visitors.get(id).chat;
        Message last = null;
        for (Message message : chat.messages)
            if ("agent".equals(message.userType)) {
                message.seen = true;
                last = message;
            }
        if (last != null)
            toChat(chat, "IWCSJSON^" + Wire.json(Wire.obj("name", "message_seen", "conference_id", chat.id, "message",
                    Wire.obj("id", last.id, "agent_id", last.author))), null, null);
    }

    public synchronized void visitorLeaves(String id) {
        Visitor visitor = visitors.get(id);
        if (visitor.chat != null && visitor.chat.active())
            endChat(visitor);
        visitor.state = "left website";
        toLicence(visitor.licence, Wire.line("IWCS1009S", id));
    }

    // ---- agents without a client, and the server's own doings ----

    /** A driven agent comes online or goes offline. */
    public synchronized void agentOnline(Agent agent, boolean online) {
        agent.driven = online;
        if (online)
            toLicence(agent.licence, Wire.line("IWCS0046R", agent.login, agent.status));
        else if (!agent.connected())
            toLicence(agent.licence, Wire.line("IWCS0005R", agent.login));
    }

    /** The agent's clients are told they were logged out (e.g. signed in elsewhere) and are closed. */
    public synchronized void logOut(Agent agent) {
        for (Gateway.Session session : new ArrayList<Gateway.Session>(agent.sessions)) {
            session.send(Wire.line("IWCS0052R", "1"));
            session.close();
        }
    }

    /** Every client is asked to connect again (IWCS5016F). */
    public synchronized void askToReconnect() {
        for (Agent agent : agents.values())
            toAgent(agent, "IWCS5016F");
    }

    /** Every connection is cut without a word. */
    public void dropConnections() {
        gateway.dropAll();
    }

    synchronized void connected(Gateway.Session session, Agent agent) {
        boolean wasOnline = agent.online();
        agent.sessions.add(session);
        agent.logins++;
        session.send(loginResponse(agent));
        if (!wasOnline)
            toLicence(agent.licence, Wire.line("IWCS0046R", agent.login, agent.status));
    }

    synchronized void disconnected(Gateway.Session session) {
        Agent agent = session.agent;
        if (agent != null && agent.sessions.remove(session) && !agent.online())
            toLicence(agent.licence, Wire.line("IWCS0005R", agent.login));
    }

    /**
     * Console: java -cp … stubs.lc2server.Lc2Server, then
     * licence ID, agent LOGIN PASSWORD NAME (first licence; prints the LC2 token), group ID NAME,
     * online LOGIN, offline LOGIN, status LOGIN online|away, as LOGIN COMMAND-LINE (a driven agent's
     * command), arrive NAME PAGE, chat ID, queue ID, accept ID, refuse ID, say ID TEXT, seen ID,
     * leave ID, kick LOGIN, reconnect, drop, quit.
     */
    public static void main(String[] args) throws Exception {
        Lc2Server server = new Lc2Server();
        server.start(20);
        server.addLicence("1001");
        server.addGroup(0, "General");
        System.out.println("gateway " + server.gatewayAddress() + ", api " + server.apiAddress() + ", accounts " + server.accountsAddress());
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null && !line.trim().equals("quit");) {
            String[] w = line.trim().split(" +", 4);
            try {
                switch (w[0]) {
                case "licence": server.addLicence(w[1]); break;
                case "agent": System.out.println(server.addAgent(server.licences.values().iterator().next(), w[1], w[2], w[3]).token); break;
                case "group": server.addGroup(Integer.parseInt(w[1]), line.trim().split(" +", 3)[2]); break;
                case "online": server.agentOnline(server.agents.get(w[1]), true); break;
                case "offline": server.agentOnline(server.agents.get(w[1]), false); break;
                case "status": server.setStatus(server.agents.get(w[1]), w[2]); break;
                case "as": server.command(server.agents.get(w[1]), null, line.trim().split(" +", 3)[2]); break;
                case "arrive": System.out.println(server.visitorArrives(w[1], w[2]).id); break;
                case "chat": server.visitorStartsChat(w[1]); break;
                case "queue": server.visitorQueues(w[1]); break;
                case "accept": server.visitorAnswersInvitation(w[1], true); break;
                case "refuse": server.visitorAnswersInvitation(w[1], false); break;
                case "say": server.visitorSays(w[1], line.trim().split(" +", 3)[2]); break;
                case "seen": server.visitorSeesMessages(w[1]); break;
                case "leave": server.visitorLeaves(w[1]); break;
                case "kick": server.logOut(server.agents.get(w[1])); break;
                case "reconnect": server.askToReconnect(); break;
                case "drop": server.dropConnections(); break;
                default: System.out.println("?");
                }
            } catch (RuntimeException e) {
                System.out.println("? " + e);
            }
        }
        server.stop();
    }
}
