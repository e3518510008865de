/*
 * Stand-in for the outside servers the app talks to (they can't be had here): one HTTP server on
 * loopback (127.0.0.1, a port chosen at start) that serves the paths of all of them, the
 * licensing/account web API (LicensingApiStandIn), the OverTrack routing servers
 * (OsrmRoutingStandIn) and the download hosts (DownloadHostStandIn). The app reaches it through
 * the setting Constants.SERVER_URL_PROPERTY, which start() sets to this server's URL.
 */
package com.talritec.globexplorer.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talritec.globexplorer.Constants;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public class StandInServers {

    private static StandInServers running;

    private final HttpServer server;
    private final String url;
    private final LicensingApiStandIn licensingApi;

    private StandInServers(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        licensingApi = new LicensingApiStandIn(url);
        server.createContext("/licensing/api/", licensingApi);
        server.createContext("/route/v1/", new OsrmRoutingStandIn());
        DownloadHostStandIn downloads = new DownloadHostStandIn();
        server.createContext("/tests/databases/", downloads);
        server.createContext("/themes/store/ajax/", downloads);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /**
     * Starts the stand-ins once per class loader (later calls return the running ones) and points
     * the app at them through the setting.
     */
    public static synchronized StandInServers start() throws IOException {
        if (running == null) {
            running = new StandInServers(0);
            log("listening on " + running.url);
        }
        System.setProperty(Constants.SERVER_URL_PROPERTY, running.url);
        return running;
    }

    public String getUrl() {
        return url;
    }

    public LicensingApiStandIn getLicensingApi() {
        return licensingApi;
    }

    /** Starts the stand-ins alone, on the port given as argument (default: one chosen at start). */
    public static void main(String[] args) throws IOException, InterruptedException {
        running = new StandInServers(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        log("listening on " + running.url + " ; start the app with -D" + Constants.SERVER_URL_PROPERTY + "=" + running.url);
        Thread.currentThread().join();
    }

    static void log(String message) {
        System.out.println("[stand-in] " + message);
    }

    static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        reply(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }
}
