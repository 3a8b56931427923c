/*
 * Gives an object a replaceable map from string keys to string values.
 */
package com.lornenia.munchbot.ingestion.models.information;

import java.util.Map;

public interface IInfoMetadata {

    Map<String,String> getMetadata();
    void setMetadata(Map<String, String> map);

}
