// Stand-in for Google's Cloud Vision API (images:annotate with TEXT_DETECTION) and for the token
// server of its credentials, listening on 127.0.0.1 only. It reads each image's text with Debian's
// tesseract-ocr and answers as the API does: the whole text as the first annotation, then one
// annotation a word with its box.
//
// Run: java stubs/vision/VisionStub.java CREDENTIALS_FILE [PORT]
// It writes a service-account credentials file whose token_uri points at itself (point
// GOOGLE_APPLICATION_CREDENTIALS at it), then prints "listening on PORT". The API's root URL is
// then http://127.0.0.1:PORT/ (the visionApiRootUrl setting).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class VisionStub {

    private static final Pattern CONTENT = Pattern.compile("\"content\"\\s*:\\s*\"([^\"]*)\"");

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", args.length > 1 ? Integer.parseInt(args[1]) : 0), 0);
        int port = server.getAddress().getPort();
        writeCredentials(Paths.get(args[0]), port);
        server.createContext("/token", exchange -> {
            exchange.getRequestBody().readAllBytes();
            send(exchange, "{\"access_token\":\"stand-in-token\",\"expires_in\":3600,\"token_type\":\"Bearer\"}");
        });
        server.createContext("/v1/images:annotate", VisionStub::annotate);
        server.start();
        System.out.println("listening on " + port);
        System.out.flush();
    }

    private static void writeCredentials(Path file, int port) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        String key = Base64.getMimeEncoder(64, new byte[] {'\n'})
                .encodeToString(generator.generateKeyPair().getPrivate().getEncoded()).replace("\n", "\\n");
        String json = "{\"type\":\"service_account\",\"project_id\":\"stand-in\",\"private_key_id\":\"1\","
                + "\"private_key\":\"-----BEGIN PRIVATE KEY-----\\n" + key + "\\n-----END PRIVATE KEY-----\\n\","
                + "\"client_email\":\"stand-in@stand-in.iam.gserviceaccount.com\",\"client_id\":\"1\","
                + "\"token_uri\":\"http://127.0.0.1:" + port + "/token\"}";
        Files.createDirectories(file.toAbsolutePath().getParent());
        Files.write(file, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void annotate(HttpExchange exchange) throws IOException {
        boolean gzip = "gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"));
        String request = new String((gzip ? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody()).readAllBytes(), StandardCharsets.UTF_8);
        List<String> responses = new ArrayList<>();
        Matcher matcher = CONTENT.matcher(request);
        while (matcher.find()) {
            String base64 = matcher.group(1).replace("\\u003d", "=").replace("\\/", "/").replace('-', '+').replace('_', '/');
            try {
                responses.add(textAnnotations(Base64.getMimeDecoder().decode(base64)));
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        send(exchange, "{\"responses\":[" + String.join(",", responses) + "]}");
    }

    /** One response: tesseract's words (TSV level 5) with their boxes, after the whole text. */
    private static String textAnnotations(byte[] image) throws IOException, InterruptedException {
        Path file = Files.createTempFile("vision-stub", ".img");
        try {
            Files.write(file, image);
            Process process = new ProcessBuilder("tesseract", file.toString(), "stdout", "tsv").redirectErrorStream(false).start();
            String tsv = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            process.waitFor();
            StringBuilder text = new StringBuilder();
            List<String> words = new ArrayList<>();
            String lastLine = null;
            int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = 0, bottom = 0;
            for (String row : tsv.split("\n")) {
                String[] cells = row.split("\t");
                if (cells.length < 12 || !cells[0].equals("5") || cells[11].trim().isEmpty()) {
                    continue;
                }
                int x = Integer.parseInt(cells[6]), y = Integer.parseInt(cells[7]);
                int x2 = x + Integer.parseInt(cells[8]), y2 = y + Integer.parseInt(cells[9]);
                String line = cells[2] + "." + cells[3] + "." + cells[4];
                text.append(lastLine == null ? "" : line.equals(lastLine) ? " " : "\n").append(cells[11].trim());
                lastLine = line;
                left = Math.min(left, x); top = Math.min(top, y); right = Math.max(right, x2); bottom = Math.max(bottom, y2);
                words.add(annotation(cells[11].trim(), Float.parseFloat(cells[10]) / 100, x, y, x2, y2));
            }
            if (words.isEmpty()) {
                return "{}";
            }
            words.add(0, annotation(text + "\n", null, left, top, right, bottom));
            return "{\"textAnnotations\":[" + String.join(",", words) + "]}";
        } finally {
            Files.deleteIfExists(file);
        }
    }

    private static String annotation(String description, Float confidence, int x, int y, int x2, int y2) {
        return "{\"description\":\"" + description.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\","
                + (confidence == null ? "" : "\"confidence\":" + confidence + ",")
                + "\"boundingPoly\":{\"vertices\":[{\"x\":" + x + ",\"y\":" + y + "},{\"x\":" + x2 + ",\"y\":" + y
                + "},{\"x\":" + x2 + ",\"y\":" + y2 + "},{\"x\":" + x + ",\"y\":" + y2 + "}]}}";
    }

    private static void send(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
