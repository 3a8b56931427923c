/*
 * Gathers the counts of one evaluation: expected, actual and matched totals for sections, tables,
 * images and lists, plus a second overall trio for sections. Per-table and per-list detail sits in
 * nested TableEvaluation and ListEvaluation lists, and those in turn hold row, column and
 * paragraph results. Every count is an Integer that stays null until it is set or bumped, so
 * readers must treat null as not counted. Expected and actual counts come in only through setters,
 * while matched counts can also grow one at a time through the add methods.
 */
package com.lornenia.munchbot.ingestion.models.evaluation;

import java.util.ArrayList;
import java.util.List;

public class BaseEvaluation {

    /**
     * Section totals come first. Every expected, actual and matched trio below follows the same
     * null-until-set rule, and matched is the only one with an increment helper.
     */
    private Integer totalExpectedSections;
    private Integer totalActualSections;
    private Integer totalMatchedSections;

    private Integer totalExpectedTables;
    private Integer totalActualTables;
    private Integer totalMatchedTables;

    private Integer totalExpectedImages;
    private Integer totalActualImages;
    private Integer totalMatchedImages;

    private Integer totalExpectedLists;
    private Integer totalActualLists;
    private Integer totalMatchedLists;

    /**
     * Created lazily by addTableEvaluation, so this stays null for an evaluation that never saw a
     * table unless it is set directly.
     */
    private List<TableEvaluation> tableEvaluations;

    private List<ListEvaluation> listEvaluations;

    /**
     * A second section trio kept apart from the total one. Only its matched count has a helper,
     * addOverallMatchedSection, and nothing here links the two trios.
     */
    private Integer overallExpectedSections;
    private Integer overallActualSections;
    private Integer overallMatchedSections;

    public Integer getOverallExpectedSections() {
        return this.overallExpectedSections;
    }

    public void setOverallExpectedSections(final Integer overallExpectedSections) {
        this.overallExpectedSections = overallExpectedSections;
    }

    public Integer getOverallActualSections() {
        return this.overallActualSections;
    }

    public void setOverallActualSections(final Integer overallActualSections) {
        this.overallActualSections = overallActualSections;
    }

    public Integer getOverallMatchedSections() {
        return this.overallMatchedSections;
    }

    public void setOverallMatchedSections(final Integer overallMatchedSections) {
        this.overallMatchedSections = overallMatchedSections;
    }

    /**
     * Starts a null count at 1 rather than 0, so the first call records one match: null becomes 1,
     * then 1 becomes 2. Past Integer.MAX_VALUE the increment wraps to a negative value.
     */
    public void addOverallMatchedSection() {
        if (this.overallMatchedSections == null) {
            this.overallMatchedSections = 1;
        } else {
            this.overallMatchedSections++;
        }
    }

    /**
     * Uses the same null-to-1 pattern as the overall counter. The table, image and list helpers
     * below repeat it for their own totals, so a call for one kind never touches another kind's
     * count.
     */
    public void addMatchedSection() {
        if (this.totalMatchedSections == null) {
            this.totalMatchedSections = 1;
        } else {
            this.totalMatchedSections++;
        }
    }

    public void addMatchedTable() {
        if (this.totalMatchedTables == null) {
            this.totalMatchedTables = 1;
        } else {
            this.totalMatchedTables++;
        }
    }

    public void addMatchedImage() {
        if (this.totalMatchedImages == null) {
            this.totalMatchedImages = 1;
        } else {
            this.totalMatchedImages++;
        }
    }

    public void addMatchedList() {
        if (this.totalMatchedLists == null) {
            this.totalMatchedLists = 1;
        } else {
            this.totalMatchedLists++;
        }
    }

    public Integer getTotalExpectedTables() {
        return this.totalExpectedTables;
    }

    public void setTotalExpectedTables(final Integer totalExpectedTables) {
        this.totalExpectedTables = totalExpectedTables;
    }

    public Integer getTotalActualTables() {
        return this.totalActualTables;
    }

    public void setTotalActualTables(final Integer totalActualTables) {
        this.totalActualTables = totalActualTables;
    }

    public Integer getTotalMatchedTables() {
        return this.totalMatchedTables;
    }

    public void setTotalMatchedTables(final Integer totalMatchedTables) {
        this.totalMatchedTables = totalMatchedTables;
    }

    public Integer getTotalExpectedImages() {
        return this.totalExpectedImages;
    }

    public void setTotalExpectedImages(final Integer totalExpectedImages) {
        this.totalExpectedImages = totalExpectedImages;
    }

    public Integer getTotalActualImages() {
        return this.totalActualImages;
    }

    public void setTotalActualImages(final Integer totalActualImages) {
        this.totalActualImages = totalActualImages;
    }

    public Integer getTotalMatchedImages() {
        return this.totalMatchedImages;
    }

    public void setTotalMatchedImages(final Integer totalMatchedImages) {
        this.totalMatchedImages = totalMatchedImages;
    }

    public Integer getTotalExpectedLists() {
        return this.totalExpectedLists;
    }

    public void setTotalExpectedLists(final Integer totalExpectedLists) {
        this.totalExpectedLists = totalExpectedLists;
    }

    public Integer getTotalActualLists() {
        return this.totalActualLists;
    }

    public void setTotalActualLists(final Integer totalActualLists) {
        this.totalActualLists = totalActualLists;
    }

    public Integer getTotalMatchedLists() {
        return this.totalMatchedLists;
    }

    public void setTotalMatchedLists(final Integer totalMatchedLists) {
        this.totalMatchedLists = totalMatchedLists;
    }

    /**
     * Creates the list on first use and then appends, and a null argument is stored as a null
     * element. If a list came in through setTableEvaluations, entries go into that same list,
     * which must then accept add.
     */
    public void addTableEvaluation(final TableEvaluation tableEvaluation) {
        if (this.tableEvaluations == null) {
            this.tableEvaluations = new ArrayList<>();
        }
        this.tableEvaluations.add(tableEvaluation);
    }

    public List<TableEvaluation> getTableEvaluations() {
        return this.tableEvaluations;
    }

    /**
     * Replaces the list reference without copying it, so later changes to the caller's list show
     * up here and the reverse.
     */
    public void setTableEvaluations(final List<TableEvaluation> tableEvaluations) {
        this.tableEvaluations = tableEvaluations;
    }

    /**
     * Follows the same lazy creation and append rules as addTableEvaluation, applied to the list
     * results.
     */
    public void addListEvaluation(final ListEvaluation listEvaluation) {
        if (this.listEvaluations == null) {
            this.listEvaluations = new ArrayList<>();
        }
        this.listEvaluations.add(listEvaluation);
    }

    public List<ListEvaluation> getListEvaluations() {
        return listEvaluations;
    }

    public void setListEvaluations(final List<ListEvaluation> listEvaluations) {
        this.listEvaluations = listEvaluations;
    }

    public Integer getTotalExpectedSections() {
        return totalExpectedSections;
    }

    public void setTotalExpectedSections(final Integer totalExpectedSections) {
        this.totalExpectedSections = totalExpectedSections;
    }

    public Integer getTotalActualSections() {
        return totalActualSections;
    }

    public void setTotalActualSections(final Integer totalActualSections) {
        this.totalActualSections = totalActualSections;
    }

    public Integer getTotalMatchedSections() {
        return totalMatchedSections;
    }

    public void setTotalMatchedSections(final Integer totalMatchedSections) {
        this.totalMatchedSections = totalMatchedSections;
    }
}
