/*
 * Reads a Word 97 document from a stream when constructed and passes getText, getCommentsText and
 * close straight to the held extractor; being Closeable, it works in try-with-resources.
 */
package com.valdalor.filters.poi;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.hwpf.extractor.WordExtractor;

/**
 * Holds POI's WordExtractor for a Word 97 document, because that class is final.
 */
public class WordDocExtractor implements Closeable {
    private final WordExtractor extractor;

    public WordDocExtractor(InputStream in) throws IOException {
        // Read failures from POI surface here as IOException.
        extractor = new WordExtractor(in);
    }

    public String getText() {
        return extractor.getText();
    }

    public String[] getCommentsText() {
        return extractor.getCommentsText();
    }

    @Override
    public void close() throws IOException {
        extractor.close();
    }
}
