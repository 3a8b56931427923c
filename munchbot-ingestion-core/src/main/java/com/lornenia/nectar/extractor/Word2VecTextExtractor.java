/*
 * Builds a plain-text output file in which each section heading and each paragraph takes its own
 * line. Documents come either from URLs, read one per line from a classpath resource and fetched
 * through an HtmlExtractor, or from JSON files already stored on disk. Both paths convert to
 * JSONDocumentContent and share the same writer routine.
 */
package com.lornenia.nectar.extractor;

import com.lornenia.nectar.models.DocumentContent;
import com.lornenia.nectar.models.json.JSONDocumentContent;
import com.lornenia.nectar.models.json.ParaSection;
import com.lornenia.nectar.models.json.Section;
import com.lornenia.nectar.utils.DocumentContentMapper;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class Word2VecTextExtractor {
	
	HtmlExtractor ext; 
	
	public Word2VecTextExtractor () {
		ext = new HtmlExtractor();
		
	}
	
	private boolean appendToWriter(String url, FileWriter writer) throws IOException {
		
		// A null result, meaning the fetch or parse failed inside the extractor, writes nothing
		// and returns false.
		DocumentContent docContent = ext.extractUrl(url);
		if(docContent == null)
			return false;
		JSONDocumentContent jsonDoc = DocumentContentMapper.getJSONMap(docContent);
		return appendToWriter(jsonDoc, writer);
		
	}
	
	public void extractSentencesFromJSONStore(String inPath, String outPath) throws Exception {
		ObjectMapper mapper = new ObjectMapper();		
		// FileWriter without an append flag overwrites any existing output file.
		FileWriter writer = new FileWriter(outPath);
		
		String extn[] = {"json"};
		// The true flag makes the listing recursive, so .json files in every subdirectory under
		// inPath are included.
		Collection <File> files = FileUtils.listFiles(new File(inPath), extn, true);
		
		for(File currFile : files) {
			
			// A file that does not parse as JSONDocumentContent throws, and the rest of the run
			// stops there.
			JSONDocumentContent content = mapper.readValue(currFile, JSONDocumentContent.class);
			appendToWriter(content, writer);
			
		}
		writer.close();
	}
	
	private boolean appendToWriter(JSONDocumentContent jsonDoc, FileWriter writer) throws IOException {
		
		List<Section> sections = jsonDoc.getSections();
		if(sections==null)
			return false;
		for(Section curr : sections) {
			String heading = curr.getHeading();
			// The heading is written for every section, including sections that are not
			// ParaSection and carry no paragraphs.
			writer.write(heading);
			writer.write("\n");
					
			if(curr instanceof ParaSection) {

				List <String> paras = ((ParaSection) curr).getParagraphs();
				// continue skips only this section; later sections are still written.
				if(paras==null)
					continue;
				for(String currP : paras) {

					writer.write(currP);
					writer.write("\n");

				}
				
			}
		}
		return true;
	}
	
	public void extractSentences(String inUrls, String outFilePath) throws Exception {
		
		FileWriter writer = new FileWriter(outFilePath);
		// inUrls names a classpath resource, not a file path, and it is read in the platform
		// default charset.
		InputStream stream = Word2VecTextExtractor.class.getResourceAsStream(inUrls);
		BufferedInputStream bis = new BufferedInputStream(stream);

		BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Charset.defaultCharset()));
		String line = reader.readLine();

		while(line!=null) {
			
			try{
				
				// Any exception for one URL is swallowed and the next line is read, so one bad URL
				// does not end the run.
				appendToWriter(line, writer);
				
				line = reader.readLine();
	
			} catch (Exception e) {
				
				line = reader.readLine();
				
			}
			
		}
		writer.close();
		reader.close();
	}
}
