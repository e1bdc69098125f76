/*
 * Tunes PDFBox text extraction through the separator settings in the constructor. The overrides
 * suppress the first page marker and the first paragraph break so output starts directly with
 * text; later pages open with "\nPAGE START\n".
 */
package com.valdalor.filters;

import java.io.IOException;

import org.apache.pdfbox.text.PDFTextStripper;

// We subclass PDFTextStripper and strip out all line separators,
// but preserve page and paragraph separators

class TextStripper extends PDFTextStripper {

    Boolean firstPage = true;
    Boolean firstParagraph = true;

    public TextStripper() throws IOException {
        setLineSeparator("");
        setParagraphStart("\n");
        setPageStart("\nPAGE START\n");
        setPageEnd("");
    }

    @Override
    public String getPageStart() {
        // The first call returns "" and clears the flag. Both flags live on the instance and are
        // never reset, so each stripper suits a single document.
        if (firstPage) {
            firstPage = false;
            return "";
        }
        return super.getPageStart();
    }

    @Override
    public String getParagraphStart() {
        if (firstParagraph) {
            firstParagraph = false;
            return "";
        }
        return super.getParagraphStart();
    }
}
