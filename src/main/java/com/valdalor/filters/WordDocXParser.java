package com.valdalor.filters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Optional;

import org.apache.poi.xwpf.usermodel.XWPFComment;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

public class WordDocXParser implements Parser {

    /**
     * Parses an input Word DOCX file into text, which it writes to an output stream.
     * @param in The file as input stream.
     * @param osw The destination to which we write the text as it is parsed.
     * @throws IOException When an input exception occurs.
     */
    @Override
    public void parse(InputStream in, OutputStreamWriter osw) throws IOException {
        try (XWPFDocument document = new XWPFDocument(in); WordDocXExtractor extractor = new WordDocXExtractor(document)){
            osw.write(extractor.getText());
            // Both levels are null-checked. If either is null, only the body text is written.
            Optional.ofNullable(document.getDocComments()).ifPresent(
                    docComments -> Optional.ofNullable(docComments.getComments()).ifPresent(
                            comments -> {
                                // Each comment follows a blank line, in list order. Empty comments
                                // are still written, unlike in the DOC parser.
                                for (XWPFComment oneComment : comments)  {
                                    try {
                                        osw.write("\n\n");
                                        osw.write(oneComment.getText());
                                    } catch (IOException e) {
                                        // The lambda cannot throw IOException, so it is rethrown
                                        // unchecked and surfaces from parse.
                                        throw new RuntimeException(e);
                                    }
                                }
                            }
                    )
            );
        }
    }
}
