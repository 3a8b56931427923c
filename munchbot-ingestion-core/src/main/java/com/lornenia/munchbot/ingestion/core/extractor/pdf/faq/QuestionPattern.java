/*
 * Names each question-line trait and binds it to the matcher class that tests it. Each constant
 * also carries a pattern string and a flag saying whether pattern discovery should try it. Enum
 * constants are single shared instances, so setPattern, setUseInQP and setMatcherClass change the
 * value for every user of that constant in the process. Every constant is declared with useInQP
 * true.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

public enum QuestionPattern {

    BOLD(BoldMatcher.class,true),
    FONTWT(FontWtMatcher.class),
    COLOR(FontColorMatcher.class),
    FONTSIZE(FontSizeMatcher.class),
    PREFIX(PrefixMatcher.class),
    STARTSBOLD(StartsBoldMatcher.class),
    TOC(TocMatcher.class),
    STARTSNO(StartsNoMatcher.class),
    HTMLID(HtmlIDMatcher.class),
    HTMLTAG(HtmlTagMatcher.class),
    HTMLCLASS(HtmlClassMatcher.class),
    HTMLSTYLE(HtmlStyleMatcher.class),
    HTMLTEXT(HtmlTextMatcher.class),
    XPATH(XPathMatcher.class
    )
    ;

    private Class matcherClass;

    public Class getMatcherClass() {
        return matcherClass;
    }

    public void setMatcherClass(Class matcherClass) {
        this.matcherClass = matcherClass;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    /**
     * Null until setPattern is called.
     */
    private String pattern = null;


    public boolean isUseInQP() {
        return useInQP;
    }

    public void setUseInQP(boolean useInQP) {
        this.useInQP = useInQP;
    }

    private boolean useInQP = true;
    private boolean removeUnMatched = false;

    QuestionPattern(Class matclass){
        this(matclass,true);
    }
    QuestionPattern(Class matclass, boolean useInQP){
        matcherClass = matclass;
        this.useInQP = useInQP;
    }

}
