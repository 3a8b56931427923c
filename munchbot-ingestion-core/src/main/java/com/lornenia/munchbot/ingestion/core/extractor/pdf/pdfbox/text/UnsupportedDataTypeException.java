/*
 * Defines a checked exception that callers must catch or declare, built with or without a message.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text;

public class UnsupportedDataTypeException extends Exception {
    public UnsupportedDataTypeException(){
        super();
    }

    public UnsupportedDataTypeException(String msg){
        super(msg);
    }
}
