package com.lornenia.munchbot.ingestion.core.extractor.html;

/**
 * HTML pages for the tests.
 */
public class HtmlPages {

    /** An article: h1 and h2 headings, bold and coloured text, a nested list and a table with spanned cells. */
    public static final String ARTICLE = "<html><head><title>Green Leaf Kitchen</title></head><body>"
            + "<nav><a href='/a'>Home</a> <a href='/b'>Menu</a> <a href='/c'>Contact</a></nav>"
            + "<h1>Our kitchen</h1>"
            + "<p>Every dish is cooked <b>fresh</b> each morning by our cooks, who buy the vegetables from the farms around the town every day.</p>"
            + "<h2>Opening hours</h2>"
            + "<p>We open at nine in the morning and close at ten at night, <span style='color:#ff0000'>seven days a week</span>, all year round.</p>"
            + "<h2>Drinks</h2>"
            + "<ul><li>Coffee<ul><li>Espresso</li><li>Latte</li></ul></li><li>Tea</li><li>Juice</li></ul>"
            + "<h1>Prices</h1>"
            + "<table><tr><th colspan='2'>Today</th></tr><tr><td rowspan='2'>Soup</td><td>Small 5</td></tr><tr><td>Large 8</td></tr></table>"
            + "<footer><a href='/x'>About</a> <a href='/y'>Jobs</a></footer></body></html>";

    /** An FAQ page: questions as h3 or bold, answers below, one of two paragraphs. */
    public static final String FAQ = "<html><head><title>Questions</title></head><body>"
            + "<h1>Frequently asked questions</h1>"
            + "<h3>What is the Green Leaf loyalty card?</h3><p>It is a free card that gives you a stamp for every meal you buy.</p>"
            + "<h3>How do I order food for a party?</h3><p>Call the kitchen two days ahead and tell us the number of guests.</p>"
            + "<p>We bring the food to your door and delivery is free for parties.</p>"
            + "<p><b>Where can I park my car?</b></p><p>There is a free car park behind the restaurant.</p>"
            + "<h3>Can I bring my own cake?</h3><p>Yes, you can bring a cake for a birthday or any other event.</p>"
            + "<h3>When does the kitchen close?</h3><p>The kitchen closes at ten in the evening every day.</p>"
            + "</body></html>";
}
