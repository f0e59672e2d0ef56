package com.zalveno.ztgarden.account;

/**
 * One file that the cloud storage accepted: its id, address and type ("1" picture, "2" video).
 */
public class UploadedFile {
    private int fileId;
    private String fileUrl;
    private String fileType;

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public int getFileId() {
        return fileId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileType() {
        return fileType;
    }
}
