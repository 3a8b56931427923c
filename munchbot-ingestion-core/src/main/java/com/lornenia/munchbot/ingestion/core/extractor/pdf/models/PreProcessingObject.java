/*
 * Holds heading samples keyed by an integer level, together with a single level value, and is
 * handed to the table of contents extractor when structured text is built. Each
 * SingleLevelPreProcessingObject records a heading's text and page number. When built with the
 * longer constructor it also records a font style and two font sizes, and its color is set only
 * through the setter.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.models;

import java.util.Map;

public class PreProcessingObject {
    int level;
    /**
     * Maps a level number to the heading sample for that level; the constructor and setter store
     * the map as passed rather than copying it.
     */
    Map<Integer, SingleLevelPreProcessingObject> levelVsHeadingObjectMap;

    public PreProcessingObject(int level, Map<Integer, SingleLevelPreProcessingObject> levelVsHeadingObjectMap){
        this.level = level;
        this.levelVsHeadingObjectMap = levelVsHeadingObjectMap;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Map<Integer, SingleLevelPreProcessingObject> getLevelVsHeadingObjectMap() {
        return levelVsHeadingObjectMap;
    }

    public void setLevelVsHeadingObjectMap(Map<Integer, SingleLevelPreProcessingObject> levelVsHeadingObjectMap) {
        this.levelVsHeadingObjectMap = levelVsHeadingObjectMap;
    }

    public static final class SingleLevelPreProcessingObject {
        String headingText;
        String fontStyle;
        /**
         * Neither constructor assigns it, so it is null until setColor is called.
         */
        String color;
        float fontSize;
        float fontSizePt;
        int pageNo;

        /**
         * For callers that know only the text and page; fontStyle then stays null and both font
         * sizes stay 0.
         */
        public SingleLevelPreProcessingObject(String headingText, int pageNo){
            this.headingText = headingText;
            this.pageNo = pageNo;
        }

        /**
         * Package-private, so only code in this package can supply the font style and sizes at
         * construction.
         */
        SingleLevelPreProcessingObject(String headingText, String fontStyle, float fontSize, float fontSizePt, int pageNo) {
            this.headingText = headingText;
            this.fontStyle = fontStyle;
            this.fontSize = fontSize;
            this.fontSizePt = fontSizePt;
            this.pageNo = pageNo;
        }

        public String getHeadingText() {
            return headingText;
        }

        public void setHeadingText(String headingText) {
            this.headingText = headingText;
        }

        public String getFontStyle() {
            return fontStyle;
        }

        public void setFontStyle(String fontStyle) {
            this.fontStyle = fontStyle;
        }

        public float getFontSize() {
            return fontSize;
        }

        public void setFontSize(float fontSize) {
            this.fontSize = fontSize;
        }

        public int getPageNo() {
            return pageNo;
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public float getFontSizePt() {
            return fontSizePt;
        }

        public void setFontSizePt(float fontSizePt) {
            this.fontSizePt = fontSizePt;
        }
    }
}
