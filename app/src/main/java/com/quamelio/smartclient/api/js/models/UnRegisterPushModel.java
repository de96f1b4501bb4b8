/*
 * Jackson-mapped unregister request carrying only the notifications address.
 */
package com.quamelio.smartclient.api.js.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UnRegisterPushModel {
	@JsonProperty("notificationsAddress") private String endpoint;

	public String getEndpoint() {
		return endpoint;
	}
}
