/*
 * Integer state constants for requests, from UNKNOWN (-1) to ERROR (4), plus a data getter and a
 * source-only Type annotation.
 */
package com.quamelio.lc2.foundation.api.requests;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface Request {

	int UNKNOWN = -1;
	int CREATED = 0;
	int SENDING = 1;
	int SEEN = 2;
	int SENT = 3;
	int ERROR = 4;

	@Retention(RetentionPolicy.SOURCE)
	@interface Type {
	}

	String getData();
}
