/*
 * Sends an image file to the Mathpix OCR endpoint and returns the LaTeX it recognizes. The
 * constructor loads the app id, key and an optional endpoint URL through PdfUtils properties.
 * getLaTeXFromImage reads the file, wraps its bytes as a base64 data URI, posts them as JSON with
 * the credentials in headers, and reads the "latex" field of the reply. getImageText(File)
 * delegates to it. The HTTP client is static, so every instance uses the one made by the most
 * recent constructor call.
 */
package com.lornenia.munchbot.ingestion.core.utils;

import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils.PdfUtils;
import com.google.common.base.Strings;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.apache.commons.io.Charsets;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MathpixImageTextReader implements IImageTextReader {
    public static final String MATHPIX_API_URL = "https://api.mathpix.com/v3/latex";
    private final static Logger LOGGER = LoggerFactory.getLogger(MathpixImageTextReader.class);
    private static final String MATHPIX_API_ID = "mathpixApiId";
    private static final String MATHPIX_API_KEY = "mathpixApiKey";
    // Setting naming the API's URL; MATHPIX_API_URL when absent.
    private static final String MATHPIX_API_URL_KEY = "mathpixApiUrl";
    /**
     * Shared by all instances and replaced on each construction.
     */
    private static HttpClient httpClient;

    private String mathpixApiId, mathpixApiKey;
    private String mathpixApiUrl = MATHPIX_API_URL;

    /**
     * Creates a default httpClient and reads mathpixApiId, mathpixApiKey
     */
    public MathpixImageTextReader() {
        httpClient = new DefaultHttpClient();
        // Properties are read in order, so if one read throws, the ones after it keep null or the
        // default URL; the error is only logged and construction still succeeds.
        try {
            mathpixApiId = PdfUtils.getProperty(MATHPIX_API_ID);
            mathpixApiKey = PdfUtils.getProperty(MATHPIX_API_KEY);
            String url = PdfUtils.getProperty(MATHPIX_API_URL_KEY);
            if (!Strings.isNullOrEmpty(url)) {
                mathpixApiUrl = url;
            }
        } catch (IOException e) {
            LOGGER.error("Error while reading mathpix properties :" + e.getMessage());
        }

    }

    /**
     * The prefix always declares image/jpeg, whatever format the bytes are in.
     */
    private static String getEncodedImageData(final byte[] fileBytes) {
        String base64data = "data:image/jpeg;base64,";
        base64data += Base64.getEncoder().encodeToString(fileBytes);
        return base64data;
    }

    /**
     * Generates LaTeX of input image file using MathPix API
     *
     * @param filePath String path to the file
     * @return String LaTeX in the file
     */
    public String getLaTeXFromImage(String filePath) {
        return getLaTeXFromImage(new File(filePath));
    }

    /**
     * Generates LaTeX of input image file using MathPix API
     *
     * @param file Image-file to extract the LaTex
     * @return String LaTeX in the image
     */
    public String getLaTeXFromImage(File file) {
        byte[] bytes = null;
        try {
            bytes = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            LOGGER.error("Error while reading image data :" + e.getMessage());
            // An unreadable file yields null, unlike a failed request, which yields an empty
            // string.
            return null;
        }
        String base64data = getEncodedImageData(bytes);

        StringBuilder latexContent = new StringBuilder();

        HttpPost post = new HttpPost(mathpixApiUrl);
        post.setHeader("Content-Type", "application/json");

        post.addHeader("app_id", mathpixApiId);
        post.addHeader("app_key", mathpixApiKey);
        try {
            // Plain concatenation works because the data URI prefix and the base64 alphabet
            // contain no quote or backslash that JSON would need escaped; "ocr" asks for both math
            // and text.
            StringEntity requestEntity = new StringEntity("{\"src\":\"" + base64data + "\",\"ocr\":[\"math\",\"text\"]}");
            post.setEntity(requestEntity);
            HttpResponse httpResponse = httpClient.execute(post);
            HttpEntity entity = httpResponse.getEntity();
            Header encodingHeader = entity.getContentEncoding();

            // you need to know the encoding to parse correctly
            Charset encoding = encodingHeader == null ? StandardCharsets.UTF_8 : Charsets.toCharset(encodingHeader.getValue());

            // use org.apache.http.util.EntityUtils to read json as string
            String json = EntityUtils.toString(entity, encoding);
            JSONObject responseJson = new JSONObject(json);

            // getString throws when "latex" is absent; the catch below then leaves the result
            // empty.
            if (!Strings.isNullOrEmpty(responseJson.getString("latex")))
                latexContent.append(responseJson.getString("latex"));
        } catch (Exception e) {
            // Any failure in the request, the charset lookup or the parsing is logged, and the
            // empty builder is returned.
            LOGGER.error("Request to MathPix API failed :" + e.getMessage());
        }
        return latexContent.toString();
    }

    /**
     * Returns null for every URL.
     */
    @Override
    public String getImageText(URL url) {
        //Un-implemented
        return null;
    }

    @Override
    public String getImageText(File file) {
        return getLaTeXFromImage(file);
    }
}
