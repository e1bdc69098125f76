/*
 * Checks Filter end to end by running its main class in a separate java process and inspecting
 * exit status, stderr and output file, plus the static parser lookups. run blocks until the child
 * exits, so exitValue and stderr are ready afterwards.
 */
package com.valdalor.filters;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs Filter.main in a child JVM, because it ends with System.exit.
 */
public class FilterTests {
    @TempDir
    Path tempDir;

    /**
     * Uses the running JVM's java binary and class path so the child loads the same Filter;
     * exitValue would throw if waitFor had not returned.
     */
    private Process run(String... args) throws IOException, InterruptedException {
        var command = new ArrayList<>(List.of(
            Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("java.class.path"), Filter.class.getName()));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).start();
        process.waitFor();
        return process;
    }

    @Test
    void convertsThroughType() throws Exception {
        Path out = tempDir.resolve("out.txt");
        Process process = run("--type=rtf", "test-files/sample.rtf", out.toString());
        Assertions.assertEquals(0, process.exitValue());
        // The written file must start with a U+FEFF byte order mark followed by the expected text.
        Assertions.assertEquals("\uFEFF" + Files.readString(Path.of("test-files/sample.rtf.txt")),
            Files.readString(out, StandardCharsets.UTF_8));
    }

    @Test
    void argumentErrorsExitWithStatusOne() throws Exception {
        String out = tempDir.resolve("out.txt").toString();
        // Entries pair by index with messages: too few arguments, a -r flag, a type without
        // --type=, an unknown type, a missing input.
        String[][] cases = {
            {"--type=rtf", "test-files/sample.rtf"},
            {"-r", "test-files/sample.rtf", out},
            {"rtf", "test-files/sample.rtf", out},
            {"--type=zip", "test-files/sample.rtf", out},
            {"--type=rtf", "test-files/missing.rtf", out},
        };
        String[] messages = {"requires three arguments", "read-only conversion", "must be --type=",
            "unrecognized type", "i/o error"};
        for (int i = 0; i < cases.length; i++) {
            Process process = run(cases[i]);
            Assertions.assertEquals(1, process.exitValue(), String.join(" ", cases[i]));
            String stderr = new String(process.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
            Assertions.assertTrue(stderr.contains(messages[i]), stderr);
        }
    }

    @Test
    void selectionRules() {
        // An upper-case extension gets no parser; under ooxml, xltx maps to the XLSX parser while
        // pptx gets none.
        Assertions.assertTrue(Filter.getParserForPath(Path.of("A.DOCX")).isEmpty());
        Assertions.assertTrue(Filter.getParser("ooxml", "x.pptx").isEmpty());
        Assertions.assertInstanceOf(ExcelXLSXParser.class, Filter.getParser("ooxml", "a.xltx").orElseThrow());
    }
}
