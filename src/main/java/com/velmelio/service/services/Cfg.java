package com.velmelio.service.services;

import com.velmelio.service.Constant;
import com.velmelio.service.model.DatabaseConfig;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;

public class Cfg {
  private static String decryptPassword(String aText) {
    var aKey = 0x10DE;
    var xText = Base64.decodeBase64(aText); //Conversão do texto Base-64 em array de Byte
    var iStop = xText.length;

    for (var i=1; i<=iStop; i++) {
      aKey = aKey % 0xFFFF;
      var xByte = xText[i-1];
      xText[i-1] = (byte) (xByte ^ (aKey >>> 8)); //Utiliza os 8 bits mais significativos da chave atual

      aKey = (xByte + aKey) * 0xB1D; //Atribui um valor fixo para a chave e mantém como referência um valor do texto cifrado
    }

    return new String(Base64.decodeBase64(xText));
  }

  private static String getValueTag(String configStr, String tagName) {
    var matcher = Pattern.compile("[\\s\\S]*<" + tagName + ">([ \t\\S]+)</" + tagName + ">[\\s\\S]*").matcher(configStr);

    if (matcher.matches()) {
      String conteudo = matcher.group(1);
      conteudo = conteudo.replace("<![CDATA[","").replace("]]>","");

      return conteudo;
    }

    return "";
  }

  private static String getWebServiceConfig(String configStr) {
    var matcher = Pattern.compile("[\\s\\S]*<middleware>[^<]*<webservices>([\\s\\S]+)</webservices>[\\s\\S]*</middleware>[\\s\\S]*").matcher(configStr);

    if (matcher.matches()) {
      return matcher.group(1);
    }

    return "";

  }
  
  private static List<Element> getDatabase(Element element){
    List<Element> response = new ArrayList<>();
    if(element.getName().equals("database")) {
      response.addAll(element.getChildren("vetorh"));
      response.addAll(element.getChildren("sapiens"));
    }
    List<Element> children = element.getChildren();
    for (int temp = 0; temp < children.size(); temp++) {
      response.addAll(getDatabase(children.get(temp)));
    }
    return response;
  }
  
  private static String getContentDatabase(String configStr) {
    try {
      SAXBuilder builder = new SAXBuilder();
      // Não resolve entidades nem DTDs externos
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      Element classElement = builder.build(new StringReader(configStr)).getRootElement();
      List<Element> databaseList = getDatabase(classElement);
        
      XMLOutputter outp = new XMLOutputter();
      String content = "";
      for (int temp = 0; temp < databaseList.size(); temp++) {
         Element itemElement = databaseList.get(temp);
         content += outp.outputString(itemElement);
      }
      
      content = "<database>" + content + "</database>";
      
      return content;
    } catch(JDOMException e) {
        e.printStackTrace();
    } catch(IOException ioe) {
        ioe.printStackTrace();
    }
    return "";
  }
  
  private static String getContentVetor(String configStr) {
    var content = "";
  
    var inicioPosicao = configStr.indexOf("<vetorh>");
    var fimPosicao = -1;
    while (inicioPosicao != -1) {
      fimPosicao = configStr.indexOf("</vetorh>", inicioPosicao);
      if (fimPosicao != -1) {
        content += "<vetorh>" + configStr.substring(inicioPosicao + 8, fimPosicao) + "</vetorh>";
        inicioPosicao = configStr.indexOf("<vetorh>", fimPosicao);
      } else {
        inicioPosicao = -1;
      }
    }
  
    return content;
  }
  
  private static String getContentSapiens(String configStr) {
    var content = "";
  
    var inicioPosicao = configStr.indexOf("<sapiens>");
    var fimPosicao = -1;
    while (inicioPosicao != -1) {
      fimPosicao = configStr.indexOf("</sapiens>", inicioPosicao);
      if (fimPosicao != -1) {
        content += "<sapiens>" + configStr.substring(inicioPosicao + 9, fimPosicao) + "</sapiens>";
        inicioPosicao = configStr.indexOf("<sapiens>", fimPosicao);
      } else {
        inicioPosicao = -1;
      }
    }
  
    return content;
  }
  
  private static String getHCMDatabase(String configStr) {
  
    var databaseCustomHcm = "";
    var fileDatabaseCustomHcm = new File(Constant.pathDatabaseHcmFilename());
    if (fileDatabaseCustomHcm.exists() && !fileDatabaseCustomHcm.isDirectory()) {
      try {
        databaseCustomHcm = new String(Files.readAllBytes(Paths.get(Constant.pathDatabaseHcmFilename()))).trim();
      } catch (IOException e) {
      }
    }
  
    var contentDatabase = getContentDatabase(configStr);
    var contentVetor = getContentVetor(contentDatabase);
    if (contentVetor.trim().length() > 0) {
      var content = contentVetor;
      var responseItem = "";
      var responseAll  = "";

      var beginPosition = content.indexOf("<vetorh>",0);
      var endPosition   = 0;

      while (beginPosition != -1) {
        endPosition = content.indexOf("</vetorh>", beginPosition);
        responseItem = content.substring(beginPosition + 8, endPosition);

        if (
          (
            responseItem.indexOf("jdbc:sqlserver") != -1
            || responseItem.indexOf("jdbc:oracle") != -1
            || responseItem.indexOf("jdbc:postgresql") != -1
          )
          && (
            databaseCustomHcm.trim().length() == 0
            || responseItem.indexOf("<filename>" + databaseCustomHcm + "</filename>") != -1
          )
          )
        {
          responseAll += "\n" + responseItem;
        }

        beginPosition = content.indexOf("<vetorh>", endPosition);
      }
      return responseAll;
    } else {
      return "";
    }
  }
  
  private static String getERPDatabase(String configStr) {

    var databaseCustomErp = "";
    var fileDatabaseCustomErp = new File(Constant.pathDatabaseErpFilename());
    if (fileDatabaseCustomErp.exists() && !fileDatabaseCustomErp.isDirectory()) {
      try {
        databaseCustomErp = new String(Files.readAllBytes(Paths.get(Constant.pathDatabaseErpFilename()))).trim();
      } catch (IOException e) {
      }
    }
  
    var contentDatabase = getContentDatabase(configStr);
    var contentSapiens = getContentSapiens(contentDatabase);
    
    if (contentSapiens.trim().length() > 0) {
      var content = contentSapiens;
      var responseItem = "";
      var responseAll = "";
  
      var beginPosition = content.indexOf("<sapiens>", 0);
      var endPosition = 0;
  
      while (beginPosition != -1) {
        endPosition = content.indexOf("</sapiens>", beginPosition);
        responseItem = content.substring(beginPosition + 9, endPosition);
  
        if (
          (
            responseItem.indexOf("jdbc:sqlserver") != -1
            || responseItem.indexOf("jdbc:oracle") != -1
            || responseItem.indexOf("jdbc:postgresql") != -1
          )
          && (
            databaseCustomErp.trim().length() == 0
            || responseItem.indexOf("<filename>" + databaseCustomErp + "</filename>") != -1
          )
        )
        {
          responseAll += "\n" + responseItem;
        }
  
        beginPosition = content.indexOf("<sapiens>", endPosition);
      }
  
      return responseAll;
    } else {
      return "";
    }
  
  }
  
  public static String getHostWebService(String configStr){
    var config = getWebServiceConfig(configStr);
    return getValueTag(config, "server_url");
  }
  
  public static Set<DatabaseConfig> getDatabaseConfig(String configStr) {
    Set<DatabaseConfig> configs = new HashSet<DatabaseConfig>();
    var erp = getERPDatabase(configStr);
    var hcm = getHCMDatabase(configStr);

    var erpConfig = getDatabaseConfig(erp, Constant.ERP);
    
    var databaseCustomErpJdbc = "";
    var fileDatabaseCustomErpJdbc = new File(Constant.pathDatabaseErpJdbc());
    if (fileDatabaseCustomErpJdbc.exists() && !fileDatabaseCustomErpJdbc.isDirectory()) {
      try {
        databaseCustomErpJdbc = new String(Files.readAllBytes(Paths.get(Constant.pathDatabaseErpJdbc()))).trim();
        if (erpConfig != null)
        erpConfig.setJdbc(databaseCustomErpJdbc);
      } catch (IOException e) {
      }
    }
    
    if (erpConfig != null) configs.add(erpConfig);
    
    var hcmConfig = getDatabaseConfig(hcm, Constant.HCM);
    
    var databaseCustomHcmJdbc = "";
    var fileDatabaseCustomHcmJdbc = new File(Constant.pathDatabaseHcmJdbc());
    if (fileDatabaseCustomHcmJdbc.exists() && !fileDatabaseCustomHcmJdbc.isDirectory()) {
      try {
        databaseCustomHcmJdbc = new String(Files.readAllBytes(Paths.get(Constant.pathDatabaseHcmJdbc()))).trim();
        if (hcmConfig != null)
        hcmConfig.setJdbc(databaseCustomHcmJdbc);
      } catch (IOException e) {
      }
    }
    
    if (hcmConfig != null) configs.add(hcmConfig);

    return configs;
  }

  public static String readCfg(String cfgName) throws IOException {
    return new String(Files.readAllBytes(Paths.get(cfgName)));
  }

  public static String getDatabaseClient(String configString) {
    String seniorClient = getValueTag(configString, "db_kind");
    if (seniorClient.contains("oracle")) return "oracledb";
    if (seniorClient.contains("postgresql")) return "postgresql";
    return "mssql";
  }

  private static DatabaseConfig getDatabaseConfig(String cfg, String product) {
    String jdbc = getValueTag(cfg, "url");
    String client = getDatabaseClient(cfg);
    String username = getValueTag(cfg, "username");
    String password = decryptPassword(getValueTag(cfg, "password"));
    String database = getValueTag(cfg, "database");
    String databasename = getValueTag(cfg, "databasename");
    String host = getValueTag(cfg, "host");

    if (!StringUtils.isBlank(jdbc)) {
      return new DatabaseConfig(product, client, jdbc, username, password, database, databasename, host);
    }
    return null;
  }
}
