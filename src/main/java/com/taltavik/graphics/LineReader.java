package com.taltavik.graphics;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

/** Reads a UTF-8 text file line by line (readLine returns null at the end), or whole with readAll. */
public class LineReader extends BufferedReader {
    protected LineReader(InputStream in) {
        super(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    /** The rest of the file, its lines joined with '\n' (no newline after the last). */
    public String readAll() {
        return lines().collect(Collectors.joining("\n"));
    }
}
