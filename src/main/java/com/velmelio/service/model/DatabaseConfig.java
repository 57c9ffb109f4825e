/*
 * Holds one database connection's settings (product, client kind, JDBC URL, credentials, database
 * names and host) as the scheduled job keeps them in its data map, set through the constructor and
 * read back through getters. Only the JDBC URL can change after construction.
 */
package com.velmelio.service.model;

public class DatabaseConfig {
    private final String product;
    private final String client;
    /**
     * Non-final only so setJdbc can replace it; the other seven fields keep their constructor
     * values.
     */
    private String jdbc;
    private final String username;
    private final String password;
    private final String database;
    private final String databasename;
    private final String host;

    public DatabaseConfig(String product, String client, String jdbc, String username, String password,
            String database, String databasename, String host) {
        this.product = product;
        this.client = client;
        this.jdbc = jdbc;
        this.username = username;
        this.password = password;
        this.database = database;
        this.databasename = databasename;
        this.host = host;
    }

    public String getProduct() {
        return product;
    }

    public String getClient() {
        return client;
    }

    public String getJdbc() {
        return jdbc;
    }

    public void setJdbc(String jdbc) {
        this.jdbc = jdbc;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getDatabase() {
        return database;
    }

    public String getDatabasename() {
        return databasename;
    }

    public String getHost() {
        return host;
    }
}
