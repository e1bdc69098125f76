package com.valdalor.filters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class HTMLParser implements Parser {

  /**
   * Parses an input HTML file into text, which it writes to an output stream.
   * @param in The file as input stream.
   * @param osw The destination to which we write the text as it is parsed.
   * @throws IOException When an input exception occurs.
   */
  @Override
  public void parse(InputStream in, OutputStreamWriter osw) throws IOException {
    // A null charset lets jsoup detect the encoding from the input. "/" is the base URI for
    // relative links.
    Document doc = Jsoup.parse(in, null, "/");
    doc.traverse(new HTMLNodeVisitor(osw));
  }
}
