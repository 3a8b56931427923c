/*
 * Carries one upload record: a numeric id, a name, a file string, a FileType and an upload time.
 * The constructor sets all five fields and the class has getters only, so a changed record must be
 * built anew.
 */
package com.lornenia.munchbot.ingestion.models.api.old;

import java.sql.Timestamp;

public class Upload {
    private int id;
    private String name;
    private String file;
    private FileType fileType;
    private Timestamp uploadDate;

    public Upload(int id, String name, String file, FileType fileType, Timestamp uploadDate) {
        this.id = id;
        this.name = name;
        this.file = file;
        this.fileType = fileType;
        this.uploadDate = uploadDate;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFile() {
        return file;
    }

    public FileType getFileType() {
        return fileType;
    }

    public Timestamp getUploadDate() {
        return uploadDate;
    }
}
