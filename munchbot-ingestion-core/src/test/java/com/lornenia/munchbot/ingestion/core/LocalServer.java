/*
 * Answers HTTP requests on a loopback port picked by the system with the bytes a test registered
 * under that exact path. The constructor starts the server, put stores the bytes and returns a
 * full URL with the real port, and close stops it at once, so use it in try-with-resources.
 */
package com.lornenia.munchbot.ingestion.core;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves the files a test puts in it on 127.0.0.1.
 */
public class LocalServer implements AutoCloseable {

    private final HttpServer server;
    /**
     * Keys are request paths with the leading slash, e.g. "/guide.docx"; getPath drops any query
     * string before lookup.
     */
    private final Map<String, byte[]> files = new HashMap<>();

    public LocalServer() throws IOException {
        // Port 0 lets the system choose a free port, read back in put; backlog 0 takes the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = files.get(path);
            // .pdf gives application/pdf; any path containing ".doc", so .docx too, gives
            // application/msword; all else is HTML.
            exchange.getResponseHeaders().add("Content-Type", path.endsWith(".pdf") ? "application/pdf"
                    : path.contains(".doc") ? "application/msword" : "text/html; charset=utf-8");
            // A length of -1 tells HttpServer no body follows, which matches the 404 case where
            // nothing is written.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    public String put(String path, byte[] body) {
        files.put(path, body);
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public String put(String path, String body) {
        return put(path, body.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
