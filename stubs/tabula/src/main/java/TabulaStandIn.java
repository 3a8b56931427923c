// Stand-in for the Tabula command-line jar that PdfTablesExtractor runs as
// `java -jar JAR FILE --pages all|N-M -r -f JSON [-s PASSWORD]`. Stock Tabula prints another
// format, so this one finds the tables with the tabula library's lattice (ruled) algorithm and
// prints a line "JSON Start", then on one line an array of tables with pageNumber,
// rectangle{x,y,width,height} and rows[].cells[].{text,colspan}.

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;

import technology.tabula.Cell;
import technology.tabula.ObjectExtractor;
import technology.tabula.Page;
import technology.tabula.PageIterator;
import technology.tabula.RectangularTextContainer;
import technology.tabula.Table;
import technology.tabula.extractors.SpreadsheetExtractionAlgorithm;

public class TabulaStandIn {

    public static void main(String[] args) throws Exception {
        String pages = "all";
        String password = "";
        for (int i = 1; i < args.length; i++) {
            if (args[i].equals("--pages")) {
                pages = args[++i];
            } else if (args[i].equals("-s")) {
                password = args[++i];
            }
        }
        List<Map<String, Object>> tables = new ArrayList<>();
        try (PDDocument document = PDDocument.load(new File(args[0]), password);
             ObjectExtractor extractor = new ObjectExtractor(document)) {
            PageIterator iterator = pages.equals("all") ? extractor.extract() : extractor.extract(range(pages));
            while (iterator.hasNext()) {
                Page page = iterator.next();
                for (Table table : new SpreadsheetExtractionAlgorithm().extract(page)) {
                    tables.add(toMap(page.getPageNumber(), table));
                }
            }
        }
        System.out.println("JSON Start");
        System.out.println(new Gson().toJson(tables));
    }

    private static List<Integer> range(String pages) {
        String[] bounds = pages.split("-");
        List<Integer> numbers = new ArrayList<>();
        for (int page = Integer.parseInt(bounds[0]); page <= Integer.parseInt(bounds[bounds.length - 1]); page++) {
            numbers.add(page);
        }
        return numbers;
    }

    /** A cell spans the columns that follow it where the table holds no cell of their own. */
    private static Map<String, Object> toMap(int pageNumber, Table table) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (List<RectangularTextContainer> row : table.getRows()) {
            List<Map<String, Object>> cells = new ArrayList<>();
            for (RectangularTextContainer cell : row) {
                if ((!(cell instanceof Cell) || ((Cell) cell).isPlaceholder()) && !cells.isEmpty()) {
                    Map<String, Object> spanning = cells.get(cells.size() - 1);
                    spanning.put("colspan", (int) spanning.get("colspan") + 1);
                    continue;
                }
                Map<String, Object> map = new LinkedHashMap<>();
                map.put("text", cell.getText());
                map.put("colspan", 1);
                cells.add(map);
            }
            rows.add(Map.of("cells", cells));
        }
        Map<String, Object> rectangle = new LinkedHashMap<>();
        rectangle.put("x", table.getX());
        rectangle.put("y", table.getY());
        rectangle.put("width", table.getWidth());
        rectangle.put("height", table.getHeight());
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("pageNumber", pageNumber);
        map.put("rectangle", rectangle);
        map.put("rows", rows);
        return map;
    }
}
