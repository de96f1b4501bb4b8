/*
 * Keeps context models in memory with a flag recording whether context initialization has
 * happened. clear() resets the flag together with the stored models, so a cleared repo reports no
 * init until setHadContextInit is called again.
 */
package com.quamelio.lc2.livechat4.api.repos;

import com.quamelio.lc2.foundation.api.repo.MemoryRepoImpl;
import com.quamelio.lc2.foundation.helpers.Logger;
import com.quamelio.lc2.livechat4.api.models.ContextModel;
import com.quamelio.lc2.livechat4.api.repos.interfaces.LC4ContextRepo;

import rx.Observable;

public class LC4ContextRepoImpl extends MemoryRepoImpl<ContextModel> implements LC4ContextRepo {

    private static final String TABLET_NAME = "contexts";

    private static LC4ContextRepoImpl INSTANCE;

    public static synchronized LC4ContextRepoImpl getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LC4ContextRepoImpl();
        }
        return INSTANCE;
    }

    /**
     * Only changed by setHadContextInit and clear().
     */
    private boolean hadContextInit = false;

    @Override
    public void clear() {
        hadContextInit = false;
        super.clear();
    }

    public void setHadContextInit(boolean hadContextInit) {
        Logger.logDebug("setHadContextInit");
        this.hadContextInit = hadContextInit;
    }

    @Override
    public Observable<Boolean> hadContextInit() {
        // Emits the flag's value at call time; later changes do not reach existing subscribers.
        return Observable.just(hadContextInit);
    }

    @Override
    public Observable<ContextModel> getContextByEntityId(final String entityId) {
        // Scans every stored context and keeps those whose entity list contains the id. Example: a
        // context with entities [a, b] matches "b".
        return this.getAll().filter(model -> {
            for (String contextEntityId : model.getEntities()) {
                if (contextEntityId.equals(entityId))
                    return true;
            }
            return false;
        });
    }


}
