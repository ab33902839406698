/*
 * Mutable record of one file's conversion, held in the chooser's static list and copied by
 * MainActivity. MainActivity's worker thread sets status to FINISHED or FAILED. fileSize is
 * already formatted text such as "2.0 KB". conversionType "IMAGE_TO_PDF" gives a .pdf output name
 * and any other value gives .doc, while converter is appended to the server URL.
 */
package com.cyvetix.publishertoword.model;

public class ConversionJob {

    String fileName, status, date, filePath, extension, fileSize, converter, conversionType;
    int task;

    public void setFileName(String fileName) { this.fileName = fileName; }
    public void setTask(int task) { this.task = task; }
    public void setStatus(String status) { this.status = status; }
    public void setDate(String date) { this.date = date; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public void setExtension(String extension) { this.extension = extension; }
    public void setFileSize(String fileSize) { this.fileSize = fileSize; }
    public void setConverter(String converter) { this.converter = converter; }
    public void setConversionType(String conversionType) { this.conversionType = conversionType; }

    public String getFileName() { return fileName; }
    public String getStatus() { return status; }
    public String getFilePath() { return filePath; }
    public String getExtension() { return extension; }
    public String getFileSize() { return fileSize; }
    public String getConverter() { return converter; }
    public String getConversionType() { return conversionType; }
}
