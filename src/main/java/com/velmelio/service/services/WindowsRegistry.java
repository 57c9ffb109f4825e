package com.velmelio.service.services;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

public class WindowsRegistry {

  // Lê um valor REG_SZ pelo comando 'reg'; retorna "" quando a chave ou o valor não existe
  public static String getValue(String key, String name) throws IOException, InterruptedException {
    Process proc = Runtime.getRuntime().exec(new String[] {"reg", "query", key, "/v", name});
    String output = new String(proc.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    if (proc.waitFor() != 0) {
      return "";
    }
    var matcher = Pattern.compile("^\\s*" + Pattern.quote(name) + "\\s+REG_SZ\\s+(.*)$", Pattern.MULTILINE).matcher(output);
    return matcher.find() ? matcher.group(1).trim() : "";
  }

  // Grava (ou substitui) um valor REG_SZ pelo comando 'reg'
  public static void overwriteValue(String key, String name, String value) throws IOException, InterruptedException {
    Process proc = Runtime.getRuntime().exec(new String[] {"reg", "add", key, "/v", name, "/t", "REG_SZ", "/d", value, "/f"});
    proc.getInputStream().readAllBytes();
    int exitVal = proc.waitFor();
    if (exitVal != 0) {
      throw new IOException("reg add " + key + " /v " + name + " -> " + exitVal);
    }
  }
}
