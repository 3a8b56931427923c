package com.lornenia.nectar.models;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The "type" property carries the fully qualified class name, so renaming or moving a subclass
 * breaks reading JSON written before the change.
 */
@JsonTypeInfo(
        use = JsonTypeInfo.Id.CLASS,
        include = JsonTypeInfo.As.PROPERTY,
        property="type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = HeadingParagraph.class),
        @JsonSubTypes.Type(value = HTMLParagraph.class),
        @JsonSubTypes.Type(value = ListParagraph.class),
        @JsonSubTypes.Type(value = Table.class),
})

public class Paragraph {
    private String content;
    private List<Offset> offsets;
    private List<FontOffset> fontOffsets;
    private List<ColorOffset> colorOffsets;
    private AlignmentType alignment;

    @Override
    public String toString() {
        return getContent();
    }

    // Only plain Paragraph reads these flags; HeadingParagraph and ListParagraph override their
    // getters to return true regardless.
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

    // All lists start empty and content starts as "", so the set and add methods can read and
    // append without null checks unless a setter later stores null.
    public Paragraph() {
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

    // Appends a run of runLength characters. A run with the same style and size as the last font
    // offset extends it; anything else starts a new offset at the old end. E.g. ("Arial",12,5)
    // then ("Arial",12,3) gives one offset 0 to 8; then ("Times",12,2) adds 8 to 10. A null style
    // is recorded as "defaultFont".
    public void setLastFontOffset(String inFontStyle, int size, int runLength) {
        String fontStyle = inFontStyle;
        if (fontStyle == null) fontStyle = "defaultFont";
        FontOffset lastFontOffset;
        if (fontOffsets.size() != 0) lastFontOffset = fontOffsets.get(fontOffsets.size() - 1);
        else {
            // Placeholder with end 0 so the first offset starts at index 0; it is never added to
            // the list.
            lastFontOffset = new FontOffset();
            lastFontOffset.setEndIndex(0);
        }
        // The empty-list test comes first, so the placeholder's style is never compared.
        if (fontOffsets.size() == 0 || !lastFontOffset.getStyle().equals(fontStyle) || lastFontOffset.getSize() != size) {
            FontOffset temp = new FontOffset(fontStyle, size, lastFontOffset.getEndIndex(), lastFontOffset.getEndIndex() + runLength);
            fontOffsets.add(temp);
        } else {
            lastFontOffset.setEndIndex(lastFontOffset.getEndIndex() + runLength);
        }
    }

    // Same run merging as setLastFontOffset, keyed on color alone; a null color is recorded as
    // "000000".
    public void setLastColorOffset(String inColor, int runLength) {
        String color = inColor;
        if (color == null) color = "000000";
        ColorOffset lastColorOffset;
        if (colorOffsets.size() != 0) lastColorOffset = colorOffsets.get(colorOffsets.size() - 1);
        else {
            lastColorOffset = new ColorOffset();
            lastColorOffset.setEndIndex(0);
        }
        if (colorOffsets.size() == 0 || !lastColorOffset.getColor().equals(color)) {
            ColorOffset temp = new ColorOffset(color, lastColorOffset.getEndIndex(), lastColorOffset.getEndIndex() + runLength);
            colorOffsets.add(temp);
        } else {
            lastColorOffset.setEndIndex(lastColorOffset.getEndIndex() + runLength);
        }
    }

    // Same run merging keyed on FontWeightType; enum constants are singletons, so != is a valid
    // comparison.
    public void setLastOffset(FontWeightType type, int runLength) {
        Offset lastOffset;
        if (offsets.size() != 0) lastOffset = offsets.get(offsets.size() - 1);
        else {
            lastOffset = new Offset();
            lastOffset.setEndIndex(0);
        }
        if (offsets.size() == 0 || lastOffset.getType() != type) {
            Offset temp = new Offset(type, lastOffset.getEndIndex(), lastOffset.getEndIndex() + runLength);
            offsets.add(temp);
        } else {
            lastOffset.setEndIndex(lastOffset.getEndIndex() + runLength);
        }
    }

    // Extends only the last entry of each list by one; empty lists stay empty, so a character
    // counted before any run gets no offset.
    public void increaseEndIndex()
    {
        if (fontOffsets.size() != 0) {
            FontOffset lastFontOffset = fontOffsets.get(fontOffsets.size()-1);
            lastFontOffset.setEndIndex(lastFontOffset.getEndIndex()+1);
        }
        if (colorOffsets.size() != 0) {
            ColorOffset lastColorOffset = colorOffsets.get(colorOffsets.size()-1);
            lastColorOffset.setEndIndex(lastColorOffset.getEndIndex()+1);
        }
        if (offsets.size() != 0) {
            Offset lastOffset = offsets.get(offsets.size()-1);
            lastOffset.setEndIndex(lastOffset.getEndIndex()+1);
        }
    }

    // Inserts a span that may nest inside an existing one, splitting the parent around it. E.g.
    // red 0 to 10 plus blue 3 to 5 becomes red 0 to 3, blue 3 to 5, red 5 to 10. A span that no
    // entry contains is appended unchanged, even if it overlaps others.
    public void addColorOffset(ColorOffset colorOffset){
        if(!colorOffsets.isEmpty()){
            //If the existing color offset contains the current color offset, then the parent and the index of parent, which points to this offset, should be found
            ColorOffset parent=null;
            int index=-1;
            //colorOffsetList is checked in reverse order as it is more likely that a more recent color offset contains the current color offset compared to a color
            //offset that was added a long time back
            for(int i=colorOffsets.size()-1;i>-1;i--){
                ColorOffset temp=colorOffsets.get(i);
                if(temp.getStartIndex()<=colorOffset.getStartIndex() && temp.getEndIndex()>=colorOffset.getEndIndex()){
                    parent=temp;
                    index=i;
                    break;
                }
            }
            //If parent is null, the the current color offset is added to the list
            if(parent==null){
                colorOffsets.add(colorOffset);
                return;
            }
            //If the color is default, then it is replaced by the parent's color as it could have already been set earlier
            if(colorOffset.getColor().equals("default")){
                colorOffset.setColor(parent.getColor());
            }
            //If the color is same as the parent's color there is no point in adding the current color offset
            if(parent.getColor().equals(colorOffset.getColor())){
                return;
            }
            //If parent and color offset is same, then the parent's color is simply replaced by current color
            if(parent.getStartIndex()==colorOffset.getStartIndex() && parent.getEndIndex()==colorOffset.getEndIndex()){
                parent.setColor(colorOffset.getColor());
            }
            //If endIndex is same as parent's but startIndex is different, then parent's endIndex is decremented.
            else if(parent.getEndIndex()==colorOffset.getEndIndex()){
                parent.setEndIndex(colorOffset.getStartIndex());
                //color offset is added the next index so that it is checked before its parent (while it is being searched in the search loop)
                colorOffsets.add(index+1,colorOffset);
            }
            //If color offset's startIndex is same as parent's startIndex, then the parent's startIndex is increase and color offset is added before its parent
            else if(parent.getStartIndex()==colorOffset.getStartIndex()){
                parent.setStartIndex(colorOffset.getEndIndex());
                colorOffsets.add(index,colorOffset);
            }
            //If the endIndex of color offset is within that of parent, then the parent is split into two parts. The part of parent after the endIndex of color offset
            //is added after the color offset. During finding parents, this part will be found before a possible parent color offset of the current color offset.
            else{
                // The copy must be built before the parent is truncated, since it takes the
                // parent's original end.
                ColorOffset parentCopy=new ColorOffset(parent.getColor(),colorOffset.getEndIndex(),parent.getEndIndex());
                parent.setEndIndex(colorOffset.getStartIndex());
                colorOffsets.add(index+1,colorOffset);
                colorOffsets.add(index+2,parentCopy);
            }
        }
        //If list is empty, then the supplied color is either default or is used as is
        else{
            if(colorOffset.getColor().equals("default")){
                colorOffset.setColor("#000000");
            }
            colorOffsets.add(colorOffset);
        }
    }

    // Same nesting rules as addColorOffset, comparing style and size together. Sizes are resolved
    // against the containing span before that comparison; a span with no container is appended
    // with its size unresolved.
    public void addFontOffset(FontOffset fontOffset){
        if(!fontOffsets.isEmpty()){
            //If the existing font offset contains the current font offset, then the parent and the index of parent, which points to this offset, should be found
            FontOffset parent=null;
            int index=-1;
            //fontOffsetList is checked in reverse order as it is more likely that a more recent font offset contains the current font offset compared to a font
            //offset that was added a long time back
            for(int i=fontOffsets.size()-1;i>-1;i--){
                FontOffset temp=fontOffsets.get(i);
                if(temp.getStartIndex()<=fontOffset.getStartIndex() && temp.getEndIndex()>=fontOffset.getEndIndex()){
                    parent=temp;
                    index=i;
                    break;
                }
            }
            //If parent is null, the the current font offset is added to the list
            if(parent==null){
                fontOffsets.add(fontOffset);
                return;
            }
            //If the font style is default, then it is replaced by the parent's font style as it could have already been set earlier
            if(fontOffset.getStyle().equals("defaultFont")){
                fontOffset.setStyle(parent.getStyle());
            }
            //A size of 0 inherits the parent's size, a positive size is relative to the parent's size and a negative size is an absolute size.
            if(fontOffset.getSize()==0){
                fontOffset.setSize(parent.getSize());
            }
            else if(fontOffset.getSize()>0){
                fontOffset.setSize(parent.getSize()*fontOffset.getSize());
            }
            else {
                fontOffset.setSize(-1*fontOffset.getSize());
            }

            //If the parent's font style and size is same as current font offset there is no point in adding the current font offset
            if(parent.getStyle().equals(fontOffset.getStyle()) && parent.getSize()==fontOffset.getSize()){
                return;
            }
            //If parent and font offset is same, then the parent's font style is simply replaced by current font style
            if(parent.getStartIndex()==fontOffset.getStartIndex() && parent.getEndIndex()==fontOffset.getEndIndex()){
                parent.setStyle(fontOffset.getStyle());
                parent.setSize(fontOffset.getSize());
            }
            //If endIndex is same as parent's but startIndex is different, then parent's endIndex is decremented.
            else if(parent.getEndIndex()==fontOffset.getEndIndex()){
                parent.setEndIndex(fontOffset.getStartIndex());
                //font offset is added the next index so that it is checked before its parent (while it is being searched in the search loop)
                fontOffsets.add(index+1,fontOffset);
            }
            //If font offset's startIndex is same as parent's startIndex, then the parent's startIndex is increase and font offset is added before its parent
            else if(parent.getStartIndex()==fontOffset.getStartIndex()){
                parent.setStartIndex(fontOffset.getEndIndex());
                fontOffsets.add(index,fontOffset);
            }
            //If the endIndex of font offset is within that of parent, then the parent is split into two parts. The part of parent after the endIndex of font offset
            //is added after the font offset. During finding parents, this part will be found before a possible parent font offset of the current font offset.
            else{
                // Built before the parent's end changes, and it keeps the parent's already
                // resolved size.
                FontOffset parentCopy=new FontOffset(parent.getStyle(),parent.getSize(),fontOffset.getEndIndex(),parent.getEndIndex());
                parent.setEndIndex(fontOffset.getStartIndex());
                fontOffsets.add(index+1,fontOffset);
                fontOffsets.add(index+2,parentCopy);
            }
        }
        else{
            // With no offsets yet, 16 is the base: size 0 gives 16, size 3 gives 48 and size -20
            // gives 20.
            if(fontOffset.getSize()==0){
                fontOffset.setSize(16);
            }
            else if(fontOffset.getSize()>0){
                fontOffset.setSize(16*fontOffset.getSize());
            }
            else {
                fontOffset.setSize(-1*fontOffset.getSize());
            }
            fontOffsets.add(fontOffset);
        }
    }


    // Same nesting rules as addColorOffset, applied to FontWeightType. Bold and italic combine
    // into BOLDITALICS, and REGULAR takes the parent's type, so it cannot clear bold or italic
    // inside a styled span. E.g. italic 2 to 4 inside bold 0 to 10 gives bold 0 to 2, BOLDITALICS
    // 2 to 4, bold 4 to 10.
    public void addOffset(Offset offset) {
        if(!offsets.isEmpty()){
            //If the existing offset contains the current offset, then the parent and the index of parent, which points to this offset, should be found
            Offset parent=null;
            int index=-1;
            //offsetList is checked in reverse order as it is more likely that a more recent offset contains the current offset compared to a offset
            //that was added a long time back
            for(int i=offsets.size()-1;i>-1;i--){
                Offset temp=offsets.get(i);
                if(temp.getStartIndex()<=offset.getStartIndex() && temp.getEndIndex()>=offset.getEndIndex()){
                    parent=temp;
                    index=i;
                    break;
                }
            }
            //If parent is null, the the current offset is added to the list
            if(parent==null){
                offsets.add(offset);
                return;
            }
            //If the bold tag contains an italic tag, both are set
            if((parent.getType()==FontWeightType.BOLD || parent.getType()==FontWeightType.BOLDITALICS) && offset.getType()==FontWeightType.ITALIC){
                offset.setType(FontWeightType.BOLDITALICS);
            }
            //If the italic tag contains a bold tag, both are set
            else if((parent.getType()==FontWeightType.ITALIC || parent.getType()==FontWeightType.BOLDITALICS) && offset.getType()==FontWeightType.BOLD){
                offset.setType(FontWeightType.BOLDITALICS);
            }
            //If the current offset is default, then it is replaced by the parent's style as it could have already been set earlier
            if(offset.getType()==FontWeightType.REGULAR){
                offset.setType(parent.getType());
            }
            //If the parent and offset font weight type is same there is no point in adding the current offset
            if(parent.getType() == offset.getType()){
                return;
            }
            //If parent and offset is same, then the parent's type is simply replaced by current type
            if(parent.getStartIndex()==offset.getStartIndex() && parent.getEndIndex()==offset.getEndIndex()){
                parent.setType(offset.getType());
            }
            //If endIndex is same as parent's but startIndex is different, then parent's endIndex is decremented.
            else if(parent.getEndIndex()==offset.getEndIndex()){
                parent.setEndIndex(offset.getStartIndex());
                //offset is added the next index so that it is checked before its parent (while it is being searched in the search loop)
                offsets.add(index+1,offset);
            }
            //If offset's startIndex is same as parent's startIndex, then the parent's startIndex is increase and offset is added before its parent
            else if(parent.getStartIndex()==offset.getStartIndex()){
                parent.setStartIndex(offset.getEndIndex());
                offsets.add(index,offset);
            }
            //If the endIndex of offset is within that of parent, then the parent is split into two parts. The part of parent after the endIndex of offset
            //is added after the offset. During finding parents, this part will be found before a possible parent offset of the current offset.
            else{
                // Built before the parent is truncated, since it takes the parent's original end.
                Offset parentCopy=new Offset(parent.getType(),offset.getEndIndex(),parent.getEndIndex());
                parent.setEndIndex(offset.getStartIndex());
                offsets.add(index+1,offset);
                offsets.add(index+2,parentCopy);
            }
        }
        else{
            // On an empty list the offset is stored as given, REGULAR included, with no type
            // resolution.
            offsets.add(offset);
        }
    }
}
