package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text;

/**
 * What HolmesPdfLineStripper.getLinesInfo collects: the lines of each page (a
 * LinkedHashMap&lt;Integer, List&lt;LineWithTextPositions&gt;&gt; keyed by 1-based page number), the fonts
 * (a Collection&lt;FontInfo&gt;), the average font size and line spacing (Double), everything but
 * the offsets (ALL), or everything with the font and colour offsets of each line (FONT_OFFSETS).
 */
public enum Data {
    PAGE_LINES_MAP, FONT_INFO_LIST, AVG_FONT_SIZE, AVG_VERTICAL_SPACE_BETWEEN_LINES, ALL, FONT_OFFSETS
}
