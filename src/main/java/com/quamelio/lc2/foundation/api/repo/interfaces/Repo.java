package com.quamelio.lc2.foundation.api.repo.interfaces;

import com.quamelio.lc2.foundation.containers.Tuple;

import h.f_2;

import java.util.List;

public interface Repo<T> {
	f_2<Tuple<Integer, T>> observe();
	f_2<List<T>> observeAll();
	f_2<T> get(String id);
	f_2<T> getAll();
	void add(T model);
	void changed(T model);
	void changed(String id);
	/**
	 * Notification on removal is chosen by the implementation here, and explicitly through the
	 * overload below.
	 */
	f_2<T> remove(String id);
	f_2<T> remove(String id, boolean notifyChange);
	void clear();
}
