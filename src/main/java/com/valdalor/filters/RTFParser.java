package com.valdalor.filters;

import com.rtfparserkit.parser.RtfStreamSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

public class RTFParser implements Parser {

    /**
     * Parses an input RTF file into text, which it writes to an output stream.
     * @param in The file as input stream.
     * @param osw The destination to which we write the text as it is parsed.
     * @throws IOException When an input exception occurs.
     */
    @Override
    public void parse(InputStream in, OutputStreamWriter osw) throws IOException {
        // Each piece of extracted text is written to osw as it arrives. IOExceptions surface as
        // RuntimeException.
        var converter = new TextConverter(osw);
        converter.convert(new RtfStreamSource(in));
    }
}
