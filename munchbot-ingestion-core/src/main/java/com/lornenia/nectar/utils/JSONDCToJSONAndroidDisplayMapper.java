/*
 * Maps a document-content object to an Android display product. The id is the last path segment of
 * a URL, and the title loses a fixed store suffix. The price comes from the first attribute whose
 * key mentions price. The feature image path is numbered by the shared static counter i, which
 * both overloads read and bump, so image numbers depend on call order across all callers.
 */
package com.lornenia.nectar.utils;

import com.lornenia.nectar.models.json.JSONAndroidDisplayProduct;
import com.lornenia.nectar.models.json.JSONDocumentContent;
import com.lornenia.nectar.models.json.KeyValueRow;

import java.util.List;

public class JSONDCToJSONAndroidDisplayMapper {
    /**
     * Shared image counter. The second overload sets it back to 1 when its own increment reaches
     * 19.
     */
    public static int i=1;
    public static JSONAndroidDisplayProduct getJSON(JSONDocumentContent dc){
        String urlSplitArray[] = dc.getSourceURL().split("/");
        // Java split drops trailing empty strings, so 'a/b/123' gives '123' and 'a/b/' gives 'b'.
        String id = urlSplitArray[urlSplitArray.length - 1];
        JSONAndroidDisplayProduct json = new JSONAndroidDisplayProduct();
        json.setAttributes(dc.getAttributes());
        json.setSourceURL(dc.getSourceURL());
        String title = dc.getTitle();
        title = title.replace(" - Buy Laptops Online @ Best Price on Snapdeal.com","");
        json.setTitle(title);
        json.setFeatureImage("snapdeal/laptops/images/laptop"+i+".jpg");
        i++;
        json.setId(id);
        json.setPrice(getPrice(dc.getAttributes()));
        return json;
    }

    /**
     * The id comes from sourceUrl, but the stored source URL is still dc's. A null title falls
     * back to sourceUrl.
     */
    public static JSONAndroidDisplayProduct getJSON(JSONDocumentContent dc, String sourceUrl){
        String urlSplitArray[] = sourceUrl.split("/");
        String id = urlSplitArray[urlSplitArray.length - 1];
        JSONAndroidDisplayProduct json = new JSONAndroidDisplayProduct();
        json.setAttributes(dc.getAttributes());
        json.setSourceURL(dc.getSourceURL());
        String title = dc.getTitle();
        if(title!=null) {
            title = title.replace(" - Buy Laptops Online @ Best Price on Snapdeal.com", "");
        }
        else title=sourceUrl;
        title = title.replace("http://","").replace("https://","");
        json.setTitle(title);
        json.setFeatureImage("snapdeal/laptops/images/laptop"+i+".jpg");
        i++;
        if(i==19)
            i=1;
        json.setId(id);
        json.setPrice(getPrice(dc.getAttributes()));
        return json;
    }

    private static String getPrice(List<KeyValueRow> attributes){
        String price = null;
        if(attributes!= null){
            for(KeyValueRow attr: attributes){
                // Only these two casings match: 'Selling Price' and 'price' match, 'PRICE' does
                // not. The first match wins, and null comes back when nothing matches or
                // attributes is null.
                if(attr.getKey().contains("price") || attr.getKey().contains("Price")){
                    price = attr.getValue();
                    return price;
                }
            }
        }
        return price;
    }
}
