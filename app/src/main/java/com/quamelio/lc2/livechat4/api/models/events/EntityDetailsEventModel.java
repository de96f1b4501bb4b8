/*
 * Models an entity_details frame. Jackson fills the nested Data object from the "data" key, and
 * each getter on the outer class forwards to the matching Data getter, so every read needs data to
 * be present. Values come back exactly as parsed: agents and seats stay strings and plans stays a
 * string array. Because endsOn is a primitive long, a missing key reads as zero rather than null.
 */
package com.quamelio.lc2.livechat4.api.models.events;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Each frame of entity_details provides details of an entity. The fields are:
 * - agents
 * - avatar
 * - email
 * - endsOn
 * - licenseType
 * - name
 * - plans
 * - seats
 * - timezone
 */
public class EntityDetailsEventModel extends EventModel {

    public static final String TYPE = "entity_details";
    @JsonProperty("data")
    public Data data;

    public String getAgents() {
        return data.getAgents();
    }

    public String getAvatar() {
        return data.getAvatar();
    }

    public String getEmail() {
        return data.getEmail();
    }

    public long getEndsOn() {
        return data.getEndsOn();
    }

    public String getLicenseType() {
        return data.getLicenseType();
    }

    public String getName() {
        return data.getName();
    }

    /**
     * Returns the parsed array itself, not a copy, so changes a caller makes to it show in this
     * model.
     */
    public String[] getPlans() {
        return data.getPlans();
    }

    public String getSeats() {
        return data.getSeats();
    }

    public String getTimezone() {
        return data.getTimezone();
    }

    public static class Data {
        @JsonProperty("agents")
        private String agents;
        @JsonProperty("avatar")
        private String avatar;
        @JsonProperty("email")
        private String email;
        /**
         * This key is camelCase, unlike the snake_case keys such as entity_id on the base event.
         */
        @JsonProperty("endsOn")
        private long endsOn;
        @JsonProperty("licenseType")
        private String licenseType;
        @JsonProperty("name")
        private String name;
        @JsonProperty("plans")
        private String[] plans;
        @JsonProperty("seats")
        private String seats;
        @JsonProperty("timezone")
        private String timezone;

        public String getAgents() {
            return agents;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getEmail() {
            return email;
        }

        public long getEndsOn() {
            return endsOn;
        }

        public String getLicenseType() {
            return licenseType;
        }

        public String getName() {
            return name;
        }

        public String[] getPlans() {
            return plans;
        }

        public String getSeats() {
            return seats;
        }

        public String getTimezone() {
            return timezone;
        }
    }
}
