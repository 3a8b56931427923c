/*
 * Sets out how to extract DocumentContent from a file name, a URL or a stream, with or without a
 * PageTypeEnum. It also gives subclasses a shared lookup that turns numeric alignment codes into
 * AlignmentType.
 */
package com.lornenia.nectar.extractor;

import com.lornenia.nectar.models.AlignmentType;
import com.lornenia.nectar.models.DocumentContent;
import com.lornenia.nectar.models.PageTypeEnum;

import java.io.InputStream;

public abstract class AbstractExtractor {
    public abstract DocumentContent extract(String fileName);

    public abstract DocumentContent extractUrl(String filename);

    public abstract DocumentContent extract(InputStream fileName);

    public abstract DocumentContent extract(String url, PageTypeEnum pageTypeEnum);

    public abstract DocumentContent extract(InputStream file, PageTypeEnum pageTypeEnum);

    public abstract DocumentContent extractUrl(String url, PageTypeEnum page);

    /**
     * Scans the AlignmentType values for a matching getValue. An unknown code returns LEFT instead
     * of null.
     */
    protected AlignmentType getAlignment(int val) {
        for (AlignmentType temp : AlignmentType.values()) {
            if (temp.getValue() == val)
                return temp;
        }
        return AlignmentType.LEFT;
    }
}
