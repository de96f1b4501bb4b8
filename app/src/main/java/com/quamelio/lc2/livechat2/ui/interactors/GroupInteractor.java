/*
 * Exposes groups from the groups repository: the active groups as a snapshot emitted one by one,
 * the whole collection on each change, and single group updates.
 */
package com.quamelio.lc2.livechat2.ui.interactors;

import com.quamelio.lc2.livechat2.api.model.GroupModel;
import com.quamelio.lc2.livechat2.api.repos.GroupsRepo;

import rx.Observable;

import java.util.Collection;

public class GroupInteractor {

    public Observable<GroupModel> getAllGroups() {
        return Observable.from(GroupsRepo.INSTANCE.getAllActiveGroups());
    }

    public Observable<Collection<GroupModel>> getAllGroupsUpdates() {
        return GroupsRepo.INSTANCE.observeAll();
    }

    public Observable<GroupModel> getGroupUpdates() {
        return GroupsRepo.INSTANCE.observeSingle();
    }
}
