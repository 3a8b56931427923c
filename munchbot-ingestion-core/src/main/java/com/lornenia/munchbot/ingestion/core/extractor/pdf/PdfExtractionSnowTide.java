/*
 * Reads a PDF fetched from a URL with the Snowtide library and either prints or saves its text,
 * images, metadata, bookmarks, links and tables, or splits its text into sections by bookmark.
 * Every public method opens its own Document through getDoc, and the class keeps no fields.
 * extractSectionText sorts the bookmarks into reading order, cuts each page's block tree above the
 * current bookmark and below the next one, and splits the piped text into paragraphs under each
 * bookmark title.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf;

import com.lornenia.munchbot.ingestion.models.json.ParaSection;
import com.snowtide.PDF;
import com.snowtide.pdf.Bookmark;
import com.snowtide.pdf.Document;
import com.snowtide.pdf.OutputTarget;
import com.snowtide.pdf.Page;
import com.snowtide.pdf.annot.Annotation;
import com.snowtide.pdf.annot.LinkAnnotation;
import com.snowtide.pdf.layout.Block;
import com.snowtide.pdf.layout.BlockParent;
import com.snowtide.pdf.layout.Image;
import com.snowtide.pdf.layout.Table;
import com.snowtide.pdf.util.TableUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PdfExtractionSnowTide {

    private static Document getDoc(String pdfUrl) throws IOException {
        InputStream is = new URL(pdfUrl).openStream();
        // The document is named by the last segment of the URL path, so "a/b/menu.pdf" gives
        // "menu.pdf"; the output folder and file names below are derived from it.
        String pdfName = pdfUrl.split("/")[pdfUrl.split("/").length - 1];
        Document doc = PDF.open(is, pdfName);
        return doc;
    }

    public static String getText(String pdfUrl) throws IOException {
        Document doc = getDoc(pdfUrl);
        StringWriter buffer = new StringWriter();
        doc.pipe(new OutputTarget(buffer));
        doc.close();
        System.out.println(buffer);
        return buffer.toString();
    }

    public static void getImages(String pdfUrl) throws IOException {
        Document pdf = getDoc(pdfUrl);
        // Images go into a folder named after the document under the working directory, one file
        // per image named page-index.format. The index restarts at zero on each page, so the
        // second image on page 3 becomes "3-1." plus the lower-cased format name.
        File outputDir = new File(System.getProperty("user.dir"), pdf.getName());
        if (!outputDir.exists()) outputDir.mkdirs();
        for (Page p : pdf.getPages()) {
            int i = 0;
            for (Image img : p.getImages()) {
                FileOutputStream out = new FileOutputStream(new File(outputDir, String.format("%s-%s.%s", p.getPageNumber(), i, img.dataFormat().name().toLowerCase())));
                out.write(img.data());
                out.close();
                i++;
            }
            System.out.printf("Found %s images on page %s", p.getImages().size(), p.getPageNumber());
            System.out.println();
        }
    }

    public static String getTextPageWise(String pdfUrl) throws IOException {
        Document pdfts = getDoc(pdfUrl);
        StringBuilder text = new StringBuilder(1024);
        try {
            if (pdfts.getPageCnt() > 3) {
                pdfts.getPage(3).getTextContent().getChild(0);
            }
            // Only the first page, index 0, is piped into the result.
            pdfts.getPage(0).pipe(new OutputTarget(text));
        } finally {
            pdfts.close();
        }
        System.out.println(text);
        return text.toString();
    }

    public static void getDocMetaData(String pdfUrl) throws IOException {
        System.out.println("All document metadata from " + pdfUrl + ":");
        Document doc = getDoc(pdfUrl);
        for (String key : doc.getAttributeKeys()) {
            System.out.printf("%s: %s", key, doc.getAttribute(key));
            System.out.println();
        }
        doc.close();
    }

    public static void getBookMarks(String pdfUrl) throws IOException {
        Document doc = getDoc(pdfUrl);
        Bookmark root = doc.getBookmarks();
        if (root == null) {
            System.out.println(doc.getName() + " does not contain any bookmarks.");
        } else {
            for (Bookmark b : root.getAllDescendants()) {
                System.out.printf("Bookmark '%s' points at page %s, bounds %s, %s, %s, %s", b.getTitle(), b.getPageNumber(), b.getLeftBound(), b.getBottomBound(), b.getRightBound(), b.getTopBound());
                System.out.println();
            }
        }
        doc.close();
    }

    public static void getLinks(String pdfUrl) throws IOException {

        Document doc = getDoc(pdfUrl);

        for (Annotation a : doc.getAllAnnotations()) {
            if (a instanceof LinkAnnotation) {
                LinkAnnotation link = (LinkAnnotation) a;
                if (link.getURI() != null) {
                    System.out.printf("Found outgoing link on page %s, bounds %s, uri: %s", link.pageNumber(), link.bounds(), link.getURI());
                    System.out.println();
                }
            }
        }
        doc.close();
    }

    public static void getTables(String pdfUrl) throws IOException {

        Document doc = getDoc(pdfUrl);
        List<Page> pages = doc.getPages();
        for (Page page : pages) {
            List<Table> tables = TableUtils.getAllTables(page);
            System.out.println("Found " + tables.size() + " tables on page no " + page.getPageNumber());
            String filename = doc.getName();
            if (filename.endsWith(".pdf")) {
                filename = filename.substring(0, filename.length() - 4);
            }
            // Every page writes to the same file, so "menu.pdf" gives "xmenu.csv" in the working
            // directory. createNewFile leaves an existing file alone and writeToFile appends, so
            // tables from all pages and from earlier runs accumulate.
            final File file = new File("x" + filename + ".csv");
            file.createNewFile();

            for (Table table : tables) {
                System.out.println("I am a table");
                System.out.println("Row Count :" + table.getRowCnt());
                System.out.println(TableUtils.convertToCSV(table, '|'));
                writeToFile(file, TableUtils.convertToCSV(table, ','));
                System.out.println(table.toString());
            }
        }
    }

    /**
     * Opens in append mode and closes after each write, adding one line separator after each
     * table.
     */
    private static void writeToFile(File file, String content) throws IOException {
        FileWriter writer = new FileWriter(file, true);
        writer.write(content);
        writer.write(System.lineSeparator());
        writer.flush();
        writer.close();

    }

    /**
     * Returns one ParaSection per bookmark, or an empty list when the document has none; each
     * section's text runs from its bookmark's page and top bound up to the next bookmark's.
     */
    public static List<ParaSection> extractSectionText(String pdfUrl) throws IOException {
        Document doc = getDoc(pdfUrl);
        Bookmark root = doc.getBookmarks();
        List<ParaSection> sections = new ArrayList<ParaSection>();
        if (root == null) {
            System.out.println(doc.getName() + " does not contain any bookmarks.");
        } else {
            List allbookmarks = root.getAllDescendants();
            System.out.println(allbookmarks.size());
            // Sorting by page and then by descending top bound puts the bookmarks in reading
            // order, which the start and end pairing below relies on.
            Collections.sort(allbookmarks, new DocumentOrderBookmarkComparator());
            int endpage = -1;
            int startpage = -1;
            float starttop, endtop;
            starttop = endtop = -1;
            int len = allbookmarks.size();
            for (int i = 0; i < len; i++) {
                ParaSection section = new ParaSection();
                Bookmark bm = (Bookmark) allbookmarks.get(i);
                section.setHeading(bm.getTitle());
                startpage = bm.getPageNumber();
                starttop = bm.getTopBound();
                if (i + 1 < len) {
                    // bm now holds the next bookmark, which the paragraph filter uses further
                    // down; for the last bookmark it stays the current one.
                    bm = (Bookmark) allbookmarks.get(i + 1);
                    endpage = (bm.getPageNumber());
                    endtop = bm.getTopBound();
                } else {
                    // The last page is taken as getPageCnt() - 1, and read to its end.
                    endpage = doc.getPageCnt() - 1;
                    endtop = -1;
                }
                StringBuffer sb = new StringBuffer(1024);
                OutputTarget tgt = new OutputTarget(sb);
                for (int j = startpage; j <= endpage; j++) {
                    Page page = doc.getPage(j);
                    // On the start page, blocks above the bookmark are dropped. If the next
                    // bookmark is on the same page, the blocks below it are dropped as well,
                    // leaving only the text between the two.
                    if (j == startpage && starttop != -1) {
                        removeBlocksAbove(page.getTextContent(), starttop);
                        if (startpage == endpage && endtop != -1) {
                            removeBlocksBelow(page.getTextContent(), endtop);
                        }
                        page.pipe(tgt);
                    } else if (j == endpage && endtop != -1 && (startpage != endpage)) {
                        removeBlocksBelow(page.getTextContent(), endtop);
                        page.pipe(tgt);
                    } else {
                        // pages between the two bookmarks, and a last page read to its end
                        page.pipe(tgt);
                    }
                }
                String text = sb.toString();
                // Blank lines separate paragraphs. Empty pieces, and pieces equal (ignoring case)
                // to this heading or to the next bookmark's title, are left out; only the heading
                // comparison trims the piece first.
                String[] paragraphs = text.split("\\n\\n");
                List<String> paras = new ArrayList<String>();
                for (String p : paragraphs) {
                    if (p.length() > 0 && !p.trim().equalsIgnoreCase(section.getHeading()) && !p.equalsIgnoreCase(bm.getTitle())) {
                        paras.add(p);
                    }
                }
                section.setParagraphs(paras);
                sections.add(section);
            }
            System.out.println(sections.size());
        }
        doc.close();

        return sections;
    }

    /**
     * Walks the children from last to first, so removing one does not shift those still to be
     * visited. A block whose bottom is at or above pos lies wholly above the cut and is removed;
     * otherwise its children are checked. With pos 500, a block with bottom 520 is removed, while
     * one spanning 480 to 600 is descended into.
     */
    private static void removeBlocksAbove(BlockParent blocks, float pos) {
        for (int i = blocks.getChildCnt() - 1; i > -1; i--) {
            Block b = blocks.getChild(i);
            if (b.bounds().by() >= pos) {
                blocks.removeChild(i);
            } else {
                removeBlocksAbove(b, pos);
            }
        }
    }

    /**
     * Mirror of removeBlocksAbove: a block whose top is at or below pos is removed, otherwise its
     * children are checked, again walking backwards.
     */
    private static void removeBlocksBelow(BlockParent blocks, float pos) {
        for (int i = blocks.getChildCnt() - 1; i > -1; i--) {
            Block b = blocks.getChild(i);
            if (b.bounds().ty() <= pos) {
                blocks.removeChild(i);
            } else {
                removeBlocksBelow(b, pos);
            }
        }
    }

    /**
     * Orders by page number ascending, then by top bound descending, since PDF y coordinates grow
     * upward. On page 2, a bookmark at top 700 comes before one at 300, and bookmarks with equal
     * page and top compare as 0.
     */
    private static class DocumentOrderBookmarkComparator implements Comparator {
        private Bookmark b1, b2;

        @Override
        public int compare(Object o1, Object o2) {
            b1 = (Bookmark) o1;
            b2 = (Bookmark) o2;
            if (b1.getPageNumber() < b2.getPageNumber()) return -1;
            if (b1.getPageNumber() > b2.getPageNumber()) return 1;
            if (b1.getTopBound() > b2.getTopBound()) return -1;
            if (b1.getTopBound() == b2.getTopBound()) return 0;
            return 1;
        }

    }

}
