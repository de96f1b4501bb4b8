/*
 * Holds two process-wide RxJava schedulers, each backed by a fixed thread pool sized from the core
 * count once, when the class loads.
 */
package com.quamelio.lc2.foundation.rx.schedulers;

import com.quamelio.lc2.foundation.helpers.SystemHelper;

import java.util.concurrent.Executors;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class SchedulerHelper {

    private static final Scheduler parserScheduler;
    private static final Scheduler uiScheduler;

    static {
        final int numberOfCores = SystemHelper.getNumberOfCores();
        parserScheduler = Schedulers.from(Executors.newFixedThreadPool(2 * numberOfCores - 1));
        // With 4 cores the parser pool gets 7 threads and the UI pool 2; a single core gives 1 and
        // 1.
        uiScheduler = Schedulers.from(Executors.newFixedThreadPool(numberOfCores == 1 ? 1 : numberOfCores / 2));
    }

    private SchedulerHelper() {}

    public static Scheduler parserScheduler() {
        return parserScheduler;
    }

    public static Scheduler uiScheduler() {
        return uiScheduler;
    }

}
