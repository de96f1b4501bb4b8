/*
 * Contract for models that expose a string identifier.
 */
package com.quamelio.lc2.foundation.api.repo.interfaces;

public interface BaseModel {
	String getId();
}
