/*
 * Scores extracted FAQ questions against a gold set, both read from CSV files that hold a file
 * name and a question on each row. populateMap groups the normalized questions by normalized file
 * name and keeps a map from each normalized question back to its raw text. calculateAcc then walks
 * each gold file and pairs its questions with the same file's results through calculateSim, which
 * tries exact, 25-character prefix, 5-character prefix and near-equal tests in turn. Per-row match
 * records are written to a CSV beside the results file, and overall precision and recall go to the
 * debug log.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.supercsv.cellprocessor.Optional;
import org.supercsv.cellprocessor.ift.CellProcessor;
import org.supercsv.io.CsvBeanReader;
import org.supercsv.io.CsvBeanWriter;
import org.supercsv.io.ICsvBeanWriter;
import org.supercsv.prefs.CsvPreference;

public class AccuracyCalculator {

	
	private static final Logger LOGGER = LoggerFactory.getLogger(AccuracyCalculator.class);
	/**
	 * Precision is the starting-match count over the result questions, and recall is the same
	 * count over the gold questions. Both are summed only over gold files that also appear in the
	 * results, so result files missing from the gold set add nothing. Both files are read fully
	 * before any comparison starts.
	 */
	public void calculateAcc(String goldSetFile, String results) throws Exception {
		BufferedReader reader = new BufferedReader(new FileReader(goldSetFile));
		
		BufferedReader reader2 = new BufferedReader(new FileReader(results));
		
		Map<String, List<String>> goldMap=new LinkedHashMap<String, List<String>>();
		Map<String, List<String>> resultsMap=new LinkedHashMap<String, List<String>>();
		
		Map<String, String> goldNoSpVsAct=new HashMap<String, String>();
		
		
		Map<String, String> resultsNoSpVsAct=new HashMap<String, String>();
		
		populateMap(reader,goldMap,goldNoSpVsAct);
		populateMap(reader2,resultsMap,resultsNoSpVsAct);
		
		int totalExp=0;
		int totalAct=0;
		int totalC=0;
		Iterator<Map.Entry<String, List<String>>> iter=goldMap.entrySet().iterator();
		List<AccuracyModel> accuracyModels= new ArrayList<>();
		while(iter.hasNext()){
			int correct=0;
			int expected=0;
			int actual=0;
			AccuracyModelSummary summary=null;
			Map.Entry<String, List<String>> currEnt=iter.next();
			String file=currEnt.getKey();
			List<String> goldSQ=currEnt.getValue();
			// Results are looked up by the normalized file name, so both CSVs must normalize to
			// the same key for a file to be scored.
			List<String> resultQ=resultsMap.get(file);
			expected=goldSQ.size();
			if(resultQ!=null){
				actual=resultQ.size();
				summary=calculateSim(file,goldSQ,resultQ,goldNoSpVsAct, resultsNoSpVsAct);
				accuracyModels.addAll(summary.getAccuracyModelList());
				LOGGER.debug("File"+file+",Expected:"+summary.getNoGoldSet()+",Actual:"+summary.getActSet()+",Correct:"+summary.getStartingMatchCorrect());
				
				totalAct+=summary.getActSet();
				totalExp+=summary.getNoGoldSet();
				totalC+=summary.getStartingMatchCorrect();
				
			}
		}
		// If no file was matched, both totals are zero and the float divisions give NaN instead of
		// throwing.
		LOGGER.debug("Prevision:"+((float)totalC/(float)totalAct)+",Recall:"+((float)totalC/(float)totalExp));
		// The report path is the results path with _accuracy.csv appended, so out.csv becomes
		// out.csv_accuracy.csv.
		printResultsToCSV(accuracyModels, results+"_accuracy.csv");
	}
	
	
	
	/**
	 * Any exception while writing is printed and swallowed, so calculateAcc still completes if the
	 * report cannot be written. The finally block closes the writer once it has been opened.
	 */
	private void printResultsToCSV(List<AccuracyModel> list, String fileName) {
		
        try {
        	ICsvBeanWriter beanWriter = null;
	        try {
	            beanWriter = new CsvBeanWriter(new FileWriter(fileName),
	                    CsvPreference.STANDARD_PREFERENCE);
	
	            // the header elements are used to map the bean values to each column (names must match)
	            final String[] header ={"fileName", "goldSetQ", "actSetQ", "matchType"};
	            // There is one Optional per header column, each letting null values through
	            // unchanged.
	            final CellProcessor[] processors = new CellProcessor[] { new Optional(),new Optional(),new Optional(),new Optional()};
	
	            // write the header
	            beanWriter.writeHeader(header);
	
	            // write the beans
	            for (final AccuracyModel accuracyModel : list) {
	                beanWriter.write(accuracyModel, header, processors);
	            }
	
	        }
	        finally {
	            if( beanWriter != null ) {
	                beanWriter.close();
	            }
	        }
        }catch(Exception e) {
        	e.printStackTrace();
        }
	}



	/**
	 * For each gold question, the actual list is scanned in order, and each entry runs through the
	 * exact, 25-character prefix, 5-character prefix and near-equal tests before the scan moves
	 * on. The first exact or prefix hit ends the scan, so an earlier prefix match wins over a
	 * later exact one. Actual entries are never consumed, so one entry can pair with several gold
	 * questions. The result holds the counts, one row per gold question and one ADDITIONAL row per
	 * actual entry that was never paired.
	 */
	private AccuracyModelSummary calculateSim(String fileName, List<String> gols, List<String> actSet, Map<String, String> goldNoSpVsAct, Map<String, String> actNoSpVsAct) {
		StringBuffer lineToPrint= new StringBuffer();
		int correct=0;
		int prevQInd=0;
		int startingCorrect=0;
		int startAndEndCorrect=0;
		List<AccuracyModel> accuracyModels = new ArrayList<>();
		AccuracyModelSummary accuracyModelSummary = new AccuracyModelSummary();
		List<Integer> matchedIndices = new ArrayList<>();
		if(fileName.equals("2018090510"))
			LOGGER.debug("Debug");
		for (int iCount = 0; iCount < gols.size() ; iCount++) {
			AccuracyMatchType matchType=AccuracyMatchType.MISSED;
			String currG=gols.get(iCount);
			String matchedStr="";
			lineToPrint.append(goldNoSpVsAct.get(currG));
			boolean fndCor=false;
			for (int iAcLoop=0;iAcLoop<actSet.size();iAcLoop++) {
				String actS=actSet.get(iAcLoop);
				if(currG.equals(actS)){
					fndCor=true;
					correct++;
					startingCorrect++;
					startAndEndCorrect++;
					prevQInd=iAcLoop;
					matchedIndices.add(iAcLoop);
					matchType=AccuracyMatchType.EXACT;
					matchedStr=actS;
					break;
				}else{//for those that do not match exactly lets do more work
					// The caps keep substring from throwing on short strings: a string under 25
					// characters is compared whole.
					String currG25=currG.substring(0, currG.length()>25?25:currG.length());
					String actS25 =actS.substring(0,actS.length()>25?25:actS.length());
					// This keeps the last 10 characters; a 40-character question keeps indices 30
					// to 39. For strings of 10 characters or fewer, the start index equals the
					// length, so the tail is empty.
					String goldL10=currG.substring(currG.length()>10?(currG.length()-10):currG.length());
					String actL10 =actS.substring(actS.length()>10?(actS.length()-10):actS.length());
					
					// START_MATCH and START_N_END_MATCH both add to startingCorrect, but only
					// START_N_END_MATCH adds to startAndEndCorrect. Only EXACT adds to correct.
					if(currG25.equals(actS25)){
						startingCorrect++;
						if(goldL10.equals(actL10)){
							startAndEndCorrect++;
							matchType=AccuracyMatchType.START_N_END_MATCH;
							matchedIndices.add(iAcLoop);
							matchedStr=actS;
						}else{
							matchedIndices.add(iAcLoop);
							matchType=AccuracyMatchType.START_MATCH;
							matchedStr=actS;
						}
						break;
					}else{
						// The same start-and-end test, with a five-character window, reached only
						// when the 25-character prefixes differ.
						String currG5=currG.substring(0, currG.length()>5?5:currG.length());
						String actS5 =actS.substring(0,actS.length()>5?5:actS.length());
						String goldL5=currG.substring(currG.length()>5?(currG.length()-5):currG.length());
						String actL5 =actS.substring(actS.length()>5?(actS.length()-5):actS.length());
						
						if(currG5.equals(actS5)) {
							startingCorrect++;
							if(goldL5.equals(actL5)){
								startAndEndCorrect++;
								matchType=AccuracyMatchType.START_5_END_5_MATCH;
								matchedIndices.add(iAcLoop);
								matchedStr=actS;
							}else{
								matchedIndices.add(iAcLoop);
								matchType=AccuracyMatchType.START_5_MATCH;
								matchedStr=actS;
							}
							break;
						}else{
							// StringUtils.difference returns the rest of its second argument from
							// the first position where the two strings differ, so the two calls
							// give the unmatched tail of each side. Both tails must be shorter
							// than a tenth of the gold question's length. This branch does not
							// break the loop, so a later entry can still set the match type, and
							// it adds to none of the counters.
							String difference = StringUtils.difference(currG,actS);
							String differenceReverse = StringUtils.difference(actS, currG);
							// more than 90% match, add it as a change
							if((((float)difference.length())/(float)currG.length()) < 0.1 && (((float)differenceReverse.length())/(float)currG.length()) < 0.1){
								 prevQInd=iAcLoop;
								 matchedStr=actS;
								 matchType=AccuracyMatchType.PERCENT_MATCH_90;
								 matchedIndices.add(iAcLoop);
							}
						}
						
					}
					
				}
				
				
			}
			
			
			// For MISSED, matchedStr keeps its initial value. Both texts are mapped back to their
			// raw form through the lookup maps.
			AccuracyModel accuracyModel= new AccuracyModel();
			accuracyModel.setGoldSetQ(goldNoSpVsAct.get(currG));
			accuracyModel.setMatchType(matchType);
			accuracyModel.setFileName(fileName);
			accuracyModel.setActSetQ(actNoSpVsAct.get(matchedStr));
			accuracyModels.add(accuracyModel);
			
			
			lineToPrint.append(",");
			lineToPrint.append(matchType);
			lineToPrint.append(",");
			lineToPrint.append(actNoSpVsAct.get(matchedStr));
			lineToPrint.append("\n");
		}


		// Any actual entry whose index was never recorded for a gold question becomes an
		// ADDITIONAL row with an empty gold question.
		for(int iL =0 ; iL< actSet.size() ; iL++) {
			if(!matchedIndices.contains(iL)){
				AccuracyModel accuracyModel= new AccuracyModel();
				accuracyModel.setGoldSetQ("");
				accuracyModel.setMatchType(AccuracyMatchType.ADDITIONAL);
				accuracyModel.setActSetQ(actNoSpVsAct.get(actSet.get(iL)));
				accuracyModel.setFileName(fileName);
				accuracyModels.add(accuracyModel);
			}
		}
		// These are the raw list sizes, so a duplicate in either list is counted each time it
		// appears.
		accuracyModelSummary.setNoGoldSet(gols.size());
		accuracyModelSummary.setActSet(actSet.size());
		accuracyModelSummary.setExactMatchCount(correct);
		accuracyModelSummary.setStartingMatchCorrect(startingCorrect);
		accuracyModelSummary.setNoStartAndEndMatchCount(startAndEndCorrect);
		accuracyModelSummary.setAccuracyModelList(accuracyModels);
		
		return accuracyModelSummary;
	}
	
	//removes spaces and punctuation from file names and questions, grouping the questions per file
	private void populateMap(BufferedReader reader,
			Map<String, List<String>> map, Map<String, String> noSpVsAct) throws Exception{

		String line1 = "";
		int iCount = 0;
		CsvBeanReader beanReader = new CsvBeanReader(reader,
				CsvPreference.STANDARD_PREFERENCE);
		// getHeader(true) reads the first row as column names, and these must match FileNQuestion
		// properties for read to bind them.
		String[] header = beanReader.getHeader(true);
		FileNQuestion csvLevelOutput;
		CellProcessor[] processors = new CellProcessor[] { new Optional(),
				new Optional() };
		while ((csvLevelOutput = beanReader.read(FileNQuestion.class, header,
				processors)) != null) {
			String fileName = csvLevelOutput.getFileName();
			String act = csvLevelOutput.getQuestion();
			System.out.println(act);
			// Rows that lack a file name or a question are skipped before any normalization.
			if (fileName == null || fileName.isEmpty())
				continue;
			if (act == null || act.isEmpty())
				continue;
			LOGGER.debug(csvLevelOutput.getFileName()+csvLevelOutput.getQuestion());
			// File names lose spaces, dashes, underscores, parentheses, ampersands and commas so
			// that gold and result names line up. In the last two patterns the dot is a regex
			// wildcard, so any character followed by csv or pdf is removed.
			fileName = fileName.replaceAll(" ", "");
			fileName = fileName.replaceAll("-", "");
			fileName = fileName.replaceAll("_", "");
			fileName = fileName.replaceAll("\\(", "");
			fileName = fileName.replaceAll("\\)", "");
			fileName = fileName.replaceAll("&", "");
			fileName = fileName.replaceAll(",", "");
			fileName = fileName.replaceAll(".csv", "");
			fileName = fileName.replaceAll(".pdf", "");
			// Questions keep only ASCII letters, digits and commas, so "What is FAQ?" becomes
			// "WhatisFAQ". Raw questions that normalize alike share one noSpVsAct entry, and the
			// later raw text wins.
			String q = act.replaceAll("[^A-Za-z0-9\\,]", "");
			noSpVsAct.put(q,act);
			List<String> questions = null;
			// Questions keep their CSV order within each file, and the LinkedHashMap passed in by
			// calculateAcc keeps files in first-seen order.
			if (map.containsKey(fileName)) {
				questions = map.get(fileName);
			} else {
				questions = new ArrayList<String>();
				map.put(fileName, questions);
			}
			questions.add(q);
		}
		// Closes the caller's reader once every row has been read.
		reader.close();
		
	}
	
	
	
	
	
}
