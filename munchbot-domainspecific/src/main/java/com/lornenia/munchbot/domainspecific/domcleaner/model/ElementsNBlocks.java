package com.lornenia.munchbot.domainspecific.domcleaner.model;

import de.l3s.boilerpipe.document.TextDocument;

import org.jsoup.select.Elements;

/**
 * The elements a cleaner kept, with the boilerpipe document whose blocks were labelled (null for
 * the jsoup cleaners).
 */
public class ElementsNBlocks {

  private final Elements elements;
  private final TextDocument textDocument;

  public ElementsNBlocks(Elements elements) {
    this(elements, null);
  }

  public ElementsNBlocks(Elements elements, TextDocument textDocument) {
    this.elements = elements;
    this.textDocument = textDocument;
  }

  public Elements getElements() {
    return elements;
  }

  public TextDocument getTextDocument() {
    return textDocument;
  }
}
