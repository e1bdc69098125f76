package com.valdalor.filters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

import org.apache.poi.sl.extractor.SlideShowExtractor;
import org.apache.poi.sl.usermodel.SlideShowFactory;

public class PowerPointPPTParser implements Parser {

    /**
     * Parses an input PowerPoint PPT file into text, which it writes to an output stream.
     * @param in The file as input stream.
     * @param osw The destination to which we write the text as it is parsed.
     * @throws IOException When an input exception occurs.
     */
    @Override
    public void parse(InputStream in, OutputStreamWriter osw) throws IOException {
        // SlideShowFactory.create builds the slideshow from the stream. The extractor is closed
        // when parsing ends or throws.
        try (SlideShowExtractor<?,?> extractor = new SlideShowExtractor<>(SlideShowFactory.create(in))) {
            // Leading and trailing whitespace is trimmed before writing.
            osw.write(extractor.getText().trim());
        }
    }
}
