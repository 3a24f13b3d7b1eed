/*
 * Carries one export request, made of a file name, a business name and the per-sheet data; all
 * three are plain mutable properties with no checks, so any of them stays null until set.
 */
package com.lanrilor.snest.sdk.common;

/**
 * Export 导出数据类型
 */
public class ExportInfo {

    private String fileName;
    private String bussName;
    private ExportData exportData;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getBussName() {
        return bussName;
    }

    public void setBussName(String bussName) {
        this.bussName = bussName;
    }

    public ExportData getExportData() {
        return exportData;
    }

    public void setExportData(ExportData exportData) {
        this.exportData = exportData;
    }
}
