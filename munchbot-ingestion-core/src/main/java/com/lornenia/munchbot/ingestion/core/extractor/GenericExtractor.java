/*
 * Picks an extractor by the path's ending and runs it: paths beginning with http, which includes
 * https, use the URL form, and all other paths use the file-name form.
 */
package com.lornenia.munchbot.ingestion.core.extractor;

import com.lornenia.munchbot.domainspecific.domcleaner.model.ExtractParams;
import com.lornenia.munchbot.ingestion.core.extractor.doc.DocExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.doc.DocxExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.html.HtmlExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.PdfExtractorOld;
import com.lornenia.munchbot.ingestion.models.information.InfoNode;

import java.io.IOException;

public class GenericExtractor {



    public static InfoNode getDocumentContent(String path, ExtractParams extractParams) throws IOException {
        AbstractExtractor extractor=getExtractor(path);
        if(path.startsWith("http")) {
            return extractor.extractUrl(path, extractParams, false);
        }
        else
        {
            return extractor.extract(path,extractParams);
        }
    }

    /**
     * Suffixes match case-sensitively and without a dot, so "menu.PDF" or any unmatched path gets
     * a new HtmlExtractor.
     */
    public static AbstractExtractor getExtractor(String path){

        if(path.endsWith("docx")) {
            return new DocxExtractor();
        }else if(path.endsWith("doc")){
            return new DocExtractor();
        }else if(path.endsWith("pdf")){
            return new PdfExtractorOld();
        }else {
            return new HtmlExtractor();
        }
    }

}
