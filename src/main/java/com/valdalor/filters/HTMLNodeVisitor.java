/*
 * Writes an HTML tree as plain text during jsoup's depth-first traversal. head writes an element's
 * prefix, or a text node's content, on entry; tail writes the element's suffix on exit. For
 * example <li>Tea</li> becomes "* Tea\n" and <a>x</a> becomes "[x]". preDepth tracks whether
 * traversal is inside a pre element so that text there keeps its whitespace.
 */
package com.valdalor.filters;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Map;
import java.util.Optional;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.NodeVisitor;

class HTMLNodeVisitor implements NodeVisitor {

  final Map<String, String> prefixes = Map.ofEntries(
      Map.entry("a", "["),
      Map.entry("address", "\n"),

      Map.entry("dd", "\t"),
      Map.entry("dt", "* "),

      Map.entry("li", "* ")
  );

  final Map<String, String> suffixes = Map.ofEntries(
      Map.entry("a", "]"),
      Map.entry("address", "\n"),

      Map.entry("br", "\n"),
      Map.entry("button", "\n"),

      Map.entry("caption", "\n"),

      Map.entry("dd", "\n"),
      Map.entry("div", "\n"),
      Map.entry("dl", "\n"),
      Map.entry("dt", "\n"),

      Map.entry("figcaption", "\n"),

      Map.entry("h1", "\n\n"),
      Map.entry("h2", "\n\n"),
      Map.entry("h3", "\n\n"),
      Map.entry("h4", "\n\n"),
      Map.entry("h5", "\n\n"),
      Map.entry("h6", "\n\n"),
      Map.entry("hr", "------------------------------\n\n"),

      Map.entry("legend", "\n\n"),

      Map.entry("li", "\n"),

      Map.entry("ol", "\n"),
      Map.entry("option", "\n"),

      Map.entry("p", "\n\n"),
      Map.entry("pre", "\n"),

      Map.entry("section", "\n"),
      Map.entry("select", "\n"),

      Map.entry("table", "\n"),
      Map.entry("td", "\t"),
      Map.entry("tfoot", "\n"),
      Map.entry("th", "\t"),
      Map.entry("title", "\n\n"),
      Map.entry("tr", "\n"),

      Map.entry("ul", "\n")
  );

  final OutputStreamWriter outputStreamWriter;

  /**
   * Counts pre elements that are currently open; any nonzero value means whitespace is preserved.
   * It is a counter rather than a flag so that leaving an inner pre inside an outer one keeps
   * preservation on.
   */
  int preDepth = 0;

  public HTMLNodeVisitor(OutputStreamWriter outputStreamWriter) {
    this.outputStreamWriter = outputStreamWriter;
  }

  public void head(Node node, int depth) {
    if (node instanceof Element) {
      Element nd = (Element) node;
      if (nd.nodeName().equals("pre")) {
        preDepth++;
      }
      Optional.ofNullable(prefixes.get(nd.nodeName())).ifPresent(this::writeText);
    } else if (node instanceof TextNode) {
      TextNode tn = (TextNode) node;
      // Inside pre, getWholeText keeps the raw whitespace; elsewhere text() normalizes it. Nodes
      // that are only whitespace, such as the newlines between tags, are dropped in both cases.
      String data = preDepth != 0 ? tn.getWholeText() : tn.text();
      if (!data.trim().isEmpty()) {
        writeText(data);
      }
    }
  }

  public void tail(Node node, int depth) {
    if (node instanceof Element) {
      Element nd = (Element) node;
      // The nonzero guard keeps the counter from going negative.
      if (nd.nodeName().equals("pre") && preDepth != 0) {
        preDepth--;
      }
      Optional.ofNullable(suffixes.get(nd.nodeName())).ifPresent(this::writeText);
    }
  }

  /**
   * NodeVisitor methods cannot throw IOException, so a failed write is wrapped in a
   * RuntimeException, which stops the traversal.
   */
  void writeText(String text) {
    try {
      outputStreamWriter.write(text);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
}
