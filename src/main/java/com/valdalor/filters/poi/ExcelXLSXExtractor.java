package com.valdalor.filters.poi;

import org.apache.poi.xssf.extractor.XSSFExcelExtractor;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * POI's XSSFExcelExtractor for an XLSX workbook. ExcelXLSXParser sets its options before getText.
 */
public class ExcelXLSXExtractor extends XSSFExcelExtractor {
    public ExcelXLSXExtractor(XSSFWorkbook workbook) {
        super(workbook);
    }
}
