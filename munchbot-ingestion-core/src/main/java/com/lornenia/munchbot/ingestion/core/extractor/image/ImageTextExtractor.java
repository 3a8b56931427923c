/*
 * Sends images to the Vision API for TEXT_DETECTION and wraps each response's text annotations in
 * an ImageText. getVisionService builds the client from application default credentials and an
 * optional root URL setting, and the constructor takes that client. detectText reads the bytes of
 * each path and detectTextFromBytes wraps a single image; both go through detect, which sends one
 * batch request with one AnnotateImageRequest per image and keeps the responses in their returned
 * order. A response without annotations becomes an empty list, which detectTextFromBytes turns
 * into null.
 */
package com.lornenia.munchbot.ingestion.core.extractor.image;

import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.vision.v1.Vision;
import com.google.api.services.vision.v1.VisionScopes;
import com.google.api.services.vision.v1.model.AnnotateImageRequest;
import com.google.api.services.vision.v1.model.AnnotateImageResponse;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesRequest;
import com.google.api.services.vision.v1.model.EntityAnnotation;
import com.google.api.services.vision.v1.model.Feature;
import com.google.api.services.vision.v1.model.Image;
import com.google.auth.http.HttpCredentialsAdapter;
import com.google.auth.oauth2.GoogleCredentials;
import com.google.common.collect.ImmutableList;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils.PdfUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the text in images with the Vision API's TEXT_DETECTION.
 */
public class ImageTextExtractor {

    // Setting naming the API's root URL; Google's when absent.
    public static final String VISION_API_ROOT_URL = "visionApiRootUrl";

    private static final String APPLICATION_NAME = "munchbot-ingestion";

    private final Vision vision;

    public ImageTextExtractor(Vision vision) {
        this.vision = vision;
    }

    /**
     * The Vision client, with the credentials Google's library finds (GOOGLE_APPLICATION_CREDENTIALS).
     */
    public static Vision getVisionService() throws IOException, GeneralSecurityException {
        // getApplicationDefault throws IOException when no default credentials can be found.
        GoogleCredentials credentials = GoogleCredentials.getApplicationDefault().createScoped(VisionScopes.all());
        String rootUrl = PdfUtils.getProperty(VISION_API_ROOT_URL);
        // A null or empty setting falls back to Vision.DEFAULT_ROOT_URL; newTrustedTransport can
        // throw GeneralSecurityException.
        return new Vision.Builder(GoogleNetHttpTransport.newTrustedTransport(), GsonFactory.getDefaultInstance(),
                new HttpCredentialsAdapter(credentials))
                .setRootUrl(rootUrl == null || rootUrl.isEmpty() ? Vision.DEFAULT_ROOT_URL : rootUrl)
                .setApplicationName(APPLICATION_NAME)
                .build();
    }

    /**
     * The text of one image, or null when the service found none.
     */
    public ImageText detectTextFromBytes(byte[] imageBytes) throws IOException {
        // A batch of one image is sent, and get(0) takes its single result.
        ImageText imageText = detect(Collections.singletonList(imageBytes)).get(0);
        // The empty list that detect puts in place of null annotations is reported here as null,
        // so callers test for null.
        return imageText.textAnnotations().isEmpty() ? null : imageText;
    }

    /**
     * One result a path, in order; one without text holds no annotations.
     */
    public ImmutableList<ImageText> detectText(List<Path> paths) throws IOException {
        ImmutableList.Builder<byte[]> images = ImmutableList.builder();
        for (Path path : paths) {
            // Every file is read fully into memory first, so a failing path throws before any
            // request is sent.
            images.add(Files.readAllBytes(path));
        }
        // The result at index i belongs to the path at index i.
        return ImmutableList.copyOf(detect(images.build()));
    }

    private List<ImageText> detect(List<byte[]> images) throws IOException {
        ImmutableList.Builder<AnnotateImageRequest> requests = ImmutableList.builder();
        for (byte[] image : images) {
            // encodeContent puts the raw bytes into the request as base64 content.
            requests.add(new AnnotateImageRequest()
                    .setImage(new Image().encodeContent(image))
                    .setFeatures(ImmutableList.of(new Feature().setType("TEXT_DETECTION"))));
        }
        // One blocking call covers all images; a failed call throws IOException.
        List<AnnotateImageResponse> responses = vision.images()
                .annotate(new BatchAnnotateImagesRequest().setRequests(requests.build()))
                .execute().getResponses();
        List<ImageText> texts = new ArrayList<>();
        for (AnnotateImageResponse response : responses) {
            List<EntityAnnotation> annotations = response.getTextAnnotations();
            // When no text is found, the annotations are null, so an empty list is stored and
            // ImageText never holds null.
            texts.add(new ImageText(annotations == null ? Collections.<EntityAnnotation>emptyList() : annotations));
        }
        return texts;
    }
}
