package com.lornenia.munchbot.ingestion.core.training;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.supercsv.cellprocessor.FmtBool;
import org.supercsv.cellprocessor.Optional;
import org.supercsv.cellprocessor.constraint.NotNull;
import org.supercsv.cellprocessor.ift.CellProcessor;
import org.supercsv.io.CsvBeanWriter;
import org.supercsv.io.ICsvBeanWriter;
import org.supercsv.prefs.CsvPreference;

public class CsvLineWriter {
    /**
     * Writes one header row, then one row per line in list order.
     */
    public void writeMergedCsv(List<LineObject> lineObjects, String fileName) throws Exception{
        File outputFile = new File(fileName);
        // The return value is ignored. The FileWriter below truncates any existing file either
        // way.
        outputFile.createNewFile();
        // Processor i formats header column i, so both arrays must keep the same order and length.
        // FmtBool writes "1" or "0". NotNull throws on a null value. Optional writes null as an
        // empty cell.
        CellProcessor[] processors = new CellProcessor[] {
                new NotNull(),	 // Page No.
                new NotNull(), // Word count
                new NotNull(), //Score
                new FmtBool("1","0"), //noun phrase
                new FmtBool("1","0"), //prep phrase
                new FmtBool("1","0"), //sentence
                new FmtBool("1","0"), //all caps
                new FmtBool("1","0"), //different font
                new FmtBool("1","0"), //larger than avg font size
                new FmtBool("1","0"), //line below
                new FmtBool("1","0"), //center or left aligned
                new FmtBool("1","0"), //starts with no.
                new FmtBool("1","0"),  //starts with upper case
                new FmtBool("1","0"),  //doesn't start with junk
                new FmtBool("1","0"),  //not italics
                new FmtBool("1","0"),  //bold
                new FmtBool("1","0"),  //line within paragraph
                new Optional(), //font size to avg ratio
                new Optional(), //vertical space above to avg ratio
                new Optional(), //vertical space below to avg ratio
                new Optional(), //vertical space between next two lines to avg ratio
                new Optional(), //font weight to avg ratio
                new Optional(), //relative span
                new Optional()	 //font size
        };
        // Try-with-resources closes the writer, which flushes the rows. FileWriter uses the
        // platform default charset.
        try (ICsvBeanWriter beanWriter = new CsvBeanWriter(new FileWriter(outputFile),
                CsvPreference.STANDARD_PREFERENCE)) {
            // Each name is read from LineObject through its matching getter, so renaming a getter
            // breaks the write.
            final String[] header = new String[] {"pageNo", "wordCount", "score", "nounPhrase", "prepPhrase", "sentence", "allCaps", "differentFont", "largerThanAvgFontSize", "lineOfTextBelow", "centreOrLeftAligned", "startsWithNo", "startsWithUpperCase", "doesntStartWithJunk", "notItalics", "bold", "lineWithinPara", "fontSizeToAvgFontSizeRatio","verticalSpaceAboveToAvgRatio","verticalSpaceBelowToAvgRatio","verticalSpaceBetweenNextTwoLinesToAvgRatio", "fontWeightToAvgFontWeightRatio", "relativeSpan", "fontSize"};
            beanWriter.writeHeader(header);
            for (LineObject lineObject : lineObjects) {
                beanWriter.write(lineObject, header, processors);
            }
        }
    }
}
