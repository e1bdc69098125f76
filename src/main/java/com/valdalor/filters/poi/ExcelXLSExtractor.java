package com.valdalor.filters.poi;

import org.apache.poi.hssf.extractor.ExcelExtractor;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * POI's ExcelExtractor for an XLS workbook. ExcelXLSParser sets its options before getText.
 */
public class ExcelXLSExtractor extends ExcelExtractor {
    public ExcelXLSExtractor(HSSFWorkbook workbook) {
        super(workbook);
    }
}
