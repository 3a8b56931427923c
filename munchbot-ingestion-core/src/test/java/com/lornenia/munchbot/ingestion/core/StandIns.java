package com.lornenia.munchbot.ingestion.core;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * Starts the stand-ins of stubs/ once for the test run, and makes images for them to read.
 */
public class StandIns {

    private static String visionRootUrl;
    private static String mathpixUrl;
    private static boolean elasticsearch;

    /** The root URL of stubs/vision/VisionStub.java, for the visionApiRootUrl setting. */
    public static synchronized String rootUrl() throws IOException {
        if (visionRootUrl == null) {
            visionRootUrl = start(System.getProperty("java.home") + "/bin/java", "stubs/vision/VisionStub.java",
                    System.getenv("GOOGLE_APPLICATION_CREDENTIALS")) + "/";
        }
        return visionRootUrl;
    }

    /** The URL of stubs/mathpix/mathpix_stub.py, for the mathpixApiUrl setting. */
    public static synchronized String mathpixUrl() throws IOException {
        if (mathpixUrl == null) {
            mathpixUrl = start("python3", "stubs/mathpix/mathpix_stub.py") + "/v3/latex";
        }
        return mathpixUrl;
    }

    /** Starts stubs/elasticsearch, a node on 127.0.0.1:9300, where ElasticSearchClient connects. */
    public static synchronized void elasticsearch() throws IOException {
        if (!elasticsearch) {
            start(System.getProperty("java.home") + "/bin/java", "-jar", "stubs/elasticsearch/target/elasticsearch-stand-in.jar");
            elasticsearch = true;
        }
    }

    private static String start(String... command) throws IOException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line;
        while ((line = output.readLine()) != null && !line.startsWith("listening on ")) {
            // the stand-in's log before it listens
        }
        if (line == null) {
            throw new IOException(String.join(" ", command) + " did not start");
        }
        Thread drain = new Thread(() -> {
            try {
                while (output.readLine() != null) {
                    // keeps the stand-in's output from filling the pipe
                }
            } catch (IOException e) {
                // the stand-in stopped
            }
        });
        drain.setDaemon(true);
        drain.start();
        return "http://127.0.0.1:" + line.substring("listening on ".length());
    }

    /** A PNG image holding the given words in large print. */
    public static byte[] printedWords(String words) throws IOException {
        BufferedImage image = new BufferedImage(480, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, 480, 120);
        graphics.setColor(Color.BLACK);
        graphics.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 40));
        graphics.drawString(words, 20, 75);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
