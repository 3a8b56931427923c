import com.lornenia.munchbot.domainspecific.domcleaner.model.ExtractParams;
import com.lornenia.munchbot.ingestion.core.extractor.GenericExtractor;
import com.lornenia.munchbot.ingestion.models.information.InfoNode;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Extracts a document (a .docx, .doc, .pdf or HTML file, or an http URL) and prints its InfoNode
 * tree as JSON.
 */
public class ExtractDocument {

    public static void main(String[] args) throws Exception {
        InfoNode node = GenericExtractor.getDocumentContent(args[0], new ExtractParams());
        System.out.println(new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(node));
    }
}
