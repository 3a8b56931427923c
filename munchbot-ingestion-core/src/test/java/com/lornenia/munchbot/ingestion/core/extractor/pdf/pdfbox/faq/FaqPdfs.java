/*
 * Builds two test PDFs with TestPdf: an FAQ with bold question lines and plain answer lines, and a
 * numbered question paper with options after a contents page. FAQ is public so tests can compare
 * what is extracted against the same strings used to draw it. Element 0 of each row is the
 * question, and the rest are its answer lines in order.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.faq;

import com.lornenia.munchbot.ingestion.core.TestPdf;

import java.awt.Color;
import java.io.IOException;

/**
 * An FAQ document and a question paper, as PDFs.
 */
public class FaqPdfs {

    /** Questions in bold with answers of one and several lines; the last answer runs over the page. */
    public static final String[][] FAQ = {
            {"What is the Green Leaf loyalty card?", "It is a free card that gives you a stamp for every meal you buy."},
            {"How do I order food for a party?", "Call the kitchen two days ahead and tell us the number of guests.", "We prepare the dishes fresh on the day of the party."},
            {"Where can I park my car?", "There is a free car park behind the restaurant."},
            {"Can I bring my own cake?", "Yes, you can bring a cake for a birthday or any other event."},
            {"When does the kitchen close?", "The kitchen closes at ten in the evening every day."},
            {"Which dishes are free of nuts?", "Most curries and all soups are free of nuts.", "Ask the staff to check any dish for you."}};

    /**
     * Each question is bold 11 point at x 72, each answer line is drawn with the plain line call,
     * and a 12 point gap separates entries.
     */
    public static TestPdf faq() throws IOException {
        TestPdf pdf = new TestPdf().page().line(72, TestPdf.BOLD, 18, Color.BLACK, "Frequently asked questions").gap(10);
        for (int i = 0; i < FAQ.length; i++) {
            pdf.line(72, TestPdf.BOLD, 11, Color.BLACK, FAQ[i][0]);
            for (int line = 1; line < FAQ[i].length; line++) {
                // Only the second answer line of the last entry moves to a new page, so one answer
                // is split across a page break.
                if (i == FAQ.length - 1 && line == 2) {
                    // the last answer goes on over the page
                    pdf.page();
                }
                pdf.line(FAQ[i][line]);
            }
            pdf.gap(12);
        }
        return pdf;
    }

    /** Numbered questions, each with four options (a) to (d), after a contents page. */
    public static TestPdf questionPaper() throws IOException {
        // The contents lines end in dot leaders and a page number, so they take the form of
        // contents entries.
        TestPdf pdf = new TestPdf().page().line(72, TestPdf.BOLD, 16, Color.BLACK, "Contents")
                .line("Plants and planets ........ 2").line("The human body ........ 3");
        pdf.page().line(72, TestPdf.BOLD, 16, Color.BLACK, "Science test for class five").gap(10);
        String[] questions = {"Which gas do plants take in from the air?", "What is the boiling point of water at sea level?",
                "Which planet is closest to the sun?", "How many legs does an insect have?",
                "Which organ pumps blood through the body?", "What is the main source of energy for the earth?"};
        String[][] options = {{"Oxygen gas", "Carbon dioxide", "Nitrogen gas", "Helium gas"}, {"Ninety degrees", "One hundred degrees", "Fifty degrees", "Ten degrees"},
                {"Venus planet", "Earth planet", "Mercury planet", "Mars planet"}, {"Four legs", "Six legs", "Eight legs", "Ten legs"},
                {"The heart", "The lungs", "The liver", "The brain"}, {"The moon", "The sun", "The wind", "The sea"}};
        for (int i = 0; i < questions.length; i++) {
            // Question 4 starts a new page, so the numbered questions run across a page break.
            if (i == 3) {
                pdf.page();
            }
            pdf.line((i + 1) + ". " + questions[i]);
            for (int o = 0; o < 4; o++) {
                // Options are indented to x 90 in regular 11 point and labelled (a) to (d) by
                // adding o to the letter a.
                pdf.line(90, TestPdf.REGULAR, 11, Color.BLACK, "(" + (char) ('a' + o) + ") " + options[i][o]);
            }
            pdf.gap(10);
        }
        return pdf;
    }
}
