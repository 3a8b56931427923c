/*
 * Models one node of a document tree: child sections and paragraphs, attributes, heading and
 * content text, and three lists of formatting spans over the content. The add and set methods for
 * sections and paragraphs stamp each child with the next value of a counter shared by both kinds,
 * and getOrderedContent sorts on those stamps, so children attached through them come back in
 * attach order. Heading and content can be built from line objects on first read. The setLast
 * methods grow runs left to right as text is appended, while the add methods overlay a nested span
 * and split the span that contains it.
 */
package com.lornenia.munchbot.ingestion.models.information;

import com.lornenia.munchbot.ingestion.models.AlignmentType;
import com.lornenia.munchbot.ingestion.models.ColorOffset;
import com.lornenia.munchbot.ingestion.models.FontOffset;
import com.lornenia.munchbot.ingestion.models.FontWeightType;
import com.lornenia.munchbot.ingestion.models.Offset;
import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonTypeInfo;

@InfoShorthand(name = "node")
@JsonTypeInfo(
        use = JsonTypeInfo.Id.CLASS,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = InfoSectionHTML.class),
        @JsonSubTypes.Type(value = InfoSectionList.class),
        @JsonSubTypes.Type(value = InfoSectionTable.class),
        @JsonSubTypes.Type(value = InfoSectionImage.class),
})
public class InfoNode extends InfoBaseNode implements IInfoSection  {

    private String key;
    // Sections, paragraphs and attributes stay null until set or added; the add methods create
    // each list on first use.
    private List<InfoNode> sections;
    private List<InfoParagraph> paragraphs;
    private List<InfoAttribute> attributes;
    private String content;
    // These are a fallback source: getContent and getHeading join their lines when the text field
    // is empty.
    private List<LineObject> contentLineObjects;
    private List<LineObject> headingLineObjects;
    // The span lists index into content. Every constructor creates them empty, so the span methods
    // can call size() without a null check.
    private List<Offset> offsets;
    private List<FontOffset> fontOffsets;
    private List<ColorOffset> colorOffsets;
    private AlignmentType alignment;
    private String heading;
    private Timestamp createdAt;
    private boolean inList = false;
    private boolean isHeading = false;
    // Boxed, so getLevel returns null until a level is set.
    private Integer level;
    // The last order given to a child; the node's own order stays its place among its siblings.
    private int lastChildOrder;

    // Content starts as "", and getContent treats "" like null, so the line-object fallback still
    // works.
    public InfoNode() {
        super("s");
        offsets = new ArrayList<>();
        fontOffsets = new ArrayList<>();
        colorOffsets = new ArrayList<>();
        content = "";
    }

    // Assigns sections directly rather than through setSections, so they keep whatever order they
    // already carry and lastChildOrder stays 0. Content is left null.
    public InfoNode(String heading, List<InfoNode> sections) {
        super("s");
        this.heading = heading;
        this.sections = sections;
        offsets = new ArrayList<>();
        fontOffsets = new ArrayList<>();
        colorOffsets = new ArrayList<>();
    }

    // Leaves sections and paragraphs null.
    public InfoNode(String content, String heading) {
        super("s");
        this.content = content;
        this.heading = heading;
        offsets = new ArrayList<>();
        fontOffsets = new ArrayList<>();
        colorOffsets = new ArrayList<>();
    }

    public List<LineObject> getContentLineObjects() {
        return contentLineObjects;
    }

    public void setContentLineObjects(List<LineObject> contentLineObjects) {
        this.contentLineObjects = contentLineObjects;
    }

    public List<LineObject> getHeadingLineObjects() {
        return headingLineObjects;
    }

    public void setHeadingLineObjects(List<LineObject> headingLineObjects) {
        this.headingLineObjects = headingLineObjects;
    }

    public List<InfoAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<InfoAttribute> attributes) {
        this.attributes = attributes;
    }

    public List<InfoParagraph> getParagraphs() {
        return paragraphs;
    }
    // A null list is ignored and the current list is kept. Replacing the list does not reset the
    // counter, so numbering continues: with lastChildOrder 3, two paragraphs get orders 4 and 5.
    public void setParagraphs(List<InfoParagraph> paragraphs) {
        if (paragraphs == null){ return; }

        //Give each paragraph the next order among this node's children
        for (InfoParagraph currS : paragraphs){
            int order = this.lastChildOrder + 1;
            currS.setOrder(order);
            this.lastChildOrder = order;
        }
        this.paragraphs = paragraphs;
    }
    // Creates the list on first use. After a section has taken order 1, this paragraph gets order
    // 2.
    public void addParagraph(InfoParagraph paragraph) {
        if (paragraphs == null) {
            paragraphs = new ArrayList<>();
        }
        int order = this.lastChildOrder + 1;
        paragraph.setOrder(order);
        this.lastChildOrder = order;
        paragraphs.add(paragraph);
    }
    // A null argument throws NullPointerException in the loop, after the field list has been
    // created. Otherwise all items are stamped in list order and then appended.
    public void addParagraphs(List<InfoParagraph> paragraphs) {
        if (this.paragraphs == null) {
            this.paragraphs = new ArrayList<>();
        }

        for (InfoParagraph currS : paragraphs){
            int order = this.lastChildOrder + 1;
            currS.setOrder(order);
            this.lastChildOrder = order;
        }

        this.paragraphs.addAll(paragraphs);
    }

    // Builds a new TreeMap on each call and returns its values in ascending order. Sections go in
    // first, so a paragraph that shares an order with a section replaces it. Example: addSection,
    // addParagraph, addSection give orders 1, 2 and 3, which come back as section, paragraph,
    // section. @JsonIgnore keeps the result out of JSON.
    @JsonIgnore
    public Collection<IOrderable> getOrderedContent(){
        TreeMap<Integer, IOrderable> map = new TreeMap<>();

        if (this.sections != null){
            for (InfoNode currN : sections){
                map.put(currN.getOrder(), currN);
            }
        }

        if (this.paragraphs != null){
            for (InfoParagraph currP : paragraphs){
                map.put(currP.getOrder(), currP);
            }
        }
        return map.values();
    }

    @Override
    public List<InfoNode> getSections() {
        return sections;
    }
    // Follows the same rules as setParagraphs: null is ignored, and orders continue from the
    // shared counter.
    @Override
    public void setSections(List<InfoNode> sections) {
        if (sections == null){ return; }

        //Give each section the next order among this node's children
        for (InfoNode currS : sections){
            int order = this.lastChildOrder + 1;
            currS.setOrder(order);
            this.lastChildOrder = order;
        }

        this.sections = sections;
    }
    // A null list throws NullPointerException; otherwise the sections are stamped and then
    // appended.
    @Override
    public void addSections(List<InfoNode> sections) {
        if (this.sections == null) {
            this.sections = new ArrayList<>();
        }

        for (InfoNode currS : sections){
            int order = this.lastChildOrder + 1;
            currS.setOrder(order);
            this.lastChildOrder = order;
        }

        this.sections.addAll(sections);
    }
    @Override
    public void addSection(InfoNode section) {
        if (sections == null) {
            sections = new ArrayList<>();
        }

        int order = this.lastChildOrder + 1;
        section.setOrder(order);
        this.lastChildOrder = order;
        sections.add(section);
    }

    // Reads the content and heading fields directly, so the line-object fallback never runs here
    // and null can be printed.
    @Override
    public String toString() {
        return new StringBuilder()
                .append("InfoNode{")
                .append("content='")
                .append(content)
                .append('\'')
                .append(", heading='")
                .append(heading)
                .append('\'')
                .append('}').toString();
    }

    public Integer getLevel() {
        return level;
    }
    public void setLevel(Integer level) {
        this.level = level;
    }

    // Returns a copy, so a caller cannot change the stored Timestamp through the result; null
    // stays null.
    public Timestamp getCreatedAt() {
        if (createdAt != null) {
            return new Timestamp(this.createdAt.getTime());
        }
        return null;
    }
    // Stores a copy, and a null argument is ignored, so a set value cannot be cleared this way.
    // The copy is built from milliseconds, so any nanosecond part below a millisecond is lost.
    public void setCreatedAt(Timestamp createdAt) {
        if (createdAt != null) {
            this.createdAt = new Timestamp(createdAt.getTime());
        }
    }

    // Runs only when heading is null and headingLineObjects is non-empty. It joins each getLine()
    // with a space, trims the ends and stores the result, so the join runs once. Lines "Part" and
    // "Two" give "Part Two". An empty-string heading is returned as it is, and later edits to the
    // line objects are not seen.
    public String getHeading() {
        if (heading == null && headingLineObjects != null && headingLineObjects.size() > 0){
            StringBuilder stringBuilder = new StringBuilder();
            for (LineObject lineObject : headingLineObjects){
                stringBuilder.append(lineObject.getLine());
                stringBuilder.append(" ");
            }
            heading = stringBuilder.toString().trim();
        }
        return heading;
    }
    public void setHeading(String heading) {
        this.heading = heading;
    }

    public boolean getIsHeading() {
        return this.isHeading;
    }
    public void setIsHeading(boolean isHeading) {
        this.isHeading = isHeading;
    }

    public boolean isInList() {
        return inList;
    }
    public void setInList(boolean inList) {
        this.inList = inList;
    }

    public AlignmentType getAlignment() {
        return alignment;
    }
    public void setAlignment(AlignmentType alignment) {
        this.alignment = alignment;
    }

    // Does the same join as getHeading, but it also runs when content is "", the value the
    // no-argument constructor sets. The result is cached in content.
    public String getContent() {
        if ((content == null || content.isEmpty()) && contentLineObjects != null && contentLineObjects.size() > 0){
            StringBuilder stringBuilder = new StringBuilder();
            for (LineObject lineObject : contentLineObjects){
                stringBuilder.append(lineObject.getLine());
                stringBuilder.append(" ");
            }
            content = stringBuilder.toString().trim();
        }
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }

    public List<Offset> getOffsets() {
        return offsets;
    }
    public void setOffsets(List<Offset> offsets) {
        this.offsets = offsets;
    }

    public List<FontOffset> getFontOffsets() {
        return fontOffsets;
    }
    public void setFontOffsets(List<FontOffset> fontOffsets) {
        this.fontOffsets = fontOffsets;
    }

    public List<ColorOffset> getColorOffsets() {
        return colorOffsets;
    }
    public void setColorOffsets(List<ColorOffset> colorOffsets) {
        this.colorOffsets = colorOffsets;
    }

    public String getKey() {
        return key;
    }
    public void setKey(String key) {
        this.key = key;
    }

    // Appends a run of runLength characters after the last font span. The span is widened when
    // style and size match; weight is not compared. Otherwise a new span is added from that span's
    // end, or from 0 when the list is empty. Example: [0,5) plus 3 characters in the same style
    // gives [0,8), and a different size adds [5,8).
    public void setLastFontOffset(String inFontStyle, int size, float weight, int runLength){
        String fontStyle = inFontStyle;
        if (fontStyle == null){
            fontStyle = "defaultFont";
        }
        FontOffset lastFontOffset;
        if (fontOffsets.size() != 0){
            lastFontOffset = fontOffsets.get(fontOffsets.size() - 1);
        } else {
            // This placeholder only supplies end index 0 for the first span and is never added.
            lastFontOffset = new FontOffset();
            lastFontOffset.setEndIndex(0);
        }

        if (fontOffsets.size() != 0 && lastFontOffset.getStyle().equals(fontStyle) && lastFontOffset.getSize() == size){
            lastFontOffset.setEndIndex(lastFontOffset.getEndIndex()+runLength);

        } else {
            FontOffset temp = new FontOffset(fontStyle, size, weight, lastFontOffset.getEndIndex(), lastFontOffset.getEndIndex()+runLength);
            fontOffsets.add(temp);
        }
    }

    // Uses the same run logic keyed on color alone; a null color is stored as "000000".
    public void setLastColorOffset(String inColor, int runLength){
        String color = inColor;
        if (color == null){
            color = "000000";
        }
        ColorOffset lastColorOffset;
        if (colorOffsets.size() != 0){
            lastColorOffset = colorOffsets.get(colorOffsets.size() - 1);
        } else {
            lastColorOffset = new ColorOffset();
            lastColorOffset.setEndIndex(0);
        }

        if (colorOffsets.size() != 0 && lastColorOffset.getColor().equals(color)){
            lastColorOffset.setEndIndex(lastColorOffset.getEndIndex()+runLength);

        } else {
            ColorOffset temp = new ColorOffset(color, lastColorOffset.getEndIndex(), lastColorOffset.getEndIndex()+runLength);
            colorOffsets.add(temp);
        }
    }

    // Uses the same run logic keyed on type; the == test merges two null types.
    public void setLastOffset(FontWeightType type, int runLength){
        Offset lastOffset;
        if (offsets.size() != 0){
            lastOffset = offsets.get(offsets.size() - 1);
        } else {
            lastOffset = new Offset();
            lastOffset.setEndIndex(0);
        }

        if (offsets.size() != 0 && lastOffset.getType() == type){
            lastOffset.setEndIndex(lastOffset.getEndIndex() + runLength);

        } else {
            Offset temp = new Offset(type, lastOffset.getEndIndex(), lastOffset.getEndIndex() + runLength);
            offsets.add(temp);
        }

    }

    // Widens the last span of each list by one character, each list independently, and skips empty
    // lists. Content is not changed.
    public void increaseEndIndex(){
        if (fontOffsets.size() != 0) {
            FontOffset lastFontOffset = fontOffsets.get(fontOffsets.size() - 1);
            lastFontOffset.setEndIndex(lastFontOffset.getEndIndex()+1);
        }
        if (colorOffsets.size() != 0) {
            ColorOffset lastColorOffset = colorOffsets.get(colorOffsets.size() - 1);
            lastColorOffset.setEndIndex(lastColorOffset.getEndIndex()+1);
        }
        if (offsets.size() != 0) {
            Offset lastOffset = offsets.get(offsets.size() - 1);
            lastOffset.setEndIndex(lastOffset.getEndIndex()+1);
        }
    }

    // Scans from the end for the last span that fully contains the new one, so an inner span wins
    // over its outer one. "default" takes that container's color, and a span the same color as its
    // container is dropped. Otherwise the container is replaced, trimmed or split. Example: [0,10)
    // red with new [3,5) blue gives [0,3) red, [3,5) blue, [5,10) red.
    public void addColorOffset(ColorOffset colorOffset){

        if (!colorOffsets.isEmpty()) {
            ColorOffset parent = null;
            int index = -1;
            for (int i = colorOffsets.size() - 1; i > -1; i--) {

                ColorOffset temp = colorOffsets.get(i);

                if (temp.getStartIndex() <= colorOffset.getStartIndex() && temp.getEndIndex() >= colorOffset.getEndIndex()) {
                    parent = temp;
                    index = i;
                    break;
                }
            }

            // With no container the span is appended as it is, "default" included, even if it
            // overlaps other spans or lies before them.
            if (parent == null) {
                //TODO: ERROR
                colorOffsets.add(colorOffset);
                return;
            }

            if (colorOffset.getColor().equals("default")){
                colorOffset.setColor(parent.getColor());
            }

            if (parent.getColor().equals(colorOffset.getColor())){
                return;
            }

            //If the indexes are the same we just update the parent color
            if (parent.getStartIndex() == colorOffset.getStartIndex() && parent.getEndIndex() == colorOffset.getEndIndex()) {
                parent.setColor(colorOffset.getColor());
                return;
            }

            //Add the child to the collection not at the end but after its parent
            if (parent.getEndIndex() == colorOffset.getEndIndex()){
                parent.setEndIndex(colorOffset.getStartIndex());
                colorOffsets.add(index + 1, colorOffset);
                return;
            }

            //Add the child to the collection not at the end but before its parent
            if (parent.getStartIndex() == colorOffset.getStartIndex()){
                parent.setStartIndex(colorOffset.getEndIndex());
                colorOffsets.add(index, colorOffset);
                return;
            }

            // Interior case: the container keeps the left part, and a copy of its color covers the
            // right part.
            ColorOffset parentCopy = new ColorOffset(parent.getColor(), colorOffset.getEndIndex(), parent.getEndIndex());
            parent.setEndIndex(colorOffset.getStartIndex());

            colorOffsets.add(index + 1, colorOffset);
            colorOffsets.add(index + 2, parentCopy);

        }
        else{
            // With an empty list "default" has no container and becomes "#000000".
            if (colorOffset.getColor().equals("default")){
                colorOffset.setColor("#000000");
            }
            colorOffsets.add(colorOffset);
        }
    }

    // Uses the same container search and placement as addColorOffset. "defaultFont" takes the
    // container's style, and the size is converted before the comparison. Example: container
    // [0,10) at size 16 with new [2,4) at size 1.5 gives size 24, split into [0,2) 16, [2,4) 24,
    // [4,10) 16.
    public void addFontOffset(FontOffset fontOffset){

        if (!fontOffsets.isEmpty()){
            FontOffset parent = null;
            int index = -1;
            for (int i = fontOffsets.size() - 1; i > -1; i--){

                FontOffset temp = fontOffsets.get(i);

                if (temp.getStartIndex() <= fontOffset.getStartIndex() && temp.getEndIndex() >= fontOffset.getEndIndex()){
                    parent = temp;
                    index = i;
                    break;
                }
            }

            // Appended with its size still unconverted and any "defaultFont" unresolved, because
            // conversion needs a container.
            if (parent == null){
                //TODO: ERROR
                fontOffsets.add(fontOffset);
                return;
            }

            if (fontOffset.getStyle().equals("defaultFont")){
                fontOffset.setStyle(parent.getStyle());
            }

            if (fontOffset.getSize() == 0){
                fontOffset.setSize(parent.getSize());
            }
            //Anything over 0 is a relative size, multiplied by the parent size
            else if (fontOffset.getSize() > 0){
                fontOffset.setSize(parent.getSize() * fontOffset.getSize());
            }
            //A negative value is taken as an absolute size
            else{
                fontOffset.setSize(-1.0f * fontOffset.getSize());
            }

            // A span that differs from its container only in weight is dropped.
            if (parent.getStyle().equals(fontOffset.getStyle()) && parent.getSize() == fontOffset.getSize()){
                return;
            }

            //If the indexes are the same we just update the parent style and size
            if (parent.getStartIndex() == fontOffset.getStartIndex() && parent.getEndIndex() == fontOffset.getEndIndex()) {
                parent.setStyle(fontOffset.getStyle());
                parent.setSize(fontOffset.getSize());
                return;
            }

            //Add the child to the collection not at the end but after its parent
            if (parent.getEndIndex() == fontOffset.getEndIndex()){
                parent.setEndIndex(fontOffset.getStartIndex());
                fontOffsets.add(index + 1, fontOffset);
                return;
            }

            //Add the child to the collection not at the end but before its parent
            if (parent.getStartIndex() == fontOffset.getStartIndex()){
                parent.setStartIndex(fontOffset.getEndIndex());
                fontOffsets.add(index, fontOffset);
                return;
            }

            // The right piece keeps the container's weight.
            FontOffset parentCopy = new FontOffset(parent.getStyle(), parent.getSize(), parent.getWeight(), fontOffset.getEndIndex(), parent.getEndIndex());
            parent.setEndIndex(fontOffset.getStartIndex());
            fontOffsets.add(index + 1, fontOffset);
            fontOffsets.add(index + 2, parentCopy);
        }
        else{
            // Examples against the base of 16: 0 gives 16, 1.5 gives 24 and -12 gives 12. A
            // "defaultFont" style is kept as it is.
            if (fontOffset.getSize() == 0){
                fontOffset.setSize(16.0f);
            }
            //Anything over 0 is a relative size, multiplied by the default size of 16
            else if (fontOffset.getSize() > 0){
                fontOffset.setSize(16.0f * fontOffset.getSize());
            }
            //A negative value is taken as an absolute size
            else{
                fontOffset.setSize(-1.0f * fontOffset.getSize());
            }
            fontOffsets.add(fontOffset);
        }
    }

    // Uses the same container search and placement. ITALIC under BOLD or BOLDITALICS, and BOLD
    // under ITALIC or BOLDITALICS, become BOLDITALICS, and REGULAR copies the container's type. So
    // REGULAR never clears styling inside a styled span, and BOLD inside BOLDITALICS is dropped.
    // Example: [0,10) BOLD with [3,5) ITALIC gives [0,3) BOLD, [3,5) BOLDITALICS, [5,10) BOLD.
    public void addOffset(Offset offset){

        if (!offsets.isEmpty()){
            Offset parent = null;
            int index = -1;
            for (int i = offsets.size() - 1; i > -1; i--){

                Offset temp = offsets.get(i);

                if (temp.getStartIndex() <= offset.getStartIndex() && temp.getEndIndex() >= offset.getEndIndex()){
                    parent = temp;
                    index = i;
                    break;
                }
            }

            if (parent == null){
                //TODO: ERROR
                offsets.add(offset);
                return;
            }

            if ((parent.getType() == FontWeightType.BOLD || parent.getType() == FontWeightType.BOLDITALICS) && offset.getType() == FontWeightType.ITALIC){
                offset.setType(FontWeightType.BOLDITALICS);
            }
            else if ((parent.getType() == FontWeightType.ITALIC || parent.getType() == FontWeightType.BOLDITALICS) && offset.getType() == FontWeightType.BOLD){
                offset.setType(FontWeightType.BOLDITALICS);
            }

            if (offset.getType() == FontWeightType.REGULAR){
                offset.setType(parent.getType());
            }

            if (parent.getType() == offset.getType()){
                return;
            }

            //If the indexes are the same we just update the parent type
            if (parent.getStartIndex() == offset.getStartIndex() && parent.getEndIndex() == offset.getEndIndex()) {
                parent.setType(offset.getType());
                return;
            }

            //Add the child to the collection not at the end but after its parent
            if (parent.getEndIndex() == offset.getEndIndex()){
                parent.setEndIndex(offset.getStartIndex());
                offsets.add(index + 1, offset);
                return;
            }

            //Add the child to the collection not at the end but before its parent
            if (parent.getStartIndex() == offset.getStartIndex()){
                parent.setStartIndex(offset.getEndIndex());
                offsets.add(index, offset);
                return;
            }

            Offset parentCopy = new Offset(parent.getType(), offset.getEndIndex(), parent.getEndIndex());
            parent.setEndIndex(offset.getStartIndex());

            offsets.add(index + 1, offset);
            offsets.add(index + 2, parentCopy);

        }
        else{
            // The first span is added without combining, so a REGULAR first span stays REGULAR.
            offsets.add(offset);
        }
    }

    // Returns a new list of the direct child sections that are InfoSectionImage. Nested sections
    // are not searched, and a null sections list gives an empty list.
    public List<InfoSectionImage> getImageSections() {
        List<InfoSectionImage> images = new ArrayList<>();
        if (sections == null ){
            return images;
        }

        for (InfoNode section : sections){
            if (section instanceof InfoSectionImage){
                images.add((InfoSectionImage)section);
            }
        }
        return images;
    }

    // Attributes get no order stamp, so they never appear in getOrderedContent.
    public void addAttribute(InfoAttribute attribute) {
        if (attributes == null){
            attributes = new ArrayList<>();
        }

        attributes.add(attribute);
    }
    public void addAttributes(List<InfoAttribute> attributes){
        if (this.attributes == null){
            this.attributes = new ArrayList<>();
        }

        this.attributes.addAll(attributes);
    }


}
