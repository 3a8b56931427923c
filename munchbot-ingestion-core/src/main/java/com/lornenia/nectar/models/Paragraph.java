/*
 * Holds one block of text plus three independent lists of character ranges over its content:
 * weight, font (style and size) and color. The setLast methods build ranges in reading order,
 * extending the last range while its attributes match. The add methods lay a new range over
 * existing ones, splitting the range that encloses it and taking unset attributes from that range.
 * For JSON, the class name is written under the property type, so subclasses come back as their
 * own class.
 */
package com.lornenia.nectar.models;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(
    use = JsonTypeInfo.Id.CLASS, 
    include= JsonTypeInfo.As.PROPERTY,
    property="type")
@JsonSubTypes({
    @JsonSubTypes.Type(value = HeadingParagraph.class),
    @JsonSubTypes.Type(value = HTMLParagraph.class),
    @JsonSubTypes.Type(value = ListParagraph.class),
    @JsonSubTypes.Type(value = Table.class)
})
public class Paragraph {
    // The range lists index characters of this string and are not adjusted when it is replaced.
    private String content;
    // Weight ranges as start and end indices, where the end is one past the last character, so
    // each appended range starts at the previous end.
    private List<Offset> offsets;
    private List<FontOffset> fontOffsets;
    private List<ColorOffset> colorOffsets;
    private AlignmentType alignment;


    // Returns the raw content, so printing a paragraph shows its text with no formatting.
    @Override
    public String toString() {
        return getContent();
    }

    private boolean inList=false;
    private boolean heading=false;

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

    // All three lists start empty and content starts as an empty string, so the setLast and add
    // methods can read them without null checks on a fresh instance.
    public Paragraph() {
        offsets = new ArrayList<>();
        fontOffsets=new ArrayList<>();
        colorOffsets=new ArrayList<>();
        content="";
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

    // Appends a font run of runLength characters after the last range. Example: on an empty list,
    // (Arial, 12, 3) gives Arial 12 over 0-3. (Arial, 12, 2) then extends it to 0-5, and (Arial,
    // 14, 1) adds Arial 14 over 5-6, because a change in style or size starts a new range.
    public void setLastFontOffset(String inFontStyle,int size, int runLength){
        String fontStyle = inFontStyle;
        if(fontStyle==null)
            fontStyle="defaultFont";
        FontOffset lastFontOffset;
        if(fontOffsets.size()!=0)
            lastFontOffset=fontOffsets.get(fontOffsets.size()-1);
        else{
            lastFontOffset=new FontOffset();
            // The placeholder is never stored; its end index 0 only makes the first range start at
            // character 0.
            lastFontOffset.setEndIndex(0);
        }
        // The empty-list test comes first, so the placeholder's style is never compared.
        if(fontOffsets.size()==0||!lastFontOffset.getStyle().equals(fontStyle)||!(lastFontOffset.getSize()==size))
        {
            FontOffset temp=new FontOffset(fontStyle,size,lastFontOffset.getEndIndex(),lastFontOffset.getEndIndex()+runLength);
            fontOffsets.add(temp);
        }
        else{
            lastFontOffset.setEndIndex(lastFontOffset.getEndIndex()+runLength);
        }
    }

    // Same scheme as setLastFontOffset, with color as the only attribute; a null color is recorded
    // as 000000.
    public void setLastColorOffset(String inColor,int runLength){
        String color = inColor;
        if(color==null)
            color="000000";
        ColorOffset lastColorOffset;
        if(colorOffsets.size()!=0)
            lastColorOffset=colorOffsets.get(colorOffsets.size()-1);
        else {
            lastColorOffset=new ColorOffset();
            lastColorOffset.setEndIndex(0);
        }
        if(colorOffsets.size()==0||!lastColorOffset.getColor().equals(color))
        {
            ColorOffset temp=new ColorOffset(color,lastColorOffset.getEndIndex(),lastColorOffset.getEndIndex()+runLength);
            colorOffsets.add(temp);
        }
        else{
            lastColorOffset.setEndIndex(lastColorOffset.getEndIndex()+runLength);
        }
    }

    // Same scheme for weight: a new range starts only when the type differs from the last range's
    // type.
    public void setLastOffset(FontWeightType type, int runLength){
        Offset lastOffset;
        if(offsets.size()!=0)
            lastOffset=offsets.get(offsets.size()-1);
        else {
            lastOffset=new Offset();
            lastOffset.setEndIndex(0);
        }
        if(offsets.size()==0||!(lastOffset.getType()==type))
        {
            Offset temp=new Offset(type,lastOffset.getEndIndex(),lastOffset.getEndIndex()+runLength);
            offsets.add(temp);
        }
        else{
            lastOffset.setEndIndex(lastOffset.getEndIndex()+runLength);
        }
    }

    // Adds one character to the end of the last range in each list and leaves empty lists empty.
    // No other range moves, so this matches only a character added at the very end of the content.
    public void increaseEndIndex(){
        if(fontOffsets.size()!=0) {
            FontOffset lastFontOffset = fontOffsets.get(fontOffsets.size() - 1);
            lastFontOffset.setEndIndex(lastFontOffset.getEndIndex() + 1);
        }
        if(colorOffsets.size()!=0) {
            ColorOffset lastColorOffset = colorOffsets.get(colorOffsets.size() - 1);
            lastColorOffset.setEndIndex(lastColorOffset.getEndIndex() + 1);
        }
        if(offsets.size()!=0) {
            Offset lastOffset = offsets.get(offsets.size() - 1);
            lastOffset.setEndIndex(lastOffset.getEndIndex() + 1);
        }
    }

    // Lays a color range over the existing ones. The enclosing range is the covering range nearest
    // the end of the list; if there is none, the new range is appended as is. Example: with red
    // 0-10, adding blue 3-5 leaves red 0-3, blue 3-5, red 5-10.
    public void addColorOffset(ColorOffset colorOffset){
        if(!colorOffsets.isEmpty()){
            ColorOffset parent=null, temp;
            int index=-1;
            for (int i=colorOffsets.size()-1;i>-1;i--){
                temp=colorOffsets.get(i);
                if(temp.getStartIndex()<=colorOffset.getStartIndex() && temp.getEndIndex()>=colorOffset.getEndIndex()){
                    parent=temp;
                    index=i;
                    break;
                }
            }
            if(parent==null)
                colorOffsets.add(colorOffset);
            else{
                // default means take the enclosing range's color; on an empty list it becomes
                // #000000 instead.
                if(colorOffset.getColor().equals("default"))
                    colorOffset.setColor(parent.getColor());
                if (parent.getColor().equals(colorOffset.getColor())){
                    // same color as the enclosing range, nothing to split
                } else if(parent.getStartIndex()==colorOffset.getStartIndex() && parent.getEndIndex()==colorOffset.getEndIndex()){
                    // Exactly the same bounds: the range is recolored in place, not added as a
                    // second range.
                    parent.setColor(colorOffset.getColor());
                }
                else if(parent.getEndIndex()==colorOffset.getEndIndex()) {
                    // Shared end, e.g. red 0-10 with blue 6-10: red shrinks to 0-6 and blue goes
                    // right after it.
                    parent.setEndIndex(colorOffset.getStartIndex());
                    colorOffsets.add(index+1,colorOffset);
                }
                else if(parent.getStartIndex()==colorOffset.getStartIndex()) {
                    // Shared start, e.g. red 0-10 with blue 0-4: red becomes 4-10 and blue is
                    // inserted before it, keeping the list in position order.
                    parent.setStartIndex(colorOffset.getEndIndex());
                    colorOffsets.add(index,colorOffset);
                }
                else{
                    // Strictly inside: the parent's tail is copied into a new range and the parent
                    // keeps the head, giving three ranges.
                    ColorOffset parentCopy=new ColorOffset(parent.getColor(),colorOffset.getEndIndex(),parent.getEndIndex());
                    parent.setEndIndex(colorOffset.getStartIndex());
                    colorOffsets.add(index+1,colorOffset);
                    colorOffsets.add(index+2,parentCopy);
                }
            }
        } else{
            if(colorOffset.getColor().equals("default"))
                colorOffset.setColor("#000000");
            colorOffsets.add(colorOffset);
        }
    }

    // Font counterpart of addColorOffset, except that size is resolved before comparing. Example:
    // inside Arial 12, a size of 2 becomes 24, -10 becomes 10 and 0 stays 12. With no enclosing
    // range the base is 16, so 2 becomes 32.
    public void addFontOffset(FontOffset fontOffset){
        if(!fontOffsets.isEmpty()){
            FontOffset parent=null, temp;
            int index=-1;
            for (int i=fontOffsets.size()-1;i>-1;i--){
                temp=fontOffsets.get(i);
                if(temp.getStartIndex()<=fontOffset.getStartIndex() && temp.getEndIndex()>=fontOffset.getEndIndex()){
                    parent=temp;
                    index=i;
                    break;
                }
            }
            if(parent==null) {
                // No enclosing range: the size is resolved against the base size 16, as on an empty list.
                fontOffset.setSize(fontOffset.getSize()==0 ? 16 : fontOffset.getSize()>0 ? 16*fontOffset.getSize() : -1*fontOffset.getSize());
                fontOffsets.add(fontOffset);
            }
            else{
                // defaultFont takes the parent's style; without an enclosing range it stays as the
                // style name.
                if(fontOffset.getStyle().equals("defaultFont"))
                    fontOffset.setStyle(parent.getStyle());
                // 0 inherits the parent size, positive is a factor of it, negative is an absolute size
                if(fontOffset.getSize()==0)
                    fontOffset.setSize(parent.getSize());
                else if(fontOffset.getSize()>0)
                    fontOffset.setSize(parent.getSize()*fontOffset.getSize());
                else
                    fontOffset.setSize(-1* fontOffset.getSize());
                // The comparison runs after resolution, so defaultFont with a size of 0 or 1
                // leaves the list unchanged.
                if (parent.getStyle().equals(fontOffset.getStyle()) && parent.getSize()==fontOffset.getSize()){
                    // same font as the enclosing range, nothing to split
                } else if(parent.getStartIndex()==fontOffset.getStartIndex() && parent.getEndIndex()==fontOffset.getEndIndex()){
                    parent.setStyle(fontOffset.getStyle());
                    parent.setSize(fontOffset.getSize());
                }
                else if(parent.getEndIndex()==fontOffset.getEndIndex()) {
                    parent.setEndIndex(fontOffset.getStartIndex());
                    fontOffsets.add(index+1,fontOffset);
                }
                else if(parent.getStartIndex()==fontOffset.getStartIndex()) {
                    parent.setStartIndex(fontOffset.getEndIndex());
                    fontOffsets.add(index,fontOffset);
                }
                else{
                    FontOffset parentCopy=new FontOffset(parent.getStyle(),parent.getSize(),fontOffset.getEndIndex(),parent.getEndIndex());
                    parent.setEndIndex(fontOffset.getStartIndex());
                    fontOffsets.add(index+1,fontOffset);
                    fontOffsets.add(index+2,parentCopy);
                }
            }
        } else{
            // Empty list: same resolution against base size 16, e.g. -20 becomes 20 and 0 becomes
            // 16.
            if(fontOffset.getSize()==0)
                fontOffset.setSize(16);
            else if(fontOffset.getSize()>0)
                fontOffset.setSize(16*fontOffset.getSize());
            else
                fontOffset.setSize(-1*fontOffset.getSize());
            fontOffsets.add(fontOffset);
        }
    }

    // Weight counterpart of addColorOffset. Inside an enclosing range, italic over bold or bold
    // over italic becomes BOLDITALICS, and REGULAR takes the parent's type, so a REGULAR range
    // never clears weight inside a larger range. Without an enclosing range, or on an empty list,
    // the range is appended unchanged.
    public void addOffset(Offset offset){
        if(!offsets.isEmpty()){
            Offset parent=null, temp;
            int index=-1;
            for (int i=offsets.size()-1;i>-1;i--){
                temp=offsets.get(i);
                if(temp.getStartIndex()<=offset.getStartIndex() && temp.getEndIndex()>=offset.getEndIndex()){
                    parent=temp;
                    index=i;
                    break;
                }
            }
            if(parent==null)
                offsets.add(offset);
            else{
                // Example: ITALIC 2-4 inside BOLD 0-10 is stored as BOLDITALICS, giving BOLD 0-2,
                // BOLDITALICS 2-4, BOLD 4-10.
                if (((parent.getType()==FontWeightType.BOLD) || (parent.getType()==FontWeightType.BOLDITALICS)) && (offset.getType()== FontWeightType.ITALIC))
                    offset.setType(FontWeightType.BOLDITALICS);
                else if (((parent.getType()==FontWeightType.ITALIC) || (parent.getType()==FontWeightType.BOLDITALICS)) && (offset.getType()== FontWeightType.BOLD))
                    offset.setType(FontWeightType.BOLDITALICS);
                if (offset.getType()== FontWeightType.REGULAR)
                    offset.setType(parent.getType());
                if (parent.getType() == offset.getType()){
                    // same weight as the enclosing range, nothing to split
                } else if(parent.getStartIndex()==offset.getStartIndex() && parent.getEndIndex()==offset.getEndIndex()){
                    parent.setType(offset.getType());
                }
                else if(parent.getEndIndex()==offset.getEndIndex()) {
                    parent.setEndIndex(offset.getStartIndex());
                    offsets.add(index+1,offset);
                }
                else if(parent.getStartIndex()==offset.getStartIndex()) {
                    parent.setStartIndex(offset.getEndIndex());
                    offsets.add(index,offset);
                }
                else{
                    // Same three-way split as for colors and fonts, with the copy keeping the
                    // parent's type.
                    Offset parentCopy=new Offset(parent.getType(),offset.getEndIndex(),parent.getEndIndex());
                    parent.setEndIndex(offset.getStartIndex());
                    offsets.add(index+1,offset);
                    offsets.add(index+2,parentCopy);
                }

            }
        } else{
            offsets.add(offset);
        }
    }
}
