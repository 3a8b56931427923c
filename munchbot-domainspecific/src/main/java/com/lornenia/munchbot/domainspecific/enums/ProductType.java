/*
 * Lists product categories, each with a lowercase display name that may contain spaces.
 * getProductType maps a display name back to its constant. getReviewSites gives the review site
 * URLs kept for a category.
 */
package com.lornenia.munchbot.domainspecific.enums;

public enum ProductType {
    LAPTOP("laptop"),
    CHIMNEY("chimney"),
    SEWING_MACHINE("sewing machine"),
    WASHING_MACHINE("washing machine"),
    SMARTPHONE("smartphone"),
    CAMERA("camera"),
    MOUSE("mouse"),
    REFRIGERATOR("refrigerator"),
    MONITOR("monitor"),
    HEADPHONE("headphone"),
    AIR_CONDITIONER("air conditioner"),
    PRINTER("printer"),
    MICROWAVE_OVEN("microwave oven"),
    KEYBOARD("keyboard"),
    TABLET("tablet"),
    CAR("car"),
    TWO_WHEELER("two wheeler"),
    HEALTH("health"),
    TRAVEL("travel"),
    HOME("home"),
    OFFICE("office"),
    COMMERCIAL_VEHICLE("commercial vehicle");

    /**
     * A display name such as "sewing machine", which differs from the constant name
     * SEWING_MACHINE.
     */
    private final String value;

    ProductType(String value)
    {
        this.value=value;
    }
    public String getName() {
        return value;
    }
    /**
     * Scans every constant in declaration order and returns the first whose display name exactly
     * equals the argument.
     */
    public static ProductType getProductType(String name) {
        for (ProductType p : ProductType.values()) {
            // The match is case-sensitive and uses the display name, so "sewing machine" returns
            // SEWING_MACHINE while "SEWING_MACHINE" or "Sewing Machine" falls through to null.
            if (p.getName().equals(name)) {
                return p;
            }
        }
        // Also reached for null input, since equals(null) is false for every constant.
        return null;
    }
    /**
     * Works on the argument and not on the constant it is called on, so
     * LAPTOP.getReviewSites(CAMERA) gives the camera sites. A null argument makes the enum switch
     * throw NullPointerException.
     */
    public String[] getReviewSites(ProductType productType) {
        // Stays the result for the seven categories with no case: CAR, TWO_WHEELER, HEALTH,
        // TRAVEL, HOME, OFFICE and COMMERCIAL_VEHICLE.
        String reviewSites[] = new String[0];
        switch (productType) {
            case LAPTOP:
                // Each case builds a new array on every call, so a caller that changes the
                // returned array does not affect later calls.
                reviewSites = new String[]{
                        "http://teradatariver.com/",
                        "http://www.pcdailytips.com/",
                        "http://laptoping.com/",
                        "http://www.9to5gadgets.com/",
                        "http://laptopdealsreviews.com/"};
                // Every case ends in break; without one, control would fall into the next case and
                // its array would replace this one.
                break;
            case CHIMNEY:
                // The only list with a single entry; the other lists hold three to six URLs in the
                // order written.
                reviewSites = new String[]{
                        "http://www.ovenshopper.com/range-hoods/"};
                break;
            case CAMERA:
                reviewSites = new String[]{
                        "http://digital-cameras.specout.com/",
                        "http://www.imaging-resource.com/",
                        "http://www.dpreview.com/",
                        "http://www.digitalcamerareview.com/",
                        "http://cameradecision.com"};
                break;
            case SEWING_MACHINE:
                reviewSites = new String[]{
                        "http://www.sewing-blog.example/",
                        "http://sewingmachinesview.com/",
                        "http://www.best-home-ideas.com/",
                        "http://www.sewingmachinedirectory.com/",
                        "http://bestsewingmachinereviewspot.com/",
                        "http://www.sewingmachinesexplained.org/"};
                break;
            case WASHING_MACHINE:
                reviewSites = new String[]{
                        "http://www.washerdryercomboz.com/",
                        "http://washers-dryers.appliance-blog.example/",
                        "http://www.sikantis.com/",
                        "http://washer-dryer-combo-review.toptenreviews.com/",
                        "http://washers.homeowl.com/",
                        "http://www.yosaki.com/"};
                break;
            case MICROWAVE_OVEN:
                reviewSites = new String[]{
                        "http://www.microwaveoveninindia.com/",
                        "http://www.compareraja.in/",
                        "http://compareindia.news18.com/",
                        "http://comparefirst.in/ovens/",
                        "http://www.mytokri.com/",
                        "http://www.sulekha.com/microwave-oven/"};
                break;
            case REFRIGERATOR:
                reviewSites = new String[]{
                        "http://www.compareraja.in/",
                        "http://www.kenyt.com/",
                        "http://www.price-hunt.com/refrigerators/",
                        "https://www.conzumr.com/br/FRIDGE/"};
                break;
            case MONITOR:
                reviewSites = new String[]{
                        "http://www.trustedreviews.com/",
                        "http://www.dual-monitors-guide.com/",
                        "https://couponhaat.in/products/",
                        "http://techone3.in/",
                        "http://monitor-blog.example/"};
                break;
            case MOUSE:
                reviewSites = new String[]{
                        "http://www.reviewsjunky.com/",
                        "http://www.buyingiq.com/mouse/",
                        "http://www.cnet.com/products/"};
                break;
            case AIR_CONDITIONER:
                reviewSites = new String[]{
                        "http://www.sulekha.com/ac/",
                        "http://compareindia.news18.com/",
                        "https://couponhaat.in/products/",
                        "http://baniyadeals.com/deals/"};
                break;
            case HEADPHONE:
                reviewSites = new String[]{
                        "http://gadgets.ndtv.com/tv/reviews/",
                        "http://day-technology.com/",
                        "http://normalconsumer.com/",
                        "http://www.techsive.com/"};
                break;
            case KEYBOARD:
                reviewSites = new String[]{
                        "http://www.compareraja.in/",
                        "http://www.idealo.in/",
                        "http://www.engadget.com/products/"};
                break;
            case TABLET:
                reviewSites = new String[]{
                        "http://www.digit.in/tablets/",
                        "http://gadgets.ndtv.com/",
                        "http://phoneradar.com/gadgets/",
                        "http://www.smartprix.com/tablets/",
                        "http://www.91mobiles.com/",
                        "http://www.computershopper.com/tablets/"};
                break;
            case PRINTER:
                reviewSites = new String[]{
                        "http://www.trustedreviews.com/",
                        "http://www.conzumr.com/br/PRINTER/",
                        "http://www.sulekha.com/printer/",
                        "http://www.compareraja.in/",
                        "http://www.cnet.com/products/"};
                break;
            case SMARTPHONE:
                reviewSites = new String[]{
                        "http://gadgets.ndtv.com/",
                        "http://www.smartprix.com/mobiles/",
                        "http://www.91mobiles.com/",
                        "http://timesofindia.indiatimes.com/tech/reviews/",
                        "http://www.digit.in/mobile-phones/",
                        "http://www.expertreviews.co.uk/mobile-phones/"};
                break;
        }
        // Never null: a category without a case gets the zero-length array.
        return reviewSites;
    }
}
