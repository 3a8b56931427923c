/*
 * Tests the machine-learning heading path of BasicTocExtractor, and the feature export and
 * strategy factory behind it. mlContents copies the heading script into a temporary folder, turns
 * ML on through TestSettings and makes the output folder the code writes to. It then extracts the
 * contents of a PDF that has no printed contents page and no outline, and deletes that output tree
 * afterwards. The tests check the tree built from heading sizes and weights, the CSV of per-line
 * features, and that an unknown strategy name is refused.
 */
package com.lornenia.munchbot.ingestion.core.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lornenia.munchbot.ingestion.core.TestPdf;
import com.lornenia.munchbot.ingestion.core.TestSettings;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.models.TableOfContents;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc.BasicTocExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc.ContentsPdf;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.NotImplementedException;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The heading identifier runs the stand-ins of stubs/heading: the Java code keeps its Windows paths,
 * so the folder D:/work/product/holmes that the output goes to is made in the working directory.
 */
public class MLHeadingsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private TableOfContents mlContents(TestPdf pdf) throws Exception {
        // A fresh folder under the rule's temporary root for each call, so the script copy never
        // clashes between tests.
        File ml = folder.newFolder("ml");
        Files.copy(Paths.get("stubs/heading/HeadingFetcher.py"), new File(ml, "HeadingFetcher.py").toPath());
        Map<String, String> settings = new HashMap<>();
        settings.put("useML", "true");
        settings.put("mlFolderName", ml.getPath() + "/");
        settings.put("mlPythonExecutable", "python3");
        File output = new File("D:/work/product/holmes");
        output.mkdirs();
        // The settings and the document are both closed when the block ends, before the finally
        // block runs.
        try (TestSettings changed = new TestSettings(settings); PDDocument document = PDDocument.load(pdf.bytes())) {
            return new BasicTocExtractor().getTableOfContents(document, null);
        } finally {
            // Runs even when extraction throws, so no output from one test is left behind for the
            // next.
            FileUtils.deleteDirectory(new File("D:"));
        }
    }

    @Test
    public void headingsSetApartBySizeAndWeightFormTheTree() throws Exception {
        // No contents page and no outline, so the contents must come from the ML path and are
        // flagged as generated.
        TableOfContents toc = mlContents(ContentsPdf.build(null, null, false));
        assertTrue(toc.isGenerated());
        // Without the contents page, the pages are one less than the printed ones.
        assertEquals("Starters(2)[Soups(2), Breads and butters(3)], Mains(4)[Curries(4)], Desserts(5)", ContentsPdf.tree(toc.getPdfBookmarkNode()));
    }

    @Test
    public void levelsNestSameDeeperShallowerAndWrappedHeadings() throws Exception {
        TestPdf pdf = new TestPdf().page();
        // Each row is {font size, text}. Body text is 11 points, and sizes 18, 14 and 12 mark
        // three heading sizes. "Breads and" and "butters" are two consecutive 14-point lines.
        String[][] lines = {{"18", "Starters"}, {"11", "Every dish here is cooked fresh in the morning."}, {"14", "Soups"},
                {"11", "Ask the staff about allergies and spice."}, {"14", "Breads and"}, {"14", "butters"},
                {"11", "Every dish here is cooked fresh in the morning."}, {"18", "Mains"}, {"14", "Curries"},
                {"11", "Ask the staff about allergies and spice."}, {"18", "Desserts"}, {"12", "Cakes"},
                {"11", "Every dish here is cooked fresh in the morning."}, {"12", "Ices"}, {"11", "Ask the staff about allergies and spice."}};
        for (String[] line : lines) {
            int size = Integer.parseInt(line[0]);
            // Lines above 11 points are bold, so a heading differs from body text in both size and
            // weight.
            pdf.line(72, size > 11 ? TestPdf.BOLD : TestPdf.REGULAR, size, Color.BLACK, line[1]);
        }
        TableOfContents toc = mlContents(pdf);
        // The two 14-point lines come back as one heading joined by the platform line separator.
        // The 12-point Cakes and Ices nest under Desserts even with body text between them.
        // Everything sits on page 1.
        assertEquals("Starters(1)[Soups(1), Breads and" + System.lineSeparator() + "butters(1)], Mains(1)[Curries(1)], Desserts(1)[Cakes(1), Ices(1)]",
                ContentsPdf.tree(toc.getPdfBookmarkNode()));
    }

    @Test
    public void featuresFileHasAColumnAFeature() throws Exception {
        try (PDDocument document = PDDocument.load(ContentsPdf.build(null, null, false).bytes())) {
            File csv = new File(folder.getRoot(), "features.csv");
            new CsvLineWriter().writeMergedCsv(new FeatureExtractor().getLinesWithFeatures(document), csv.getPath());
            List<String> rows = Files.readAllLines(csv.toPath());
            // The header row splits into 24 comma-separated names.
            assertEquals(24, rows.get(0).split(",").length);
            assertTrue(rows.get(0), rows.get(0).startsWith("pageNo,wordCount,score,"));
            // The first data row belongs to page 1, the title line.
            assertTrue(rows.get(1), rows.get(1).startsWith("1,"));
            // The limit -1 keeps trailing empty fields, so a data row with empty last columns
            // still counts 24.
            assertEquals(24, rows.get(2).split(",", -1).length);
        }
    }

    @Test(expected = NotImplementedException.class)
    public void otherStrategiesAreNotImplemented() throws Exception {
        // Any strategy name other than the supported one makes the factory throw
        // NotImplementedException, which the test expects.
        try (TestSettings changed = new TestSettings(Collections.singletonMap("mlStrategyToUse", "weka"))) {
            HeadingIdentifierFactory.getHeadingIdentifier();
        }
    }
}
