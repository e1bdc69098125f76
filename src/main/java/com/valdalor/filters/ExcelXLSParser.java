package com.valdalor.filters;

import com.valdalor.filters.poi.ExcelXLSExtractor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ExcelXLSParser implements Parser {

    /**
     * Parses an input Excel XLS file into text, which it writes to an output stream.
     * @param in The file as input stream.
     * @param osw The destination to which we write the text as it is parsed.
     * @throws IOException When an input exception occurs.
     */
    @Override
    public void parse(InputStream in, OutputStreamWriter osw) throws IOException {
        // The workbook and the extractor are both closed when parsing ends, including when reading
        // or extraction throws.
        try (HSSFWorkbook wb = new HSSFWorkbook(in); ExcelXLSExtractor extractor = new ExcelXLSExtractor(wb)) {
            // All options are set before getText is called, because the text is written from that
            // single call.
            extractor.setIncludeSheetNames(true);
            extractor.setFormulasNotResults(false);
            extractor.setIncludeBlankCells(false);
            extractor.setIncludeHeadersFooters(false);
            osw.write(extractor.getText());
        }
    }
}
