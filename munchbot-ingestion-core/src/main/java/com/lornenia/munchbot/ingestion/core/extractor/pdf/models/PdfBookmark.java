/*
 * A node in a tree of headings, each with a page number, an optional list of child bookmarks and a
 * resolved flag. Children are attached one by one with addChild or replaced as a whole with
 * setChildren. The tree can then be read back one level at a time, flattened in depth-first order,
 * or measured for height.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.models;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class PdfBookmark {
    private String heading;
    private int pageNo;
    /**
     * Stays null until addChild or setChildren provides a list, so getDirectChildren can return
     * null for a leaf.
     */
    private List<PdfBookmark> children;
    private boolean resolved;

    public PdfBookmark(String heading, int pageNo) {
        this.heading = heading;
        this.pageNo = pageNo;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public int getPageNo() {
        return pageNo;
    }

    public List<PdfBookmark> getDirectChildren() {
        return children;
    }

    public List<PdfBookmark> getAllChildren() {
        return getAllChildren(this.children);
    }

    /**
     * Collects descendants in pre-order, with each child placed before its own subtree: for
     * children B (which has child D) and C the result is B, D, C.
     */
    private List<PdfBookmark> getAllChildren(List<PdfBookmark> children) {
        List<PdfBookmark> allChildren = new ArrayList<>();
        for (PdfBookmark directChild : children) {
            allChildren.add(directChild);
            if (directChild.hasChildren()) {
                allChildren.addAll(getAllChildren(directChild.getDirectChildren()));
            }
        }
        return allChildren;
    }

    public void setChildren(List<PdfBookmark> children) {
        this.children = children;
    }

    /**
     * Creates the list on first use, so a bookmark built by the constructor can take children
     * without a prior setChildren call.
     */
    public void addChild(PdfBookmark pdfBookmark) {
        if (this.children == null) {
            this.children = new ArrayList<>();
        }
        this.children.add(pdfBookmark);
    }

    public boolean hasChildren() {
        return !CollectionUtils.isEmpty(this.children);
    }

    public boolean isResolved() {
        return resolved;
    }

    public void setResolved(boolean resolved) {
        this.resolved = resolved;
    }

    /**
     * Counts edges on the longest downward path: a leaf is 0, and a node whose child itself has a
     * child is 2.
     */
    public int getHeight() {
        if(!hasChildren()) {
            return 0;
        }
        int maxDepth = 0;
        for(PdfBookmark child : getDirectChildren()){
            maxDepth = Math.max(maxDepth, child.getHeight());
        }
        return maxDepth+1;
    }

    @Override
    public String toString() {

        StringBuilder result = new StringBuilder();
        String newLine = System.getProperty("line.separator");
        result.append( this.getClass().getName() + " Object {" + newLine);
        result.append(" Heading: " + this.heading + newLine + " ,");
        result.append(" Page Number: " + this.pageNo + newLine + " ,");
        // A leaf omits the Children entry, while a non-empty list prints each child through its
        // own toString, nesting recursively.
        if(hasChildren()) {
            result.append(" Children: " + this.children.toString() + newLine);
        }
        result.append("}");
        return result.toString();
    }

}
