package com.lornenia.munchbot.ingestion.core.extractor.pdf.models;

/**
 * The contents tree of a PDF (under a dummy root), whether it came from the PDF's outline
 * (clickable) or was built from the text (generated), and the pages of a printed contents page.
 */
public class TableOfContents {
    private PdfBookmark pdfBookmarkNode;
    private boolean clickable;
    private boolean generated;
    private int startPage;
    private int endPage;

    public PdfBookmark getPdfBookmarkNode() {
        return pdfBookmarkNode;
    }

    public void setPdfBookmarkNode(PdfBookmark pdfBookmarkNode) {
        this.pdfBookmarkNode = pdfBookmarkNode;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isGenerated() {
        return generated;
    }

    public void setGenerated(boolean generated) {
        this.generated = generated;
    }

    public int getStartPage() {
        return startPage;
    }

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    public int getEndPage() {
        return endPage;
    }

    public void setEndPage(int endPage) {
        this.endPage = endPage;
    }
}
