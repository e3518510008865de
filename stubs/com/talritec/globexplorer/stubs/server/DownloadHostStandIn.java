/*
 * Stand-in for the download hosts: serves the toponym database zip
 * (/tests/databases/toponymes_gps_globe.db.zip) that TopoDbDownloadListenableWorker fetches, built
 * at start as a SQLite file in the schema that ToponymeDatabase queries, from the small table of
 * real places and departments in toponymes/*.csv beside this file; and the formula checkout page
 * of the store, a plain page of a billing service that sells nothing here.
 */
package com.talritec.globexplorer.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DownloadHostStandIn implements HttpHandler {

    static final String DATA_DIR = "stubs/com/talritec/globexplorer/stubs/server/toponymes";

    private final byte[] toponymeDbZip;

    DownloadHostStandIn() throws IOException {
        toponymeDbZip = zip("toponymes_gps_globe.db", buildToponymeDb());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        StandInServers.log("download " + path);
        if (path.equals("/tests/databases/toponymes_gps_globe.db.zip")) {
            StandInServers.reply(exchange, 200, "application/zip", toponymeDbZip);
        } else if (path.equals("/themes/store/ajax/formula-checkout.php")) {
            StandInServers.reply(exchange, 200, "text/html; charset=utf-8",
                    "<html><body><p>No payment can be made here: the formula stays unpaid.</p></body></html>");
        } else {
            StandInServers.reply(exchange, 404, "text/plain", "Not found: " + path);
        }
    }

    /** Builds the database file with sqlite-jdbc and returns its bytes. */
    private static byte[] buildToponymeDb() throws IOException {
        File dir = new File(System.getProperty("user.dir"), DATA_DIR);
        Path db = Files.createTempFile("toponymes", ".db");
        try {
            Driver driver = (Driver) Class.forName("org.sqlite.JDBC").getDeclaredConstructor().newInstance();
            try (Connection connection = driver.connect("jdbc:sqlite:" + db, new Properties());
                 Statement statement = connection.createStatement()) {
                // Schema as ToponymeDatabase.onCreate makes it.
                statement.execute("CREATE TABLE places (_id INTEGER PRIMARY KEY AUTOINCREMENT, department_number INTEGER, "
                        + "zone INTEGER DEFAULT -1, name TEXT COLLATE NOCASE, type TEXT, latitude TEXT, longitude TEXT)");
                statement.execute("CREATE TABLE departments (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number INTEGER UNIQUE)");
                statement.execute("PRAGMA user_version = 1");
                insert(connection, "INSERT INTO departments (number, name) VALUES (?, ?)", new File(dir, "departments.csv"));
                insert(connection, "INSERT INTO places (department_number, name, type, latitude, longitude) VALUES (?, ?, ?, ?, ?)",
                        new File(dir, "places.csv"));
            }
            return Files.readAllBytes(db);
        } catch (ReflectiveOperationException | SQLException e) {
            throw new IOException("toponym database not built", e);
        } finally {
            Files.delete(db);
        }
    }

    /** Inserts the rows of a ';'-separated file (first line: column names) as parameters of the statement. */
    private static void insert(Connection connection, String sql, File csv) throws IOException, SQLException {
        List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (String line : lines.subList(1, lines.size())) {
                String[] values = line.split(";");
                for (int i = 0; i < values.length; i++) {
                    statement.setString(i + 1, values[i]);
                }
                statement.executeUpdate();
            }
        }
    }

    private static byte[] zip(String name, byte[] content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
