/*
 * Extracts text from PDF files with Apache PDFBox, either as one text cut into paragraphs or as
 * heading-plus-paragraphs sections sliced along the document outline. The file and stream
 * overrides lead into extract(RandomAccessRead, String), which parses, strips the whole text and
 * fills a DocumentContent. Stream and URL inputs are first copied to a temporary file because the
 * parser reads a random-access source. The outline path resolves each item's destination to a page
 * and a position, then joins text from on-page regions and whole middle pages between consecutive
 * items. main looks for a printed contents list in the first pages and slices the text between the
 * headings it finds.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf;

import com.lornenia.munchbot.domainspecific.domcleaner.model.ExtractParams;
import com.lornenia.munchbot.ingestion.core.extractor.AbstractExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text.HolmesPdfTextStripper;
import com.lornenia.munchbot.ingestion.models.DocumentContent;
import com.lornenia.munchbot.ingestion.models.Paragraph;
import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.json.ParaSection;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.pdfbox.cos.COSDocument;
import org.apache.pdfbox.io.RandomAccessFile;
import org.apache.pdfbox.io.RandomAccessRead;
import org.apache.pdfbox.pdfparser.PDFParser;
import org.apache.pdfbox.pdmodel.PDDestinationNameTreeNode;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageXYZDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.PDFTextStripperByArea;
import org.apache.pdfbox.text.TextPosition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdfExtractorOld extends AbstractExtractor{

    private static final Logger LOGGER = LoggerFactory.getLogger(PdfExtractorOld.class);
    /**
     * One shared extractor, replaced by getInstance whenever the requested URL calls for the other
     * concrete type.
     */
    private static PdfExtractorOld instance = null;

    /**
     * A URL containing the match string, in any case, gets the specialised subclass; every other
     * URL gets this base class. The instance is rebuilt only when its current type does not fit,
     * so repeated calls for the same kind of URL return the same object. Example: a plain URL
     * after a matching one replaces the subclass with a new PdfExtractorOld.
     */
    public static PdfExtractorOld getInstance(String url) {
        String match = "reliance";
        if (url.toLowerCase().contains(match)) {
            if (instance == null || !(instance instanceof ReliancePdfExtractorOld)) {
                instance = new ReliancePdfExtractorOld();
            }
        } else {
            if (instance == null || (instance instanceof ReliancePdfExtractorOld)) {
                instance = new PdfExtractorOld();
            }
        }
        return instance;
    }

    /**
     * Opens the named file read-only with PDFBox's random-access reader and delegates; the reader
     * is closed when the delegate returns, and any IOException is logged and turned into a null
     * result.
     */
    public DocumentContent extract(String fileName, String decryptionPassword){
        File file = new File(fileName);
        try (RandomAccessFile source = new RandomAccessFile(file, "r")) {
            return extract(source, decryptionPassword);
        }catch(IOException e){
            LOGGER.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Parses with the given password, strips the text of all pages, splits it into paragraphs and
     * records page count, title and raw text. Returns null on IOException. The PDDocument wraps
     * the parsed COSDocument, so closing it on success also frees the parsed data; on failure only
     * the COSDocument exists for certain, hence the quiet close there.
     */
    public DocumentContent extract(RandomAccessRead source, String decryptionPassword){
        COSDocument cosDoc = null;
        try {
            PDFParser parser = new PDFParser(source, decryptionPassword);
            parser.parse();
            cosDoc = parser.getDocument();
            PDFTextStripper pdfStripper = new PDFTextStripper();
            PDDocument pdDoc = new PDDocument(cosDoc);
            String pdfText = extractCompleteText(pdfStripper, pdDoc);
            List<Paragraph> paras = getParas(pdfText);
            DocumentContent documentContent = new DocumentContent();
            documentContent.setNoOfPages(pdDoc.getNumberOfPages());
            documentContent.setTitle(pdDoc.getDocumentInformation().getTitle());
            documentContent.setRawContent(pdfText);
            documentContent.setParagraphs(paras);
            pdDoc.close();
            return documentContent;
        }catch(IOException e){
            LOGGER.error(e.getMessage(),e);
            // cosDoc is still null if parsing failed before getDocument, which the quiet close
            // tolerates.
            IOUtils.closeQuietly(cosDoc);
            return null;
        }
    }

    /**
     * Sets formatting on and spans the page range up to the page count, so the returned string
     * covers the document through its last page in one call.
     */
    private String extractCompleteText(PDFTextStripper pdfStripper, PDDocument document) throws IOException {
        pdfStripper.setAddMoreFormatting(true);
        pdfStripper.setStartPage(0);
        pdfStripper.setEndPage(document.getNumberOfPages());
        return pdfStripper.getText(document);
    }

    /**
     * Cuts the text at each blank line, i.e. two newlines in a row. Example: "a\n\nb" gives two
     * paragraphs, while "a\n\n\nb" gives "a" and "\nb". Trailing empty pieces are dropped by
     * split, but a text without any blank line, even an empty one, still yields one paragraph.
     */
    protected List<Paragraph> getParas(String text){
        List<Paragraph> paragraphs = new ArrayList<>();
        String[] paras = text.split("\\n\\n");
        for(String content : paras){
            Paragraph paragraph = new Paragraph();
            paragraph.setContent(content);
            paragraphs.add(paragraph);
        }
        return paragraphs;
    }

    /**
     * The parser reads from a random-access file, so the stream is copied to disk first. Callers
     * delete the file when done (else it goes at JVM exit), and the input stream is left for the
     * caller to close.
     */
    private static File stream2file (InputStream in) throws IOException {
        final String PREFIX = "stream2file";
        final String SUFFIX = ".tmp";
        File tempFile = File.createTempFile(PREFIX, SUFFIX);
        tempFile.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(tempFile)) {
            IOUtils.copy(in, out);
        }
        return tempFile;
    }

    /**
     * Reads a local file without a password; extractParams and isFAQDoc are not used here. A
     * failed extraction passes a null DocumentContent on to the conversion.
     */
    @Override
    public InfoNode extract(String fileName, ExtractParams extractParams, boolean isFAQDoc) {
        DocumentContent doc =  extract(fileName, (String) null);
        return getInfoNodeFromDocumentContent(doc);
    }

    /**
     * Copies the stream to a temporary file, extracts from it and converts the result; the finally
     * block deletes the copy on both success and failure, and deleteQuietly accepts the null left
     * when the copy itself failed.
     */
    @Override
    public InfoNode extract(InputStream file, ExtractParams extractParams, boolean isFAQDoc) {
        File tmpFile = null;
        try{
            tmpFile = stream2file(file);
            try (RandomAccessFile source = new RandomAccessFile(tmpFile, "r")) {
                DocumentContent doc = extract(source, (String) null);
                return getInfoNodeFromDocumentContent(doc);
            }
        }catch (IOException e){
            LOGGER.error(e.getMessage(), e);
            return null;
        } finally {
            FileUtils.deleteQuietly(tmpFile);
        }

    }

    /**
     * Opens the URL stream and hands it to the two-argument extract; the stream is closed when
     * that call returns. Each failure kind is logged the same way and the method then returns
     * null; isFaqDoc is not used.
     */
    @Override
    public InfoNode extractUrl(String url, ExtractParams extractParams, boolean isFaqDoc) {
        try (InputStream input = new URL(url).openStream()) {
            return extract(input, extractParams);
        }catch (MalformedURLException e){
            LOGGER.error(e.getMessage(), e);
        } catch (FileNotFoundException f){
            LOGGER.error(f.getMessage(), f);
        } catch (IOException e){
            LOGGER.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Returns one string per page, in page order. The URL stream is fully copied and closed before
     * parsing starts, and the temporary copy is deleted even when parsing throws; unlike the other
     * entry points, exceptions reach the caller.
     */
    public List<String> extractPageWise(String url) throws Exception{
        List<String> pages = new ArrayList<>();
        File tmpFile;
        try (InputStream input = new URL(url).openStream()) {
            tmpFile = stream2file(input);
        }
        try (RandomAccessFile source = new RandomAccessFile(tmpFile, "r")) {
            PDFParser parser = new PDFParser(source, (String) null);
            parser.parse();
            COSDocument cosDoc = parser.getDocument();
            PDFTextStripper pdfStripper = new PDFTextStripper();
            try (PDDocument pdDoc = new PDDocument(cosDoc)) {
                pdfStripper.setAddMoreFormatting(true);
                // PDFTextStripper page numbers start at 1, so loop index i selects page i+1; a
                // three-page file gives three list entries for pages 1, 2 and 3.
                for(int i=0; i<pdDoc.getNumberOfPages(); i++){
                    pdfStripper.setStartPage(i+1);
                    pdfStripper.setEndPage(i+1);
                    pages.add(pdfStripper.getText(pdDoc));
                }
            }
        } finally {
            FileUtils.deleteQuietly(tmpFile);
        }
        return pages;
    }

    /**
     * Loads the whole document from the URL and prints its outline tree to standard output.
     */
    public void getBookmarks(String url) throws IOException{
        try (InputStream input = new URL(url).openStream(); PDDocument document = PDDocument.load(input)) {

            PDDocumentOutline outline = document.getDocumentCatalog().getDocumentOutline();
            printBookmark(outline, "");
        }
    }

    /**
     * Depth-first walk: each item's title is printed before its own children, and each level of
     * depth adds four spaces of indentation.
     */
    private void printBookmark(PDOutlineNode bookmark, String indentation) throws IOException{
        PDOutlineItem current = bookmark.getFirstChild();
        while (current != null) {
            System.out.println(indentation + current.getTitle());
            // A named destination or an action has no page number here.
            PDDestination destination = current.getDestination();
            if (destination instanceof PDPageDestination) {
                System.out.println("Page Number " + ((PDPageDestination) destination).retrievePageNumber());
            }
            printBookmark(current, indentation + "    ");
            current = current.getNextSibling();
        }
    }

    /**
     * Builds the sections in outline order by reading text between bookmark destinations; the
     * document is closed when the list is returned.
     */
    public List<ParaSection> getSectionsUsingBookmarks(String url) throws IOException{
        List<ParaSection> sections = new ArrayList<>();
        try (InputStream input = new URL(url).openStream(); PDDocument document = PDDocument.load(input)) {
            PDDocumentOutline outline = document.getDocumentCatalog().getDocumentOutline();
            PDFTextStripper stripper = new PDFTextStripper();
            stripper.setSortByPosition(true);
            getSectionsByArea(outline,stripper, sections, document);
        }
        return sections;
    }

    /**
     * Handles two outline levels. A top-level item with children yields a section for the text
     * between itself and its first child, one per child up to the next child, and one for the last
     * child up to the parent's next sibling. A leaf yields one section up to its next sibling.
     * Items below the second level get no section of their own. Their text falls inside the
     * section of the second-level item above them.
     */
    private void getSectionsByArea(PDOutlineNode bookmark, PDFTextStripper stripper,
                                   List<ParaSection> sections, PDDocument document) throws IOException {
        PDOutlineItem current = bookmark.getFirstChild();
        while (current != null) {
            if(current.hasChildren()){
                PDOutlineItem firstChild = current.getFirstChild();
                PDOutlineItem lastChild = current.getLastChild();
                String currentText = getTextBetweenBookmarks(current, firstChild, document);
                ParaSection section = new ParaSection();
                section.setHeading(current.getTitle());
                String[] paragraphs = currentText.split("\\n\\n");
                List<String> paras = new ArrayList<>();
                for(String p : paragraphs){
                    // Pieces that are empty or repeat the heading, ignoring case and outer spaces,
                    // are dropped. Example: heading "Safety" drops the piece " safety ".
                    if(p.length() > 0 && !p.trim().equalsIgnoreCase(section.getHeading())){
                        paras.add(p);
                    }
                }
                section.setParagraphs(paras);
                sections.add(section);

                for(PDOutlineItem child : current.children()){
                    // The last child is skipped here because it has no next sibling to end at; it
                    // is handled after the loop.
                    if(child.getNextSibling() != null) {
                        String childText = getTextBetweenBookmarks(child, child.getNextSibling(), document);
                        ParaSection cSection = new ParaSection();
                        cSection.setHeading(child.getTitle());
                        String[] cParagraphs = childText.split("\\n\\n");
                        List<String> cParas = new ArrayList<>();
                        for(String p : cParagraphs){
                            if(p.length() > 0 && !p.trim().equalsIgnoreCase(cSection.getHeading())){
                                cParas.add(p);
                            }
                        }
                        cSection.setParagraphs(cParas);
                        sections.add(cSection);
                    }
                }

                // When the parent is the last top-level item its next sibling is null, and the
                // last child's text then runs from its bookmark to the end of the document.
                String lText = getTextBetweenBookmarks(lastChild, current.getNextSibling(), document);
                ParaSection lSection = new ParaSection();
                lSection.setHeading(lastChild.getTitle());
                String[] lParagraphs = lText.split("\\n\\n");
                List<String> lParas = new ArrayList<>();
                for(String p : lParagraphs){
                    if(p.length() > 0 && !p.trim().equalsIgnoreCase(lSection.getHeading())){
                        lParas.add(p);
                    }
                }
                lSection.setParagraphs(lParas);
                sections.add(lSection);
            }else{
                // A leaf with no next sibling likewise reads from its bookmark to the end of the
                // document.
                String currentText = getTextBetweenBookmarks(current, current.getNextSibling(), document);
                ParaSection section = new ParaSection();
                section.setHeading(current.getTitle());
                String[] paragraphs = currentText.split("\\n\\n");
                List<String> paras = new ArrayList<>();
                for(String p : paragraphs){
                    if(p.length() > 0 && !p.trim().equalsIgnoreCase(section.getHeading())){
                        paras.add(p);
                    }
                }
                section.setParagraphs(paras);
                sections.add(section);
            }
            current = current.getNextSibling();
        }
    }

    /**
     * Bookmark-driven variant that sets the shared stripper's start and end bookmarks per item and
     * recurses into children. The last sibling at each level gets a null end bookmark, so its text
     * runs to the end of the document.
     */
    private void getSections(PDOutlineNode bookmark, PDFTextStripper stripper,
                             List<ParaSection> sections, PDDocument document) throws IOException {
        Iterator<PDOutlineItem> itemIterator = bookmark.children().iterator();
        while (itemIterator.hasNext()) {
            PDOutlineItem child = itemIterator.next();
            stripper.setStartBookmark(child);
            if(child.hasChildren()) {
                stripper.setEndBookmark(child.getFirstChild());
                String text = stripper.getText(document);
                ParaSection section = new ParaSection();
                section.setHeading(child.getTitle());
                String[] paragraphs = text.split("\\n\\n");
                List<String> paras = new ArrayList<>();
                for(String p : paragraphs){
                    if(p.length() > 0 && !p.trim().equalsIgnoreCase(section.getHeading())){
                        paras.add(p);
                    }
                }
                section.setParagraphs(paras);
                sections.add(section);
                getSections(child, stripper, sections, document);
            }else if(child.getNextSibling() != null){
                stripper.setEndBookmark(child.getNextSibling());
            }else{
                stripper.setEndBookmark(null);
            }
            String text = stripper.getText(document);
            ParaSection section = new ParaSection();
            section.setHeading(child.getTitle());
            String[] paragraphs = text.split("\\n\\n");
            List<String> paras = new ArrayList<>();
            for(String p : paragraphs){
                if(p.length() > 0 && !p.trim().equalsIgnoreCase(section.getHeading())){
                    paras.add(p);
                }
            }
            section.setParagraphs(paras);
            sections.add(section);
        }
    }

    /**
     * Converts the item's destination page to a 1-based number: indexOf is zero-based, so the
     * third page gives 3.
     */
    private int getPageNoForBookmark(PDOutlineItem item, PDDocument document)throws IOException{
        PDPage page = item.findDestinationPage(document);
        return document.getDocumentCatalog().getPages().indexOf(page) + 1;
    }

    /**
     * Three cases. With no next bookmark, or none on the same page, all text from the bookmark on
     * is read. Both on one page: only the band between the two destination tops is read. On
     * different pages: the band below the start, any whole pages in between, and the band above
     * the end are joined with line separators. The region cases require XYZ destinations, or the
     * casts throw.
     */
    private String getTextBetweenBookmarks(PDOutlineItem bookmark, @Nullable PDOutlineItem nextBookmark,
                                        PDDocument document) throws IOException{
        PDPageDestination startDest = getDestForBookmark(bookmark, document);
        int startPage = getPageNoForBookmark(bookmark, document);
        int endPage = startPage;
        String text;
        PDPageDestination endDest = null;
        // A null nextBookmark leaves endPage equal to startPage with no end destination, which
        // selects the read-to-the-end branch below.
        if(nextBookmark != null){
            endDest = getDestForBookmark(nextBookmark, document);
            endPage = getPageNoForBookmark(nextBookmark, document);
        }

        PDFTextStripperByArea textStripperByArea = new PDFTextStripperByArea();
        PDFTextStripper textStripper = new PDFTextStripper();
        textStripperByArea.setSortByPosition(true);

        if(startPage == endPage){
            if(endDest == null){
                textStripper.setStartBookmark(bookmark);
                text = textStripper.getText(document);
            }else {
                textStripperByArea.addRegion("b1b2onSamePage",
                        getRectangleBetweenTwoDestinationsOnSamePage((PDPageXYZDestination) startDest, (PDPageXYZDestination) endDest));
                textStripperByArea.extractRegions(startDest.getPage());
                text = textStripperByArea.getTextForRegion("b1b2onSamePage").trim();
            }
        }else {
            // The start band comes from the start destination's page.
            textStripperByArea.addRegion("b1Page", getRectangleBelowDestination((PDPageXYZDestination) startDest));
            textStripperByArea.extractRegions(startDest.getPage());
            String rect1 = textStripperByArea.getTextForRegion("b1Page").trim();

            // A second region name is used because the first region stays registered on the same
            // area stripper.
            textStripperByArea.addRegion("b2Page", getRectangleAboveDestination((PDPageXYZDestination) endDest));
            textStripperByArea.extractRegions(endDest.getPage());
            String rect2 = textStripperByArea.getTextForRegion("b2Page").trim();

            // Adjacent pages need no middle text. Example: start page 3, end page 6 reads whole
            // pages 4 to 5 between the two bands.
            if((endPage - startPage)==1){
                text = rect1 + System.lineSeparator() + rect2;
            }else{
                textStripper.setStartPage(startPage+1);
                textStripper.setEndPage(endPage-1);
                String midText = textStripper.getText(document);
                text = rect1+System.lineSeparator()+midText+System.lineSeparator()+rect2;
            }
        }
        return text;
    }

    /**
     * Returns the page destination of the bookmark, looking named destinations up in the
     * catalogue's destination name tree. It is null when the bookmark has neither kind, or when
     * the names dictionary or its destination tree is absent.
     */
    private PDPageDestination getDestForBookmark(PDOutlineItem bookmark,
                                                 PDDocument document) throws IOException{
        PDDestination destination = bookmark.getDestination();
        PDPageDestination pageDest = null;

        if(destination instanceof PDPageDestination){
            pageDest = (PDPageDestination) destination;
        }

        if(destination instanceof PDNamedDestination){
            PDNamedDestination namedDest = (PDNamedDestination) destination;
            PDDocumentNameDictionary namesDict = document.getDocumentCatalog().getNames();
            if(namesDict != null){
                PDDestinationNameTreeNode destsTree = namesDict.getDests();
                if(destsTree != null){
                    pageDest = (PDPageDestination) destsTree.getValue(namedDest.getNamedDestination());
                }
            }
        }
        return pageDest;
    }

    /**
     * Returns the trimmed text in the band from the destination down to the page bottom on the
     * destination's own page.
     */
    private String getDestinationText(PDPageXYZDestination destination) throws IOException {
        PDFTextStripperByArea stripper = new PDFTextStripperByArea();
        stripper.addRegion("destination", getRectangleBelowDestination(destination));
        stripper.extractRegions(destination.getPage());
        return stripper.getTextForRegion("destination").trim();
    }

    /**
     * Area regions measure y down from the page top, while a PDF destination top is measured up
     * from the bottom, hence the flip for unrotated pages. Example: media box height 792 and top
     * 700 give y = 92 and height 700, a band reaching the page bottom. On rotated pages y is left
     * unchanged. The band starts at the destination's left and has the full page width.
     */
    private Rectangle2D getRectangleBelowDestination( PDPageXYZDestination destination) {
        PDPage page = destination.getPage();
        PDRectangle pageSize = page.getMediaBox();

        float x = destination.getLeft();
        float y = destination.getTop();
        int rotation = page.getRotation();
        if (rotation == 0) {
            y = pageSize.getHeight() - y;
        }
        float width = pageSize.getWidth();
        float height = destination.getTop();

        return new Rectangle2D.Float(x, y, width, height);
    }

    /**
     * The band from the top of the page (y 0) down to the destination: its height is the distance
     * from the top of the media box to the destination top.
     */
    private Rectangle2D getRectangleAboveDestination(PDPageXYZDestination destination){
        PDPage page = destination.getPage();
        PDRectangle pageSize = page.getMediaBox();

        float x = destination.getLeft();
        float y = 0;
        float width = pageSize.getWidth();
        // Example: page height 792 and destination top 700 give height 92, ending exactly where
        // the band below the destination begins.
        float height = pageSize.getHeight() - destination.getTop();

        return new Rectangle2D.Float(x, y, width, height);
    }

    /**
     * Band from b1 down to b2, with b1 higher on the page. Example: page height 792, b1 top 700,
     * b2 top 400 give y = 92 and height 300, ending at 392 from the top, which is b2's position.
     */
    private Rectangle2D getRectangleBetweenTwoDestinationsOnSamePage(PDPageXYZDestination b1,
                                                    PDPageXYZDestination b2) throws IOException {
        PDPage page = b1.getPage();
        PDRectangle pageSize = page.getMediaBox();

        float x = b1.getLeft();
        float y = b1.getTop();
        int rotation = page.getRotation();
        if (rotation == 0) {
            y = pageSize.getHeight() - y;
        }
        float width = pageSize.getWidth();
        float height = b1.getTop() - b2.getTop();

        return new Rectangle2D.Float(x, y, width, height);
    }

    public List<ParaSection> getSectionsWithoutBookmarks(String url) throws IOException{
        List<ParaSection> sections = new ArrayList<>();
        try (InputStream input = new URL(url).openStream(); PDDocument document = PDDocument.load(input)) {
            PDFTextStripper stripper = new PDFTextStripper();
            stripper.setSortByPosition(true);
        }

        return null;
    }

    /**
     * Heuristic run over one fixed URL. It finds contents pages among the first pages, parses
     * "heading … page number" lines into an ordered map, then cuts the text between consecutive
     * headings into sections and prints the intermediate results.
     */
    public static void main(String[] args) throws Exception{
        String url1 = "http://www.whirlpool.com/digitalassets/WRL767SIAM/Use%20and%20Care_EN.pdf";
        String url2 = "https://shop.evry.com/pdf/86DF3BE0-159F-44C3-A959-FCFAA2B52EA9.pdf";
        String url3 = "https://data2.manualslib.com/pdf3/66/6538/653778-aircon/split_air_conditioner.pdf?45418b9d7ad0e7fefea57ccae788d3e8";
        String url4 = "http://www.samsung.com/us/pdf/wf218_manual.pdf";
        String url5 = "http://www.caple.co.uk/downloads/manuals/hoods/sp910ss-instruction-manual-pdf.pdf";
        String url6 = "http://www.eurotechdesign.co.nz/media/uploads/instructionmanual/ed-60ph_instruction_manual_1.pdf";
        String url7 = "https://en-us.sennheiser.com/global-downloads/file/958/RS170_US_INT.pdf";
        String url8 = "http://icc-chimney.com/c/icc/file_db/docs_document.file_en/XLCND_2012-01.pdf";
        String url9 = "http://www.logitech.com/assets/35721/users-guide.pdf";
        String url10 = "https://data2.manualslib.com/pdf4/81/8035/803480-bernina/embroidery_module.pdf?1b0a06aff7b0fe36ff056dc6bb546df5";
        PDDocument document = PDDocument.load(new URL(url10).openStream());
        PDFTextStripper textStripper = new PDFTextStripper();

        int contentsPageStart = 0;
        int contentsPageEnd = 0;
        boolean foundContentsPageStart = false;
        boolean foundContentsPageEnd = false;

        Map<Integer, String[]> contentsPageNoVsLinesMap = new HashMap<>();
        textStripper.setSortByPosition(false);
        String CONTENTS = "contents";
        String TABLE_OF_CONTENTS = "table of contents";
        // Only up to 20 leading pages are scanned; a 12-page document scans all 12.
        int maxPages = 20;
        if(document.getNumberOfPages()<maxPages){
            maxPages = document.getNumberOfPages();
        }
        // A page counts as a contents page when many of its lines end with a page number
        for(int i=0; i<maxPages; i++){
            textStripper.setStartPage(i);
            textStripper.setEndPage(i);
            String pageText = textStripper.getText(document);
            String[] pageTextLines = pageText.split("\\n+");
            System.out.println(pageTextLines.length);
            int linesEndingWithNoCounter = 0;
            int linesNotEndingWithNoCounter = 0;
            for(String line : pageTextLines){
                line = line.trim();
                // A line counts as numbered when it ends in a digit and contains a letter. The
                // test runs after every line, so a page is accepted once more than 5 numbered
                // lines are seen while fewer than 15 others are. Example: 6 lines like "Safety 3"
                // and 4 plain ones accept the page at its sixth numbered line.
                if(line.length()>0 && Character.isDigit(line.charAt(line.length()-1)) &&
                        line.matches(".*[a-zA-Z]+.*")){
                    linesEndingWithNoCounter++;
                }else if(line.length()>0){
                    linesNotEndingWithNoCounter++;
                }
                if(linesEndingWithNoCounter > 5 && linesNotEndingWithNoCounter < 15){
                    if(!foundContentsPageStart){
                        contentsPageStart = i;
                        contentsPageEnd = i;
                        foundContentsPageStart = true;
                    }else{
                        contentsPageEnd = i;
                    }
                    contentsPageNoVsLinesMap.put(i, pageTextLines);
                    break;
                }else if(foundContentsPageStart && linesNotEndingWithNoCounter>15){
                    contentsPageEnd = i-1;
                    foundContentsPageEnd = true;
                    break;
                }
            }
            if(foundContentsPageStart && foundContentsPageEnd){
                break;
            }
        }
        System.out.println("contents page start no: "+ contentsPageStart);
        System.out.println("contents page end no: "+ contentsPageEnd);
        if(contentsPageNoVsLinesMap.size()>0){
            Map<String, Integer> tableOfContents = new LinkedHashMap<>();
            for(Map.Entry<Integer, String[]> contentsEntry : contentsPageNoVsLinesMap.entrySet()){
                boolean lineInserted = false;
                int contentsPageNo = contentsEntry.getKey();
                String[] contentsPageLines = contentsEntry.getValue();
                for(int lineIndex=0; lineIndex<contentsPageLines.length; lineIndex++){
                    String line = contentsPageLines[lineIndex].trim();
                    System.out.println(line);
                    // Scans from the end of the line. pageNoStartIndex lands just after the last
                    // non-digit, and headingEndIndex on the last letter. Example: "Cleaning .....
                    // 12" gives heading "Cleaning" and page 12.
                    if(line.length() > 0 && Character.isDigit(line.charAt(line.length()-1))){
                        char[] lineChars = line.toCharArray();
                        int headingEndIndex = -1;
                        int pageNoStartIndex = -1;
                        int pageNoEndIndex = lineChars.length-1;
                        for(int j=lineChars.length; j>0; j--){
                            if(!Character.isDigit(lineChars[j-1]) && pageNoStartIndex==-1){
                                pageNoStartIndex = j;
                            }
                            if(Character.isLetter(lineChars[j-1]) && headingEndIndex==-1){
                                headingEndIndex = j-1;
                            }
                        }
                        // A line with digits and no letter, or with digits only, is not an entry
                        // and resets lineInserted, so the next entry may join it as a wrapped
                        // heading.
                        if(headingEndIndex != -1 && pageNoStartIndex != -1) {
                            String heading = line.substring(0, headingEndIndex + 1);
                            // A heading wrapped over two lines is joined with the preceding line
                            if(!lineInserted && !tableOfContents.isEmpty() && lineIndex > 0 &&
                                    contentsPageLines[lineIndex-1].trim().length()>0){
                                heading = contentsPageLines[lineIndex-1].trim() + " " + heading;
                            }
                            // The join is skipped for the first map entry and when the preceding
                            // line was itself an entry; "Care and" above "maintenance 14" becomes
                            // "Care and maintenance".
                            int pageNo = Integer.parseInt(line.substring(pageNoStartIndex, pageNoEndIndex + 1));
                            // LinkedHashMap keeps contents order; a repeated heading overwrites
                            // its page number but keeps its first position.
                            tableOfContents.put(heading, pageNo);
                            lineInserted = true;
                        }else{
                            lineInserted = false;
                        }
                    }else{
                        lineInserted = false;
                    }
                }
            }
            System.out.println(tableOfContents.size());
            System.out.println(tableOfContents);
            HolmesPdfTextStripper holmesPdfTextStripper = new HolmesPdfTextStripper();
            String previousTitle = "";
            int previousTitlePageNo = -1;
            List<TextPosition> prevPageTextPos = null;
            PDFTextStripperByArea textStripperByArea = new PDFTextStripperByArea();
            List<ParaSection> sections = new ArrayList<>();
            // Sections lag by one entry: each pass builds the section for the previous heading,
            // using that heading's page and the current entry's page as bounds.
            for(Map.Entry<String, Integer> entry : tableOfContents.entrySet()){
                String heading = entry.getKey();
                int pageNo = entry.getValue();
                // The search uses the previous title and its page; only the first returned
                // position is read below.
                List<TextPosition> textPositions = holmesPdfTextStripper.searchText(document, previousTitle, previousTitlePageNo);
                // The first pass has no previous heading (page -1), so it only records the current
                // entry.
                if(previousTitlePageNo > 0){
                    PDPage startPage1 = document.getPage(previousTitlePageNo - 1);
                    PDPage startPage = document.getPage(pageNo - 1);
                    PDRectangle pageSize = startPage.getMediaBox();
                    float currentX = textPositions.get(0).getXDirAdj();
                    float currentY = textPositions.get(0).getYDirAdj();
                    float width = pageSize.getWidth();
                    String text;
                    // Same page: the band starts at the first position kept from the pass before
                    // and ends at the current search position, across the full page width.
                    if (pageNo == previousTitlePageNo) {
                        float x = 0;
                        float y = prevPageTextPos.get(0).getYDirAdj();
                        float height = currentY - y;
                        Rectangle2D region = new Rectangle2D.Float(x, y, width, height);
                        textStripperByArea.addRegion("1", region);
                        textStripperByArea.extractRegions(startPage);
                        text = textStripperByArea.getTextForRegion("1");
                    } else {
                        // Different pages: region1 runs from the searched position to the bottom
                        // of the previous heading's page, and region2 from the top of the current
                        // heading's page down to the same y.
                        Rectangle2D region1 = new Rectangle2D.Float(currentX, currentY, width,
                                pageSize.getHeight() - currentY);
                        Rectangle2D region2 = new Rectangle2D.Float(0, 0, width, currentY);
                        // The rest of the previous heading's page, then the top of this one
                        textStripperByArea.addRegion("1", region1);
                        textStripperByArea.extractRegions(startPage1);
                        String text1 = textStripperByArea.getTextForRegion("1");

                        textStripperByArea.addRegion("2", region2);
                        textStripperByArea.extractRegions(startPage);
                        String text2 = textStripperByArea.getTextForRegion("2");

                        // Middle pages are previousTitlePageNo+1 to pageNo-1; previous page 5 and
                        // current page 8 add pages 6 and 7 whole.
                        if ((pageNo - previousTitlePageNo) == 1) {
                            text = text1 + System.lineSeparator() + text2;
                        } else {
                            textStripper.setStartPage(previousTitlePageNo + 1);
                            textStripper.setEndPage(pageNo - 1);
                            String midText = textStripper.getText(document);
                            text = text1 + System.lineSeparator() + midText + System.lineSeparator() + text2;
                        }
                    }
                    ParaSection paraSection = new ParaSection();
                    paraSection.setHeading(previousTitle);
                    // Pieces that are empty or match the current entry's heading, ignoring case,
                    // are left out of the section.
                    String[] paragraphs = text.split("\\n\\n");
                    List<String> paras = new ArrayList<>();
                    for(String p : paragraphs){
                        if(p.length() > 0 && !p.trim().equalsIgnoreCase(heading)){
                            paras.add(p);
                        }
                    }
                    paraSection.setParagraphs(paras);
                    sections.add(paraSection);
                }
                prevPageTextPos = textPositions;
                previousTitle = heading;
                previousTitlePageNo = pageNo;
            }
            System.out.println(sections.size());
            System.out.println(sections);
        }

    }
}
