/*
 * Models one node of a document tree for JSON. A node can hold child nodes and paragraphs, and it
 * carries its own text with three parallel lists of styled spans over that text: weight, font and
 * color. The setLast methods and increaseEndIndex grow runs in reading order, and each new run
 * starts where the last one ended. The add methods insert a span that may fall inside an existing
 * one and split that span. All of these methods change the lists in place, so they need the lists
 * that the no-argument constructor creates.
 */
package com.lornenia.nectar.models.information;

import com.lornenia.nectar.models.AlignmentType;
import com.lornenia.nectar.models.ColorOffset;
import com.lornenia.nectar.models.FontOffset;
import com.lornenia.nectar.models.FontWeightType;
import com.lornenia.nectar.models.Offset;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Jackson writes the concrete class under "type" and uses it on reading to build the listed
 * subclass. With NON_NULL below, null fields such as unset sections or paragraphs are left out,
 * while the boolean flags are always written.
 */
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
@InfoShorthand(name = "node")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class InfoNode extends InfoBaseNode implements IInfoSection {
    private List<InfoNode> sections;
    private List<InfoParagraph> paragraphs;
    private String content;
    private List<Offset> offsets;
    private List<FontOffset> fontOffsets;
    private List<ColorOffset> colorOffsets;
    private AlignmentType alignment;
    private String heading;
    // Package-private, so classes in this package can read or set it without the accessors.
    Timestamp createdAt;

    // Starts with empty offset lists and empty content so the span methods can run at once;
    // sections and paragraphs stay null until they are set or added.
    public InfoNode() {
        super("s");
        offsets = new ArrayList<>();
        fontOffsets = new ArrayList<>();
        colorOffsets = new ArrayList<>();
        content = "";
    }

    // Leaves content and all three offset lists null, so toString returns null and the span
    // methods must not run until the lists are set. The given sections list is kept, so addSection
    // changes the caller's list.
    public InfoNode(String heading, List<InfoNode> sections) {
        super("s");
        this.heading = heading;
        this.sections = sections;
    }


    public List<InfoParagraph> getParagraphs() {
        return paragraphs;
    }

    public void setParagraphs(List<InfoParagraph> paragraphs) {
        this.paragraphs = paragraphs;
    }

    @Override
    public void setSections(List<InfoNode> sections) {
        this.sections = sections;
    }

    @Override
    public List<InfoNode> getSections() {
        return sections;
    }

    @Override
    public void addSections(List<InfoNode> sections) {
        // Created on demand because either constructor may leave sections null. The argument
        // itself must not be null, since addAll reads it.
        if(this.sections == null) {
            this.sections = new ArrayList<>();
        }
        this.sections.addAll(sections);
    }

    @Override
    public void addSection(InfoNode section) {
        if(sections == null) {
            sections = new ArrayList<>();
        }
        sections.add(section);
    }

    @Override
    public String toString() {
        return this.getContent();
    }

    // With the getIsHeading and setIsHeading pair, Jackson names this property isHeading, while
    // inList comes from isInList.
    private boolean inList = false;
    private boolean isHeading = false;


    public Timestamp getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Timestamp createdAt) {
        this.createdAt = createdAt;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public boolean getIsHeading() {
        return isHeading;
    }

    public boolean isInList() {
        return inList;
    }

    public void setInList(boolean inList) {
        this.inList = inList;
    }

    public void setIsHeading(boolean isHeading) {
        this.isHeading = isHeading;
    }

    public AlignmentType getAlignment() {
        return alignment;
    }

    public void setAlignment(AlignmentType alignment) {
        this.alignment = alignment;
    }

    public String getContent() {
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

    // Grows the font runs in reading order: the same style and size extends the last run, and
    // anything else starts a new run at the last run's end. E.g. on an empty list, ("Serif",14,4)
    // adds 0 to 4, ("Serif",14,6) extends it to 0 to 10, and ("Serif",10,1) adds 10 to 11.
    public void setLastFontOffset(String inFontStyle, int size, int runLength) {
        String fontStyle = inFontStyle;
        // A null style is stored as "defaultFont", the marker that addFontOffset treats as taking
        // the parent's style.
        if (fontStyle == null) fontStyle = "defaultFont";
        FontOffset lastFontOffset;
        if (fontOffsets.size() != 0) lastFontOffset = fontOffsets.get(fontOffsets.size() - 1);
        else {
            lastFontOffset = new FontOffset();
            lastFontOffset.setEndIndex(0);
        }

        if(fontOffsets.size()!=0 && lastFontOffset.getStyle().equals(fontStyle) && lastFontOffset.getSize() == size){
            lastFontOffset.setEndIndex(lastFontOffset.getEndIndex()+runLength);
        } else {
            FontOffset temp = new FontOffset(fontStyle, size, lastFontOffset.getEndIndex(), lastFontOffset.getEndIndex() + runLength);
            fontOffsets.add(temp);
        }
    }

    // Same run rule as setLastFontOffset, keyed on color alone; a null color becomes "000000".
    // E.g. ("ff0000",3) then ("ff0000",2) gives one run from 0 to 5.
    public void setLastColorOffset(String inColor, int runLength) {
        String color = inColor;
        if (color == null) color = "000000";
        ColorOffset lastColorOffset;
        if (colorOffsets.size() != 0) lastColorOffset = colorOffsets.get(colorOffsets.size() - 1);
        else {
            lastColorOffset = new ColorOffset();
            lastColorOffset.setEndIndex(0);
        }

        if(colorOffsets.size() != 0 && lastColorOffset.getColor().equals(color)){
            lastColorOffset.setEndIndex(lastColorOffset.getEndIndex()+runLength);
        } else {
            ColorOffset temp = new ColorOffset(color, lastColorOffset.getEndIndex(), lastColorOffset.getEndIndex() + runLength);
            colorOffsets.add(temp);
        }
    }

    // Same run rule, keyed on the weight type and compared with ==, since enum constants are
    // single instances; a null type is stored as it is and matches only another null.
    public void setLastOffset(FontWeightType type, int runLength){
        Offset lastOffset;
        if (offsets.size() != 0) lastOffset = offsets.get(offsets.size() - 1);
        else {
            lastOffset = new Offset();
            lastOffset.setEndIndex(0);
        }

        if(offsets.size() != 0 && lastOffset.getType() == type){
            lastOffset.setEndIndex(lastOffset.getEndIndex()+runLength);
        } else {
            Offset temp = new Offset(type, lastOffset.getEndIndex(), lastOffset.getEndIndex() + runLength);
            offsets.add(temp);
        }
    }

    // Counts one more character against the current run of each list. An empty list is skipped, so
    // a character seen before any run was opened gets no span in that list.
    public void increaseEndIndex() {
        if (fontOffsets.size() != 0) {
            FontOffset lastFontOffset = fontOffsets.get(fontOffsets.size() - 1);
            lastFontOffset.setEndIndex(lastFontOffset.getEndIndex() + 1);
        }

        if (colorOffsets.size() != 0) {
            ColorOffset lastColorOffset = colorOffsets.get(colorOffsets.size() - 1);
            lastColorOffset.setEndIndex(lastColorOffset.getEndIndex() + 1);
        }

        if (offsets.size() != 0) {
            Offset lastOffset = offsets.get(offsets.size() - 1);
            lastOffset.setEndIndex(lastOffset.getEndIndex() + 1);
        }
    }

    // Inserts a span that may lie inside an existing one. The parent is the last entry that
    // encloses the span, and then one of five cases applies. E.g. [green 0 to 12] plus blue 0 to 4
    // gives [blue 0 to 4, green 4 to 12]; red 8 to 12 then finds green as its parent and gives
    // [blue 0 to 4, green 4 to 8, red 8 to 12].
    public void addColorOffset(ColorOffset colorOffset) {
        if(!colorOffsets.isEmpty()) {
            // Find the latest offset that fully encloses the new one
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
            if (parent == null) {
                // With no enclosing span, the new one is appended as given even if it overlaps
                // others or starts before them, so the list may no longer be ordered by start.
                colorOffsets.add(colorOffset);
            } else {
                if (colorOffset.getColor().equals("default")) {
                    colorOffset.setColor(parent.getColor());
                }

                // A span whose color matches its parent's is discarded, since the parent already
                // covers it; a "default" color always ends up here.
                if (parent.getColor().equals(colorOffset.getColor())) {
                    // If it's of the same color, why mess around?
                } else if (parent.getStartIndex() == colorOffset.getStartIndex() && parent.getEndIndex() == colorOffset.getEndIndex()) {
                    parent.setColor(colorOffset.getColor());
                } else if (parent.getEndIndex() == colorOffset.getEndIndex()) {
                    parent.setEndIndex(colorOffset.getStartIndex());
                    colorOffsets.add(index + 1, colorOffset);
                } else if (parent.getStartIndex() == colorOffset.getStartIndex()) {
                    parent.setStartIndex(colorOffset.getEndIndex());
                    colorOffsets.add(index, colorOffset);
                } else {
                    // The right-hand remainder is copied before the parent is cut, because it
                    // needs the parent's old end. E.g. gray 2 to 20 plus blue 6 to 9 gives gray 2
                    // to 6, blue 6 to 9 and gray 9 to 20.
                    ColorOffset parentCopy = new ColorOffset(parent.getColor(), colorOffset.getEndIndex(), parent.getEndIndex());
                    parent.setEndIndex(colorOffset.getStartIndex());
                    colorOffsets.add(index+1, colorOffset);
                    colorOffsets.add(index+2, parentCopy);
                }
            }
        }
        else {
            if (colorOffset.getColor().equals("default")) {
                colorOffset.setColor("#000000");
            }
            colorOffsets.add(colorOffset);
        }
    }

    // Same five cases as addColorOffset, but style and size are resolved against the parent before
    // the equality check. E.g. under ("Serif",14) 0 to 20, a ("defaultFont",1) span becomes
    // ("Serif",14) and is dropped, while ("defaultFont",2) becomes ("Serif",28) and splits the
    // parent.
    public void addFontOffset(FontOffset fontOffset) {
        if(!fontOffsets.isEmpty()) {
            FontOffset parent = null;
            int index = -1;
            for (int i = fontOffsets.size() - 1; i > -1; i--) {
                FontOffset temp = fontOffsets.get(i);
                if (temp.getStartIndex() <= fontOffset.getStartIndex() && temp.getEndIndex() >= fontOffset.getEndIndex()) {
                    parent = temp;
                    index = i;
                    break;
                }
            }
            if (parent == null) {
                // No enclosing range: the size is resolved against the base size 16, as on an empty list.
                fontOffset.setSize(fontOffset.getSize() == 0.0f ? 16 : fontOffset.getSize() > 0.0f ? 16 * fontOffset.getSize() : -1 * fontOffset.getSize());
                fontOffsets.add(fontOffset);
            } else {
                if(fontOffset.getStyle().equals("defaultFont")) {
                    fontOffset.setStyle(parent.getStyle());
                }

                // Zero keeps the parent size, positive is a multiplier, negative is an absolute size
                if(fontOffset.getSize() == 0.0f){
                    fontOffset.setSize(parent.getSize());
                } else if(fontOffset.getSize() > 0.0f){
                    // Multipliers compound through nesting: a parent of size 32 with a child of 2
                    // gives 64.
                    fontOffset.setSize(parent.getSize() * fontOffset.getSize());
                } else {
                    fontOffset.setSize(-1 * fontOffset.getSize());
                }

                if(parent.getStyle().equals(fontOffset.getStyle()) && parent.getSize() == fontOffset.getSize()) {
                    // If it's of the same style and size, why mess around?
                } else if (parent.getStartIndex() == fontOffset.getStartIndex() && parent.getEndIndex() == fontOffset.getEndIndex()) {
                    parent.setStyle(fontOffset.getStyle());
                    parent.setSize(fontOffset.getSize());
                } else if (parent.getEndIndex() == fontOffset.getEndIndex()) {
                    parent.setEndIndex(fontOffset.getStartIndex());
                    fontOffsets.add(index + 1, fontOffset);
                } else if (parent.getStartIndex() == fontOffset.getStartIndex()) {
                    parent.setStartIndex(fontOffset.getEndIndex());
                    fontOffsets.add(index, fontOffset);
                } else {
                    // E.g. ("Serif",14) 0 to 20 with ("Mono",14) 5 to 8 leaves Serif 0 to 5, Mono
                    // 5 to 8, and a Serif 8 to 20 copy made from the parent's old end and size.
                    FontOffset parentCopy = new FontOffset(parent.getStyle(), parent.getSize(), fontOffset.getEndIndex(), parent.getEndIndex());
                    parent.setEndIndex(fontOffset.getStartIndex());
                    fontOffsets.add(index+1, fontOffset);
                    fontOffsets.add(index+2, parentCopy);
                }
            }
        }
        else {
            // Same base-16 rule as the branch with no parent: 2 gives 32 and -9 gives 9.
            if(fontOffset.getSize() == 0.0f){
                fontOffset.setSize(16);
            } else if(fontOffset.getSize() > 0.0f){
                fontOffset.setSize(16 * fontOffset.getSize());
            } else {
                fontOffset.setSize(-1 * fontOffset.getSize());
            }
            fontOffsets.add(fontOffset);
        }
    }

    // Same five cases for weight, after combining: ITALIC inside BOLD or BOLDITALICS, and BOLD
    // inside ITALIC or BOLDITALICS, become BOLDITALICS. E.g. under ITALIC 0 to 10, BOLD 0 to 3
    // becomes BOLDITALICS and gives [BOLDITALICS 0 to 3, ITALIC 3 to 10].
    public void addOffset(Offset offset) {
        if(!offsets.isEmpty()) {
            Offset parent = null;
            int index = -1;
            for (int i = offsets.size() - 1; i > -1; i--) {
                Offset temp = offsets.get(i);
                if (temp.getStartIndex() <= offset.getStartIndex() && temp.getEndIndex() >= offset.getEndIndex()) {
                    parent = temp;
                    index = i;
                    break;
                }
            }
            if (parent == null) {
                offsets.add(offset);
            } else {
                if ((parent.getType() == FontWeightType.BOLD || parent.getType() == FontWeightType.BOLDITALICS) && (offset.getType() == FontWeightType.ITALIC)) {
                    offset.setType(FontWeightType.BOLDITALICS);
                } else if ((parent.getType() == FontWeightType.ITALIC || parent.getType() == FontWeightType.BOLDITALICS) && (offset.getType() == FontWeightType.BOLD)) {
                    offset.setType(FontWeightType.BOLDITALICS);
                }

                // REGULAR takes the parent's type and so matches the parent and is dropped; it
                // never adds a plain span inside a styled one.
                if(offset.getType()==FontWeightType.REGULAR) {
                    offset.setType(parent.getType());
                }

                if (parent.getType() == offset.getType()) {
                    // If it's of the same type, why mess around?
                } else if (parent.getStartIndex() == offset.getStartIndex() && parent.getEndIndex() == offset.getEndIndex()) {
                    // An exact match changes the parent's type in place. E.g. ITALIC 0 to 5 added
                    // over BOLD 0 to 5 leaves one BOLDITALICS span from 0 to 5.
                    parent.setType(offset.getType());
                } else if (parent.getEndIndex() == offset.getEndIndex()) {
                    parent.setEndIndex(offset.getStartIndex());
                    offsets.add(index + 1, offset);
                } else if (parent.getStartIndex() == offset.getStartIndex()) {
                    parent.setStartIndex(offset.getEndIndex());
                    offsets.add(index, offset);
                } else {
                    Offset parentCopy = new Offset(parent.getType(), offset.getEndIndex(), parent.getEndIndex());
                    parent.setEndIndex(offset.getStartIndex());
                    offsets.add(index+1, offset);
                    offsets.add(index+2, parentCopy);
                }
            }
        }
        else {
            offsets.add(offset);
        }
    }
}
