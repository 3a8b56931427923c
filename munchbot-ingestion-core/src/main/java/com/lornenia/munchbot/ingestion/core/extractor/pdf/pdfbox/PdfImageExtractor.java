/*
 * Walks the content stream of each requested page, and for every image painted with the Do
 * operator saves it as a PNG under an upload folder and records an InfoSectionImage with its page,
 * displayed size and position taken from the current transformation matrix, plus a path built on
 * apacheUrl. Form XObjects are entered, so images nested inside them are found too. The public
 * getImages calls reset the shared lists and counters and drive processPage, and PDFBox calls back
 * into processOperator, which reads the pageCounter, imageCounter and pdfTitle set by the caller.
 * When text extraction is on, the saved PNG files are sent to the image text extractor afterwards
 * and the results are matched back to the images by list position.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox;

import com.lornenia.munchbot.ingestion.core.extractor.AbstractExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.image.ImageExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.image.ImageText;
import com.lornenia.munchbot.ingestion.core.extractor.image.ImageTextExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils.PdfUtils;
import com.lornenia.munchbot.ingestion.models.information.ImageWordElement;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionImage;
import com.lornenia.munchbot.ingestion.models.pdf.HolmesPdfDocument;
import com.google.api.services.vision.v1.model.EntityAnnotation;
import com.google.api.services.vision.v1.model.Vertex;
import com.google.common.collect.ImmutableList;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.pdfbox.contentstream.PDFStreamEngine;
import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.filter.MissingImageReaderException;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.graphics.PDXObject;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.util.Matrix;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class can be used to extract images from a PDF.
 * 
 */
public class PdfImageExtractor extends PDFStreamEngine implements ImageExtractor<HolmesPdfDocument> {

	/**
	 * Name of the PDF operator that paints an XObject; only this operator is handled here, and all
	 * others go to the superclass.
	 */
	private static final String INVOKE_OPERATOR = "Do";

	private static final String FOLDER = "pdf-images";
	private String apacheUploadFolder;
	private String apacheUrl;

	private static final String BASE_PATH = System.getProperty("user.home");
	private static final Logger LOGGER = LoggerFactory.getLogger(PdfImageExtractor.class);

	/**
	 * Property keys read from nutch-ingestion.properties in the constructor.
	 */
	public static final String APACHE_URL = "apacheUrl";
	public static final String UPLOAD_FOLDER = "apacheUploadFolder";

	/**
	 * images and imagePaths grow in step, one entry each per saved image, so index i in one
	 * matches index i in the other; getImages replaces both lists on each call.
	 */
	private List<InfoSectionImage> images;
	private List<Path> imagePaths;
	private String pdfTitle;
	/**
	 * 1-based number of the page being processed and 1-based index of the image on it, used in
	 * file names such as 3-2.png for the second image on page 3.
	 */
	private int pageCounter;
	private int imageCounter;
	private ImageTextExtractor imageTextExtractor;

	private boolean extractImageText;

	public PdfImageExtractor(boolean extractImageText) throws IOException, GeneralSecurityException {
		// The registered operators keep the graphics state up to date, above all the current
		// transformation matrix, which processOperator reads to get each image's size and
		// position.
		addOperator(new org.apache.pdfbox.contentstream.operator.state.Concatenate());
		addOperator(new org.apache.pdfbox.contentstream.operator.DrawObject());
		addOperator(new org.apache.pdfbox.contentstream.operator.state.SetGraphicsStateParameters());
		addOperator(new org.apache.pdfbox.contentstream.operator.state.Save());
		addOperator(new org.apache.pdfbox.contentstream.operator.state.Restore());
		addOperator(new org.apache.pdfbox.contentstream.operator.state.SetMatrix());
		this.extractImageText = extractImageText;
		if (extractImageText) {
			// Only built when text extraction is requested; otherwise it stays null and getImages
			// never touches it.
			imageTextExtractor = new ImageTextExtractor(ImageTextExtractor.getVisionService());
		}
		Configuration config = null;
		// If the properties file cannot be loaded the error is only logged and both fields stay
		// null; new File(null, child) then treats the child path as relative to the working
		// directory.
		try {
			config = new PropertiesConfiguration("nutch-ingestion.properties");
			apacheUrl = (String) config.getProperty(APACHE_URL);
			apacheUploadFolder = (String) config.getProperty(UPLOAD_FOLDER);
		} catch (ConfigurationException e) {
			LOGGER.error(e.getMessage(), e);
		}
	}

	@Override
	protected void processOperator(Operator operator, List<COSBase> operands) throws IOException {
		String operation = operator.getName();
		if (INVOKE_OPERATOR.equals(operation)) {
			try {
				// The Do operand is the resource name of the XObject, looked up in the resources
				// of the page or form currently being processed.
				COSName objectName = (COSName) operands.get(0);
				PDXObject xObject = getResources().getXObject(objectName);

				if (xObject instanceof PDImageXObject) {
					// The counter is raised before the image is decoded, so an image whose reader
					// is missing still uses up a number and leaves a gap in the file names.
					imageCounter++;
					// Files go to upload folder/pdf-images/pdfTitle/page-index.png; pdfTitle
					// carries a nanoTime suffix, so each getImages call writes into its own
					// folder.
					File file = new File(apacheUploadFolder, FOLDER + File.separator + pdfTitle);
					file.mkdirs();
					File imageFile = new File(file, pageCounter + "-" + imageCounter + ".png");
					BufferedImage img = ((PDImageXObject) xObject).getImage();
					ImageIO.write(img, "png", imageFile);
					imagePaths.add(imageFile.toPath());
					PDImageXObject image = (PDImageXObject) xObject;
					int imageWidth = image.getWidth();
					int imageHeight = image.getHeight();

					LOGGER.debug("*******************************************************************");
					LOGGER.debug("Found image [" + objectName.getName() + "]");

					// The CTM maps the image's unit square onto the page, so its scaling factors
					// are the displayed width and height and, for an unrotated image, its
					// translation is the lower-left corner, all in user space units of 1/72 inch.
					Matrix ctmNew = getGraphicsState().getCurrentTransformationMatrix();
					float imageXScale = ctmNew.getScalingFactorX();
					float imageYScale = ctmNew.getScalingFactorY();
					InfoSectionImage infoSectionImage = new InfoSectionImage();
					infoSectionImage.setHeight(imageYScale);
					infoSectionImage.setWidth(imageXScale);
					infoSectionImage.setxCoordinate(ctmNew.getTranslateX());
					infoSectionImage.setyCoordinate(ctmNew.getTranslateY());
					infoSectionImage.setPageNoInParentDoc(pageCounter);
					// Mirrors the relative on-disk location, but prefixed with apacheUrl instead
					// of the upload folder.
					infoSectionImage.setPath(apacheUrl + FOLDER + File.separator + pdfTitle + File.separator + pageCounter
							+ "-" + imageCounter + ".png");
					images.add(infoSectionImage);

					LOGGER.debug("position in PDF = " + ctmNew.getTranslateX() + ", " + ctmNew.getTranslateY()
							+ " in user space units");
					LOGGER.debug("raw image size  = " + imageWidth + ", " + imageHeight + " in pixels");
					LOGGER.debug("displayed size  = " + imageXScale + ", " + imageYScale + " in user space units");

					// toward an approximation of dpi
					imageXScale = imageXScale / 72;
					imageYScale = imageYScale / 72;
					LOGGER.debug("displayed size  = " + imageXScale + ", " + imageYScale + " in inches at 72 dpi rendering");
					// Example: a displayed width of 144 units is 144 / 72 = 2 inches, and 2 * 25.4
					// = 50.8 mm; these values only feed the debug log, since the InfoSectionImage
					// was filled with the unconverted ones above.
					imageXScale = (float) (imageXScale * 25.4);
					imageYScale = (float) (imageYScale * 25.4);
					LOGGER.debug("displayed size  = " + imageXScale + ", " + imageYScale + " in millimeters at 72 dpi rendering");
				} else if (xObject instanceof PDFormXObject) {
					PDFormXObject form = (PDFormXObject) xObject;
					// showForm runs the form's own content stream through this engine, so images
					// drawn inside it come back through processOperator with the form's matrix
					// already applied to the CTM.
					showForm(form);
				}
			} catch (MissingImageReaderException e) {
				// Ignore unknown images
			}
		} else {
			// Other operators go to the registered processors, so the graphics state, and with it
			// the CTM, stays correct for later Do calls.
			super.processOperator(operator, operands);
		}
	}

	/**
	 * Covers pages 1 through the document's page count.
	 */
	public List<InfoSectionImage> getImages(PDDocument document) throws IOException {
		return this.getImages(document, 1, document.getNumberOfPages());
	}

	public List<InfoSectionImage> getImages(PDDocument document, int startPage, int endPage) throws IOException {
		images = new ArrayList<InfoSectionImage>();
		imagePaths = new ArrayList<Path>();
		String title = "";
		if (document.getDocumentInformation().getTitle() != null) {
			title = document.getDocumentInformation().getTitle();
		}
		// Non-alphanumeric characters become underscores and a nanoTime suffix is added, e.g. a
		// title of "Lunch & Dinner" gives "Lunch___Dinner_" followed by the count; a missing title
		// gives just "_" and the count.
		pdfTitle = title.replaceAll("[^a-zA-Z0-9]", "_") + "_" + System.nanoTime();
		
		// Any invalid range falls back to the whole document; for example (0, 0), as passed by the
		// HolmesPdfDocument overload, fails startPage < 1 and becomes 1 to the page count.
		if(startPage > endPage || endPage < 0 || startPage < 1){
			startPage = 1;
			endPage = document.getNumberOfPages();
		}
		pageCounter = startPage;
		// i is the 0-based index PDFBox expects while pageCounter holds the same page 1-based;
		// imageCounter restarts on every page, so file names stay unique within a page.
		for (int i = startPage - 1; i < endPage; i++) {
			LOGGER.debug("Processing page: " + pageCounter);
			imageCounter = 0;
			PDPage currentPage = document.getPage(i);
			processPage(currentPage);
			pageCounter++;
		}
		// Text is detected for all saved files at once, and result i is applied to images.get(i),
		// which relies on images and imagePaths having been appended in the same order.
		if(extractImageText){
			ImmutableList<ImageText> textData = imageTextExtractor.detectText(imagePaths);
			for(int i=0; i<textData.size(); i++){
				setImageTextData(images.get(i), textData.get(i));
			}
		}

		return images;
	}
	
	/**
	 * Builds one word element per text annotation, including the first, whose description also
	 * becomes the image's full text; in Vision text detection that first annotation holds the
	 * whole detected text.
	 */
	private void setImageTextData(InfoSectionImage image, ImageText imageTextData){
		List<ImageWordElement> wordElements = new ArrayList<>();
		image.setWordElements(wordElements);
		for(int i = 0; i< imageTextData.textAnnotations().size(); i++){
			EntityAnnotation annotation = imageTextData.textAnnotations().get(i);
			if(i==0){
				image.setText(annotation.getDescription());
			}
			ImageWordElement wordElement = new ImageWordElement();
			wordElement.setWord(annotation.getDescription());
			wordElement.setConfidence(annotation.getConfidence());
			List<Vertex> vertices = annotation.getBoundingPoly().getVertices();
			// The box starts at the first vertex and grows to cover the rest; top ends as the
			// largest Y and bottom as the smallest. A coordinate left out by the service is 0.
			wordElement.setBoxLeft(AbstractExtractor.coordinate(vertices.get(0).getX()));
			wordElement.setBoxRight(AbstractExtractor.coordinate(vertices.get(0).getX()));
			wordElement.setBoxTop(AbstractExtractor.coordinate(vertices.get(0).getY()));
			wordElement.setBoxBottom(AbstractExtractor.coordinate(vertices.get(0).getY()));
			// Example: for vertices (10,5), (30,5), (30,20), (10,20) the box ends as left 10,
			// right 30, bottom 5, top 20.
			for(int j = 1; j< vertices.size(); j++){
				Vertex v = vertices.get(j);
				if(wordElement.getBoxBottom() > AbstractExtractor.coordinate(v.getY())){
					wordElement.setBoxBottom(AbstractExtractor.coordinate(v.getY()));
				}
				if(wordElement.getBoxTop()< AbstractExtractor.coordinate(v.getY())){
					wordElement.setBoxTop(AbstractExtractor.coordinate(v.getY()));
				}
				if(wordElement.getBoxLeft()> AbstractExtractor.coordinate(v.getX())){
					wordElement.setBoxLeft(AbstractExtractor.coordinate(v.getX()));
				}
				if(wordElement.getBoxRight()< AbstractExtractor.coordinate(v.getX())){
					wordElement.setBoxRight(AbstractExtractor.coordinate(v.getX()));
				}
			}
			wordElements.add(wordElement);
		}
	}
	
	@Override
	public List<InfoSectionImage> getImages(HolmesPdfDocument document) throws IOException {
		// The range (0, 0) is out of bounds, so the range check in the PDDocument overload selects
		// every page.
		return this.getImages(document, 0,0);
	}

	@Override
	public List<InfoSectionImage> getImages(HolmesPdfDocument document, int startPage, int endPage) throws IOException {
		// PdfUtils loads the PDFBox document from the wrapper before delegating to the range-based
		// overload.
		PDDocument pdf = PdfUtils.getDocument(document);
		return getImages(pdf, startPage, endPage);
	}
}
