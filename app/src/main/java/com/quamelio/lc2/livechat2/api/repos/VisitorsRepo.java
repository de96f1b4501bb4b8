/*
 * Keeps visitors in a concurrent map keyed by visitor id and reports changes on two subjects, one
 * for a single visitor and one for whole-list snapshots. addVisitor and changed emit on the single
 * stream. removeVisitor and setAllVisitorsOffline emit a fresh list copy through allChanged.
 * clearModel emits nothing, so observers keep their last list until another change.
 */
package com.quamelio.lc2.livechat2.api.repos;

import com.quamelio.lc2.foundation.rx.PublishSubject;
import com.quamelio.lc2.livechat2.api.model.visitor.VisitorModel;

import rx.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public enum VisitorsRepo {
    INSTANCE;

    PublishSubject<VisitorModel> singleVisitor = PublishSubject.createWith(1);
    PublishSubject<List<VisitorModel>> collectionSubject = PublishSubject.createWith(1);
    private final ConcurrentHashMap<String, VisitorModel> visitors = new ConcurrentHashMap<>();

    /**
     * A visitor with an existing id replaces the old entry; the id must not be null because
     * ConcurrentHashMap rejects null keys.
     */
    public void addVisitor(VisitorModel visitor){
        visitors.put(visitor.getVisitorId(), visitor);
        changed(visitor);
    }

    public void allChanged(){

        collectionSubject.onNext(getVisitors());
    }

    /**
     * Returns a new list, so callers can change it without touching the map; its order follows the
     * map, not insertion.
     */
    public ArrayList<VisitorModel> getVisitors(){
        return new ArrayList<>(visitors.values());
    }


    public void changed(VisitorModel visitor){
        // Null visitors are ignored rather than emitted.
        if(visitor !=null)singleVisitor.onNext(visitor);
    }

    /**
     * The full list is emitted even when the id was absent; the result says whether anything was
     * removed.
     */
    public boolean removeVisitor(String visitorId){
        VisitorModel v = visitors.remove(visitorId);

        allChanged();
        return v!=null;

    }
    public VisitorModel getVisitorById(String visitorId){
        // The guard is needed because ConcurrentHashMap.get throws on a null key.
        if(visitorId ==null)return null;
        return visitors.get(visitorId);
    }
    public void clearModel(){
        visitors.clear();
    }
    public Observable<VisitorModel> observeSingle() {
        return singleVisitor;
    }
    public Observable<List<VisitorModel>> observeAll() {
        return collectionSubject;
    }

    /**
     * Matches the state exactly; iterating the concurrent map tolerates updates made during the
     * loop.
     */
    public  ArrayList<VisitorModel> getVisitors(int state){
        ArrayList<VisitorModel> visitorsFromState = new ArrayList<>();
        Set<Map.Entry<String, VisitorModel>> visitorEntries = visitors.entrySet();

        for(Map.Entry<String, VisitorModel> e :visitorEntries){
            if(e.getValue().getState()==state){
                visitorsFromState.add(e.getValue());
            }
        }
        return visitorsFromState;
    }

    /**
     * Visitor objects are changed in place, then one list snapshot is emitted; nothing goes to the
     * single-visitor stream.
     */
    public void setAllVisitorsOffline() {

        Collection<VisitorModel> visitorCollection = visitors.values();
        for (VisitorModel visitor : visitorCollection) {
            // 7 is the offline state
            visitor.setState(7);
        }
        allChanged();
    }
}
