/*
 * Holds one sentence and six integer section labels, set once by the constructor and read back
 * through getters; no field can change after construction.
 */
package com.lornenia.munchbot.ingestion.core.utils.googlenews.extractor.old;

/**
 * A sentence of a news article with its section labels (1 for the section it came from, else 0).
 */
public class CsvParagraph {
    private final String sentence;
    private final int business;
    private final int entertainment;
    private final int health;
    private final int science;
    private final int sports;
    private final int technology;

    /**
     * The six labels are plain ints, so the compiler cannot catch arguments passed out of order;
     * callers must keep the order business, entertainment, health, science, sports, technology.
     */
    public CsvParagraph(String sentence, int business, int entertainment, int health, int science, int sports, int technology) {
        this.sentence = sentence;
        this.business = business;
        this.entertainment = entertainment;
        this.health = health;
        this.science = science;
        this.sports = sports;
        this.technology = technology;
    }

    public String getSentence() {
        return sentence;
    }

    public int getBusiness() {
        return business;
    }

    public int getEntertainment() {
        return entertainment;
    }

    public int getHealth() {
        return health;
    }

    public int getScience() {
        return science;
    }

    public int getSports() {
        return sports;
    }

    public int getTechnology() {
        return technology;
    }
}
