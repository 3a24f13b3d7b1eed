/*
 * Holds the string keys shared by the Excel import and export maps: header list, data list, sheet
 * name, field, title and error message, plus a fixed label text.
 */
package com.lanrilor.snest.sdk.constant;

/**
 * Excel常量类
 */
public class ExcelConstant {

    public static final String EXCEL_IMPORT_HEADER_LIST = "headerList";
    public static final String EXCEL_IMPORT_DATA_LIST = "dataList";
    public static final String EXCEL_SHEET_NAME = "sheetName";
    public static final String EXCEL_IMPORT_FIELD = "field";
    public static final String EXCEL_IMPORT_TITLE = "title";
    public static final String EXCEL_IMPORT_ERROR_MSG = "errorMsg";
    public static final String EXCEL_IMPORT_ERROR_MSG_TEXT = "校验结果";



}
