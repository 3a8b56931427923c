/*
 * Turns a .docx stream into an InfoNode tree: headings, paragraphs, nested lists, images and
 * tables, plus the document's core metadata. The extract methods parse the file with POI, then
 * getInfoNodeFromDocx walks the body elements in order and hangs each item under the most recent
 * heading node, or under the root before any heading appears. Embedded pictures are run through
 * text detection when that service can be built, written under the configured upload folder, and
 * given a URL under the configured base URL. The parsed document, the image counter and the
 * document id are kept on the instance, and extract resets them before the walk that reads them.
 */
package com.lornenia.munchbot.ingestion.core.extractor.doc;

import com.lornenia.munchbot.domainspecific.domcleaner.model.ExtractParams;
import com.lornenia.munchbot.ingestion.core.cleanup.InfoNodeCleanUpUtil;
import com.lornenia.munchbot.ingestion.core.extractor.AbstractExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.doc.util.ImageTypeUtil;
import com.lornenia.munchbot.ingestion.core.extractor.image.ImageText;
import com.lornenia.munchbot.ingestion.core.extractor.image.ImageTextExtractor;
import com.lornenia.munchbot.ingestion.models.AlignmentType;
import com.lornenia.munchbot.ingestion.models.FontOffset;
import com.lornenia.munchbot.ingestion.models.FontWeightType;
import com.lornenia.munchbot.ingestion.models.HeadingParagraph;
import com.lornenia.munchbot.ingestion.models.ListParagraph;
import com.lornenia.munchbot.ingestion.models.Paragraph;
import com.lornenia.munchbot.ingestion.models.RowCell;
import com.lornenia.munchbot.ingestion.models.Table;
import com.lornenia.munchbot.ingestion.models.TableRow;
import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.InfoParagraph;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionImage;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionList;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionTable;
import com.lornenia.munchbot.ingestion.models.information.InfoTableRow;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.poi.xwpf.usermodel.BodyElementType;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.UnderlinePatterns;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFPicture;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.im4java.core.ConvertCmd;
import org.im4java.core.IMOperation;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTc;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DocxExtractor extends AbstractExtractor {

	private static final Logger LOGGER = LoggerFactory.getLogger(DocxExtractor.class);
	/**
	 * The parsed document, set by extract before the body walk, because getParaFontOffsets reads
	 * its default run style.
	 */
	private XWPFDocument document;

	/**
	 * Sub-folder shared by the image files on disk and their URLs, so the saved file and its path
	 * name the same place.
	 */
	private static final String FOLDER = "docx-images";
	/**
	 * Numbers the images of one document from 1 and names their files; extract resets it for each
	 * document.
	 */
	private int imageCounter;
	/**
	 * Per-document folder name made from System.nanoTime, so images from different extractions do
	 * not overwrite each other.
	 */
	private String docxId;
	// To get params from properties
	private String apacheUploadFolder;
	private String apacheUrl;
	/**
	 * Property keys in nutch-ingestion.properties for the image base URL and the folder the images
	 * are written to.
	 */
	public static final String APACHE_URL = "apacheUrl";
	public static final String UPLOAD_FOLDER = "apacheUploadFolder";

	// To configure the properties
	public DocxExtractor() {
		Configuration config = null;
		try {
			// If the properties cannot be loaded the error is only logged, and apacheUrl and
			// apacheUploadFolder stay null.
			config = new PropertiesConfiguration("nutch-ingestion.properties");
			apacheUrl = (String) config.getProperty(APACHE_URL);
			apacheUploadFolder = (String) config.getProperty(UPLOAD_FOLDER);
		} catch (ConfigurationException e) {
			LOGGER.error(e.getMessage(), e);
		}
	}

	@Override
	public InfoNode extract(String fileName, ExtractParams extractParams, boolean isFAQDoc) throws IOException {
		// All Docs should have a InputStream associated with them.
		FileInputStream fileInput = null;
		try {
			File file = new File(fileName);
			fileInput = new FileInputStream(file);

			// Delegates to the stream overload; the finally block below closes the stream whether
			// that returns or throws.
			return extract(fileInput, extractParams);
		} catch (FileNotFoundException e) {
			LOGGER.error(e.getMessage(), e);
			// A missing file gives null rather than an exception, so callers must handle a null
			// node.
			return null;
		} finally {
			if (fileInput != null) {
				try {
					fileInput.close();
				} catch (Exception e) {
					LOGGER.error(e.getMessage(), e);
				}
			}
		}
	}
	/**
	 * @param input           => the docx content stream
	 * @param extractParams   => Not used
	 * @param isFAQDoc        => not used
	 * @return Complete InfoNode data from the Document
	 * @throws IOException
	 */
	@Override
	public InfoNode extract(InputStream input, ExtractParams extractParams, boolean isFAQDoc) throws IOException {
		XWPFDocument doc = null;
		try {
			// Parse failures are only logged, and doc stays null; the method then returns a
			// cleaned, empty InfoNode instead of throwing.
			doc = new XWPFDocument(input);
			// Stored before getInfoNodeFromDocx runs, since font offsets fall back to this
			// document's default font size.
			document = doc;
		} catch (FileNotFoundException e) {
			LOGGER.error(e.getMessage(), e);
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
		}
		InfoNode infoNode = new InfoNode();
		if(doc != null) {
			// Resetting the id and counter here starts each document's images at 1 in a fresh
			// folder.
			docxId = "docx_" + System.nanoTime();
			imageCounter = 0;
			// Title of the docx
			infoNode.setHeading(doc.getProperties().getCoreProperties().getTitle());
			// Iterator through the Body of the Document
			Iterator<IBodyElement> iter = doc.getBodyElementsIterator();
			// Getting Info Nodes extracted from the Iterator
			infoNode = getInfoNodeFromDocx(iter, infoNode);
			/**
			 * Getting Meta Data from the docx file
			 */
			if(doc.getProperties() != null && doc.getProperties().getCoreProperties() != null) {
				/**
				 * Name of the creator of the Document
				 */
				if (doc.getProperties().getCoreProperties().getCreator() != null) {
					// Each core property is copied only when present, so absent ones add no
					// metadata key.
					setMetaDataInInfonodeOnly(infoNode, "author", doc.getProperties().getCoreProperties().getCreator());
				}
				/**
				 * Title of the Document
				 */
				if (doc.getProperties().getCoreProperties().getTitle() != null) {
					setMetaDataInInfonodeOnly(infoNode, "title", doc.getProperties().getCoreProperties().getTitle());
				}
				/**
				 * Last author of the Document
				 */
				if (doc.getProperties().getCoreProperties().getLastModifiedByUser() != null) {
					setMetaDataInInfonodeOnly(infoNode, "last_author", doc.getProperties().getCoreProperties().getLastModifiedByUser());
				}
				/**
				 * Date of Creation
				 */
				if (doc.getProperties().getCoreProperties().getCreated() != null) {
					// Dates are stored as their Date.toString text.
					setMetaDataInInfonodeOnly(infoNode, "published", doc.getProperties().getCoreProperties().getCreated().toString());
				}
				/**
				 * Last Printed Date
				 */
				if (doc.getProperties().getCoreProperties().getLastPrinted() != null) {
					setMetaDataInInfonodeOnly(infoNode, "last_saved", doc.getProperties().getCoreProperties().getLastPrinted().toString());
				}
			}
		}
		// To clean up the InfoNode that was created
		InfoNodeCleanUpUtil.cleanUpIndoNode(infoNode);
		// The node has been cleaned by InfoNodeCleanUpUtil, including the empty one returned after
		// a parse failure.
		return infoNode;
	}

	/**
	 * Walks the body once, keeping a stack of open heading nodes and, inside a list, stacks of
	 * nesting levels. Top-level headings are collected in sections and added to the root at the
	 * end, while lists, images, tables and paragraphs found before any heading go straight onto
	 * the root.
	 */
	private InfoNode getInfoNodeFromDocx(Iterator<IBodyElement> iter, InfoNode infoNode) throws IOException {
		// 0 until the first heading, then -1: the first heading of the document becomes a new
		// top-level node, and every later one goes through addChildNode with the stack.
		Integer initialHeadingNum = 0;
		InfoNode currentNode = null;
		List<InfoNode> sections = new ArrayList<>();

		Stack<InfoNode> infoNodeStack = new Stack<>();
		// How many list paragraphs have been read in a row; 0 makes the next list paragraph open a
		// new list. Headings, plain paragraphs and tables reset it, images do not.
		int listCount = 0;
		InfoSectionList listChild = null;
		ImageTextExtractor imageTextExtractor = null;

		// Created with each new list: paragraphStack holds the paragraph that opened each nesting
		// level, and infoSectionListStack holds the list section for that level.
		Stack<XWPFParagraph> paragraphStack = null;
		Stack<InfoSectionList> infoSectionListStack = null;

		try {
			// If the vision service cannot be set up the extractor stays null, and images are
			// still saved but get no detected text.
			imageTextExtractor = new ImageTextExtractor(ImageTextExtractor.getVisionService());
		} catch (Exception e) {

		}

		// One running order number shared by paragraphs, list items and saved images.
		Integer sequenceNo = 0;

		while (iter.hasNext()) {
			IBodyElement elem = iter.next();


			if (elem instanceof XWPFParagraph) {
				XWPFParagraph para = (XWPFParagraph) elem;

				// Blank paragraphs skip the text handling but still fall through to the picture
				// scan below.
				if (para.getText() != null && !para.getText().trim().isEmpty() && !para.getText().trim().equals("\r")) {

					// Level 9 means the style is not a numbered heading style.
					int currentLevel = getCurrentLevelFromStyle(para.getStyle());

					if (currentLevel != 9) { // heading type
						listCount = 0;
						if (initialHeadingNum == 0)
							initialHeadingNum++;

						//Create new heading
						if (initialHeadingNum == 1) {
							// Top-level heading: it is pushed on the stack so later headings can
							// nest under it.
							initialHeadingNum = -1;
							currentNode = new InfoNode();
							currentNode.setLevel(currentLevel);
							currentNode.setHeading(para.getText());
							currentNode.setFontOffsets(getParaFontOffsets(para));
							sections.add(currentNode);
							infoNodeStack.push(currentNode);
						} else {
							//Add a child node to current heading
							currentNode = addChildNode(infoNodeStack, currentLevel, para.getText().trim(), sections);
						}
					} else {
						// List paragraphs that are bold throughout are treated as headings, with
						// the list's numbering id used as the heading level.
						if (checkParaInList(para)) {
							if (checkParaBold(para)) {
								//stop and reset list detection;
								currentLevel = para.getNumID().intValue();
								listCount = 0;

								//Create new heading
								if (initialHeadingNum == 0)
									initialHeadingNum++;

								//Create new heading
								if (initialHeadingNum == 1) {
									initialHeadingNum = -1;
									currentNode = new InfoNode();
									currentNode.setLevel(currentLevel);
									currentNode.setHeading(para.getText().trim());
									currentNode.setFontOffsets(getParaFontOffsets(para));
									sections.add(currentNode);
									infoNodeStack.push(currentNode);
								} else {
									//Add a child node to current heading
									currentNode = addChildNode(infoNodeStack, currentLevel, para.getText().trim(), sections);
								}

							} else {
								//List detected

								//Create new paragraph
								InfoParagraph paragraph = new InfoParagraph();
								paragraph.setContent(para.getText().trim());
								paragraph.setSequenceNo(sequenceNo);
								sequenceNo++;
								paragraph.setFontOffsets(getParaFontOffsets(para));

								// First item of a run of list paragraphs: a new list section is
								// attached to the current heading or the root, and both stacks
								// restart with it.
								if (listCount == 0) {

									listChild = new InfoSectionList();
									listChild.setInList(true);
									paragraphStack = new Stack<>();
									infoSectionListStack = new Stack<>();

									List<InfoParagraph> paragraphs = new ArrayList<>();
									paragraphs.add(paragraph);
									listChild.setParagraphs(paragraphs);

									if(currentNode != null){
										currentNode.addSection(listChild);
									} else {
										infoNode.addSection(listChild);
									}

									paragraphStack.push(para);
									infoSectionListStack.push(listChild);

								} else {

									XWPFParagraph currentPara = para;

									// Nesting follows numIlvl. For levels 0, 1, 1, 0: the first
									// opens the list, the second pushes a sub-list, the third
									// joins that sub-list, and the fourth pops back to the first
									// list and joins it. The pop loop keeps at least one level on
									// the stack.
									if (paragraphStack.peek().getNumIlvl().intValue() < currentPara.getNumIlvl().intValue()) {
										//Introduce a new List (subList)
										InfoSectionList tempChildList = new InfoSectionList();
										tempChildList.setInList(true);

										//Add its paragraph
										List<InfoParagraph> paragraphs = new ArrayList<>();
										paragraphs.add(paragraph);
										tempChildList.setParagraphs(paragraphs);

										//Set its parent to current list substructure
										if (infoSectionListStack.peek().getSections() != null) {
											infoSectionListStack.peek().getSections().add(tempChildList);
										} else {
											infoSectionListStack.peek().setSections(new ArrayList<>());
											infoSectionListStack.peek().getSections().add(tempChildList);
										}

										//Indicate that child is now the parent (pushing in stack)
										infoSectionListStack.push(tempChildList);
										paragraphStack.push(currentPara);

									} else if (paragraphStack.peek().getNumIlvl().intValue() > currentPara.getNumIlvl().intValue()) {
										//Undo the Parent (Lower level list detected); the list's first level stays

										while (paragraphStack.size() > 1 && paragraphStack.peek().getNumIlvl().intValue() > currentPara.getNumIlvl().intValue()) {
											if(!infoSectionListStack.empty()){
												infoSectionListStack.pop();
												paragraphStack.pop();
											}
										}

										//Provide the list with its paragraphs
										if (infoSectionListStack.peek().getParagraphs() == null) {
											infoSectionListStack.peek().setParagraphs(new ArrayList<>());
										}

										infoSectionListStack.peek().getParagraphs().add(paragraph);
									} else {
										//Provide the list with its paragraphs
										if (infoSectionListStack.peek().getParagraphs() == null) {
											infoSectionListStack.peek().setParagraphs(new ArrayList<>());
										}

										infoSectionListStack.peek().getParagraphs().add(paragraph);
									}
								}

								listCount++;
							}
						} else {
							// Bold paragraphs outside lists become headings. The first one gets
							// level 9; later ones get the stack top's level plus 1000, deeper than
							// any style heading, so from a level-2 top the new node has level
							// 1002.
							if (checkParaBold(para)) {
								listCount = 0;

								//Create new heading
								if (initialHeadingNum == 0)
									initialHeadingNum++;

								//Create new heading
								if (initialHeadingNum == 1) {
									initialHeadingNum = -1;
									currentNode = new InfoNode();
									currentNode.setLevel(9);
									currentNode.setHeading(para.getText());
									currentNode.setFontOffsets(getParaFontOffsets(para));
									sections.add(currentNode);
									infoNodeStack.push(currentNode);
								} else {
									//Add a child node to current heading
									currentNode = addChildNode(infoNodeStack, infoNodeStack.peek().getLevel() + 1000, para.getText().trim(), sections);
								}
							} else {
								// Plain body text ends any list and is appended to the current
								// heading's paragraphs, or the root's before any heading.
								listCount = 0;

								//Create new paragraph
								InfoParagraph paragraph = new InfoParagraph();
								paragraph.setContent(para.getText().trim());
								paragraph.setSequenceNo(sequenceNo);
								sequenceNo++;
								paragraph.setFontOffsets(getParaFontOffsets(para));

								if(currentNode != null){
									if(currentNode.getParagraphs() != null){
										currentNode.getParagraphs().add(paragraph);
									} else {
										List<InfoParagraph> paragraphs = new ArrayList<>();
										paragraphs.add(paragraph);
										currentNode.setParagraphs(paragraphs);
									}
								} else {

									if(infoNode.getParagraphs() != null){
										infoNode.getParagraphs().add(paragraph);
									} else {
										List<InfoParagraph> paragraphs = new ArrayList<>();
										paragraphs.add(paragraph);
										infoNode.setParagraphs(paragraphs);
									}
								}
							}
						}
					}
				}

				// Pictures are scanned in every paragraph, blank ones included, and attached to
				// the current heading or the root.
				for (XWPFRun runtest : para.getRuns()) {
					for (XWPFPicture pic : runtest.getEmbeddedPictures()) {
						byte[] imageData = pic.getPictureData().getData();
						imageCounter++;
						InfoSectionImage infoSectionImage = new InfoSectionImage();

						// Description and detected text are set only when the detection returned
						// at least one annotation; otherwise the image section keeps just its
						// path.
						if (imageTextExtractor != null) {
							ImageText imageText = imageTextExtractor.detectTextFromBytes(imageData);
							if (imageText != null && imageText.textAnnotations() != null && !imageText.textAnnotations().isEmpty()) {

								infoSectionImage.setContent(pic.getDescription());
								setImageTextData(infoSectionImage, imageText);

							}
						}

						if(currentNode != null){
							currentNode.addSection(infoSectionImage);
						} else {
							infoNode.addSection(infoSectionImage);
						}

						if (imageData != null) {
							// Files go to uploadFolder/docx-images/docxId/, named by counter plus
							// the type suffix from ImageTypeUtil.
							File file = new File(apacheUploadFolder, FOLDER + File.separator + docxId);
							file.mkdirs();

							String imageType = ImageTypeUtil.getImageTypeForDocx(pic.getPictureData().getPictureType());
							File outputfile = new File(file, imageCounter + imageType);
							try (FileOutputStream fos = new FileOutputStream(outputfile)) {
								fos.write(imageData);
							}

							// The URL repeats the folder layout after apacheUrl, so apacheUrl must
							// end where the upload folder is served.
							infoSectionImage.setPath(this.apacheUrl + FOLDER + File.separator + docxId + File.separator + imageCounter + imageType);
							// Only images with data get a sequence number and path.
							infoSectionImage.setSequenceNo(sequenceNo);
							sequenceNo++;
						}
					}
				}

			} else if (elem instanceof XWPFTable) {

				// A table ends any list; each converted row gets its own empty map for
				// getInfoTableRowFromTableRow.
				listCount = 0;
				Table table = getTable((XWPFTable) elem);
				if (table != null) {
					InfoSectionTable sectionTable = new InfoSectionTable();
					sectionTable.setContent(table.getContent());
					List<InfoTableRow> sectionRows = new ArrayList<>();
					for (TableRow row : table.getRows()) {
						InfoTableRow infoTableRow = getInfoTableRowFromTableRow(row, new HashMap<>());
						sectionRows.add(infoTableRow);
					}
					sectionTable.setRows(sectionRows);

					if(currentNode != null){
						currentNode.addSection(sectionTable);
					} else {
						infoNode.addSection(sectionTable);
					}
				}
			}
		}

		// Top-level heading nodes become the sections of the root node
		infoNode.addSections(sections);
		// The root now holds the top-level heading sections after anything added to it directly
		// during the walk.
		return infoNode;
	}

	/**
	 * Runs ImageMagick's convert with two image placeholders, filled by input and output in that
	 * order; errors are printed and swallowed.
	 */
	public static void convertemf2png(String input, String output) {

		try {
			// The convert binary is looked up in this fixed directory.
			String myPath = "/home/appuser/munchbot/Imagick/ImageMagick-6.9.3/bin";
			IMOperation img = new IMOperation();
			img.addImage();
			img.addImage();
			ConvertCmd convert = new ConvertCmd();
			convert.setSearchPath(myPath);

			convert.run(img, input, output);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Size of the first run, or 9 when the paragraph has no runs.
	 */
	private Integer getParaFontSize(XWPFParagraph paragraph){
		for(XWPFRun run : paragraph.getRuns()){
			return run.getFontSize();
		}
		return 9;
	}

	/**
	 * True only when every run holding more than special characters is bold and at least one such
	 * run exists; a paragraph of only special characters gives false.
	 */
	private boolean checkParaBold(XWPFParagraph paragraph){
		boolean isBold = false;
		for(XWPFRun run : paragraph.getRuns()){
			if(!InfoNodeCleanUpUtil.specialCharacterOnlyString(run.toString())){
				if(run.isBold()){
					isBold = true;
				} else {
					return false;
				}
			}
		}
		return isBold;
	}

	/**
	 * Any numbering format other than "none", in any case, marks a list paragraph.
	 */
	private boolean checkParaInList(XWPFParagraph paragraph){
		if(paragraph.getNumFmt() != null){
			if(!paragraph.getNumFmt().toLowerCase().equals("none")){
				return true;
			}
		}
		return false;
	}

	/**
	 * This returns the number after "heading" in the lower-cased style, e.g. "Heading2" -> 2. A
	 * null style, a non-heading style, a bare "heading" or one followed by more than a number
	 * gives 9, meaning body text.
	 */
	private int getCurrentLevelFromStyle(String para){
		if(para != null){
			para = para.toLowerCase();

			if(para.contains("heading")){
				if(para.substring(para.indexOf("heading") + "heading".length()).matches("\\d+")){
					return Integer.parseInt(para.substring(para.indexOf("heading") + "heading".length()));
				}
			}
			return 9;
		}

		return 9;
	}

	/**
	 * Builds offsets only for bold and/or italic runs, with weight 700 for bold and 400 for
	 * italic-only; the font family, or a label of the style when it has none, names the font.
	 */
	private List<FontOffset> getParaFontOffsets(XWPFParagraph paragraph){
		List<FontOffset> fontOffsets = new ArrayList<>();
		for(XWPFRun run : paragraph.getRuns()){

			int fontSize = run.getFontSize();
			if(fontSize == -1){
				// -1 means the run sets no size, so the document default applies; this needs the
				// document field to be set.
				fontSize = document.getStyles().getDefaultRunStyle().getFontSize();
			}

			// Finds the first occurrence of the run's text, so a run repeating earlier text gets
			// the earlier position.
			int startIndex = paragraph.getText().indexOf(run.text());
			FontOffset fontOffset = null;
			if(run.isBold() && run.isItalic()){
				fontOffset = new FontOffset((run.getFontFamily() == null) ? "bold and italic" : run.getFontFamily(), fontSize, 700f, startIndex, startIndex + run.text().length());
			} else if(run.isBold()){
				fontOffset = new FontOffset((run.getFontFamily() == null) ? "bold" : run.getFontFamily(), fontSize, 700f, startIndex, startIndex + run.text().length());
			} else if(run.isItalic()){
				fontOffset = new FontOffset((run.getFontFamily() == null) ? "italic" : run.getFontFamily(), fontSize, 400f, startIndex, startIndex + run.text().length());
			}

			if(fontOffset != null){
				fontOffsets.add(fontOffset);
			}
		}
		return fontOffsets;
	}

	@Override
	public InfoNode extractUrl(String url, ExtractParams extractParams, boolean isFaqDoc) {
		// Reads the prefix on each call; if the properties fail to load it stays "" and the URL is
		// used unchanged.
		String lorneniaDocPrefix = "";
		//To configure the properties
		Configuration config = null;
		try {
			config = new PropertiesConfiguration("nutch-ingestion.properties");
			lorneniaDocPrefix = (String) config.getProperty("lorneniaDocPrefix");
		} catch (ConfigurationException e) {
			LOGGER.error(e.getMessage(), e);
		}

		String key = url;
		// Removes the prefix from the URL before it is opened.
		url = url.replace(lorneniaDocPrefix, "");

		// The stream is closed by try-with-resources; a bad URL or read error is logged and null
		// returned.
		try (InputStream input = new URL(url).openStream()) {
			InfoNode infoNode = this.extract(input, extractParams);
			// The stored URL is the one with the prefix removed.
			setMetaDataInInfonode(infoNode, "url", url);

			return infoNode;
		} catch (MalformedURLException e) {
			LOGGER.error(e.getMessage(), e);
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
		}

		return null;
	}

	/**
	 * Index of the element in the list by type and equals, or -1 when absent.
	 */
	private int getPosOfBodyElement(List<IBodyElement> bodyElements, IBodyElement needle) {
		BodyElementType type = needle.getElementType();
		for (int i = 0; i < bodyElements.size(); i++) {
			IBodyElement current = bodyElements.get(i);

			if (current.getElementType() == type && current.equals(needle)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Builds rows of cells from the POI table, recursing into nested tables and sharing one cell
	 * object across a vertical merge.
	 */
	private Table getTable(XWPFTable table) {
		List<TableRow> tableRows = new ArrayList<TableRow>();

		List<XWPFTableRow> rows = table.getRows();
		for (int i = 0; i < rows.size(); i++) {
			XWPFTableRow row = rows.get(i);

			List<RowCell> rowCells = new ArrayList<RowCell>();

			List<XWPFTableCell> cells = row.getTableCells();
			// getting the actual cell index in table's row
			int index = 0;
			// index tracks the grid column where the next cell starts.
			for (int j = 0; j < cells.size(); j++) {
				XWPFTableCell cell = cells.get(j);

				List<Paragraph> cellPara = new ArrayList<Paragraph>();
				cellPara = getParagraphsList(cell.getParagraphs(), cellPara);

				// Table counts as a Paragraph here. Cell paragraphs are listed first, then each
				// table is inserted at its body position, so a cell body of paragraph, table,
				// paragraph ends up as [p, t, p].
				for (XWPFTable cellTable : cell.getTables()) {
					// nested tables are stored in the cell content at their body position
					cellPara.add(getPosOfBodyElement(cell.getBodyElements(), cellTable), getTable(cellTable));
				}

				RowCell rowCell = new RowCell();
				rowCell.setContent(cellPara);

				CTTc ctCell = cell.getCTTc();

				// A cell with no properties or no merge mark throws here and is caught, staying
				// its own cell; so does a merge in the first row, where get(-1) throws.
				try {
					// vertically merged cell, reuse the cell above in the same position; a merge
					// mark without a value continues the merge too
					if (ctCell.getTcPr().getVMerge().getVal() == null || ctCell.getTcPr().getVMerge().getVal().toString().equals("continue")) {
						// Walks the row above, summing spans until the column is reached. With
						// spans [2, 1, 1] and index 3, the loop stops at the third cell. The
						// reused object belongs to both rows, so setColSpan below also changes the
						// cell above.
						List<RowCell> above = tableRows.get(i - 1).getCells();
						int aboveCell = 0;
						for (int column = 0; column < index; aboveCell++) {
							column += above.get(aboveCell).getColSpan();
						}
						rowCell = above.get(aboveCell);
					}
				} catch (Exception e) {
				}

				// Without a gridSpan value the exception is caught and the span stays 1.
				int colSpan = 1;
				try {
					colSpan = ctCell.getTcPr().getGridSpan().getVal().intValue();
				} catch (Exception e) {
				}

				rowCell.setColSpan(colSpan);

				// A span of 0 drops the cell and leaves the column index unchanged.
				if (colSpan > 0) {
					rowCells.add(rowCell);
					// index counts grid columns, not cells: the running total of colSpan, which a
					// merged cell matches against the columns where the cells above start.
					index += colSpan;
				}

			}
			TableRow tableRow = new TableRow();
			tableRow.setCells(rowCells);
			tableRows.add(tableRow);
		}

		Table docTable = new Table();
		docTable.setRows(tableRows);

		return docTable;
	}

	/**
	 * Converts cell paragraphs and appends them to the given list, which is also returned.
	 */
	private List<Paragraph> getParagraphsList(List<XWPFParagraph> para, List<Paragraph> paragraphs) {
		for (XWPFParagraph par : para) {

			Paragraph paragraph;

			// Any numbering format, "none" included, makes a list paragraph here.
			if (par.getNumFmt() != null) {
				paragraph = new ListParagraph();
			}else if (par.getStyle() != null && par.getStyle().contains("Heading")) {

				HeadingParagraph headingParagraph = new HeadingParagraph();
				String heading = par.getStyle();
				int headingSize = 0;
				// Only eight-character styles such as "Heading2" yield a level: charAt gives the
				// digit's character code, and subtracting 48, the code of '0', gives 2.
				if (heading.length() == 8) {
					headingSize = heading.charAt(7);
				}
				headingParagraph.setHeadingType(headingSize - 48);
				paragraph = headingParagraph;
			} else {
				paragraph = new Paragraph();
			}
			paragraph.setContent(par.getText());

			AlignmentType alignment = getAlignment(par.getAlignment().getValue());
			paragraph.setAlignment(alignment);

			List<XWPFRun> runs = par.getRuns();

			// Each run adds font, weight and colour offsets whose length is its text length, in
			// run order; the font weight passed is 400 for every run.
			for (XWPFRun run : runs) {

				// font based offsets
				paragraph.setLastFontOffset(run.getFontFamily(), run.getFontSize(), 400f, run.toString().length());

				// The first match wins, so a bold underlined run counts as BOLD.
				FontWeightType type;
				if (run.isBold() && run.isItalic()) {
					type = FontWeightType.BOLDITALICS;
				} else if (run.isBold()) {
					type = FontWeightType.BOLD;
				} else if (run.isItalic()) {
					type = FontWeightType.ITALIC;
				} else if (run.getUnderline() != UnderlinePatterns.NONE) {
					type = FontWeightType.UNDERLINE;
				} else {
					type = FontWeightType.REGULAR;
				}

				paragraph.setLastOffset(type, run.toString().length());

				paragraph.setLastColorOffset(run.getColor(), run.toString().length());

			}

			paragraphs.add(paragraph);
		}

		return paragraphs;
	}

}
