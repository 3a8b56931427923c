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
 * Starts stubs/vision/VisionStub.java once for the test run; its root URL goes in the
 * visionApiRootUrl setting.
 */
public class VisionStandIn {

    private static String rootUrl;

    public static synchronized String rootUrl() throws IOException {
        if (rootUrl == null) {
            String credentials = System.getenv("GOOGLE_APPLICATION_CREDENTIALS");
            Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/vision/VisionStub.java", credentials).redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            String line = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)).readLine();
            if (line == null || !line.startsWith("listening on ")) {
                throw new IOException("Vision stand-in did not start: " + line);
            }
            rootUrl = "http://127.0.0.1:" + line.substring("listening on ".length()) + "/";
        }
        return rootUrl;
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
