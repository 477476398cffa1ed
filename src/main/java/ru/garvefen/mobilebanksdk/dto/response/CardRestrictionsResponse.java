/*
 * Reads a card's restriction matrix from JSON into two lookup lists and a list of pairs. Operation
 * types and regions each name their entries by uid, and every Restriction points into them by
 * opTypeUid and regionUid. Nothing here checks that those uids appear in the lookup lists, so a
 * reader joins them itself. Unknown JSON fields are skipped at every level.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Where and for what a card may be used: each restriction joins an operation type and a region
 * by their uids; active 1 allows the pair.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CardRestrictionsResponse extends MainResponse {

    /**
     * Lookup list for Restriction.opTypeUid; it stays null when the reply has no opTypes field.
     */
    private List<OpType> opTypes;
    /**
     * Lookup list for Restriction.regionUid; it is null when absent, like the other lists.
     */
    private List<Region> regions;
    /**
     * Kept in the order the server sent; nothing here removes a repeated pair.
     */
    private List<Restriction> restrictions;

    public List<OpType> getOpTypes() {
        return opTypes;
    }

    public void setOpTypes(List<OpType> opTypes) {
        this.opTypes = opTypes;
    }

    public List<Region> getRegions() {
        return regions;
    }

    public void setRegions(List<Region> regions) {
        this.regions = regions;
    }

    public List<Restriction> getRestrictions() {
        return restrictions;
    }

    public void setRestrictions(List<Restriction> restrictions) {
        this.restrictions = restrictions;
    }

    /**
     * Entry of the operation-type lookup; uid is the key that restrictions refer to.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OpType implements Serializable {

        private String uid;
        private String name;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Entry of the region lookup; uid is the key that restrictions refer to.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Region implements Serializable {

        private String uid;
        private String name;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Restriction implements Serializable {

        private String opTypeUid;
        private String regionUid;
        /**
         * Primitive, so a restriction read without an active field holds 0.
         */
        private int active;

        /**
         * Jackson creates instances through this no-argument constructor and then fills them by
         * the setters.
         */
        public Restriction() {
        }

        /**
         * Builds a restriction in one step; nothing is checked, so null uids are stored as given.
         */
        public Restriction(String opTypeUid, String regionUid, int active) {
            this.opTypeUid = opTypeUid;
            this.regionUid = regionUid;
            this.active = active;
        }

        public String getOpTypeUid() {
            return opTypeUid;
        }

        public void setOpTypeUid(String opTypeUid) {
            this.opTypeUid = opTypeUid;
        }

        public String getRegionUid() {
            return regionUid;
        }

        public void setRegionUid(String regionUid) {
            this.regionUid = regionUid;
        }

        public int getActive() {
            return active;
        }

        public void setActive(int active) {
            this.active = active;
        }
    }
}
