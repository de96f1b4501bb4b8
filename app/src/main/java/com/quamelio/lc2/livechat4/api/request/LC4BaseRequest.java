/*
 * Base of outgoing requests. Each request gets a random UUID id when it is constructed, and
 * getData serializes it to JSON with its id, type and payload. Requests compare and hash by id
 * alone, so any set or map holding them treats two requests with the same id as one.
 */
package com.quamelio.lc2.livechat4.api.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.quamelio.lc2.foundation.api.repo.interfaces.BaseModel;
import com.quamelio.lc2.foundation.api.requests.Request;
import com.quamelio.lc2.foundation.json.JsonMapper;

import java.util.UUID;

public abstract class LC4BaseRequest<T> implements Request, BaseModel {

    @JsonProperty("id")
    private String id;

    private int status;

    LC4BaseRequest() {
        // New requests start at status 1. Status is local only and is kept out of the JSON by its
        // ignored accessors.
        status = 1;
        id = UUID.randomUUID().toString();
    }

    @JsonProperty("type")
    abstract public String getType();

    @JsonProperty("payload")
    abstract public T getPayload();

    @JsonIgnore
    @Override
    final public String getData() {
        return JsonMapper.INSTANCE.toJson(this);
    }

    @Override
    public String getId() {
        return id;
    }

    @JsonIgnore
    public int getStatus() {
        return status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        LC4BaseRequest that = (LC4BaseRequest) o;

        return id != null ? id.equals(that.id) : that.id == null;

    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @JsonIgnore
    public void setStatus(int status) {
        this.status = status;
    }

    @JsonIgnore
    public boolean isPersist() {
        // Subclasses may override this to return false, as SneakPeekRequest does.
        return true;
    }
}
