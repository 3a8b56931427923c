package com.lornenia.munchbot.ingestion.core;

import java.io.IOException;
import java.io.InputStream;

import opennlp.tools.parser.Parse;
import opennlp.tools.parser.Parser;
import opennlp.tools.parser.ParserFactory;
import opennlp.tools.parser.ParserModel;
import opennlp.tools.util.Span;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <code>OpenNLPParser</code> is built on top of OpenNLPTokenizer.
 * It provides a way to interact with the <b>OpenNLP</b> library.
 * 
 * It provides the capability to compute the parse tree.
 * 
 * Parsing is synchronized, so an instance can be shared between threads.
 *
 */
public class OpenNLPParser {
    private static final Logger LOGGER = LoggerFactory.getLogger(OpenNLPParser.class);

    private OpenNLPTokenizer tokenizer;
    private Parser parser = null;

    /**
     * Default constructor for <code>OpenNLPParser<code>
     * 
     * It loads the default <b>en-parser-chunking.bin</b> model for
     * building parsing tree.
     */
    public OpenNLPParser() {

        // Holds its own tokenizer, so the character spans used in getParseTree come from the same
        // model.
        tokenizer = new OpenNLPTokenizer();

        InputStream modelIn = null;

        // An IOException while reading the model is logged, not rethrown, and the parser field is
        // then left unassigned.
        try {
            modelIn = this.getClass().getResourceAsStream("/en-parser-chunking.bin");
            ParserModel model = new ParserModel(modelIn);
            parser = ParserFactory.create(model);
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
     * This method returns the <i>Parse Tree</i> for a given sentence
     * 
     * @param text
     *            the sentence for which the parse tree needs to be calculated
     * @return the calculated parse tree
     */
    public synchronized Parse getParseTree(String text) {
        // The root covers the whole text. For "Hi there" (length 8) the span is 0..8. "INC" and
        // "TK" are the type labels the OpenNLP parser expects for an incomplete root and for token
        // leaves.
        Parse p = new Parse(text, new Span(0, text.length()), "INC", 1, 0);

        // Spans are character offsets into text, so each leaf refers back to the same string
        // rather than to a copy.
        Span[] spans = tokenizer.tokenizePos(text);
        int idx = 0;

        for (Span span : spans) {
            // The last argument is the token's position (0, 1, 2, ...), matching the order the
            // tokenizer returned.
            p.insert(new Parse(text, span, "TK", 0, idx++));
        }

        Parse actualParse = null;

        // The parser is not safe for concurrent use, so calls on it are serialized.
        synchronized (parser) {
            actualParse = parser.parse(p);
        }

        return actualParse;
    }
}
