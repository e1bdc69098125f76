/*
 * Builds one JUnit dynamic test for each file under test-files/ whose extension is listed. Each
 * file is parsed through Filter.getParserForPath into a UTF-8 string and compared with a sibling
 * file named by appending ".txt", for example sample.docx.txt. A file whose base name ends in
 * "ParseException" must instead make parsing throw. Actual output is also saved to a shared
 * temporary directory.
 */
package com.valdalor.filters;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import org.apache.commons.io.FilenameUtils;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;
import org.junit.jupiter.api.io.TempDir;

public class ParserTests {
    @TempDir
    static Path sharedTempDir;

    /**
     * Compared case-sensitively with extOfPath's result. The expected-output .txt files are never
     * turned into tests because "txt" is not listed.
     */
    static Set<String> extensionsToTest = Set.of(
        "docx", "dotx",
        "xlsx", "xltx",
        "odt", "ott", "ods",
        "doc", "dot",
        "xls", "xlt",
        "ppt", "odp", "otp", "ots",
        "odf", "oth", "odm",
        "html", "htm",
        "pdf",
        "rtf"
    );

    @TestFactory
    Collection<DynamicTest> testFiles() throws IOException {
        var tests = new ArrayList<DynamicTest>();

        try (Stream<Path> walk = Files.walk(Path.of("test-files/"))) {
            for (Iterator<Path> it = walk.iterator(); it.hasNext(); ) {
                Path path = it.next();

               // Directories and files whose last dot-separated piece is not listed are skipped.
               Optional<String> ext = Filter.extOfPath(path);
               ext.ifPresent(
                   extension -> {
                       if (extensionsToTest.contains(extension)) {
                           tests.add(DynamicTest.dynamicTest(path.getFileName().toString(), () -> testFile(path)));
                       }
                   }
               );
            }
        }

        return tests;
    }

    private void testFile(Path path) throws IOException {
        Optional<String> expectedOutput;

        // For example "broken-ParseException.pdf" has base name "broken-ParseException", so the
        // test expects an exception and needs no .txt file.
        var expectsParseException = FilenameUtils.getBaseName(path.toString()).endsWith("ParseException");

        if (expectsParseException) {
            expectedOutput = Optional.empty();
        }

        else {
            // Files.readString throws when the expected file is missing, which fails the test, and
            // never returns null, so this Optional is always present.
            expectedOutput = Optional.ofNullable(Files.readString(path.resolveSibling(path.getFileName() + ".txt")));
        }

        if (expectedOutput.isEmpty()) {
            Assertions.assertThrows(Exception.class, () -> parseFile(path));
        }

        else {
            String actual = parseFile(path);
            // Saved before the assertion so the actual output is kept for comparison even when the
            // test fails.
            Files.writeString(sharedTempDir.resolve(path.getFileName()+".txt.output"), actual);
            expectedOutput.ifPresent(expected -> Assertions.assertEquals(expected, actual));
        }
    }


    private static String parseFile(Path path) throws IOException {
        try (var fin = new FileInputStream(path.toFile())) {
            try (var in = new BufferedInputStream(fin)) {
                var parser = Filter.getParserForPath(path);
                if (parser.isPresent()) {
                    try (var out = new ByteArrayOutputStream();
                        var writer = new OutputStreamWriter(out, StandardCharsets.UTF_8)) {
                        parser.get().parse(in, writer);
                        writer.flush();
                        return out.toString(StandardCharsets.UTF_8);
                    }
                }
                else {
                    // fail throws, so the trailing return "" is never reached at run time.
                    Assertions.fail("Unable to create parser for: '" + path + "'");
                }
            }
        }
        return "";
    }
}
