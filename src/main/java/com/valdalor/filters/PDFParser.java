package com.valdalor.filters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

import org.apache.pdfbox.pdmodel.PDDocument;

public class PDFParser implements Parser {

    /**
     * Parses an input PDF file into text, which it writes to an output stream.
     * @param in The file as input stream.
     * @param osw The destination to which we write the text as it is parsed.
     * @throws IOException When an input exception occurs.
     */
    @Override
    public void parse(InputStream in, OutputStreamWriter osw) throws IOException {
        // The document is closed after extraction or on failure. TextStripper writes directly into
        // osw.
        try (PDDocument document = PDDocument.load(in)) {
            // A fresh stripper per parse, because its first-page and first-paragraph flags are
            // one-shot.
            TextStripper stripper = new TextStripper();
            stripper.writeText(document, osw);
        }
    }
}
