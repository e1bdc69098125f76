package com.valdalor.filters;

import com.valdalor.filters.poi.ExcelXLSXExtractor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelXLSXParser implements Parser {

    /**
     * Parses an input Excel XLSX file into text, which it writes to an output stream.
     * @param in The file as input stream.
     * @param osw The destination to which we write the text as it is parsed.
     * @throws IOException When an input exception occurs.
     */
    @Override
    public void parse(InputStream in, OutputStreamWriter osw) throws IOException {
        // Try-with-resources closes both the workbook and the extractor, even when extraction
        // throws.
        try (XSSFWorkbook wb = new XSSFWorkbook(in); ExcelXLSXExtractor extractor = new ExcelXLSXExtractor(wb)) {
            // Options are applied before the single getText call, whose result is written whole.
            extractor.setIncludeHeadersFooters(false);
            extractor.setIncludeTextBoxes(false);
            extractor.setCloseFilesystem(false);
            osw.write(extractor.getText());
        }
    }
}
