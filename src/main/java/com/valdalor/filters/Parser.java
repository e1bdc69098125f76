package com.valdalor.filters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

/**
 * No implementation here closes osw. Callers flush and close it.
 */
public interface Parser {
    /**
     * Parses an input file into text, which it writes to an output stream.
     * @param in The file as input stream.
     * @param osw The destination to which we write the text as it is parsed.
     * @throws IOException When an input exception occurs.
     */
    void parse(InputStream in, OutputStreamWriter osw) throws IOException;
}
