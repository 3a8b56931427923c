/*
 * Holds one paragraph of ingested text, plus run lists that mark which character ranges carry
 * which font, colour and weight. The text is either the content field or, when that is null, the
 * line objects joined on first read. Styling is built in one of two ways. The setLast* methods
 * append runs in order, growing the last run when its style matches. The add* methods lay a new
 * range over the existing runs, splitting or restyling the innermost run that encloses it. All
 * three offset lists must be set before these methods are called, since none of them creates its
 * list.
 */
package com.lornenia.munchbot.ingestion.models.information;

import com.lornenia.munchbot.ingestion.models.AlignmentType;
import com.lornenia.munchbot.ingestion.models.ColorOffset;
import com.lornenia.munchbot.ingestion.models.FontOffset;
import com.lornenia.munchbot.ingestion.models.FontWeightType;
import com.lornenia.munchbot.ingestion.models.Offset;
import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.util.List;

import org.codehaus.jackson.annotate.JsonTypeInfo;

/**
 * Jackson writes the concrete class into a "type" property, so a serialized paragraph is read back
 * as this subclass rather than as a generic InfoBaseNode.
 */
@JsonTypeInfo(
        use = JsonTypeInfo.Id.CLASS,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type")
public class InfoParagraph extends InfoBaseNode {

    public List<LineObject> getLineObjects() {
        return lineObjects;
    }

    public void setLineObjects(List<LineObject> lineObjects) {
        this.lineObjects = lineObjects;
    }

    /**
     * Source of the text when content was never set; getContent joins these lines on demand.
     */
    private List<LineObject> lineObjects = null;

    private String key;
    private String content;


    private Integer sequenceNo;
    private List<Offset> offsets;
    private List<FontOffset> fontOffsets;
    private List<ColorOffset> colorOffsets;
    private AlignmentType alignment;
    private float endY;
    public InfoParagraph(){}

    public InfoParagraph(String content) {
        this.content = content;
    }

    /**
     * Builds the text once from the lines when no content was given. Each line is followed by a
     * space and the last one is trimmed, so lines "a" and "b" give "a b". The result is cached in
     * content, so later changes to lineObjects go unseen until setContent(null) clears it. A null
     * or empty line list returns null.
     */
    public String getContent() {
        if (content == null && lineObjects != null && lineObjects.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (LineObject lineObject : lineObjects) {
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

    public float getEndY() {
        return endY;
    }

    public void setEndY(float endY) {
        this.endY = endY;
    }

    public AlignmentType getAlignment() {
        return alignment;
    }

    public void setAlignment(AlignmentType alignment) {
        this.alignment = alignment;
    }

    public Integer getSequenceNo() {
        return sequenceNo;
    }

    public void setSequenceNo(final Integer sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public List<Offset> getOffsets() {
        return offsets;
    }

    public void setOffsets(final List<Offset> offsets) {
        this.offsets = offsets;
    }

    public List<FontOffset> getFontOffsets() {
        return fontOffsets;
    }

    public void setFontOffsets(final List<FontOffset> fontOffsets) {
        this.fontOffsets = fontOffsets;
    }

    public List<ColorOffset> getColorOffsets() {
        return colorOffsets;
    }

    public void setColorOffsets(final List<ColorOffset> colorOffsets) {
        this.colorOffsets = colorOffsets;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Extends the font layout by runLength characters. When the last run has the same style, size
     * and weight, its end grows. Otherwise a new run starts where the last one ended, or at 0 for
     * an empty list. Example: last run Arial/12/0 ending at 10, then a call with Arial/14/0 and 5
     * adds Arial/14/0 covering 10..15.
     */
    public void setLastFontOffset(String inFontStyle, float size, float weight, int runLength) {
        String fontStyle = inFontStyle;
        // A null style becomes "defaultFont", the same marker that addFontOffset treats as
        // "inherit the enclosing style".
        if (fontStyle == null) {
            fontStyle = "defaultFont";
        }
        FontOffset lastFontOffset;
        if(fontOffsets.size() != 0) {
            lastFontOffset = fontOffsets.get(fontOffsets.size() - 1);
        }
        else {
            lastFontOffset = new FontOffset();
            // Placeholder that only supplies a start index of 0 for the first run; it is never
            // added to the list.
            lastFontOffset.setEndIndex(0);
        }
        // The size check comes first so the placeholder's unset style is never compared.
        if(fontOffsets.size() != 0 && lastFontOffset.getStyle().equals(fontStyle) && lastFontOffset.getSize() == size && lastFontOffset.getWeight() == weight){
            lastFontOffset.setEndIndex(lastFontOffset.getEndIndex() + runLength);
        }
        else {
            FontOffset temp = new FontOffset(fontStyle,size,weight,lastFontOffset.getEndIndex(),lastFontOffset.getEndIndex() + runLength);
            fontOffsets.add(temp);
        }
    }

    /**
     * Same run-appending scheme as setLastFontOffset, but only the colour decides whether the last
     * run grows. Example: last run "ff0000" ending at 4, then a call with "ff0000" and 3 moves its
     * end to 7.
     */
    public void setLastColorOffset(String inColor, int runLength){
        String color = inColor;
        // A null colour is stored as "000000".
        if(color == null) {
            color = "000000";
        }
        ColorOffset lastColorOffset;
        if(colorOffsets.size() != 0) {
            lastColorOffset = colorOffsets.get(colorOffsets.size() - 1);
        }
        else {
            lastColorOffset = new ColorOffset();
            lastColorOffset.setEndIndex(0);
        }
        if(colorOffsets.size() != 0 && lastColorOffset.getColor().equals(color)){
            lastColorOffset.setEndIndex(lastColorOffset.getEndIndex() + runLength);
        }
        else {
            ColorOffset temp = new ColorOffset(color,lastColorOffset.getEndIndex(),lastColorOffset.getEndIndex() + runLength);
            colorOffsets.add(temp);
        }
    }

    /**
     * Same run-appending scheme, keyed only on the weight type compared by identity; a null type
     * is stored as is.
     */
    public void setLastOffset(FontWeightType type, int runLength){
        Offset lastOffset;
        if(offsets.size() != 0) {
            lastOffset = offsets.get(offsets.size() - 1);
        }
        else {
            lastOffset = new Offset();
            lastOffset.setEndIndex(0);
        }
        if(offsets.size() != 0 && lastOffset.getType() == type){
            lastOffset.setEndIndex(lastOffset.getEndIndex() + runLength);
        }
        else {
            Offset temp = new Offset(type,lastOffset.getEndIndex(),lastOffset.getEndIndex() + runLength);
            offsets.add(temp);
        }
    }

    /**
     * Grows the last run of each list by one character; an empty list is left unchanged, so the
     * three lists can end at different indexes.
     */
    public void increaseEndIndex() {
        if(fontOffsets.size() != 0) {
            FontOffset lastFontOffset = fontOffsets.get(fontOffsets.size() - 1);
            lastFontOffset.setEndIndex(lastFontOffset.getEndIndex() + 1);
        }
        if(colorOffsets.size() != 0) {
            ColorOffset lastColorOffset = colorOffsets.get(colorOffsets.size() - 1);
            lastColorOffset.setEndIndex(lastColorOffset.getEndIndex() + 1);
        }
        if(offsets.size() != 0) {
            Offset lastOffset = offsets.get(offsets.size() - 1);
            lastOffset.setEndIndex(lastOffset.getEndIndex() + 1);
        }
    }

    /**
     * Overlays a coloured range on the existing runs. If no run fully contains it, it is simply
     * appended without splitting anything. Otherwise the enclosing run decides the outcome. The
     * same colour changes nothing, and identical bounds recolour the parent. A shared end or a
     * shared start trims the parent and inserts the range after or before it. Any other overlap
     * splits the parent in three. Example: parent red 0..20 and new blue 5..10 give red 0..5, blue
     * 5..10, red 10..20.
     */
    public void addColorOffset(ColorOffset colorOffset) {
        if(!colorOffsets.isEmpty()) {

            ColorOffset parent = null;
            int index = -1;

            // Scans from the end, so among runs that contain the range, the one latest in the list
            // is taken as the parent.
            for (int i = colorOffsets.size()-1; i > -1; i--) {
                ColorOffset temp = colorOffsets.get(i);
                if(temp.getStartIndex() <= colorOffset.getStartIndex() && temp.getEndIndex() >= colorOffset.getEndIndex()) {
                    parent = temp;
                    index = i;
                    break;
                }
            }

            if (parent == null) {
                colorOffsets.add(colorOffset);
                return;
            }

            // "default" means "inherit": the range takes the enclosing run's colour and then hits
            // the same-colour case, so it is dropped.
            if(colorOffset.getColor().equals("default")) {
                colorOffset.setColor(parent.getColor());
            }

            if (parent.getColor().equals(colorOffset.getColor()))
                return;
            else if (parent.getStartIndex() == colorOffset.getStartIndex() && parent.getEndIndex() == colorOffset.getEndIndex()) {
                parent.setColor(colorOffset.getColor());
                return;
            } else if (parent.getEndIndex() == colorOffset.getEndIndex()) {
                parent.setEndIndex(colorOffset.getStartIndex());
                colorOffsets.add(index + 1, colorOffset);
                return;
            } else if (parent.getStartIndex() == colorOffset.getStartIndex()) {
                parent.setStartIndex(colorOffset.getEndIndex());
                colorOffsets.add(index, colorOffset);
                return;
            } else {

                // The copy keeps the parent's colour for the part after the new range, while the
                // parent itself is cut back to end where the range starts.
                ColorOffset parentCopy = new ColorOffset(parent.getColor(), colorOffset.getEndIndex(), parent.getEndIndex());
                parent.setEndIndex(colorOffset.getStartIndex());
                colorOffsets.add(index + 1, colorOffset);
                colorOffsets.add(index + 2, parentCopy);
                return;
            }
        }
        else {

            // With no runs yet there is no parent, so "default" resolves to "#000000" and the
            // range is stored whatever its bounds.
            if(colorOffset.getColor().equals("default")) {
                colorOffset.setColor("#000000");
            }
            colorOffsets.add(colorOffset);
        }
    }


    /**
     * Overlays a font range using the same parent search and the same five outcomes as
     * addColorOffset. Style and size are first resolved against the parent. Weight is copied onto
     * split pieces but never compared or changed here.
     */
    public void addFontOffset(FontOffset fontOffset) {

        if(!fontOffsets.isEmpty()) {

            FontOffset parent = null;
            int index = -1;

            for (int i = fontOffsets.size()-1; i > -1; i--) {
                FontOffset temp = fontOffsets.get(i);
                if(temp.getStartIndex() <= fontOffset.getStartIndex() && temp.getEndIndex() >= fontOffset.getEndIndex()) {
                    parent = temp;
                    index = i;
                    break;
                }
            }

            if (parent == null) {
                fontOffsets.add(fontOffset);
                return;
            }

            // "defaultFont" inherits the parent's style.
            if(fontOffset.getStyle().equals("defaultFont")) {
                fontOffset.setStyle(parent.getStyle());
            }

            // The size sign encodes its meaning. Zero inherits the parent size, a positive value
            // multiplies it, and a negative value is an absolute size. Example: with parent size
            // 12, a size of 1.5 becomes 18 and a size of -10 becomes 10.
            if(fontOffset.getSize() == 0) {
                fontOffset.setSize(parent.getSize());
            }
            else if(fontOffset.getSize() > 0) {
                fontOffset.setSize(parent.getSize() * fontOffset.getSize());
            }
            else {
                fontOffset.setSize(-1 * fontOffset.getSize());
            }


            // Style and size match the parent after resolution, so the range adds nothing and is
            // discarded.
            if (parent.getStyle().equals(fontOffset.getStyle()) && parent.getSize() == fontOffset.getSize())
                return;
            else if (parent.getStartIndex() == fontOffset.getStartIndex() && parent.getEndIndex() == fontOffset.getEndIndex()) {
                // Exact overlap restyles the parent in place; the parent keeps its own weight.
                parent.setStyle(fontOffset.getStyle());
                parent.setSize(fontOffset.getSize());
                return;
            } else if (parent.getEndIndex() == fontOffset.getEndIndex()) {
                parent.setEndIndex(fontOffset.getStartIndex());
                fontOffsets.add(index + 1, fontOffset);
                return;
            } else if (parent.getStartIndex() == fontOffset.getStartIndex()) {
                parent.setStartIndex(fontOffset.getEndIndex());
                fontOffsets.add(index, fontOffset);
                return;
            } else {

                FontOffset parentCopy = new FontOffset(parent.getStyle(), parent.getSize(), parent.getWeight(), fontOffset.getEndIndex(), parent.getEndIndex());
                parent.setEndIndex(fontOffset.getStartIndex());
                fontOffsets.add(index + 1, fontOffset);
                fontOffsets.add(index + 2, parentCopy);
                return;
            }
        }
        else {

            // With no parent, 16 is the base size: 0 gives 16, 2 gives 32 and -10 gives 10. A
            // "defaultFont" style is stored unchanged.
            if(fontOffset.getSize() == 0) {
                fontOffset.setSize(16);
            }
            else if(fontOffset.getSize() > 0) {
                fontOffset.setSize(16 * fontOffset.getSize());
            }
            else {
                fontOffset.setSize(-1 * fontOffset.getSize());
            }


            fontOffsets.add(fontOffset);
        }
    }

    /**
     * Overlays a weight range using the same parent search and five outcomes as addColorOffset,
     * after merging its type with the enclosing run's type.
     */
    public void addOffset(Offset offset) {

        if(!offsets.isEmpty()) {


            Offset parent = null;
            int index = -1;

            for (int i = offsets.size()-1; i > -1; i--) {
                Offset temp = offsets.get(i);
                if (temp.getStartIndex() <= offset.getStartIndex() && temp.getEndIndex() >= offset.getEndIndex()) {
                    parent = temp;
                    index = i;
                    break;
                }
            }

            if (parent == null) {
                offsets.add(offset);
                return;
            }


            // Italic inside a bold or bold-italic run, and bold inside an italic or bold-italic
            // run, both become BOLDITALICS, so nested emphasis combines.
            if ((parent.getType() == FontWeightType.BOLD || parent.getType() == FontWeightType.BOLDITALICS) && offset.getType() == FontWeightType.ITALIC) {
                offset.setType(FontWeightType.BOLDITALICS);
            } else if ((parent.getType() == FontWeightType.ITALIC || parent.getType() == FontWeightType.BOLDITALICS) && offset.getType() == FontWeightType.BOLD) {
                offset.setType(FontWeightType.BOLDITALICS);
            }
            // REGULAR inherits the parent type, so a regular range inside a bold run stays bold
            // and is then dropped as identical.
            if(offset.getType() == FontWeightType.REGULAR) {
                offset.setType(parent.getType());
            }

            if (parent.getType() == offset.getType())
                return;
            else if (parent.getStartIndex() == offset.getStartIndex() && parent.getEndIndex() == offset.getEndIndex()) {
                parent.setType(offset.getType());
                return;
            } else if (parent.getEndIndex() == offset.getEndIndex()) {
                parent.setEndIndex(offset.getStartIndex());
                offsets.add(index + 1, offset);
                return;
            } else if (parent.getStartIndex() == offset.getStartIndex()) {
                parent.setStartIndex(offset.getEndIndex());
                offsets.add(index, offset);
                return;
            } else {

                Offset parentCopy = new Offset(parent.getType(), offset.getEndIndex(), parent.getEndIndex());
                parent.setEndIndex(offset.getStartIndex());
                offsets.add(index + 1, offset);
                offsets.add(index + 2, parentCopy);
                return;
            }
        }
        else {
            // The first range is stored exactly as given, with no type resolution.
            offsets.add(offset);
        }
    }

    /**
     * Returns the same, possibly lazily built, text as getContent, so this may be null and may
     * fill the cache.
     */
    @Override
    public String toString(){
        return this.getContent();
    }

}
