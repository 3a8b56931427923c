/*
 * Walks a bookmark tree depth-first in pre-order, starting with the root node, using a stack of
 * child iterators. hasNext pops exhausted iterators, so it must be called before each next, or
 * next may peek an exhausted or empty stack and throw.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc.bookmark;

import com.lornenia.munchbot.ingestion.core.extractor.pdf.models.PdfBookmark;

import java.util.Iterator;
import java.util.Stack;

public class PdfBookmarkIterator implements Iterator<PdfBookmark> {

    private PdfBookmark startingItem;
    private PdfBookmark currentItem;
    private Stack<Iterator<PdfBookmark>> itrStack;
    private int currentDepth = 0;
    private int index = 0;


    public PdfBookmarkIterator(PdfBookmark root) {

        this.startingItem = root;
        itrStack = new Stack<>();
    }

    /**
     * Advances until the given node, compared by identity, has been returned, so next then yields
     * the node after it; if the node is never found the iterator ends exhausted.
     */
    public PdfBookmarkIterator(PdfBookmark startingItem, PdfBookmark currentItem){

        this.startingItem= startingItem;
        itrStack = new Stack<>();
        while(hasNext() && this.currentItem != currentItem)
            next();
    }


    @Override
    public boolean hasNext() {
        return startingItem!=null && (currentItem == null || isNextAvailable());
    }

    @Override
    public PdfBookmark next() {

        // Depth of the returned node: 0 for the start node, 1 for its children, 2 for theirs.
        currentDepth = itrStack.size();
        if(currentItem == null)
            currentItem = startingItem;
        else
            currentItem = itrStack.peek().next();
        if(currentItem.hasChildren()){
            itrStack.push(currentItem.getDirectChildren().iterator());
        }
        index++;
        return currentItem;
    }

    private boolean isNextAvailable(){

        while(!itrStack.isEmpty()){
            if(itrStack.peek().hasNext()) return true;
            else
                itrStack.pop();
        }
        return false;
    }

    public int getCurrentDepth() {
        return currentDepth;
    }

    public int getIndex() {
        return index;
    }
}
