/*
 * Jackson-bound set of addresses read from seven JSON keys; each is stored as a string and
 * returned by its own getter with no parsing or validation, and any key missing from the reply
 * leaves its getter returning null.
 */
package com.quamelio.lc2.livechat2.api.responses;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class GisResponse {

    @JsonProperty("main")
    private String mainAddress;

    @JsonProperty("main_protobuf")
    private String mainProtobufAddress;

    @JsonProperty("api")
    private String apiAddress;

    @JsonProperty("control")
    private String controlAddress;

    /**
     * The "www" key is stored in a field named address but read through getWwwAddress.
     */
    @JsonProperty("www")
    private String address;

    /**
     * This key and the one below differ only in their suffix and map to separate fields and
     * getters.
     */
    @JsonProperty("opproxyssl")
    private String opProxySslAddress;

    @JsonProperty("opproxyplain")
    private String opProxyPlainAddress;

    @JsonCreator
    public GisResponse() {
        // empty constructor
    }

    public String getApiAddress() {
        return apiAddress;
    }

    public String getControlAddress() {
        return controlAddress;
    }

    public String getMainAddress() {
        return mainAddress;
    }

    public String getMainProtobufAddress() {
        return mainProtobufAddress;
    }

    public String getOpProxyPlainAddress() {
        return opProxyPlainAddress;
    }

    public String getOpProxySslAddress() {
        return opProxySslAddress;
    }

    public String getWwwAddress() {
        return address;
    }
}
