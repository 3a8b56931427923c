package com.lornenia.munchbot.ingestion.core.utils;

import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.InfoParagraph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Flattens all sentences of a node's paragraphs, and of its sections' paragraphs depth first, into
 * one array, keeping paragraph order but not paragraph boundaries.
 */
public class FileSentenceSplitter {
	
	public static String[] getSentences(InfoNode doc)
	{
		List<String> sentences = new ArrayList<String>();
		addSentences(doc, sentences);
		return sentences.toArray(new String[sentences.size()]);
	}

	// The extractors put most of the text in sections, so those are read too.
	private static void addSentences(InfoNode doc, List<String> sentences)
	{
		SentenceSplitter sentSplitter = SentenceSplitter.getInstance();
		if(doc.getParagraphs() != null)
		{
			for(InfoParagraph para : doc.getParagraphs())
			{
				String[] paraSentences = sentSplitter.splitSent(para.getContent());
				sentences.addAll(Arrays.asList(paraSentences));
			}
		}
		if(doc.getSections() != null)
		{
			for(InfoNode section : doc.getSections())
			{
				addSentences(section, sentences);
			}
		}
	}
}
