/*
 * Extracts text from an OpenDocument ZIP package. unzip reads the entries accepted by
 * isZipEntryAcceptable (by default only content.xml) into JDOM documents, and parse walks each one
 * recursively through walkChildNodes and walkNodes. Text nodes are written as they are, and
 * headings, paragraphs, list items, notes, tables and sheets get extra markers or line breaks. Two
 * counters are passed down the recursion. textParaNestLevel is raised inside tables and notes so
 * that their paragraphs stay inline, joined by " ¶". sheetNestLevel is raised inside
 * office:spreadsheet so that tables are labelled SHEET rather than TABLE. XML and I/O failures
 * surface as RuntimeException.
 */
package com.valdalor.filters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Namespace;
import org.jdom2.Text;
import org.jdom2.input.SAXBuilder;

public class ODFParser implements Parser {

    private static final String ODF_TABLE_NAMESPACE = "urn:oasis:names:tc:opendocument:xmlns:table:1.0";
    private static final String ODF_TEXT_NAMESPACE = "urn:oasis:names:tc:opendocument:xmlns:text:1.0";
    private static final String ODF_OFFICE_NAMESPACE = "urn:oasis:names:tc:opendocument:xmlns:office:1.0";

    private static final String ODF_CONTENT_ENTRY = "content.xml";

    /**
     * Parses an input ODF file into text, which it writes to an output stream.
     *
     * @param in  The file as input stream.
     * @param osw The destination to which we write the text as it is parsed.
     */
    @Override
    public void parse(InputStream in, OutputStreamWriter osw) {
        HashMap<String, Document> xmlDocumentsByEntry;

        try {
            xmlDocumentsByEntry = unzip(in);
        }

        catch (JDOMException | IOException e) {
            throw new RuntimeException(e);
        }

        // Nothing is written unless content.xml was found. When it is, every accepted entry is
        // walked; that only matters for subclasses that accept more entries, and HashMap iteration
        // leaves their order unspecified.
        if (xmlDocumentsByEntry.containsKey(ODF_CONTENT_ENTRY)) {
            for (Map.Entry<String, Document> e : xmlDocumentsByEntry.entrySet()) {
                Document docToProcess = e.getValue();
                try {
                    walkChildNodes(docToProcess.getRootElement(), osw, 0, 0);
                } catch (IOException ex) {
                    throw new RuntimeException(ex);
                }
            }
        }
    }

    /**
     * Entry names are lowercased both for the acceptance test and for use as map keys, so
     * "Content.xml" is accepted as well. Closing the ZipInputStream at the end of the try also
     * closes the caller's stream.
     */
    public HashMap<String, Document> unzip(InputStream in) throws JDOMException, IOException {
        HashMap<String, Document> xmlDocumentsByEntry = new HashMap<>();
        try (ZipInputStream zis = new ZipInputStream(in)) {
            SAXBuilder builder = new SAXBuilder();
            // Do not resolve external entities or DTDs referenced by the archive's XML.
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            ZipEntry entry;

            while ((entry = zis.getNextEntry()) != null) {
                if (isZipEntryAcceptable(entry.getName().toLowerCase())) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int read;

                    // read returns -1 at the end of the current entry, not the end of the archive,
                    // so the loop copies exactly one entry before SAX parses it from the byte
                    // array.
                    while ((read = zis.read(buffer)) > 0) {
                        baos.write(buffer, 0, read);
                    }
                    ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
                    xmlDocumentsByEntry.put(entry.getName().toLowerCase(), builder.build(bais));
                }

            }
        }
        return xmlDocumentsByEntry;
    }

    /**
     * Reads the table:name attribute and falls back to "", so an unnamed table is labelled "TABLE:
     * ".
     */
    public static String getNameFromTableElement(Element elem) {
        return elem.getAttributeValue(
                "name",
                Namespace.getNamespace("table", ODF_TABLE_NAMESPACE),
                "");
    }

    /**
     * Visits elem's content in document order. The nest levels are passed by value, so an
     * increment made for one subtree never reaches that subtree's siblings.
     */
    public static void walkChildNodes(Element elem, Writer writer, int textParaNestLevel, int sheetNestLevel) throws IOException {
        for (Object o : elem.getContent())
            walkNodes(o, writer, textParaNestLevel, sheetNestLevel);
    }

    private static void walkNodes(Object obj, Writer writer, int textParaNestLevel, int sheetNestLevel) throws IOException {
        if (obj instanceof Text) {
            writer.write(((Text) obj).getText());
            return;
        }

        if (obj instanceof Element) {
            Element element = (Element) obj;

            // Each text:s element becomes exactly one space.
            if (elementHasQName(element, ODF_TEXT_NAMESPACE, "s")) {
                writer.write(" ");
            }

            else if (elementHasQName(element, ODF_OFFICE_NAMESPACE, "spreadsheet")) {
                walkChildNodes(element, writer, textParaNestLevel, sheetNestLevel + 1);
            }

            else if (elementHasQName(element, ODF_TABLE_NAMESPACE, "table")) {
                // Inside a spreadsheet a table gets a "SHEET: name" header and ends with only a
                // blank line. Elsewhere it is framed, for example "TABLE: Prices\n" … "END TABLE:
                // Prices\n\n". The raised textParaNestLevel keeps paragraphs inside cells on one
                // line.
                writer.write((sheetNestLevel == 0 ? "TABLE: %s\n" : "SHEET: %s\n").formatted(getNameFromTableElement(element)));
                walkChildNodes(element, writer, textParaNestLevel + 1, sheetNestLevel);
                writer.write((sheetNestLevel == 0 ? "END TABLE: %s\n\n" : "\n").formatted(getNameFromTableElement(element)));
            }

            else if (elementHasQName(element, ODF_TEXT_NAMESPACE, "list-item")) {
                writer.write("• ");
                walkChildNodes(element, writer, textParaNestLevel, sheetNestLevel);
            }

            else if (elementHasQName(element, ODF_TABLE_NAMESPACE, "table-row")) {
                walkChildNodes(element, writer, textParaNestLevel, sheetNestLevel);
                writer.write("\n");
            }

            else if (elementHasQName(element, ODF_TABLE_NAMESPACE, "table-cell")) {
                // Every cell except its row's first child element is preceded by ", ", so a row A,
                // B, C prints "A, B, C\n". The index counts all child elements of the row, not
                // only table-cell ones.
                if (element.getParentElement().getChildren().indexOf(element) != 0) writer.write(", ");
                walkChildNodes(element, writer, textParaNestLevel, sheetNestLevel);
            }

            else if (elementHasQName(element, ODF_TEXT_NAMESPACE, "p")) {
                // In a table or note (level 1 or more), a paragraph that is not its parent's first
                // child element is preceded by " ¶" and gets no newline, so a two-paragraph cell
                // reads "one ¶two". At level 0 each paragraph instead ends with a newline.
                if (textParaNestLevel >= 1 && element.getParentElement().getChildren().indexOf(element) != 0) {
                    writer.write(" ¶");
                }
                walkChildNodes(element, writer, textParaNestLevel, sheetNestLevel);
                if (textParaNestLevel == 0) writer.write("\n");
            }

            else if (elementHasQName(element, ODF_TEXT_NAMESPACE, "h")) {
                walkChildNodes(element, writer, textParaNestLevel, sheetNestLevel);
                writer.write("\n\n");
            }
            else if (elementHasQName(element, ODF_TEXT_NAMESPACE, "note")) {
                // The note body is walked one level deeper, so its paragraphs stay inline. A
                // footnote cited as 1 therefore reads " [1. note text]", with the ". " coming from
                // the note-citation branch.
                writer.write(" [");
                walkChildNodes(element, writer, textParaNestLevel + 1, sheetNestLevel);
                writer.write("]");
            }
            else if (elementHasQName(element, ODF_TEXT_NAMESPACE, "note-citation")) {
                walkChildNodes(element, writer, textParaNestLevel, sheetNestLevel);
                writer.write(". ");
            }
            else {
                // Recurse into any unrecognised element types
                walkChildNodes(element, writer, textParaNestLevel, sheetNestLevel);
            }
        }

        else {
            // Reached for content that is neither Text nor Element, such as XML comments or
            // processing instructions, and puts this marker into the output.
            writer.write("ERROR: UNRECOGNIZED NODE\n");
        }
    }


    /**
     * Matches on the namespace URI rather than the prefix, so documents that bind other prefixes
     * to these namespaces still match.
     */
    public static boolean elementHasQName(Element element, String namespaceUri, String name) {
        return element.getNamespaceURI().equals(namespaceUri) && element.getName().equals(name);
    }

    /**
     * Controls whether a ZIP entry is acceptable for processing.
     * This default implementation only retains the ODF_CONTENT_ENTRY entry.  Override if desired.
     * @param s a string from a ZIP entry for testing.
     * @return whether to process the ZIP entry or not.
     */
    protected boolean isZipEntryAcceptable(String s) {
        // Receives the name already lowercased by unzip.
        return s.equals(ODF_CONTENT_ENTRY);
    }
}
