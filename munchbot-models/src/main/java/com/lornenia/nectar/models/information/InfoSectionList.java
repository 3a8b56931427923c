/*
 * A section node that differs from InfoNode only by reporting that it sits in a list.
 */
package com.lornenia.nectar.models.information;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class InfoSectionList extends InfoNode {
    @Override
    public boolean isInList(){
        return true;
    }
}
