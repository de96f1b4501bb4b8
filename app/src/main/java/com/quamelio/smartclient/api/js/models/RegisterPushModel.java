/*
 * Jackson-mapped push-registration data: notifications address, entity id and licence, exposed
 * only through getters, so it is filled by deserialisation.
 */
package com.quamelio.smartclient.api.js.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RegisterPushModel {
	@JsonProperty("notificationsAddress") private String endpoint;
	@JsonProperty("entityId") private String entityId;
	@JsonProperty("license") private String license;

	public String getEndpoint() {
		return endpoint;
	}

	public String getEntityId() {
		return entityId;
	}

	public String getLicense() {
		return license;
	}
}
