/*
 * Feeds Cfg small XML strings and checks what it extracts: database configs, the client name for a
 * db_kind, and the webservice URL. Two override files named by Constant pick the ERP entry by
 * filename and replace its URL. cleanUp deletes both so each test starts without them.
 */
package com.velmelio.service.services;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velmelio.service.Constant;
import com.velmelio.service.model.DatabaseConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CfgTest {
  /**
   * Three entries: two under sapiens with PostgreSQL and Oracle URLs, and one under vetorh with a
   * MySQL URL.
   */
  private static final String CONFIG = "<config><middleware><webservices>\n<server_url>https://ws.test/api</server_url>\n"
      + "</webservices><database>\n" + entry("sapiens", "erp1", "jdbc:postgresql://h/erp1")
      + entry("sapiens", "erp2", "jdbc:oracle:thin:@h:1521:erp2") + entry("vetorh", "hcm", "jdbc:mysql://h/hcm")
      + "</database></middleware></config>";

  private static String entry(String product, String filename, String url) {
    return "<" + product + ">\n<filename>" + filename + "</filename>\n<url>" + url + "</url>\n</" + product + ">\n";
  }

  @AfterEach
  void cleanUp() throws IOException {
    Files.deleteIfExists(Paths.get(Constant.pathDatabaseErpFilename()));
    Files.deleteIfExists(Paths.get(Constant.pathDatabaseErpJdbc()));
  }

  @Test
  void entriesOfAnotherJdbcKindAreDropped() {
    Set<DatabaseConfig> configs = Cfg.getDatabaseConfig(CONFIG);
    // Three entries go in and a single ERP config comes out.
    assertEquals(1, configs.size());
    assertEquals(Constant.ERP, configs.iterator().next().getProduct());
  }

  @Test
  void customFilesPickTheEntryAndReplaceTheUrl() throws IOException {
    Files.writeString(Paths.get(Constant.pathDatabaseErpFilename()), "erp1");
    // With only the filename file present, the url of the entry named erp1 is used.
    assertEquals("jdbc:postgresql://h/erp1", Cfg.getDatabaseConfig(CONFIG).iterator().next().getJdbc());
    Files.writeString(Paths.get(Constant.pathDatabaseErpJdbc()), "jdbc:sqlserver://other:1433");
    // The jdbc file then takes precedence over that url.
    assertEquals("jdbc:sqlserver://other:1433", Cfg.getDatabaseConfig(CONFIG).iterator().next().getJdbc());
  }

  @Test
  void clientAndWebService() {
    // db_kind values are renamed: oracle becomes oracledb and sqlserver becomes mssql, while
    // postgresql stays.
    assertEquals("oracledb", Cfg.getDatabaseClient("<db_kind>oracle</db_kind>"));
    assertEquals("postgresql", Cfg.getDatabaseClient("<db_kind>postgresql</db_kind>"));
    assertEquals("mssql", Cfg.getDatabaseClient("<db_kind>sqlserver</db_kind>"));
    assertEquals("https://ws.test/api", Cfg.getHostWebService(CONFIG));
  }
}
