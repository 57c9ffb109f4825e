package com.velmelio.service.services;

import com.velmelio.service.Constant;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Log {

  public static Boolean check() {
    try {
      var f = new File(Constant.pathDebug());

      return f.exists() && !f.isDirectory();
    } catch (Exception err) {
      return false;
    }
  }

  public static Boolean message(String type, String message) {
    try {

      if (check()) {

        var date = new Date();
        var fmt = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        var formatedDate = fmt.format(date);
        var content = formatedDate + type +": " + message + "\n";

        var fw = new FileWriter(Constant.pathLog(), true);

        fw.write(content);
        fw.close();

      }

      return true;

    }
    catch(IOException err) {
      return false;
    }
  }

}
