/*
 * Narrows the generic repository contract to canned entry models.
 */
package com.quamelio.lc2.foundation.api.repo.interfaces;

import com.quamelio.lc2.foundation.models.CannedEntryModel;

public interface CannedRepo extends Repo<CannedEntryModel> {
}
