/*
 * Checks that Log.message writes to the file at Constant.pathLog only while the file at
 * Constant.pathDebug exists.
 */
package com.velmelio.service.services;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velmelio.service.Constant;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LogTest {
  private final Path debug = Paths.get(Constant.pathDebug());
  private final Path log = Paths.get(Constant.pathLog());

  @AfterEach
  void cleanUp() throws IOException {
    Files.deleteIfExists(debug);
    Files.deleteIfExists(log);
  }

  @Test
  void writesOnlyWhileDebugIsOn() throws IOException {
    // There is no debug file yet, so nothing may be written.
    Log.message("info", "sem debug");
    assertFalse(Files.exists(log));
    Files.createFile(debug);
    Log.message("error", "com debug");
    // Each entry ends with the level, a colon, a space, the message and a newline.
    assertTrue(Files.readString(log).endsWith("error: com debug\n"));
  }
}
