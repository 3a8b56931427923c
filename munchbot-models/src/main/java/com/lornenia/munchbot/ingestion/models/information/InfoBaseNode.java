/*
 * Base state shared by information nodes: a generated node ID, a string metadata map, a tenant ID
 * and an ordering value, all exposed through plain getters and setters. Subclasses pick an ID
 * prefix by calling the matching constructor.
 */
package com.lornenia.munchbot.ingestion.models.information;

import java.io.Serializable;
import java.util.Map;
import java.util.UUID;

public abstract class InfoBaseNode implements IInfoMetadata, Serializable, IOrderable {

    private static final long serialVersionUID = 1L;

    private String NodeID;

    private Map<String,String> metadata;

    private String tenantId;

    private int order;

    /**
     * Every node gets a random UUID string as its ID at construction. The prefixed form gives, for
     * example, "attr" followed by a 36-character UUID.
     */
    InfoBaseNode() {
        NodeID = String.valueOf(UUID.randomUUID());
    }

    InfoBaseNode(String prefix) {
        // The prefix is joined to the UUID with no separator.
        NodeID = prefix + String.valueOf(UUID.randomUUID());
    }

    public Map<String,String> getMetadata() {
        return metadata;
    }

    public void setMetadata(Map<String, String> map){
        this.metadata = map;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getNodeID() {
        return NodeID;
    }

    public void setNodeID(String nodeID) {
        NodeID = nodeID;
    }

    public String getShorthand(Object obj) {
        // Reads the annotation from the argument's class, not this node's; a class without
        // InfoShorthand yields null here, so the next line throws NullPointerException.
        InfoShorthand shorthand = obj.getClass().getAnnotation(InfoShorthand.class);
        return shorthand.name();
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
