package com.velmelio.service.services;

import com.velmelio.service.Constant;

import java.io.File;
import java.nio.file.Paths;

public class Installer {

  public static Boolean check() {
    try {
      var existInstall = true;
      if (System.getenv("VELMELIO_INTEGRATOR_PATH") != null) return true;

      String currentPath = WindowsRegistry.getValue("HKEY_CURRENT_USER\\SOFTWARE\\Velmelio", "Path");

      if (currentPath.length() > 0 && !currentPath.equals(".")) {

        // Verificar existencia do caminho no equipamento
        var f = new File(currentPath);
        if(!f.exists() && !f.isDirectory()) {
          // Seta valor dentro do registro para informar próxima execução
          WindowsRegistry.overwriteValue("HKEY_CURRENT_USER\\SOFTWARE\\Velmelio", "Path", ".");
          existInstall = false;
        }


      } else {
        existInstall = false;
      }
      return existInstall;
    } catch (Exception e) {
      Log.message("error", "Installer -> check " + e.getMessage());
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
  }

  public static void installer() {
    try {

      if (!check()) {


        // Seta valor dentro do registro
        WindowsRegistry.overwriteValue("HKEY_CURRENT_USER\\SOFTWARE\\Velmelio","Path", Paths.get(Constant.getCurrentPath()).resolve("install").resolve("Integrador.exe").toString());

        String command = String.format("VelmelioInstaller.exe /S /1 /D=\"%s\"", Paths.get(Constant.getCurrentPath()).resolve("install").toString());
        Log.message("info", "Instalando: " + command);
        Runtime rt = Runtime.getRuntime();
        Process proc = rt.exec(command);
        int exitVal = proc.waitFor();
        Log.message("info", "Resposta: " + exitVal);
      }

     } catch (Exception e) {
    Log.message("error", "Installer -> installer " + e.getMessage());
    e.printStackTrace();
    throw new RuntimeException(e.getMessage());
  }
  }

}
