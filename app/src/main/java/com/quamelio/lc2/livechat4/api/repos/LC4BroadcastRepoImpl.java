/*
 * Keeps broadcast models in memory and runs a background sweep that drops stale sneak-peek
 * (typing) entries. The sweep starts in the constructor, so it begins on the first getInstance()
 * call. It is never unsubscribed and lives as long as the process. Removal by context and entity
 * id scans the stored models.
 */
package com.quamelio.lc2.livechat4.api.repos;

import com.quamelio.lc2.foundation.api.TimeService;
import com.quamelio.lc2.foundation.api.repo.MemoryRepoImpl;
import com.quamelio.lc2.foundation.rx.BackPressureSubscriber;
import com.quamelio.lc2.livechat4.api.models.broadcasts.BroadcastModel;
import com.quamelio.lc2.livechat4.api.models.broadcasts.SneakPeekModel;
import com.quamelio.lc2.livechat4.api.repos.interfaces.LC4BroadcastRepo;

import rx.Observable;

import java.util.concurrent.TimeUnit;

public class LC4BroadcastRepoImpl extends MemoryRepoImpl<BroadcastModel> implements LC4BroadcastRepo {

    private static LC4BroadcastRepoImpl INSTANCE;

    public static LC4BroadcastRepoImpl getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LC4BroadcastRepoImpl();
        }
        return INSTANCE;
    }

    private LC4BroadcastRepoImpl() {
        // Ticks every 5 seconds on RxJava's computation scheduler. onBackpressureDrop discards
        // ticks the subscriber has not requested. switchMap drops an unfinished scan when the next
        // tick arrives.
        Observable.interval(5, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .switchMap(ping -> getAll().ofType(SneakPeekModel.class))
                .subscribe(new BackPressureSubscriber<SneakPeekModel>() {
                    @Override
                    public void onNext(SneakPeekModel sneakPeekModel) {
                        long time = TimeService.getInstance().getCurrentTime();
                        // Both branches apply the same 30,000 cutoff against TimeService time;
                        // only the entity-type check differs. Example: timestamp 100000 and
                        // current time 131000 give 31000, which is above the cutoff, so the entry
                        // is removed. At 130000 the difference equals the cutoff and the entry is
                        // kept.
                        if (sneakPeekModel.getEntityType(LC4EntitiesRepoImpl.getInstance()) != 0) {
                            if (time - sneakPeekModel.getTimestamp() > 1000 * 30) {
                                //typing очистится если с последнего пинга прошло больше 30 секунд
                                remove(sneakPeekModel.getId()).toBlocking().subscribe();
                            }
                        } else {
                            if (time - sneakPeekModel.getTimestamp() > 1000 * 30) {
                                //если typing стоит больше 30 секунд - всё равно удалим его
                                remove(sneakPeekModel.getId()).toBlocking().subscribe();
                            }
                        }
                        // Every scanned item reaches the base subscriber, whether or not it was
                        // removed.
                        super.onNext(sneakPeekModel);
                    }
                });
    }

    @Override
    public Observable<BroadcastModel> remove(String contextId, String entityId) {
        // Nothing is removed until the result is subscribed. Each model matching both ids is
        // removed by its own id, and the removed models are emitted.
        return getAll()
                .filter(broadcastModel -> broadcastModel.getContextId().equals(contextId) && broadcastModel.getEntityId().equals(entityId))
                .switchMap(broadcastModel -> remove(broadcastModel.getId()));
    }
}
