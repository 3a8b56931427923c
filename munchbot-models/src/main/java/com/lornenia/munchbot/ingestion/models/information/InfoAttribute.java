/*
 * Models a key-value attribute node with a flag for RDF attributes, and compares attributes by
 * their whitespace-normalized key and value.
 */
package com.lornenia.munchbot.ingestion.models.information;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

@InfoShorthand(name = "attribute")
public class InfoAttribute extends InfoBaseNode {

    /**
     * Kept fixed so that Java serialization keeps accepting stored instances while the class
     * changes in compatible ways.
     */
    private static final long serialVersionUID = 1L;

    private String key;
    private String value;
    private boolean isRdfAttribute;

    public InfoAttribute() {
        super("attr");
    }

    /**
     * Both constructors pass the parent the same "attr" label. This one also fills the key and
     * value and leaves the RDF flag false.
     */
    public InfoAttribute(String key, String value) {
        super("attr");
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isRdfAttribute() {
        return isRdfAttribute;
    }

    public void setRdfAttribute(boolean rdfAttribute) {
        isRdfAttribute = rdfAttribute;
    }

    /**
     * Joins key and value with a colon and no spaces, and a null part prints as "null": key "size"
     * with no value gives "size:null".
     */
    public String toString(){
        return key+":"+value;
    }

    /**
     * Both sides are trimmed and their inner whitespace runs collapsed to one space before
     * comparing, so key " net  weight " equals "net weight". A null key or value on either side
     * gives false, and the RDF flag is ignored.
     */
    public boolean equals(Object attr1){

        String key1 = StringUtils.normalizeSpace(this.getKey());
        String val1 = StringUtils.normalizeSpace(this.getValue());

        if(attr1 instanceof InfoAttribute){

            String inKey1 = StringUtils.normalizeSpace(((InfoAttribute) attr1).getKey());
            String inVal1 = StringUtils.normalizeSpace(((InfoAttribute) attr1).getValue());

            if(inKey1 != null && inVal1 != null && key1 != null && val1 != null) {

                if (inKey1.equals(key1) && inVal1.equals(val1)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Hashes the same space-normalized key and value that equals compares; a null hashes as 0.
     */
    public int hashCode(){

        String key1 = StringUtils.normalizeSpace(this.getKey());
        String val1 = StringUtils.normalizeSpace(this.getValue());

        return (Objects.hashCode(key1) * 31) + Objects.hashCode(val1);
    }
}
