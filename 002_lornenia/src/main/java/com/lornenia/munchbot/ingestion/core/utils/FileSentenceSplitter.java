package com.lornenia.munchbot.ingestion.core.utils;

import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.InfoParagraph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Flattens all sentences of a node's paragraphs into one array, keeping paragraph order but not
 * paragraph boundaries.
 */
public class FileSentenceSplitter {
	
	public static String[] getSentences(InfoNode doc)
	{
		List<String> sentences = new ArrayList<String>();
		SentenceSplitter sentSplitter = SentenceSplitter.getInstance();
		for(InfoParagraph para : doc.getParagraphs())
		{
			String[] paraSentences = sentSplitter.splitSent(para.getContent());
			sentences.addAll(Arrays.asList(paraSentences));
		}
		return sentences.toArray(new String[sentences.size()]);
	}
}
