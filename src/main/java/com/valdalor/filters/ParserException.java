/*
 * An IOException subclass whose only constructor takes a message string.
 */
package com.valdalor.filters;

import java.io.IOException;

class ParserException extends IOException {
    public ParserException(String s) {
        super(s);
    }
}
