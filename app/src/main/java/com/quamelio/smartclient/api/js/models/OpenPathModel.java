/*
 * Jackson-serialised payload holding one path under the JSON key "path".
 */
package com.quamelio.smartclient.api.js.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class OpenPathModel {
	@JsonProperty("path") private String path;

	public OpenPathModel(String path) {
		this.path = path;
	}
}
