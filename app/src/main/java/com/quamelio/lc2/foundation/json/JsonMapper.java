/*
 * Wraps one shared Jackson ObjectMapper in an enum singleton that reads JSON text or a parser's
 * stream into objects and writes objects back to JSON strings. Read failures surface as org.json
 * JSONException carrying only the original message. Write failures return null.
 */
package com.quamelio.lc2.foundation.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.quamelio.lc2.foundation.helpers.Logger;

import java.io.IOException;

import org.json.JSONException;

public enum JsonMapper {
    INSTANCE;

    /**
     * Configured once in the constructor. Every method here, and every caller of getObjectMapper,
     * uses this same instance, so changing its settings changes them everywhere.
     */
    private final ObjectMapper mapper;

    JsonMapper() {
        mapper = new ObjectMapper();
        // Input may use unquoted keys such as {id:1}. Properties with no matching field are
        // skipped instead of failing. Null map values are left out of written JSON.
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false);
    }

    public <T> T fromJson(final String jsonAsString, final Class<T> pojoClass) throws JSONException {
        try {
            return mapper.readValue(jsonAsString, pojoClass);
        } catch (IOException e) {
            Logger.log(e);
            throw new JSONException(e.getMessage());
        }
    }

    public <T> T fromJson(JsonParser parser, Class<T> clazz) throws JSONException {
        try {
            return mapper.readValue(parser, clazz);
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            throw new JSONException(e.getMessage());
        }
    }

    public ObjectMapper getObjectMapper() {
        return mapper;
    }

    public String toJson(final Object pojo) {
        try {
            return mapper.writeValueAsString(pojo);
        } catch (JsonProcessingException e) {
            Logger.log(e);
            return null;
        }
    }
}
