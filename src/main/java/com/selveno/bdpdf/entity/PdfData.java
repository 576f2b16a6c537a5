package com.selveno.bdpdf.entity;

/**
 * Request body of lnoa/api/fileData/updateDataIos. No caller builds one yet, so no field is
 * declared.
 */
public class PdfData {
}
