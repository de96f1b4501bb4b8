package com.quamelio.lc2.foundation.api.repo;

import com.quamelio.lc2.foundation.api.repo.interfaces.BaseModel;
import com.quamelio.lc2.foundation.api.repo.interfaces.Repo;
import com.quamelio.lc2.foundation.containers.Tuple;
import com.quamelio.lc2.foundation.enums.SubjectAction;
import com.quamelio.lc2.foundation.rx.PublishSubject;

import rx.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory repository keyed by BaseModel.getId(). observe() publishes (SubjectAction, model) for
 * every add, change and notified removal; observeAll() publishes the whole list after each of
 * those and after clear().
 */
public class MemoryRepoImpl<T extends BaseModel> implements Repo<T> {

	private final ConcurrentHashMap<String, T> models = new ConcurrentHashMap<>();

	private final PublishSubject<Tuple<Integer, T>> subject = PublishSubject.createWith(1);
	private final PublishSubject<List<T>> collectionSubject = PublishSubject.createWith(1);

	protected Map<String, T> getModels() {
		return models;
	}

	@Override
	public Observable<Tuple<Integer, T>> observe() {
		return subject;
	}

	@Override
	public Observable<List<T>> observeAll() {
		return collectionSubject;
	}

	/**
	 * Emits the stored model, or null when the id is unknown.
	 */
	@Override
	public Observable<T> get(String id) {
		return Observable.fromCallable(() -> id == null ? null : models.get(id));
	}

	/**
	 * Emits each stored model, taken from the repo at subscription time.
	 */
	@Override
	public Observable<T> getAll() {
		return Observable.defer(() -> Observable.from(new ArrayList<>(models.values())));
	}

	/**
	 * Adds or replaces the model with the same id.
	 */
	@Override
	public void add(T model) {
		if (model == null) return;
		models.put(model.getId(), model);
		publish(SubjectAction.ADDED, model);
	}

	/**
	 * Only a model whose id is stored is replaced and announced, so a change arriving after a
	 * removal does not bring the model back.
	 */
	@Override
	public void changed(T model) {
		if (model != null && models.replace(model.getId(), model) != null) {
			publish(SubjectAction.CHANGED, model);
		}
	}

	@Override
	public void changed(String id) {
		T model = id == null ? null : models.get(id);
		if (model != null) {
			changed(model);
		}
	}

	@Override
	public Observable<T> remove(String id) {
		return remove(id, true);
	}

	/**
	 * Removes at call time, not on subscription. Emits the removed model, or null when the id was
	 * unknown.
	 */
	@Override
	public Observable<T> remove(String id, boolean notifyChange) {
		T model = id == null ? null : models.remove(id);
		if (model != null && notifyChange) {
			publish(SubjectAction.REMOVED, model);
		}
		return Observable.just(model);
	}

	/**
	 * Publishes only the now empty list, no per-model removal.
	 */
	@Override
	public void clear() {
		models.clear();
		collectionSubject.onNext(new ArrayList<>(models.values()));
	}

	private void publish(@SubjectAction.Type int action, T model) {
		subject.onNext(new Tuple<>(action, model));
		collectionSubject.onNext(new ArrayList<>(models.values()));
	}
}
