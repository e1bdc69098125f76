/*
 * Lets a caller read a marked stream, then rewind it to the wrapping point by closing the wrapper,
 * which leaves the wrapped stream open.
 */
package com.valdalor.filters;

import java.io.IOException;
import java.io.InputStream;

// Wrapper for InputStream which resets the wrapped InputStream when it is closed.
class ResetOnCloseInputStream extends InputStream {
    private final InputStream is;

    public ResetOnCloseInputStream(InputStream is) {
        if (!is.markSupported()) {
            throw new IllegalArgumentException("marking not supported");
        } else {
            // The limit Integer.MAX_VALUE lets reset succeed however many bytes are read.
            is.mark(Integer.MAX_VALUE);
            this.is = is;
        }
    }

    @Override
    public void close() throws IOException {
        this.is.reset();
    }

    @Override
    public int read() throws IOException {
        return this.is.read();
    }
}
