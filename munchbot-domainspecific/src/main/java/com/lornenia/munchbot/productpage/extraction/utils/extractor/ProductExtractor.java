package com.lornenia.munchbot.productpage.extraction.utils.extractor;

import de.l3s.boilerpipe.BoilerpipeProcessingException;
import de.l3s.boilerpipe.document.TextBlock;
import de.l3s.boilerpipe.document.TextDocument;
import de.l3s.boilerpipe.extractors.ExtractorBase;
import de.l3s.boilerpipe.filters.heuristics.DocumentTitleMatchClassifier;
import de.l3s.boilerpipe.filters.simple.MarkEverythingContentFilter;

/**
 * Picks the content blocks of a product page: its title, price, features and description. Product
 * pages hold many short blocks (a price, a feature), so every block starts as content; the blocks
 * that are mostly links (menus, related products, footers) are then dropped.
 */
public class ProductExtractor extends ExtractorBase {

    public static final ProductExtractor INSTANCE = new ProductExtractor();

    private static final float MAX_LINK_DENSITY = 0.5f;

    public static ProductExtractor getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean process(TextDocument doc) throws BoilerpipeProcessingException {
        boolean changes = MarkEverythingContentFilter.INSTANCE.process(doc);
        changes |= new DocumentTitleMatchClassifier(doc.getTitle()).process(doc);
        for (TextBlock block : doc.getTextBlocks()) {
            if (block.getLinkDensity() > MAX_LINK_DENSITY) {
                changes |= block.setIsContent(false);
            }
        }
        return changes;
    }
}
