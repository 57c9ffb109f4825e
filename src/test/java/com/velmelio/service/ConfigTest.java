/*
 * Checks Config.getInterval in both cases: with scheduler.velmelio absent it returns 30 and writes
 * that default to the file, and with the file present it returns the number written there.
 */
package com.velmelio.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ConfigTest {
    private final Path file = Paths.get(Constant.getCurrentPath()).resolve("scheduler.velmelio");

    @AfterEach
    void cleanUp() throws IOException {
        Files.deleteIfExists(file);
    }

    @Test
    void intervalComesFromTheFileOrIsThirtyAndWritten() throws IOException {
        assertEquals(30, Config.getInterval());
        assertEquals("intervalInMinutes=30;", Files.readString(file));
        // The format is intervalInMinutes=N;.
        Files.writeString(file, "intervalInMinutes=12;");
        assertEquals(12, Config.getInterval());
    }
}
