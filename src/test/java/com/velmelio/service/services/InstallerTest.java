/*
 * Checks Installer against the registry Path value under this key. With no Path set, installer()
 * puts an executable Integrador.exe in install and records its path, after which check() passes. A
 * Path to a file that does not exist makes check() fail and resets the value to ".". cleanUp
 * removes the install folder and the REG_FILE file after each test.
 */
package com.velmelio.service.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velmelio.service.Constant;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class InstallerTest {
  private static final String KEY = "HKEY_CURRENT_USER\\SOFTWARE\\Velmelio";
  private final Path install = Paths.get(Constant.getCurrentPath()).resolve("install");

  @AfterEach
  void cleanUp() throws IOException {
    Files.deleteIfExists(install.resolve("Integrador.exe"));
    Files.deleteIfExists(install);
    Files.deleteIfExists(Paths.get(System.getenv("REG_FILE")));
  }

  @Test
  void installsWhenTheRegistryHasNoPath() throws Exception {
    Installer.installer();
    assertEquals(install.resolve("Integrador.exe").toString(), WindowsRegistry.getValue(KEY, "Path"));
    assertTrue(Files.isExecutable(install.resolve("Integrador.exe")));
    assertTrue(Installer.check());
  }

  @Test
  void aPathToAMissingFileIsReset() throws Exception {
    // Path points into install, which this test never creates.
    WindowsRegistry.overwriteValue(KEY, "Path", install.resolve("Integrador.exe").toString());
    assertFalse(Installer.check());
    assertEquals(".", WindowsRegistry.getValue(KEY, "Path"));
  }
}
