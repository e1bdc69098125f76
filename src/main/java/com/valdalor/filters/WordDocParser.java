package com.valdalor.filters;

import com.valdalor.filters.poi.WordDocExtractor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

public class WordDocParser implements Parser {

    /**
     * Parses an input Word DOC file into text, which it writes to an output stream.
     * @param in The file as input stream.
     * @param osw The destination to which we write the text as it is parsed.
     * @throws IOException When an input exception occurs.
     */
    @Override
    public void parse(InputStream in, OutputStreamWriter osw) throws IOException {
        // The body text comes first, then each comment after a blank line.
        try (WordDocExtractor extractor = new WordDocExtractor(in)){
            osw.write(extractor.getText());
            String[] allComments = extractor.getCommentsText();
            // A lone empty comment is skipped. Zero comments write nothing, and two or more are
            // all written, even empty ones.
            if (allComments.length != 1
                    || !allComments[0].isEmpty()) {  // Unilaterally strip any lone empty comment
                for (String oneComment : allComments)  {
                    osw.write("\n\n");
                    // Normalize CR and CRLF line endings to \n.
                    osw.write(oneComment.replaceAll("\\r\\n?", "\n"));
                }
            }
        }
    }
}
