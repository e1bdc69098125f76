/*
 * Extracts DOCX body text with leading and trailing whitespace trimmed, before WordDocXParser
 * appends the comments.
 */
package com.valdalor.filters;

import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

class WordDocXExtractor extends XWPFWordExtractor {
    public WordDocXExtractor(XWPFDocument document) {
        super(document);
    }

    @Override
    public String getText() {
        return super.getText().trim();
    }
}
