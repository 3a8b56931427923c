package com.lornenia.munchbot.ingestion.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import opennlp.tools.tokenize.Tokenizer;
import opennlp.tools.tokenize.TokenizerME;
import opennlp.tools.tokenize.TokenizerModel;
import opennlp.tools.util.Span;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <code>OpenNLPTokenizer</code> provides an interface to interact with
 * <b>OpenNLP</b> library for tokenization of a given text/sentence.
 * 
 * It implements the <code>ITokenizer</code> interface to expose a method returning
 * list of string that are tokens
 *
 */
public class OpenNLPTokenizer implements ITokenizer {

    private static final Logger LOGGER = LoggerFactory.getLogger(OpenNLPTokenizer.class);

    private Tokenizer tokenizer;

    /**
     * <code>OpenNLPTokenizer</code> default ctor loads the en-token.bin model to do
     * the tokenizing work
     */
    public OpenNLPTokenizer() {

        InputStream modelIn = null;

        try {
            // The model is loaded from the classpath root; an IOException is logged, not rethrown.
            modelIn = OpenNLPTokenizer.class.getResourceAsStream("/en-token.bin");
            TokenizerModel model = new TokenizerModel(modelIn);
            tokenizer = new TokenizerME(model);
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        } finally {
            if (modelIn != null) {
                try {
                    modelIn.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * @see com.lornenia.munchbot.ingestion.core.ITokenizer#getTokens
     */
    @Override
    public List<String> getTokens(String sentence) {
        // Arrays.asList gives a fixed-size list backed by the array, so callers cannot add or
        // remove tokens.
        return Arrays.asList(tokenizer.tokenize(sentence));
    }

    /**
     * Returns start/end character offsets instead of strings. OpenNLPParser needs these to build
     * token leaves over the original text.
     */
    public Span[] tokenizePos(String sentence) {
        return tokenizer.tokenizePos(sentence);
    }

}
