/*
 * Holds the settings for one content extraction: the page type, optional whitelist and blacklist
 * CSS selector lists, and a map of extra per-client properties. Callers build it with one of three
 * constructors and can then change any field through its setter. No field is checked or copied, so
 * the object keeps whatever references it is given.
 */
package com.lornenia.munchbot.domainspecific.domcleaner.model;

import com.lornenia.munchbot.domainspecific.enums.PageTypeEnum;

import java.util.List;
import java.util.Map;

public class ExtractParams {

    /**
     * Both selector lists stay null unless the three-argument constructor or a setter supplies
     * them.
     */
    private List<String> whiteListCssSels;
    private List<String> blackListCssSels;
    private PageTypeEnum pageTypeEnum;
    /**
     * This map is set only through its setter and stays null otherwise.
     */
    private Map<String, String> clientSpecProperties;

    /*setter getter
    * clientSpecProperties*/
    public Map<String, String> getClientSpecProperties() {
        return clientSpecProperties;
    }
    public void setClientSpecProperties(Map<String, String> clientSpecProperties) {
        this.clientSpecProperties = clientSpecProperties;
    }

    /*constructor*/
    public ExtractParams() {
        // Only this constructor gives a default page type; the lists and the map remain null.
        pageTypeEnum = PageTypeEnum.DEFAULT;
    }

    public ExtractParams(PageTypeEnum pageTypeEnum) {
        // The value is stored as given, so passing null leaves the page type null.
        this.pageTypeEnum = pageTypeEnum;
    }

    public ExtractParams(PageTypeEnum pageTypeEnum, List<String> whiteListCssSels, List<String> blackListCssSels) {
        this.pageTypeEnum = pageTypeEnum;
        // The lists are stored by reference, so later changes the caller makes to them are seen
        // here.
        this.whiteListCssSels = whiteListCssSels;
        this.blackListCssSels = blackListCssSels;
    }

    /*setter getter
    * whitelist cssSelectors*/
    public List<String> getWhiteListCssSels() {
        return whiteListCssSels;
    }
    public void setWhiteListCssSels(List<String> whiteListCssSels) {
        this.whiteListCssSels = whiteListCssSels;
    }

    /*setter getter
    * blacklist cssSelectors*/
    public List<String> getBlackListCssSels() {
        return blackListCssSels;
    }
    public void setBlackListCssSels(List<String> blackListCssSels) {
        this.blackListCssSels = blackListCssSels;
    }

    /*setter getter
    * Page Type*/
    public PageTypeEnum getPageTypeEnum() {
        return pageTypeEnum;
    }
    public void setPageTypeEnum(PageTypeEnum pageTypeEnum) {
        this.pageTypeEnum = pageTypeEnum;
    }
}
