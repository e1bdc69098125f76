/*
 * Turns one document into plain UTF-8 text from the command line, and also provides the path-based
 * parser lookup that the tests use. main checks for three arguments: --type=KIND, an input path
 * and an output path. It resolves KIND through getParser, then streams the input file through the
 * chosen Parser into a buffered UTF-8 writer on the output file, after first writing a byte order
 * mark. getParserForPath instead derives KIND from the path's extension via extToFilterType and
 * then calls the same getParser. Every failure in main prints a "multiFilter:" message to stderr
 * and exits with status 1.
 */
package com.valdalor.filters;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.Optional;

public class Filter {
  static {
    // This class must be initialized before other code that raises spurious log messages to stdout.
    System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.NoOpLog");
    System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
  }

  /**
   * Maps lowercase extensions to the type names getParser accepts. Lookups are case-sensitive, so
   * an extension such as "DOCX" finds no entry and getParserForPath returns empty.
   */
  static Map<String, String> extToFilterType = Map.ofEntries(
      Map.entry("odt", "odf"),
      Map.entry("ott", "odf"),
      Map.entry("ods", "odf"),
      Map.entry("ots", "odf"),

      Map.entry("docx", "ooxml"),
      Map.entry("dotx", "ooxml"),
      Map.entry("xlsx", "ooxml"),
      Map.entry("xltx", "ooxml"),

      Map.entry("doc", "doc"),
      Map.entry("dot", "doc"),

      Map.entry("xls", "xls"),
      Map.entry("xlt", "xls"),

      Map.entry("ppt", "ppt"),

      Map.entry("odp", "odf"),
      Map.entry("otp", "odf"),

      Map.entry("odf", "odf"),
      Map.entry("oth", "odf"),
      Map.entry("odm", "odf"),

      Map.entry("html", "html"),
      Map.entry("htm", "html"),

      Map.entry("pdf", "pdf"),

      Map.entry("rtf", "rtf")
  );


  /**
   * Picks a parser from wantedType alone, except for "ooxml", where the file's lowercased
   * extension chooses between Word and Excel. An ooxml name ending in anything else, say
   * "deck.pptx", passes every check and yields empty. A null wantedType throws
   * NullPointerException.
   */
  public static Optional<Parser> getParser(String wantedType, String fileName) {
    // With no dot, lastIndexOf gives -1, so the substring starts at 0 and the whole name becomes
    // the type. A null or empty name gives "".
    String fileType = fileName != null && fileName.length() != 0 ? fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase() : "";

    if (wantedType.equals("doc"))
      return Optional.of(new WordDocParser());

    if (wantedType.equals("ooxml")) {
      if (fileType.equals("docx") || fileType.equals("dotx"))
        return Optional.of(new WordDocXParser());
      else if (fileType.equals("xlsx") || fileType.equals("xltx"))
        return Optional.of(new ExcelXLSXParser());
    }

    if (wantedType.equals("xls"))
      return Optional.of(new ExcelXLSParser());

    if (wantedType.equals("ppt"))
      return Optional.of(new PowerPointPPTParser());

    if (wantedType.equals("pdf"))
      return Optional.of(new PDFParser());

    if (wantedType.equals("rtf"))
      return Optional.of(new RTFParser());

    if (wantedType.equals("html"))
      return Optional.of(new HTMLParser());

    if (wantedType.equals("odf"))
      return Optional.of(new ODFParser());

    return Optional.empty();
  }

  public static Optional<Parser> getParserForPath(Path path) {
    return extOfPath(path)
      .flatMap(ext -> Optional.ofNullable(extToFilterType.get(ext)))
      .flatMap(wantedType -> getParser(wantedType, path.getFileName().toString()));
  }

  public static Optional<String> extOfPath(Path path) {
    // Splits the whole path string, not just the file name, and keeps the last piece. For example
    // "a/b.docx" gives "docx", "dir.v2/readme" gives "v2/readme", and a path with no dot gives
    // itself. Only a string made entirely of dots yields empty.
    return Arrays.stream(path.toString().split("\\."))
        .reduce((el1, el2) -> el2);
  }

  /**
   * Each failed check exits before the later ones run, so "-r" as the first argument gets its own
   * message rather than the generic --type one.
   */
  private static void checkArguments(String[] args) {
    if (args.length != 3) {
      System.err.println("multiFilter: This filter requires three arguments.");
      System.exit(1);
    }

    if (args[0].equals("-r")) {
      System.err.println("multiFilter: This filter provides a read-only conversion for its supported file types.");
      System.exit(1);
    }

    if (!args[0].startsWith("--type=")) {
      System.err.println("multiFilter: First argument must be --type={doc|xls|ppt|pdf|rtf|html|odf|ooxml}.");
      System.exit(1);
    }
  }

  private static Parser getParserOrExit(String wantedType, String inputFileName) {
    Optional<Parser> parser = getParser(wantedType, inputFileName);
    if (parser.isPresent()) {
      return parser.get();
    } else {
      System.err.println("multiFilter: --type parameter specified an unrecognized type.");
      System.exit(1);
      // System.exit does not return, but Java still requires a return on this path, so these two
      // lines are never reached at run time.
      assert(false);
      return null;
    }
  }

  public static void main(String[] args) {
    checkArguments(args);
    Parser parser = getParserOrExit(args[0].substring("--type=".length()), args[1]);

    // Output is always written as UTF-8.
    try (FileInputStream fin = new FileInputStream(args[1]); BufferedInputStream in = new BufferedInputStream(fin);
         FileOutputStream fos = new FileOutputStream(args[2]); BufferedOutputStream bos = new BufferedOutputStream(fos);
         OutputStreamWriter osw = new OutputStreamWriter(bos, StandardCharsets.UTF_8)) {
      // Written before any parser output, so the mark is always the first character of the file.
      osw.write(65279); // Byte order mark (U+FEFF).
      parser.parse(in, osw);
    } catch (Exception e) {
      System.err.println("multiFilter: An i/o error occurred:");
      e.printStackTrace();
      System.exit(1);
    }

    System.exit(0);
  }
}
