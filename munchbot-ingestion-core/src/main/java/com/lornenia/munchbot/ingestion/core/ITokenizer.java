/*
 * Contract for splitting one sentence into a list of token strings.
 */
package com.lornenia.munchbot.ingestion.core;

import java.util.List;

public interface ITokenizer {

    public List<String> getTokens(String sentence);

}
