package com.lornenia.munchbot.ingestion.models.pdf;

import java.io.File;
import java.io.InputStream;

/**
 * Holds a PDF file that needs to be processed.
 *
 */
public class HolmesPdfDocument {

    // Where the document should be downloaded from
    private String url;

    // Where a local file is a source of the document
    private File file;

    // Where the contents of the document are available in memory
    private InputStream inputStream;

    // A password for decrypting the contents of this document.
    private String decryptionPassword = "";

    /**
     * Crafts a holmes pdf document out of a url that points to a pdf file.
     *
     * @param url
     */
    public HolmesPdfDocument(String url){
        // Only the url is set here; file and inputStream stay null, so callers can tell the source
        // by which getter returns non-null.
        this.url = url;
    }

    /**
     * Crafts a holmes pdf document out of a local pdf file.
     *
     * @param file
     */
    public HolmesPdfDocument(File file){
        this.file = file;
    }


    /**
     * Crafts a holmes pdf document out of an in memory representation.
     *
     * @param inputStream
     */
    public HolmesPdfDocument(InputStream inputStream){
        this.inputStream = inputStream;
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }

    /**
     * The stream is returned as held, so reading it consumes it for every caller that shares this
     * document.
     */
    public InputStream getInputStream() {
        return inputStream;
    }

    public String getDecryptionPassword() {
        return decryptionPassword;
    }

    /**
     * Setting null replaces the non-null default password.
     */
    public void setDecryptionPassword(String decryptionPassword) {
        this.decryptionPassword = decryptionPassword;
    }
}
