package com.p2p.core.network;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the maker's download server, where a release's app file is fetched: an HTTP
 * server on this machine (loopback, a free port) that serves the files handed to it.
 */
public class DownloadServer {
    private static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private static HttpServer server;

    /** Serves the bytes at the path; answers the file's address. */
    public static synchronized String serve(String path, byte[] bytes) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    byte[] file = files.get(exchange.getRequestURI().getPath());
                    exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        if (file != null) {
                            out.write(file);
                        }
                    }
                }
            });
            server.start();
        }
        files.put(path, bytes);
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + path;
    }
}
