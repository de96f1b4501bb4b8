/*
 * Keeps an in-memory registry of agents keyed by login and publishes changes through two subjects:
 * one for a single changed agent and one for the whole collection. Writers (addAgent, getAgent
 * with create, setAllContactsOffline) emit on the single-agent subject, while clearModel and
 * removeAgent emit the full collection. The list builders skip the agent whose login matches
 * MyProfileRepo's login and sort agents into buckets by status code. How they order those buckets
 * depends on the showBusyFirst flag.
 */
package com.quamelio.lc2.livechat2.api.repos;

import com.quamelio.lc2.foundation.rx.PublishSubject;
import com.quamelio.lc2.livechat2.api.model.AgentModel;
import com.quamelio.lc2.livechat2.api.model.visitor.VisitorModel;

import rx.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public enum AgentsRepo {

    INSTANCE;

    /**
     * Static, so all callers share one map through the enum singleton; keyed by login, so one
     * login maps to at most one agent.
     */
    private static final ConcurrentHashMap<String, AgentModel> agentsList = new ConcurrentHashMap<>();

    PublishSubject<AgentModel> subject = PublishSubject.createWith(1);
    PublishSubject<Collection<AgentModel>> collectionSubject = PublishSubject.createWith(1);

    /**
     * put replaces any agent already stored under the same login, and the new model is then pushed
     * to observeSingle subscribers.
     */
    public void addAgent(AgentModel model) {
        agentsList.put(model.getLogin(), model);
        changed(model);
    }

    /**
     * Emits the map's live values view, not a snapshot, so subscribers that hold it later see any
     * agents added or removed afterwards.
     */
    public void allChanged() {
        collectionSubject.onNext(getAllAgents());
    }

    public void changed(AgentModel agentModel) {
        if (agentModel != null)
            subject.onNext(agentModel);
    }

    public void clearModel() {
        agentsList.clear();
        allChanged();
    }

    /**
     * Returns the stored agent when present; otherwise, with create set, builds an AgentModel from
     * the login alone, stores and emits it through addAgent; with create unset, returns null.
     */
    public AgentModel getAgent(String login, boolean create) {
        if (agentsList.containsKey(login)) {
            return agentsList.get(login);
        }
        if (create) {
            AgentModel model = new AgentModel(login);
            addAgent(model);
            return model;
        } else {
            return null;
        }
    }

    /**
     * Linear scan that returns the first agent whose name equals the argument, in the map's
     * iteration order, which ConcurrentHashMap does not define; returns null when nothing matches.
     */
    public AgentModel getAgentByName(String name) {
        AgentModel result = null;
        for(AgentModel agent: agentsList.values()) {
            if(agent.getName().equals(name)) {
                result = agent;
                break;
            }
        }
        return result;
    }

    /**
     * Counts the visitors from VisitorsRepo whose agent login equals this agent's login. Visitors
     * with a null agent login never match, because equals(null) is false.
     */
    public int getAgentChatsCount(AgentModel agent){
        ArrayList<VisitorModel> visitors = VisitorsRepo.INSTANCE.getVisitors(1);

        int count = 0;
        for(VisitorModel visitor : visitors){
            String agentLogin = visitor.getAgentLogin();
            if(agent.getLogin().equals(agentLogin))
                count++;
        }

        return count;
    }

    /**
     * Buckets agents by status: 1 goes to agents, 3 to away, 2 to offline, and any other code is
     * dropped. Away and offline are appended only when all is true.
     */
    public List<AgentModel> getAllAgents(boolean all, boolean showBusyFirst) {
        List<AgentModel> agents = new ArrayList<>();
        List<AgentModel> away = new LinkedList<>();
        List<AgentModel> offline = new LinkedList<>();

        for (AgentModel agent : agentsList.values()) {
            if (agent.getLogin().equals(MyProfileRepo.INSTANCE.getLogin()))
                continue;
            switch (agent.getStatus()) {
                case 1:
                    agents.add(agent);
                    break;
                case 3:
                    away.add(agent);
                    break;
                case 2:
                    offline.add(agent);
                    break;
                default:
                    break;
            }
        }

        // Example with all true: status-1 agents B and A plus away agent C give [A, B, C] when
        // busy-first, because each bucket is sorted on its own and then appended. Without
        // busy-first the concatenated list is re-sorted as a whole, so the natural order of
        // AgentModel alone decides the positions.
        if (showBusyFirst) {
            Collections.sort(agents);

            if (all) {
                Collections.sort(away);
                agents.addAll(away);

                Collections.sort(offline);
                agents.addAll(offline);
            }
        } else {
            if (all) {
                agents.addAll(away);
                agents.addAll(offline);
            }
            Collections.sort(agents);
        }

        return agents;

    }

    /**
     * Same bucketing and ordering as getAllAgents(all, showBusyFirst), but only for names
     * containing the filter, compared in lower case under Locale.US. An empty filter matches every
     * name.
     */
    public ArrayList<AgentModel> getMatchingAgents(String filter, boolean all, boolean showBusyFirst) {
        ArrayList<AgentModel> agents = new ArrayList<>();
        List<AgentModel> away = new LinkedList<>();
        List<AgentModel> offline = new LinkedList<>();

        for (AgentModel agent : agentsList.values()) {
            if (agent.getLogin().equals(MyProfileRepo.INSTANCE.getLogin()))
                continue;
            String name = agent.getName();
            String lowCaseName = name.toLowerCase(Locale.US);
            String compareTo = filter.toLowerCase(Locale.US);
            if (lowCaseName.contains(compareTo)) {
                switch (agent.getStatus()) {
                    case 1:
                        agents.add(agent);
                        break;
                    case 3:
                        away.add(agent);
                        break;
                    case 2:
                        offline.add(agent);
                        break;
                    default:
                        break;
                }
            }
        }

        if (showBusyFirst) {
            Collections.sort(agents);

            if (all) {
                Collections.sort(away);
                agents.addAll(away);

                Collections.sort(offline);
                agents.addAll(offline);
            }

        } else {
            if (all) {
                agents.addAll(away);
                agents.addAll(offline);
            }
            Collections.sort(agents);
        }

        return agents;
    }

    public Observable<Collection<AgentModel>> observeAll() {
        return collectionSubject;
    }

    public Observable<AgentModel> observeSingle() {
        return subject;
    }

    /**
     * Emits the full collection even when no agent had that login, so observers refresh either
     * way.
     */
    public boolean removeAgent(String agentLogin) {
        boolean removed = agentsList.remove(agentLogin) != null;
        allChanged();
        return removed;
    }

    /**
     * Touches only the status-1 bucket, minus the own login, from a freshly built list, so
     * changing statuses inside the loop does not disturb the iteration. Each agent is set to 2 and
     * emitted one by one.
     */
    public void setAllContactsOffline() {
        for (AgentModel contact : getAllAgents(false, true)) {
            contact.setStatus(2);
            changed(contact);
        }
    }

    public Collection<AgentModel> getAllAgents() {
        return agentsList.values();
    }

    /**
     * Like the three-argument variant with all set to true, but the offline bucket is never
     * collected, so only status 1 and 3 agents are returned.
     */
    public List<AgentModel> getAllAgents(boolean showBusyFirst){

        List<AgentModel> agents = new ArrayList<>();
        List<AgentModel> away = new LinkedList<>();

        for (AgentModel agent : agentsList.values()) {
            if (agent.getLogin().equals(MyProfileRepo.INSTANCE.getLogin()))
                continue;
            switch (agent.getStatus()) {
                case 1:
                    agents.add(agent);
                    break;
                case 3:
                    away.add(agent);
                    break;
                default:
                    break;
            }
        }

        if (showBusyFirst) {
            Collections.sort(agents);
            Collections.sort(away);
            agents.addAll(away);
        } else {
            agents.addAll(away);
            Collections.sort(agents);
        }

        return agents;
    }
}
