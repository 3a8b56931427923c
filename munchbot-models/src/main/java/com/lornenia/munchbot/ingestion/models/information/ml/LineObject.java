/*
 * Holds one text line taken from a PDF page, together with the layout, typography and text-shape
 * features measured for it, a score, a heading decision and the HTML attributes the line maps to.
 * The class only stores values. Each getter returns its field as last set, and no method derives
 * one field from another, so averages, ratios and flags stay exactly as callers wrote them. Copies
 * are made with clone, which copies field values only. Jackson is told to skip the PDFBox glyph
 * positions and to skip this type wherever it appears as a property of another object.
 */
package com.lornenia.munchbot.ingestion.models.information.ml;

import java.math.BigDecimal;
import java.util.List;

import org.apache.pdfbox.text.TextPosition;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreType;

@JsonIgnoreType
public class LineObject implements Cloneable {

	/**
	 * Page the line came from. It is 0 when the no-arg constructor is used and setPageNo is never
	 * called.
	 */
	private int pageNo;
	private String line;
	
	@JsonIgnore
	private List<TextPosition> textPositions;
	/**
	 * wordCount and score are BigDecimal references, so they read as null until set, unlike the
	 * primitive fields, which start at false or 0.0.
	 */
	private BigDecimal wordCount;
	private BigDecimal score;
	
	/**
	 * Every boolean feature below starts as false. A line whose features were never computed
	 * therefore looks the same as one where every test came out false.
	 */
	private boolean tocLine;
	private String lineParse;
	
	private boolean nounPhrase;
	private boolean prepPhrase;
		
	private boolean sentence;

	private boolean allCaps;
	private boolean differentFont;
	private boolean largerThanAvgFontSize;
	private boolean lineOfTextBelow;

	private boolean centreOrLeftAligned;
	private boolean startsWithNo;
	private boolean startsWithUpperCase;
	private boolean doesntStartWithJunk;
	private boolean notItalics;
	private boolean bold;
	private boolean startsBold;

	private boolean lineWithinPara;
	private boolean inPageHeader;
	private boolean inPageFooter;

	/**
	 * Averages are stored per line and are never computed here. A line built with either
	 * constructor reports 0.0 for each until a setter is called.
	 */
	private double avgFontWeight;
	private double avgFontSize;
	private double avgVerticalSpaceBetweenLines;
	private String fontName;
	private String fontColor;

	private double fontSize;
	/**
	 * This ratio is independent of fontSize and avgFontSize. For example, calling setFontSize(12)
	 * with avgFontSize at 10 leaves the ratio at its previous value, not 1.2. The same holds for
	 * fontWeightToAvgFontWeightRatio.
	 */
	private double fontSizeToAvgFontSizeRatio;
	/**
	 * The three vertical-space distances and their ToAvgRatio partners are separate fields.
	 * Nothing here divides them by avgVerticalSpaceBetweenLines, so updating a distance leaves its
	 * ratio stale until that ratio is set as well.
	 */
	private double verticalSpaceAbove;
	private double verticalSpaceAboveToAvgRatio;

	private double verticalSpaceBelow;
	private double verticalSpaceBelowToAvgRatio;
	private double verticalSpaceBetweenNextTwoLines;
	private double verticalSpaceBetweenNextTwoLinesToAvgRatio;

	private double fontWeight;
	private double fontWeightToAvgFontWeightRatio;

	private double relativeSpan;
	
	/**
	 * These two flags have no link to score inside this class: setting score changes neither of
	 * them, and setting them changes nothing else.
	 */
	private boolean identifiedAsHeading; 
	private boolean outputClass;
	
	/**
	 * HTML attributes for the line, stored as given and null until set.
	 */
	private String htmltag;
	private String htmlclassObj;
	private String htmlStyle;
	private String htmlId;
	private String htmlText;
	public boolean isStartsBold() {
		return startsBold;
	}

	public void setStartsBold(boolean startsBold) {
		this.startsBold = startsBold;
	}

	public String getHtmltag() {
		return htmltag;
	}

	public void setHtmltag(String htmltag) {
		this.htmltag = htmltag;
	}

	public String getHtmlclassObj() {
		return htmlclassObj;
	}

	public void setHtmlclassObj(String htmlclassObj) {
		this.htmlclassObj = htmlclassObj;
	}

	public String getHtmlStyle() {
		return htmlStyle;
	}

	public void setHtmlStyle(String htmlStyle) {
		this.htmlStyle = htmlStyle;
	}

	public String getHtmlId() {
		return htmlId;
	}

	public void setHtmlId(String htmlId) {
		this.htmlId = htmlId;
	}

	public String getHtmlText() {
		return htmlText;
	}

	public void setHtmlText(String htmlText) {
		this.htmlText = htmlText;
	}

	/**
	 * Returns a boxed Integer that is null when never set. Unboxing it straight into an int would
	 * throw NullPointerException.
	 */
	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public String getxPath() {
		return xPath;
	}

	public void setxPath(String xPath) {
		this.xPath = xPath;
	}

	/**
	 * level, fontStyle and xPath are declared after the accessors that use them, which Java
	 * allows. All three start as null.
	 */
	private Integer level;
	private String fontStyle;
	private String xPath;
	/**
	 * Leaves every field at its Java default: pageNo 0, references null, flags false and doubles
	 * 0.0.
	 */
	public LineObject() {
	}

	/**
	 * Sets only the page and the line text. Every feature field stays at its default until a
	 * setter fills it.
	 */
	public LineObject(int pageNo, String line) {
		this.pageNo = pageNo;
		this.line = line;
	}

	public String getFontStyle() {
		return fontStyle;
	}

	public void setFontStyle(String fontStyle) {
		this.fontStyle = fontStyle;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}

	/**
	 * Returns the stored list itself. Changes made through it are seen by this object and by any
	 * clone that shares the list.
	 */
	public List<TextPosition> getTextPositions() {
		return textPositions;
	}

	/**
	 * Keeps the caller's list reference without copying it.
	 */
	public void setTextPositions(List<TextPosition> textPositions) {
		this.textPositions = textPositions;
	}

	/**
	 * Null until setWordCount is called.
	 */
	public BigDecimal getWordCount() {
		return wordCount;
	}

	public void setWordCount(BigDecimal wordCount) {
		this.wordCount = wordCount;
	}

	/**
	 * Null until setScore is called.
	 */
	public BigDecimal getScore() {
		return score;
	}

	public void setScore(BigDecimal score) {
		this.score = score;
	}

	public boolean isTocLine() {
		return tocLine;
	}

	public void setTocLine(boolean tocLine) {
		this.tocLine = tocLine;
	}

	public boolean isNounPhrase() {
		return nounPhrase;
	}

	public void setNounPhrase(boolean nounPhrase) {
		this.nounPhrase = nounPhrase;
	}

	public boolean isPrepPhrase() {
		return prepPhrase;
	}

	public void setPrepPhrase(boolean prepPhrase) {
		this.prepPhrase = prepPhrase;
	}

	public boolean isSentence() {
		return sentence;
	}

	public void setSentence(boolean sentence) {
		this.sentence = sentence;
	}

	public boolean isAllCaps() {
		return allCaps;
	}

	public void setAllCaps(boolean allCaps) {
		this.allCaps = allCaps;
	}

	public boolean isDifferentFont() {
		return differentFont;
	}

	public void setDifferentFont(boolean differentFont) {
		this.differentFont = differentFont;
	}

	public boolean isLargerThanAvgFontSize() {
		return largerThanAvgFontSize;
	}

	public void setLargerThanAvgFontSize(boolean largerThanAvgFontSize) {
		this.largerThanAvgFontSize = largerThanAvgFontSize;
	}

	public boolean isLineOfTextBelow() {
		return lineOfTextBelow;
	}

	public void setLineOfTextBelow(boolean lineOfTextBelow) {
		this.lineOfTextBelow = lineOfTextBelow;
	}

	public boolean isCentreOrLeftAligned() {
		return centreOrLeftAligned;
	}

	public void setCentreOrLeftAligned(boolean centreOrLeftAligned) {
		this.centreOrLeftAligned = centreOrLeftAligned;
	}

	public boolean isStartsWithNo() {
		return startsWithNo;
	}

	public void setStartsWithNo(boolean startsWithNo) {
		this.startsWithNo = startsWithNo;
	}

	public boolean isStartsWithUpperCase() {
		return startsWithUpperCase;
	}

	public void setStartsWithUpperCase(boolean startsWithUpperCase) {
		this.startsWithUpperCase = startsWithUpperCase;
	}

	public boolean isDoesntStartWithJunk() {
		return doesntStartWithJunk;
	}

	public void setDoesntStartWithJunk(boolean doesntStartWithJunk) {
		this.doesntStartWithJunk = doesntStartWithJunk;
	}

	public boolean isNotItalics() {
		return notItalics;
	}

	public void setNotItalics(boolean notItalics) {
		this.notItalics = notItalics;
	}

	public boolean isBold() {
		return bold;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public boolean isLineWithinPara() {
		return lineWithinPara;
	}

	public void setLineWithinPara(boolean lineWithinPara) {
		this.lineWithinPara = lineWithinPara;
	}

	public double getAvgFontSize() {
		return avgFontSize;
	}

	public void setAvgFontSize(double avgFontSize) {
		this.avgFontSize = avgFontSize;
	}

	public double getAvgVerticalSpaceBetweenLines() {
		return avgVerticalSpaceBetweenLines;
	}

	public void setAvgVerticalSpaceBetweenLines(double avgVerticalSpaceBetweenLines) {
		this.avgVerticalSpaceBetweenLines = avgVerticalSpaceBetweenLines;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public boolean isInPageHeader() {
		return inPageHeader;
	}

	public void setInPageHeader(boolean inPageHeader) {
		this.inPageHeader = inPageHeader;
	}

	public boolean isInPageFooter() {
		return inPageFooter;
	}

	public void setInPageFooter(boolean inPageFooter) {
		this.inPageFooter = inPageFooter;
	}

	public double getAvgFontWeight() {
		return avgFontWeight;
	}

	public void setAvgFontWeight(double avgFontWeight) {
		this.avgFontWeight = avgFontWeight;
	}

	public double getFontSize() {
		return fontSize;
	}

	public void setFontSize(double fontSize) {
		this.fontSize = fontSize;
	}

	public double getFontSizeToAvgFontSizeRatio() {
		return fontSizeToAvgFontSizeRatio;
	}

	public void setFontSizeToAvgFontSizeRatio(double fontSizeToAvgFontSizeRatio) {
		this.fontSizeToAvgFontSizeRatio = fontSizeToAvgFontSizeRatio;
	}

	public double getVerticalSpaceAbove() {
		return verticalSpaceAbove;
	}

	public void setVerticalSpaceAbove(double verticalSpaceAbove) {
		this.verticalSpaceAbove = verticalSpaceAbove;
	}

	public double getVerticalSpaceBelow() {
		return verticalSpaceBelow;
	}

	public void setVerticalSpaceBelow(double verticalSpaceBelow) {
		this.verticalSpaceBelow = verticalSpaceBelow;
	}

	public double getVerticalSpaceBetweenNextTwoLines() {
		return verticalSpaceBetweenNextTwoLines;
	}

	public void setVerticalSpaceBetweenNextTwoLines(double verticalSpaceBetweenNextTwoLines) {
		this.verticalSpaceBetweenNextTwoLines = verticalSpaceBetweenNextTwoLines;
	}

	public double getFontWeight() {
		return fontWeight;
	}

	public void setFontWeight(double fontWeight) {
		this.fontWeight = fontWeight;
	}

	public double getFontWeightToAvgFontWeightRatio() {
		return fontWeightToAvgFontWeightRatio;
	}

	public void setFontWeightToAvgFontWeightRatio(double fontWeightToAvgFontWeightRatio) {
		this.fontWeightToAvgFontWeightRatio = fontWeightToAvgFontWeightRatio;
	}

	public double getRelativeSpan() {
		return relativeSpan;
	}

	public void setRelativeSpan(double relativeSpan) {
		this.relativeSpan = relativeSpan;
	}

	public boolean isIdentifiedAsHeading() {
		return identifiedAsHeading;
	}

	public void setIdentifiedAsHeading(boolean identifiedAsHeading) {
		this.identifiedAsHeading = identifiedAsHeading;
	}

	public boolean isOutputClass() {
		return outputClass;
	}

	public void setOutputClass(boolean outputClass) {
		this.outputClass = outputClass;
	}

	public double getVerticalSpaceAboveToAvgRatio() {
		return verticalSpaceAboveToAvgRatio;
	}

	public void setVerticalSpaceAboveToAvgRatio(double verticalSpaceAboveToAvgRatio) {
		this.verticalSpaceAboveToAvgRatio = verticalSpaceAboveToAvgRatio;
	}

	public double getVerticalSpaceBelowToAvgRatio() {
		return verticalSpaceBelowToAvgRatio;
	}

	public void setVerticalSpaceBelowToAvgRatio(double verticalSpaceBelowToAvgRatio) {
		this.verticalSpaceBelowToAvgRatio = verticalSpaceBelowToAvgRatio;
	}

	public double getVerticalSpaceBetweenNextTwoLinesToAvgRatio() {
		return verticalSpaceBetweenNextTwoLinesToAvgRatio;
	}

	public void setVerticalSpaceBetweenNextTwoLinesToAvgRatio(double verticalSpaceBetweenNextTwoLinesToAvgRatio) {
		this.verticalSpaceBetweenNextTwoLinesToAvgRatio = verticalSpaceBetweenNextTwoLinesToAvgRatio;
	}
	
	public String getFontColor() {
		return fontColor;
	}

	public void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}

	public String getLineParse() {
		return lineParse;
	}

	public void setLineParse(String lineParse) {
		this.lineParse = lineParse;
	}
	
	/**
	 * Object.clone copies each field value. Primitives become independent, and String and
	 * BigDecimal values are immutable, but textPositions still points at the same list in both
	 * objects. Because the class implements Cloneable, super.clone does not throw, and the
	 * covariant LineObject return type spares callers a cast.
	 */
	@Override
	public LineObject clone() throws CloneNotSupportedException {
		return (LineObject) super.clone();
	}
	
}
