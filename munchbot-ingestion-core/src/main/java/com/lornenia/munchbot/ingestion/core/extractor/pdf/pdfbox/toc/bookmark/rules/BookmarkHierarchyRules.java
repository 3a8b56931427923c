package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc.bookmark.rules;

import com.lornenia.munchbot.ingestion.core.extractor.pdf.models.PdfBookmark;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text.HolmesPdfLineStripper;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc.rules.TocRules;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Enum defining the various bookmark hierarchy rules applicable
 * Note: This enum is only for holding the structure of TOC. Tree construction is done in corresponding classes.
 */
public enum BookmarkHierarchyRules {
    CONSISTENT_INDENTATION, DECREASING_FONT_WEIGHT, CHANGING_FONT_STYLE;

    /**
     * Delegates to the static builder for this rule, and each builder returns a dummy root whose
     * children are the contents entries. The default branch cannot be reached with these
     * constants. It keeps the method compiling, because Java does not treat an enum switch
     * statement as covering every case.
     */
    public PdfBookmark applyRule(LinkedHashMap<Integer, List<HolmesPdfLineStripper.LineWithTextPositions>> tocPages, TocRules currentTocRule) {
        switch (this) {
            case CONSISTENT_INDENTATION: {
                return ConsistentIndentationRule.getTOCBookmarkNode(tocPages,currentTocRule);
            }
            case CHANGING_FONT_STYLE: {
                return ChangingFontStyleRule.getTOCBookmarkNode(tocPages, currentTocRule);
            }
            case DECREASING_FONT_WEIGHT: {
                return DecreasingFontWeightRule.getTOCBookmarkNode(tocPages, currentTocRule);
            }
            default: return null;
        }
    }
}
