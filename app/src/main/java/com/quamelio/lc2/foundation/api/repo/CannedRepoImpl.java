/*
 * Keeps canned entry models in the generic in-memory repository and offers one lazily created
 * shared instance, built under synchronization.
 */
package com.quamelio.lc2.foundation.api.repo;

import com.quamelio.lc2.foundation.api.repo.interfaces.CannedRepo;
import com.quamelio.lc2.foundation.models.CannedEntryModel;

public class CannedRepoImpl extends MemoryRepoImpl<CannedEntryModel> implements CannedRepo {
	private static CannedRepoImpl INSTANCE = null;

	public static synchronized CannedRepoImpl getInstance(){

		if (INSTANCE == null){
			INSTANCE = new CannedRepoImpl();
		}

		return INSTANCE;
	}
}
