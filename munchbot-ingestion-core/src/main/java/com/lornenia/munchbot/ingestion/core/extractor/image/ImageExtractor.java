/*
 * Declares how images are pulled out of a document of type T, either from the whole document or
 * from a range of pages.
 */
package com.lornenia.munchbot.ingestion.core.extractor.image;

import com.lornenia.munchbot.ingestion.models.information.InfoSectionImage;

import java.io.IOException;
import java.util.List;

public interface ImageExtractor<T> {

    public List<InfoSectionImage> getImages(T document) throws IOException;

    List<InfoSectionImage> getImages(T document, int startPage, int endPage) throws IOException;
}
