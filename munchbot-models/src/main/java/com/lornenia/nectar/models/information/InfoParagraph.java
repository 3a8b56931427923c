/*
 * Holds one paragraph of text with an optional heading and three ordered lists of character ranges
 * for weight, font and color. Each list is filled in one of two ways. The setLast methods add run
 * lengths in sequence, and increaseEndIndex grows the current runs. The add methods instead lay a
 * new range over the latest range that contains it and split that range around it. Neighbouring
 * ranges share their boundary index, and each list is changed on its own, so editing one never
 * shifts the other two.
 */
package com.lornenia.nectar.models.information;

import com.lornenia.nectar.models.AlignmentType;
import com.lornenia.nectar.models.ColorOffset;
import com.lornenia.nectar.models.FontOffset;
import com.lornenia.nectar.models.FontWeightType;
import com.lornenia.nectar.models.Offset;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

/**
 * Null fields are left out of the JSON, so a paragraph whose heading was never set serializes
 * without it.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class InfoParagraph extends InfoBaseNode {

    private String heading;
    private String content;
    /**
     * Weight runs over content, kept in position order by the setLast and add methods.
     */
    private List<Offset> offsets;
    private List<FontOffset> fontOffsets;
    private List<ColorOffset> colorOffsets;
    private AlignmentType alignment;


    /**
     * Only content is set here, and the three offset lists start empty.
     */
    public InfoParagraph(String content) {
        this.content = content;
        offsets = new ArrayList<>();
        fontOffsets = new ArrayList<>();
        colorOffsets = new ArrayList<>();
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }


    public String getContent() {return content;}

    public void setContent(String content) {
        this.content = content;
    }

    public AlignmentType getAlignment() {
        return alignment;
    }

    public void setAlignment(AlignmentType alignment) {
        this.alignment = alignment;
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

    /**
     * Grows the last font run by runLength when its style and size both match; otherwise it starts
     * a new run at the last run's end, or at 0 when the list is empty. For example, (null, 12, 5)
     * then (null, 12, 3) gives [0,8), and a following ("X", 12, 2) adds [8,10). A null style
     * becomes the same placeholder that addFontOffset replaces with the parent's style.
     */
    public void setLastFontOffset(String inFontStyle, int size, int runLength){
        String fontStyle = inFontStyle;
        if(fontStyle == null){
            fontStyle = "defaultFont";
        }
        FontOffset lastFontOffset;
        if(fontOffsets.size() != 0){
            lastFontOffset = fontOffsets.get(fontOffsets.size() - 1);
        }
        else {
            lastFontOffset = new FontOffset();
            lastFontOffset.setEndIndex(0);
        }
        // The size test comes first, so getStyle is never read from the blank offset built for an
        // empty list.
        if(fontOffsets.size() != 0 && lastFontOffset.getStyle().equals(fontStyle) && lastFontOffset.getSize() == size){
            lastFontOffset.setEndIndex(lastFontOffset.getEndIndex() + runLength);
        }
        else {
            FontOffset temp = new FontOffset(fontStyle, size, lastFontOffset.getEndIndex(), lastFontOffset.getEndIndex() + runLength);
            fontOffsets.add(temp);
        }
    }

    /**
     * Follows the same run pattern as setLastFontOffset, but only the color is compared, and a
     * null color becomes a fixed default string.
     */
    public void setLastColorOffset(String inColor, int runLength){
        String color = inColor;
        if(color == null){
            color = "000000";
        }
        ColorOffset lastColorOffset;
        if(colorOffsets.size() != 0){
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
            ColorOffset temp = new ColorOffset(color, lastColorOffset.getEndIndex(), lastColorOffset.getEndIndex() + runLength);
            colorOffsets.add(temp);
        }
    }

    /**
     * Follows the same run pattern, comparing enum types by identity; a null type is not replaced,
     * so a null run can be started or extended.
     */
    public void setLastOffset(FontWeightType type, int runLength){
        Offset lastOffset;
        if(offsets.size() != 0){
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
            Offset temp = new Offset(type, lastOffset.getEndIndex(), lastOffset.getEndIndex() + runLength);
            offsets.add(temp);
        }
    }

    /**
     * Adds one character to the last range of every non-empty list, each list on its own; empty
     * lists stay empty, so that character is left uncovered there.
     */
    public void increaseEndIndex(){
        if(fontOffsets.size() != 0) {
            FontOffset lastFontOffset = fontOffsets.get(fontOffsets.size() - 1);
            lastFontOffset.setEndIndex(lastFontOffset.getEndIndex() + 1);
        }
        if(colorOffsets.size() != 0) {
            ColorOffset lastColorOffset = colorOffsets.get(colorOffsets.size() - 1);
            lastColorOffset.setEndIndex(lastColorOffset.getEndIndex() + 1);
        }
        if(offsets.size() != 0){
            Offset lastOffset = offsets.get(offsets.size() - 1);
            lastOffset.setEndIndex(lastOffset.getEndIndex() + 1);
        }
    }

    /**
     * Walks backwards to find the latest range that fully contains the new one. With no container,
     * the new range is appended unchanged even if it partly overlaps others. A "default" color
     * takes the parent's color, and a color equal to the parent's is dropped.
     */
    public void addColorOffset(ColorOffset colorOffset){
        ColorOffset parent = null;
        int index = -1;
        if(!colorOffsets.isEmpty()){
            for(int i = colorOffsets.size() - 1; i > -1; i--){
                ColorOffset temp = colorOffsets.get(i);
                if(temp.getStartIndex() <= colorOffset.getStartIndex() && temp.getEndIndex() >= colorOffset.getEndIndex()){
                    parent = temp;
                    index = i;
                    break;
                }
            }
            if(parent == null) {
                colorOffsets.add(colorOffset);
                return;
            }
            if(colorOffset.getColor().equals("default")){
                colorOffset.setColor(parent.getColor());
            }
            if(parent.getColor().equals(colorOffset.getColor())){
                return;
            }
            else{
                if(parent.getStartIndex() == colorOffset.getStartIndex() && parent.getEndIndex() == colorOffset.getEndIndex()){
                    parent.setColor(colorOffset.getColor());
                    return;
                }
                else if(parent.getEndIndex() == colorOffset.getEndIndex()){
                    // End-aligned case: with parent [0,10) and new [6,10), the parent becomes
                    // [0,6) and the new range is inserted right after it.
                    parent.setEndIndex(colorOffset.getStartIndex());
                    colorOffsets.add(index + 1, colorOffset);
                    return;
                }
                else if(parent.getStartIndex() == colorOffset.getStartIndex()){
                    // Start-aligned case: with parent [0,10) and new [0,4), the parent becomes
                    // [4,10) and the new range is inserted before it, at the parent's old index.
                    parent.setStartIndex(colorOffset.getEndIndex());
                    colorOffsets.add(index, colorOffset);
                    return;
                }
                else{
                    // Strictly inside: with parent [0,10) and new [3,5), the list becomes parent
                    // [0,3), new [3,5), then a copy in the parent's color over [5,10).
                    ColorOffset parentCopy = new ColorOffset(parent.getColor(), colorOffset.getEndIndex(),parent.getEndIndex());
                    parent.setEndIndex(colorOffset.getStartIndex());
                    colorOffsets.add(index + 1, colorOffset);
                    colorOffsets.add(index + 2, parentCopy);
                    return;
                }
            }
        }
        else {
            // With nothing to inherit from, "default" is replaced by a fixed color string before
            // appending.
            if(colorOffset.getColor().equals("default")){
                colorOffset.setColor("#000000");
            }
            colorOffsets.add(colorOffset);
        }
    }

    /**
     * Uses the same containment search and splitting as addColorOffset. The placeholder style and
     * the size are first resolved against the parent, so the equality test compares resolved
     * values and a range that matches its container is dropped.
     */
    public void addFontOffset(FontOffset fontOffset){
        FontOffset parent = null;
        int index = -1;
        if(!fontOffsets.isEmpty()){
            for(int i = fontOffsets.size() - 1; i > -1; i--){
                FontOffset temp = fontOffsets.get(i);
                if(temp.getStartIndex() <= fontOffset.getStartIndex() && temp.getEndIndex() >= fontOffset.getEndIndex()){
                    parent = temp;
                    index = i;
                    break;
                }
            }
            if(parent == null) {
                fontOffsets.add(fontOffset);
                return;
            }
            if(fontOffset.getStyle().equals("defaultFont")){
                fontOffset.setStyle(parent.getStyle());
            }
            // size 0 inherits, positive scales the parent size, negative is an absolute size
            if(fontOffset.getSize() == 0){
                fontOffset.setSize(parent.getSize());
            }
            else if(fontOffset.getSize() > 0){
                // With a parent size of 16, a requested 2 becomes 32, while a requested -12 in the
                // last branch becomes 12.
                fontOffset.setSize(parent.getSize()* fontOffset.getSize());
            }
            else{
                fontOffset.setSize(-1 * fontOffset.getSize());
            }
            // After resolution, a size of 0 always equals the parent's size, so an inheriting
            // range with the same style adds nothing.
            if(parent.getStyle().equals(fontOffset.getStyle()) && parent.getSize() == fontOffset.getSize()){
                return;
            }
            else{
                if(parent.getStartIndex() == fontOffset.getStartIndex() && parent.getEndIndex() == fontOffset.getEndIndex()){
                    parent.setStyle(fontOffset.getStyle());
                    parent.setSize(fontOffset.getSize());
                    return;
                }
                else if(parent.getEndIndex() == fontOffset.getEndIndex()){
                    parent.setEndIndex(fontOffset.getStartIndex());
                    fontOffsets.add(index + 1, fontOffset);
                    return;
                }
                else if(parent.getStartIndex() == fontOffset.getStartIndex()){
                    parent.setStartIndex(fontOffset.getEndIndex());
                    fontOffsets.add(index, fontOffset);
                    return;
                }
                else{
                    FontOffset parentCopy = new FontOffset(parent.getStyle(), parent.getSize(), fontOffset.getEndIndex(),parent.getEndIndex());
                    parent.setEndIndex(fontOffset.getStartIndex());
                    fontOffsets.add(index + 1, fontOffset);
                    fontOffsets.add(index + 2, parentCopy);
                    return;
                }
            }
        }
        else {
            // With no parent, 16 serves as the base: 0 becomes 16, 3 becomes 48 and -20 becomes
            // 20; the style placeholder is kept as given.
            if(fontOffset.getSize() == 0){
                fontOffset.setSize(16);
            }
            else if(fontOffset.getSize() > 0){
                fontOffset.setSize(16 * fontOffset.getSize());
            }
            else{
                fontOffset.setSize(-1 * fontOffset.getSize());
            }
            fontOffsets.add(fontOffset);
        }
    }


    /**
     * Uses the same containment search and splitting as the other add methods, after merging the
     * new weight with its parent's weight.
     */
    public void addOffset(Offset offset){
        Offset parent = null;
        int index = -1;
        if(!offsets.isEmpty()){
            for(int i = offsets.size() - 1; i > -1; i--){
                Offset temp = offsets.get(i);
                if(temp.getStartIndex() <= offset.getStartIndex() && temp.getEndIndex() >= offset.getEndIndex()){
                    parent = temp;
                    index = i;
                    break;
                }
            }
            if(parent == null) {
                offsets.add(offset);
                return;
            }
            // Italic inside bold or bold-italic becomes BOLDITALICS, and bold inside italic or
            // bold-italic does too, so nested weights add up rather than replace each other.
            if((parent.getType() == FontWeightType.BOLD || parent.getType() == FontWeightType.BOLDITALICS) && (offset.getType() == FontWeightType.ITALIC)){
                offset.setType(FontWeightType.BOLDITALICS);
            }
            else if((parent.getType() == FontWeightType.ITALIC || parent.getType() == FontWeightType.BOLDITALICS) && (offset.getType() == FontWeightType.BOLD)) {
                offset.setType(FontWeightType.BOLDITALICS);
            }
            // REGULAR takes the parent's type, so it then matches the parent and the range is
            // dropped by the next check.
            if(offset.getType() == FontWeightType.REGULAR){
                offset.setType(parent.getType());
            }
            if(parent.getType() == offset.getType()){
                return;
            }
            else{
                if(parent.getStartIndex() == offset.getStartIndex() && parent.getEndIndex() == offset.getEndIndex()){
                    parent.setType(offset.getType());
                    return;
                }
                else if(parent.getEndIndex() == offset.getEndIndex()){
                    parent.setEndIndex(offset.getStartIndex());
                    offsets.add(index + 1, offset);
                    return;
                }
                else if(parent.getStartIndex() == offset.getStartIndex()){
                    parent.setStartIndex(offset.getEndIndex());
                    offsets.add(index, offset);
                    return;
                }
                else{
                    Offset parentCopy = new Offset(parent.getType(), offset.getEndIndex(),parent.getEndIndex());
                    parent.setEndIndex(offset.getStartIndex());
                    offsets.add(index + 1, offset);
                    offsets.add(index + 2, parentCopy);
                    return;
                }
            }
        }
        else {
            // On an empty list the offset is stored as given, with no type merging.
            offsets.add(offset);
        }
    }
}
