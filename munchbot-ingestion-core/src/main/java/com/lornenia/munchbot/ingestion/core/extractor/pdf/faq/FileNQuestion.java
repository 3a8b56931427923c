package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

/**
 * A row of a questions file: the file a question was found in, and the question.
 */
public class FileNQuestion {
    private String fileName;
    private String question;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
