package com.syvitia.sdk.account.relationship;

import com.syvitia.sdk.account.IGGAccountBindType;

/**
 * Build a  {@code IGGAccountRelationship} object to represent relationship between IGG account and external(Facebook, Twitter)
 * account. 
 */
public class IGGAccountRelationship{

    /**
     * IGGId is the IGG account; relationshipId is the external account of the given type.
     */
    private String IGGId;
    private IGGAccountBindType type;

    private String relationshipId;
    
    /**
     * The factory leaves IGGId null. The finder fills it afterwards from the server response.
     */
    public static IGGAccountRelationship relationship(IGGAccountBindType type, String relationshipId) {
    	IGGAccountRelationship r = new IGGAccountRelationship();
    	r.setRelationshipId(relationshipId);
    	r.setType(type);
		return r;
	}

    /**
     * Set IGG account ID.
     */
    public void setIGGId(String IGGId) {
        this.IGGId = IGGId;
    }

    /**
     * Get IGG account ID.
     */
    public String getIGGId() {
        return IGGId;
    }

    /**
     * Get the relationship ID. The id can be Facebook account, Twitter account, Google account, etc.  
     * 
     * @return The external account ID.
     */
    public String getRelationshipId() {
        return relationshipId;
    }

    public void setRelationshipId(String relationshipId) {
        this.relationshipId = relationshipId;
    }
    
    
    /**
     * Get the relationship type.
     */
    public IGGAccountBindType getType() {
        return type;
    }

    /**
     * Set the relationship type.
     */
    public void setType(IGGAccountBindType type) {
        this.type = type;
    }
}
