/*
 * Defines the base for extractors that turn a file, stream or URL into a tree of InfoNode objects,
 * and holds shared helpers that subclasses call while building that tree. The convenience
 * overloads fill in null extract parameters and a false FAQ flag, then delegate to the
 * three-argument abstract methods. Two converters map a parsed DocumentContent into an InfoNode:
 * one goes through its JSON view and one walks it paragraph by paragraph. Each converter attaches
 * one shared metadata map instance to the root and to the children it tags. addChildNode grows a
 * heading hierarchy from a stack the caller owns. The setMetaData methods walk a finished tree and
 * write metadata onto its nodes and paragraphs.
 */
package com.lornenia.munchbot.ingestion.core.extractor;

import com.lornenia.munchbot.domainspecific.domcleaner.model.ExtractParams;
import com.lornenia.munchbot.ingestion.core.extractor.image.ImageText;
import com.lornenia.munchbot.ingestion.core.utils.DocumentContentMapper;
import com.lornenia.munchbot.ingestion.models.AlignmentType;
import com.lornenia.munchbot.ingestion.models.DocumentContent;
import com.lornenia.munchbot.ingestion.models.HTMLParagraph;
import com.lornenia.munchbot.ingestion.models.HeadingParagraph;
import com.lornenia.munchbot.ingestion.models.ListParagraph;
import com.lornenia.munchbot.ingestion.models.Paragraph;
import com.lornenia.munchbot.ingestion.models.RowCell;
import com.lornenia.munchbot.ingestion.models.Table;
import com.lornenia.munchbot.ingestion.models.TableRow;
import com.lornenia.munchbot.ingestion.models.information.ImageWordElement;
import com.lornenia.munchbot.ingestion.models.information.InfoAttribute;
import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.InfoParagraph;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionHTML;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionImage;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionList;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionTable;
import com.lornenia.munchbot.ingestion.models.information.InfoTableRow;
import com.lornenia.munchbot.ingestion.models.information.InfoTableRowCell;
import com.lornenia.munchbot.ingestion.models.json.JSONDocumentContent;
import com.lornenia.munchbot.ingestion.models.json.KeyValueRow;
import com.lornenia.munchbot.ingestion.models.json.ParaSection;
import com.lornenia.munchbot.ingestion.models.json.Section;
import com.google.api.services.vision.v1.model.EntityAnnotation;
import com.google.api.services.vision.v1.model.Vertex;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class AbstractExtractor {
    public static final String HEADING = "heading";
    public static final String NONE = "none";

    public InfoNode extract(String fileName, ExtractParams extractParams) throws IOException {
        return extract(fileName, extractParams, false);
    }

    /**
     * Each subclass implements this method, and every file-name overload ends here; when the
     * caller leaves them out, ExtractParams is null and isFAQDoc is false.
     */
    public abstract InfoNode extract(String fileName, ExtractParams extractParams, boolean isFAQDoc) throws IOException;

    public InfoNode extract(InputStream file, ExtractParams extractParams) throws IOException {
        return extract(file, extractParams, false);
    }

    /**
     * Stream counterpart of the file-name method; the one- and two-argument stream overloads reach
     * it with null params and, unless given, isFAQDoc false.
     */
    public abstract InfoNode extract(InputStream file, ExtractParams extractParams, boolean isFAQDoc) throws IOException;

    /**
     * The one- and two-argument URL overloads reach this method with null params.
     */
    public abstract InfoNode extractUrl(String url, ExtractParams extractParams, boolean isFAQDoc) throws IOException;

    /**
     * Chains through the two-argument form, so the call reaches the abstract method as (fileName,
     * null, false).
     */
    public InfoNode extract(String fileName)throws IOException{
        return extract(fileName, null);
    }

    public InfoNode extract(InputStream file)throws IOException{
        return extract(file, null);
    }

    public InfoNode extract(InputStream file, boolean isFAQDoc)throws IOException{
        return extract(file,null,isFAQDoc);
    }

    public InfoNode extractUrl(String url)throws IOException{
        return extractUrl(url, null, false);
    }
    public InfoNode extractUrl(String url,boolean isFaqDoc)throws IOException{
        return extractUrl(url, null,isFaqDoc);
    }

    /**
     * Searches the enum constants linearly by numeric value. A value that matches no constant
     * falls back to LEFT instead of throwing or returning null.
     */
    protected AlignmentType getAlignment(int val) {
        for (AlignmentType temp : AlignmentType.values()) {
            if (temp.getValue() == val)
                return temp;
        }
        return AlignmentType.LEFT;
    }

    /**
     * Builds the tree from the JSON view that DocumentContentMapper produces. Attributes become
     * InfoAttribute entries and each section becomes a one-level child node. The root content is
     * the raw content of the original document, not of the JSON view.
     */
    public static InfoNode getInfoNodeFromDocumentContent(DocumentContent doc) {
        JSONDocumentContent jsonDoc = DocumentContentMapper.getJSONMap(doc);

        InfoNode infoNode = new InfoNode();

        // Title and source are stored even when they are null. This same map object is attached to
        // the root, to every attribute and to every child node, so it is shared, not copied.
        Map<String, String> metadata = new HashMap<>();
        metadata.put("title", jsonDoc.getTitle());
        metadata.put("source", jsonDoc.getSourceURL());
        infoNode.setMetadata(metadata);

        infoNode.setContent(doc.getRawContent());

        // Attributes and sections are set only when the list is non-empty, so an empty or null
        // list leaves that field of the root unset.
        if (!CollectionUtils.isEmpty(jsonDoc.getAttributes())) {
            List<InfoAttribute> attributes = new ArrayList<>();
            for (KeyValueRow keyValueRow : jsonDoc.getAttributes()) {
                InfoAttribute attribute = new InfoAttribute();
                attribute.setKey(keyValueRow.getKey());
                attribute.setValue(keyValueRow.getValue());
                attribute.setMetadata(metadata);
                attributes.add(attribute);
            }
            infoNode.setAttributes(attributes);
        }

        if (!CollectionUtils.isEmpty(jsonDoc.getSections())) {
            List<InfoNode> childNodes = new ArrayList<>();
            for (Section section : jsonDoc.getSections()) {
                InfoNode childNode = new InfoNode();
                childNode.setHeading(section.getHeading());
                childNode.setMetadata(metadata);

                // Only paragraph sections carry text; any other Section subtype yields a child
                // with just its heading and metadata. A null paragraph list still produces an
                // empty, non-null list.
                if (section instanceof ParaSection) {
                    List<InfoParagraph> paragraphs = new ArrayList<>();
                    if (((ParaSection) section).getParagraphs() != null) {
                        for (String paragraphText : ((ParaSection) section).getParagraphs()) {
                            InfoParagraph paragraph = new InfoParagraph(paragraphText);
                            paragraphs.add(paragraph);
                        }
                    }
                    childNode.setParagraphs(paragraphs);
                }
                childNodes.add(childNode);
            }
            infoNode.setSections(childNodes);
        }

        return infoNode;
    }

    /**
     * Fills the image's word list from the Vision text annotations, in their order. Every
     * annotation, the first included, becomes a word element with its confidence and an
     * axis-aligned box around its polygon.
     */
    public void setImageTextData(InfoSectionImage image, ImageText imageTextData){
        List<ImageWordElement> wordElements=new ArrayList<>();
        // The list is attached before it is filled, so an image with no annotations holds an empty
        // list, not null.
        image.setWordElements(wordElements);
        for(int i=0;i< imageTextData.textAnnotations().size();i++){
            EntityAnnotation annotation= imageTextData.textAnnotations().get(i);
            // The description of the first annotation also becomes the text of the whole image.
            if(i==0){
                image.setText(annotation.getDescription());
            }
            ImageWordElement wordElement = new ImageWordElement();
            wordElement.setWord(annotation.getDescription());
            wordElement.setConfidence(annotation.getConfidence());

            // Requires at least one vertex, because vertex 0 seeds all four edges. Missing
            // coordinates count as 0 through coordinate.
            List<Vertex> vertices=annotation.getBoundingPoly().getVertices();
            wordElement.setBoxLeft(coordinate(vertices.get(0).getX()));
            wordElement.setBoxRight(coordinate(vertices.get(0).getX()));
            wordElement.setBoxTop(coordinate(vertices.get(0).getY()));
            wordElement.setBoxBottom(coordinate(vertices.get(0).getY()));

            // Widens the box with the remaining vertices; boxTop keeps the largest Y and boxBottom
            // the smallest. Example: vertices (10,5), (40,5), (40,20) and (10,20) give left 10,
            // right 40, top 20 and bottom 5.
            for(int j=1;j<vertices.size();j++){
                Vertex v=vertices.get(j);
                if(wordElement.getBoxBottom()>coordinate(v.getY())){
                    wordElement.setBoxBottom(coordinate(v.getY()));
                }
                if(wordElement.getBoxTop()<coordinate(v.getY())){
                    wordElement.setBoxTop(coordinate(v.getY()));
                }
                if(wordElement.getBoxLeft()>coordinate(v.getX())){
                    wordElement.setBoxLeft(coordinate(v.getX()));
                }
                if(wordElement.getBoxRight()<coordinate(v.getX())){
                    wordElement.setBoxRight(coordinate(v.getX()));
                }
            }
            wordElements.add(wordElement);
        }
    }

    /**
     * A vertex coordinate of the Vision service, which leaves out a coordinate of 0.
     */
    public static float coordinate(Integer value) {
        // A null coordinate becomes 0; any other value is unboxed and widened to float.
        return value == null ? 0 : value;
    }

    /**
     * Places a heading of level lvl in the hierarchy held by the stack, whose entries are the open
     * headings with levels rising toward the top. Returns the new node, which is left on top of
     * the stack. The stack must not be empty on entry, because peek is called first. infoNodes
     * receives only nodes that end up with no parent.
     */
    public InfoNode addChildNode(Stack<InfoNode> stack, Integer lvl, String text, List<InfoNode> infoNodes) {
        InfoNode currentObj = null;
        // A strictly deeper level nests directly under the current top.
        if(lvl > stack.peek().getLevel()) {
            InfoNode parent = stack.peek();
            currentObj = new InfoNode();
            currentObj.setLevel(lvl);
            currentObj.setHeading(text);
            stack.push(currentObj);
            parent.addSection(currentObj);
        } else {
            // An equal or shallower level closes open headings: the loop pops while the top is at
            // lvl or deeper, and once a shallower top appears, later passes only peek. Because the
            // loop is bounded by the starting size, the stack can empty only on the last pass, so
            // peek never sees an empty stack. Example: open levels 0, 1 and 2 with lvl 1 pop
            // levels 2 and 1, leaving level 0 as the parent.
            Integer stackSize = stack.size();
            for(int i=0; i < stackSize; i++) {
                if(stack.peek().getLevel() >= lvl) {
                    stack.pop();
                }
            }
            // Every open heading was at lvl or deeper, so the new node starts a new top-level
            // entry in infoNodes.
            if(stack.size() == 0) {
                currentObj = new InfoNode();
                currentObj.setLevel(lvl);
                currentObj.setHeading(text);
                stack.push(currentObj);
                infoNodes.add(currentObj);
            } else {
                InfoNode parent = stack.peek();
                currentObj = new InfoNode();
                currentObj.setLevel(lvl);
                currentObj.setHeading(text);
                stack.push(currentObj);
                parent.addSection(currentObj);
            }
        }
        return currentObj;
    }

    /**
     * Builds a two-level tree. The root holds the title, the raw content and the plain paragraphs,
     * and each table, HTML, heading and list paragraph becomes a direct child section. Each group
     * keeps document order.
     */
    public InfoNode convertDocumentContentToInfoNode(DocumentContent dc){
        InfoNode parentNode=new InfoNode();
        parentNode.setHeading(dc.getTitle());
        parentNode.setContent(dc.getRawContent());
        HashMap<String,String> metadata=new HashMap<>();
        // The source entry is added only for a non-empty URL. The map is then shared by the root
        // and by every converted child that gets metadata.
        if(dc.getSourceURL()!=null && !dc.getSourceURL().isEmpty()) {
            metadata.put("source",dc.getSourceURL());
        }
        parentNode.setMetadata(metadata);
        List<InfoParagraph> paragraphs=new ArrayList<>();
        List<InfoNode> childInfoNodes=new ArrayList<>();
        // The instanceof checks run in this order, so a paragraph that matches several types takes
        // the first matching branch.
        for(Paragraph paragraph:dc.getParagraphs()){
            if(paragraph instanceof Table){
                Table table=(Table)paragraph;
                InfoSectionTable sectionTable=new InfoSectionTable();
                sectionTable.setContent(table.getContent());
                sectionTable.setMetadata(metadata);
                List<InfoTableRow> sectionRows=new ArrayList<>();
                for(TableRow row:table.getRows()){

                    // A row without cells comes back as null and is stored as null in the row
                    // list.
                    InfoTableRow infoTableRow= getInfoTableRowFromTableRow(row, metadata);


                    sectionRows.add(infoTableRow);
                }
                sectionTable.setRows(sectionRows);
                childInfoNodes.add(sectionTable);
            } else if(paragraph instanceof HTMLParagraph) {
                HTMLParagraph htmlParagraph = (HTMLParagraph)paragraph;
                InfoSectionHTML infoSectionHTML = new InfoSectionHTML();
                infoSectionHTML.setContent(htmlParagraph.getContent());
                infoSectionHTML.setId(htmlParagraph.getId());
                infoSectionHTML.setAlignment(htmlParagraph.getAlignment());

                infoSectionHTML.setColorOffsets(htmlParagraph.getColorOffsets());
                infoSectionHTML.setFontOffsets(htmlParagraph.getFontOffsets());
                infoSectionHTML.setOffsets(htmlParagraph.getOffsets());
                infoSectionHTML.setClasses(htmlParagraph.getClasses());
                infoSectionHTML.setMetadata(metadata);
                childInfoNodes.add(infoSectionHTML);

            } else if(paragraph instanceof HeadingParagraph) {
                // Heading paragraphs are emitted as HTML sections too, but without the id and
                // classes that are copied only from HTMLParagraph.
                HeadingParagraph headingParagraph = (HeadingParagraph)paragraph;
                InfoSectionHTML infoSectionHTML = new InfoSectionHTML();
                infoSectionHTML.setContent(headingParagraph.getContent());
                infoSectionHTML.setAlignment(headingParagraph.getAlignment());

                infoSectionHTML.setColorOffsets(headingParagraph.getColorOffsets());
                infoSectionHTML.setFontOffsets(headingParagraph.getFontOffsets());
                infoSectionHTML.setOffsets(headingParagraph.getOffsets());
                infoSectionHTML.setMetadata(metadata);
                childInfoNodes.add(infoSectionHTML);
            } else if(paragraph instanceof ListParagraph) {
                ListParagraph listParagraph = (ListParagraph)paragraph;
                InfoSectionList infoSectionList = new InfoSectionList();
                infoSectionList.setContent(listParagraph.getContent());
                infoSectionList.setAlignment(listParagraph.getAlignment());

                infoSectionList.setColorOffsets(listParagraph.getColorOffsets());
                infoSectionList.setFontOffsets(listParagraph.getFontOffsets());
                infoSectionList.setOffsets(listParagraph.getOffsets());
                infoSectionList.setMetadata(metadata);
                infoSectionList.setInList(listParagraph.isInList());
                childInfoNodes.add(infoSectionList);
            } else {
                // Only plain paragraphs are dropped when their content is null or empty; the typed
                // branches above keep empty content.
                if(paragraph.getContent() == null || paragraph.getContent().isEmpty()) {
                    continue;
                }
                InfoParagraph childNode=new InfoParagraph(paragraph.getContent());
                childNode.setAlignment(paragraph.getAlignment());

                childNode.setColorOffsets(paragraph.getColorOffsets());
                childNode.setFontOffsets(paragraph.getFontOffsets());
                childNode.setOffsets(paragraph.getOffsets());
                childNode.setMetadata(metadata);
                paragraphs.add(childNode);
            }
        }
        parentNode.setParagraphs(paragraphs);
        parentNode.setSections(childInfoNodes);
        return parentNode;
    }

    /**
     * Joins the paragraph contents of each cell with single spaces and trims the ends, so
     * paragraphs "Small" and "3.50" give "Small 3.50". StringBuffer appends a null paragraph
     * content as the text null. The column span is copied unchanged.
     */
    public InfoTableRow getInfoTableRowFromTableRow(TableRow row, HashMap<String, String> metadata){
        InfoTableRow infoTableRow=new InfoTableRow();
        List<InfoTableRowCell> cells=new ArrayList<>();
        for(RowCell rowCell:row.getCells()){
            InfoTableRowCell infoTableRowCell=new InfoTableRowCell();
            StringBuffer content = new StringBuffer();
            for(Paragraph paragraph : rowCell.getContent()) {
                content.append(paragraph.getContent());
                content.append(" ");
            }
            infoTableRowCell.setContent(content.toString().trim());
            infoTableRowCell.setColSpan(rowCell.getColSpan());
            cells.add(infoTableRowCell);

        }
        // Returns null instead of an empty row when the source row has no cells.
        if (!cells.isEmpty()) {
            infoTableRow.setCells(cells);

        } else {
            return null;
        }
        return infoTableRow;
    }

    private boolean checkIfCellAlreadyExists(InfoTableRowCell infoTableRowCell, List<InfoTableRowCell> cells) {
        boolean cellAlreadyExists = false;
        for(InfoTableRowCell cell : cells) {
            if (cell.getContent() != null && infoTableRowCell.getContent() != null) {
                if (cell.getContent().toLowerCase().trim().equals(infoTableRowCell.getContent().toLowerCase().trim())) {
                    cellAlreadyExists = true;
                } else {
                    return false;
                }
            } else {
                cellAlreadyExists = false;
            }
        }
        return cellAlreadyExists;
    }

    private InfoParagraph getInfoParagraphFromParagraph(Paragraph paragraph, HashMap<String, String> metadata) {
        if(StringUtils.isNoneEmpty(paragraph.getContent())){
            InfoParagraph infoParagraph=new InfoParagraph(paragraph.getContent());
            infoParagraph.setAlignment(paragraph.getAlignment());

            infoParagraph.setColorOffsets(paragraph.getColorOffsets());
            infoParagraph.setFontOffsets(paragraph.getFontOffsets());
            infoParagraph.setOffsets(paragraph.getOffsets());


            infoParagraph.setMetadata(metadata);
            return infoParagraph;
        }
        return null;
    }

    /**
     * Recursively writes the url key into this node, its direct paragraphs and every descendant
     * section, creating any missing maps. Where one map is shared among several nodes, as the
     * converters above arrange, each put lands in that shared map and is seen by all of them.
     */
    public void setUrlInInfonodeMetaData(InfoNode infoNode, String url) {
        if(infoNode.getMetadata()==null){
            infoNode.setMetadata(new HashMap<>());
        }
        infoNode.getMetadata().put("url",url);
        if(infoNode.getParagraphs()!=null){
            infoNode.getParagraphs().forEach(p->{
                if(p.getMetadata()==null){
                    p.setMetadata(new HashMap<>());
                }
                p.getMetadata().put("url",url);
            });
        }
        if(infoNode.getSections()!=null){
            infoNode.getSections().forEach(child->{
                setUrlInInfonodeMetaData(child,url);
            });
        }

    }

    /**
     * Walks the tree the same way as setUrlInInfonodeMetaData but for any key, overwriting an
     * existing value at every level. Recursion depth equals the depth of the tree.
     */
    public void setMetaDataInInfonode(InfoNode infoNode, String key, String value) {
        if(infoNode.getMetadata()==null){
            infoNode.setMetadata(new HashMap<>());
        }
        infoNode.getMetadata().put(key,value);
        if(infoNode.getParagraphs()!=null){
            infoNode.getParagraphs().forEach(p->{
                if(p.getMetadata()==null){
                    p.setMetadata(new HashMap<>());
                }
                p.getMetadata().put(key,value);
            });
        }
        if(infoNode.getSections()!=null){
            infoNode.getSections().forEach(child->{
                setMetaDataInInfonode(child,key,value);
            });
        }

    }

    /**
     * Non-recursive variant: it touches only this node and its direct paragraphs and leaves child
     * sections as they are.
     */
    public void setMetaDataInInfonodeOnly(InfoNode infoNode, String key, String value) {
        if(infoNode.getMetadata()==null){
            infoNode.setMetadata(new HashMap<>());
        }
        infoNode.getMetadata().put(key,value);
        if(infoNode.getParagraphs()!=null) {
            infoNode.getParagraphs().forEach(p->{
                if(p.getMetadata()==null){
                    p.setMetadata(new HashMap<>());
                }
                p.getMetadata().put(key,value);
            });
        }
    }

    /**
     * Pushes each of the root's own metadata entries down to all paragraphs and descendant
     * sections, overwriting keys of the same name there. Each entry is also put back into the root
     * map under its unchanged key. A null map is replaced by an empty one, and then nothing is
     * copied.
     */
    public void putRootMetadataInChildNodes(InfoNode infoNode) {
        if(infoNode.getMetadata()==null){
            infoNode.setMetadata(new HashMap<>());
        }
        Map<String,String> map=infoNode.getMetadata();
        map.entrySet().forEach(e->{
            setMetaDataInInfonode(infoNode,e.getKey(),e.getValue());
        });
    }

    private void addAllFromBToA(Map<Object, Object> a, Map<Object, Object> b) {
        b.entrySet().forEach(e->{
            a.put(e.getKey(),e.getValue());
        });
    }

}
