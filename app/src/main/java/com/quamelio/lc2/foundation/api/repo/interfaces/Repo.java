/*
 * Generic repository contract: observable lookups by id or in bulk, change streams, and add,
 * change, remove and clear operations.
 */
package com.quamelio.lc2.foundation.api.repo.interfaces;

import com.quamelio.lc2.foundation.containers.Tuple;

import rx.Observable;

import java.util.List;

public interface Repo<T> {
	Observable<Tuple<Integer, T>> observe();
	Observable<List<T>> observeAll();
	Observable<T> get(String id);
	Observable<T> getAll();
	void add(T model);
	void changed(T model);
	void changed(String id);
	Observable<T> remove(String id);
	Observable<T> remove(String id, boolean notifyChange);
	void clear();
}
