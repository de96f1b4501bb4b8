/*
 * Keeps groups in a map keyed by group id, with a subject for single group changes and one for
 * collection changes. addGroup and changed emit the single group, while removeGroup emits the list
 * of groups with status 1. getMyGroups filters by membership of the login from MyProfileRepo.
 */
package com.quamelio.lc2.livechat2.api.repos;

import com.quamelio.lc2.foundation.rx.PublishSubject;
import com.quamelio.lc2.livechat2.api.model.GroupModel;

import rx.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public enum GroupsRepo {

    INSTANCE;

    private final ConcurrentHashMap<Integer, GroupModel> groupsMap = new ConcurrentHashMap<>();

    PublishSubject<GroupModel> subject = PublishSubject.createWith(1);
    PublishSubject<Collection<GroupModel>> collectionSubject = PublishSubject.createWith(1);

    /**
     * A null group is rejected with false. Otherwise any group already stored under the same id is
     * replaced and the new one is emitted.
     */
    public boolean addGroup(GroupModel groupModel) {
        if (groupModel != null) {
            groupsMap.put(groupModel.getId(), groupModel);
            subject.onNext(groupModel);
            return true;
        }

        return false;
    }

    public void allChanged() {
        collectionSubject.onNext(getAllActiveGroups());
    }

    public void changed(GroupModel groupModel) {
        if (groupModel != null)
            subject.onNext(groupModel);
    }

    public void clearModel() {
        groupsMap.clear();
    }

    /**
     * Only groups with status 1 are collected, in the map's iteration order, which is not sorted.
     */
    public List<GroupModel> getAllActiveGroups() {
        List<GroupModel> active = new ArrayList<>();
        List<GroupModel> activeGroups = new ArrayList<>();
        List<GroupModel> inactiveGroups = new ArrayList<>();

        for (GroupModel group : groupsMap.values()) {
            if (group.getStatus() == 1) {
                activeGroups.add(group);
            }
        }
        active.addAll(activeGroups);
        active.addAll(inactiveGroups);

        return active;
    }

    public Collection<GroupModel> getAllGroups() {
        return groupsMap.values();
    }

    public GroupModel getGroup(int groupId) {
        return groupsMap.get(groupId);
    }

    /**
     * A group is included when its agent set contains the current login from MyProfileRepo.
     */
    public ArrayList<GroupModel> getMyGroups() {
        ArrayList<GroupModel> myGroups = new ArrayList<>();

        for (GroupModel group : groupsMap.values()) {
            if (group.getAgentsSet().contains(MyProfileRepo.INSTANCE.getLogin()))
                myGroups.add(group);
        }

        return myGroups;
    }

    public Observable<Collection<GroupModel>> observeAll() {
        return collectionSubject;
    }

    public Observable<GroupModel> observeSingle() {
        return subject;
    }

    /**
     * Emits the active groups even when no group had that id, so observers refresh either way.
     */
    public boolean removeGroup(int groupId) {
        boolean removed =groupsMap.remove(groupId) != null;
        allChanged();
        return removed;
    }
}
