/*
 * Lazily creates one shared OpenNLP sentence detector from the classpath model /en-sent.bin and
 * splits text into sentences with it. getInstance creates the instance once under a class lock.
 * splitSent is synchronized, so callers sharing the instance take turns.
 */
package com.lornenia.munchbot.ingestion.core.utils;

import java.io.IOException;
import java.io.InputStream;

import opennlp.tools.sentdetect.SentenceDetectorME;
import opennlp.tools.sentdetect.SentenceModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SentenceSplitter {
    private static SentenceSplitter sentSplitter = null;
    private SentenceDetectorME sentenceDetector = null;

    private static final Logger LOGGER = LoggerFactory.getLogger(SentenceSplitter.class);


    /**
     * Creation happens under the class lock, so concurrent first calls still build only one
     * instance.
     */
    public static SentenceSplitter getInstance() {
        synchronized (SentenceSplitter.class) {

            if (sentSplitter == null) {
                sentSplitter = new SentenceSplitter();
            }
        }
        return sentSplitter;
    }

    private SentenceSplitter() {
        InputStream is = SentenceSplitter.class.getResourceAsStream("/en-sent.bin");

        // If the model fails to load, the error is logged and sentenceDetector stays null, so
        // splitSent later throws NullPointerException.
        try {
            SentenceModel model = new SentenceModel(is);
            sentenceDetector = new SentenceDetectorME(model);
        } catch (IOException e) {

            LOGGER.error(e.getMessage(), e);

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Do Nothing
                }
            }

        }

    }

    public synchronized String[] splitSent(String txt) {
        return sentenceDetector.sentDetect(txt);
    }
}
