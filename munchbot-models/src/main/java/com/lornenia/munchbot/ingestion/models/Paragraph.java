/*
 * Models a block of text as a content string plus three run lists over character positions: style
 * runs (Offset with FontWeightType), font runs (style, size, weight) and color runs. Runs are
 * built in two ways. The setLast*Offset methods append text sequentially, either extending the
 * last run or starting a new one exactly where it ended. The add*Offset methods lay a range over
 * existing runs, splitting the run that contains it so the list stays ordered and non-overlapping.
 * increaseEndIndex lengthens all three last runs together so they keep matching the content
 * length.
 */
package com.lornenia.munchbot.ingestion.models;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonTypeInfo;

/**
 * Jackson writes the concrete class name into a "type" JSON property and reads it back, so a list
 * of Paragraph values deserializes into the right subclasses, including Table with its rows.
 */
@JsonTypeInfo(
        use = JsonTypeInfo.Id.CLASS,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = HeadingParagraph.class),
        @JsonSubTypes.Type(value = HTMLParagraph.class),
        @JsonSubTypes.Type(value = ListParagraph.class),
        @JsonSubTypes.Type(value = Table.class)
        })

public class Paragraph{

    private String content;
    // The three run lists are independent, so a character can be in one style run, one font run
    // and one color run at once, and their boundaries need not line up.
    private List<Offset> offsets;
    private List<FontOffset> fontOffsets;
    private List<ColorOffset> colorOffsets;
    private AlignmentType alignment;

    @Override
    public String toString() {
        return getContent();
    }

    // These flags only drive the base class; HeadingParagraph and ListParagraph override the
    // getters to return true, so calling the setters on those subclasses does not change what the
    // getters report.
    private boolean inList = false;

    private boolean heading = false;

    public boolean isHeading() {
        return heading;
    }


    public boolean isInList() {
        return inList;
    }

    public void setInList(boolean inList) {
        this.inList = inList;
    }


    public void setHeading(boolean heading) {
        this.heading = heading;
    }





    public AlignmentType getAlignment() {
        return alignment;
    }

    public void setAlignment(AlignmentType alignment) {
        this.alignment = alignment;
    }

    // Starting with empty lists and "" means the append and overlay methods can call size() and
    // isEmpty() straight away, and toString does not return null unless setContent(null) is
    // called.
    public Paragraph(){
        offsets = new ArrayList<>();
        fontOffsets = new ArrayList<>();
        colorOffsets = new ArrayList<>();
        content = "";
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

    // Appends runLength characters of font, with a null style stored as "defaultFont". When the
    // list is empty, a throwaway run ending at 0 supplies the start position and is never added.
    // Example: the last run is (Arial,12,0,5); a call with (Arial,12,w,3) stretches it to end 8,
    // while (Arial,14,w,2) adds (Arial,14,w,5,7).
    public void setLastFontOffset(String inFontStyle, int size, float weight, int runLength){
        String fontStyle = inFontStyle;
        if(fontStyle==null){
            fontStyle = "defaultFont";
        }
        FontOffset lastFontOffset;

        if (fontOffsets.size()!=0){
            lastFontOffset = fontOffsets.get(fontOffsets.size()-1);
        }else{
            lastFontOffset = new FontOffset();
            lastFontOffset.setEndIndex(0);
        }
        // Only style and size decide whether runs merge, so a change of weight alone does not
        // start a new run, and the existing run keeps its first weight.
        if (fontOffsets.size()!=0&&lastFontOffset.getStyle().equals(fontStyle)&&lastFontOffset.getSize()==size){
            lastFontOffset.setEndIndex(lastFontOffset.getEndIndex() + runLength);
        }else{
            FontOffset temp = new FontOffset(fontStyle,size,weight,lastFontOffset.getEndIndex(), lastFontOffset.getEndIndex() + runLength);
            fontOffsets.add(temp);
        }
    }

    // Same append-or-extend logic for color, with a null color stored as "000000" and merging
    // whenever the last run has an equal color string, e.g. last "ff0000" 0..4 plus ("ff0000",2)
    // gives 0..6.
    public void setLastColorOffset(String inColor, int runLength){
        String color = inColor;
        if(color==null){
            color = "000000";
        }
        ColorOffset lastColorOffset;

        if (colorOffsets.size()!=0){
            lastColorOffset = colorOffsets.get(colorOffsets.size()-1);
        }else{
            lastColorOffset = new ColorOffset();
            lastColorOffset.setEndIndex(0);
        }
        if (colorOffsets.size()!=0&&lastColorOffset.getColor().equals(color)){
            lastColorOffset.setEndIndex(lastColorOffset.getEndIndex() + runLength);
        }else{
            ColorOffset temp = new ColorOffset(color,lastColorOffset.getEndIndex(), lastColorOffset.getEndIndex() + runLength);
            colorOffsets.add(temp);
        }

    }

    // Same append-or-extend logic for style runs; enum identity decides the merge, so BOLD then
    // BOLD extends the run, while BOLD then ITALIC starts a new run at the old end.
    public void setLastOffset(FontWeightType type, int runLength){
        Offset lastOffset;

        if (offsets.size()!=0){
            lastOffset = this.offsets.get(offsets.size()-1);
        }else{
            lastOffset = new Offset();
            lastOffset.setEndIndex(0);
        }
        if (offsets.size()!=0&&lastOffset.getType() == type){
            lastOffset.setEndIndex(lastOffset.getEndIndex() + runLength);
        } else{
            Offset temp = new Offset(type,lastOffset.getEndIndex(), lastOffset.getEndIndex() + runLength);
            this.offsets.add(temp);
        }
    }

    // Adds one character to the last run of each non-empty list and leaves empty lists alone; for
    // example, a last color run 4..9 becomes 4..10.
    public void increaseEndIndex(){
        if(fontOffsets.size()!=0){
            FontOffset lastFontOffset = fontOffsets.get(fontOffsets.size()-1);
            lastFontOffset.setEndIndex(lastFontOffset.getEndIndex()+1);
        }
        if(colorOffsets.size()!=0){
            ColorOffset lastColorOffset = colorOffsets.get(colorOffsets.size()-1);
            lastColorOffset.setEndIndex(lastColorOffset.getEndIndex()+1);
        }
        if(offsets.size()!=0){
            Offset lastOffset = offsets.get(offsets.size()-1);
            lastOffset.setEndIndex(lastOffset.getEndIndex()+1);
        }
    }
    // Overlays a color range on the existing runs, resolving "default" to the covering run's
    // color, or to "#000000" when there are no runs yet.
    public void addColorOffset(ColorOffset colorOffset){
        if(!colorOffsets.isEmpty()){
            ColorOffset parent = null;
            int index = -1;
            // Scans from the end and takes the first run whose range fully covers the new one; its
            // index is kept so the split pieces can be inserted next to it.
            for (int i = colorOffsets.size() - 1; i > -1; i--) {
                ColorOffset temp = colorOffsets.get(i);
                if (temp.getStartIndex() <= colorOffset.getStartIndex()&&temp.getEndIndex() >= colorOffset.getEndIndex()){
                    parent = temp;
                    index = i;
                    break;
                }
            }
            // A range that no single run covers is simply appended, keeping "default" as its color
            // and without trimming any run it overlaps.
            if (parent==null){
                colorOffsets.add(colorOffset);
                return;
            }
            if(colorOffset.getColor().equals("default")){
                colorOffset.setColor(parent.getColor());
            }
            // An overlay that matches the covering color changes nothing and is dropped, so no
            // zero-effect split is made.
            if(parent.getColor().equals(colorOffset.getColor())){
                return;
            }
            // Four layouts: an identical range recolors the parent in place; a shared end trims
            // the parent and inserts after it; a shared start trims it and inserts before it;
            // otherwise the parent splits in three. Example: red 0..10 with blue 3..6 becomes red
            // 0..3, blue 3..6, red 6..10.
            if(parent.getStartIndex()==colorOffset.getStartIndex()&&parent.getEndIndex()==colorOffset.getEndIndex()){
                parent.setColor(colorOffset.getColor());
            } else if (parent.getEndIndex()==colorOffset.getEndIndex()){
                parent.setEndIndex(colorOffset.getStartIndex());
                colorOffsets.add(index+1,colorOffset);
            }else if (parent.getStartIndex()==colorOffset.getStartIndex()){
                parent.setStartIndex(colorOffset.getEndIndex());
                colorOffsets.add(index,colorOffset);
            }else{
                ColorOffset parentCopy = new ColorOffset(parent.getColor(),colorOffset.getEndIndex(),parent.getEndIndex());
                parent.setEndIndex(colorOffset.getStartIndex());
                colorOffsets.add(index+1,colorOffset);
                colorOffsets.add(index+2,parentCopy);
            }
        } else{
            if(colorOffset.getColor().equals("default")){
                colorOffset.setColor("#000000");
            }
            colorOffsets.add(colorOffset);
        }
    }

    // Overlays a font range the same way as addColorOffset; "defaultFont" takes the covering run's
    // style, and the size is resolved before the same-as-parent check.
    public void addFontOffset(FontOffset fontOffset){
        if(!fontOffsets.isEmpty()){
            FontOffset parent = null;
            int index = -1;
            for (int i = fontOffsets.size() - 1; i > -1; i--) {
                FontOffset temp = fontOffsets.get(i);
                if (temp.getStartIndex() <= fontOffset.getStartIndex()&&temp.getEndIndex() >= fontOffset.getEndIndex()){
                    parent = temp;
                    index = i;
                    break;
                }
            }
            if (parent==null){
                fontOffsets.add(fontOffset);
                return;
            }
            if(fontOffset.getStyle().equals("defaultFont")){
                fontOffset.setStyle(parent.getStyle());
            }
            // Size encoding: 0 means inherit, a positive value multiplies the parent size, and a
            // negative value is an absolute size with its sign dropped. Example with parent 12: 0
            // gives 12, 2 gives 24, -10 gives 10.
            if(fontOffset.getSize()==0){
                fontOffset.setSize(parent.getSize());
            }else if(fontOffset.getSize()>0){
                fontOffset.setSize(parent.getSize()*fontOffset.getSize());
            }else{
                fontOffset.setSize(-1*fontOffset.getSize());
            }
            // Weight is not compared, so an overlay that differs from its parent only in weight is
            // dropped.
            if(parent.getStyle().equals(fontOffset.getStyle())&&(parent.getSize()==fontOffset.getSize())){
                return;
            }
            // An exact-range overlay copies only style and size into the parent, leaving the
            // parent's weight unchanged.
            if(parent.getStartIndex()==fontOffset.getStartIndex()&&parent.getEndIndex()==fontOffset.getEndIndex()){
                parent.setStyle(fontOffset.getStyle());
                parent.setSize(fontOffset.getSize());
            } else if (parent.getEndIndex()==fontOffset.getEndIndex()){
                parent.setEndIndex(fontOffset.getStartIndex());
                fontOffsets.add(index+1,fontOffset);
            }else if (parent.getStartIndex()==fontOffset.getStartIndex()){
                parent.setStartIndex(fontOffset.getEndIndex());
                fontOffsets.add(index,fontOffset);
            }else{
                // The trailing piece copies the parent's style, size and weight so that both outer
                // pieces keep the original font.
                FontOffset parentCopy = new FontOffset(parent.getStyle(), parent.getSize(), parent.getWeight(), fontOffset.getEndIndex(), parent.getEndIndex());
                parent.setEndIndex(fontOffset.getStartIndex());
                fontOffsets.add(index+1,fontOffset);
                fontOffsets.add(index+2,parentCopy);
            }
        } else {
            // With no parent run, 16 is the base size under the same encoding: 0 gives 16, 2 gives
            // 32, and -10 gives 10.
            if(fontOffset.getSize()==0){
                fontOffset.setSize(16);
            }else if(fontOffset.getSize()>0){
                fontOffset.setSize(16* fontOffset.getSize());
            }else{
                fontOffset.setSize(-1*fontOffset.getSize());
            }
            fontOffsets.add(fontOffset);
        }
    }

    // Overlays a style range; weights combine with the covering run first, so the stored type
    // shows the effect of both.
    public void addOffset(Offset offset){
        if(!offsets.isEmpty()){
            Offset parent = null;
            int index = -1;
            for (int i = offsets.size() - 1; i > -1; i--) {
                Offset temp = offsets.get(i);
                if (temp.getStartIndex() <= offset.getStartIndex()&&temp.getEndIndex() >= offset.getEndIndex()){
                    parent = temp;
                    index = i;
                    break;
                }
            }
            if (parent==null){
                offsets.add(offset);
                return;
            }
            // Italic over bold, or bold over italic, becomes BOLDITALICS; for example, ITALIC 2..4
            // inside BOLD 0..8 gives BOLD 0..2, BOLDITALICS 2..4, BOLD 4..8. UNDERLINE does not
            // combine with anything.
            if(((parent.getType()==FontWeightType.BOLD)||(parent.getType()==FontWeightType.BOLDITALICS))
                    && offset.getType() == FontWeightType.ITALIC){
                offset.setType(FontWeightType.BOLDITALICS);
            } else if (((parent.getType()==FontWeightType.ITALIC)||(parent.getType()==FontWeightType.BOLDITALICS))
                    && offset.getType() == FontWeightType.BOLD){
                offset.setType(FontWeightType.BOLDITALICS);
            }
            // REGULAR inherits the parent type, so a REGULAR overlay is always dropped at the
            // equality check that follows and cannot clear an outer bold or italic.
            if(offset.getType()==FontWeightType.REGULAR){
                offset.setType(parent.getType());
            }
            if(parent.getType() == offset.getType()){
                return;
            }
            if(parent.getStartIndex()==offset.getStartIndex()&&parent.getEndIndex()==offset.getEndIndex()){
                parent.setType(offset.getType());
            } else if (parent.getEndIndex()==offset.getEndIndex()){
                parent.setEndIndex(offset.getStartIndex());
                offsets.add(index+1,offset);
            }else if (parent.getStartIndex()==offset.getStartIndex()){
                parent.setStartIndex(offset.getEndIndex());
                offsets.add(index,offset);
            }else{
                Offset parentCopy = new Offset(parent.getType(), offset.getEndIndex(), parent.getEndIndex());
                parent.setEndIndex(offset.getStartIndex());
                offsets.add(index+1,offset);
                offsets.add(index+2,parentCopy);
            }
        } else {
            // With no existing runs, the offset is stored exactly as given, so here REGULAR is
            // kept and not resolved.
            offsets.add(offset);
        }
    }

}
