/*
 * Adapts rtfparserkit's text converter so that each chunk of extracted RTF text goes straight to
 * the writer. IOException is wrapped in RuntimeException because the callback cannot throw it.
 */
package com.valdalor.filters;

import com.rtfparserkit.converter.text.AbstractTextConverter;

import java.io.IOException;
import java.io.OutputStreamWriter;

class TextConverter
        extends AbstractTextConverter {

    final OutputStreamWriter osw;

    public TextConverter() {
        this.osw = null;
    }

    public TextConverter(OutputStreamWriter osw) {
        this.osw = osw;
    }

    @Override
    public void processExtractedText(String s) {
        try {
            osw.write(s);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
