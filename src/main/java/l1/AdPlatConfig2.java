package l1;

/**
 * One ad network line of a placement: which network (platId) with which ids, at which configured
 * price, group and order.
 */
public class AdPlatConfig2 {
    public int platId;
    /** The network's ids, comma separated (app id, key, unit id... as the adapter reads them). */
    public String adIdVals = "";
    public double price;
    /** Request order; with the waterfall controller also the request group. */
    public int priority = 1;
    /** Share of the shows inside its group, in percent (the waterfall key is priority * 100 + percent). */
    public int percent;
    /** 1 = always kept requested (ensure line). */
    public int ensure;
    /** 1 = floor group (requested from the floor up), else explore group. */
    public int floorBidGroup;
    /** 1 = its price is the default exploration price. */
    public int initBidGroup;
    /** 1 = can serve without network (offline house ads). */
    public int offline;
    public int clsbtnPosition;
    public String clsbtnSize = "";

    @Override
    public String toString() {
        return "plat " + platId + " price " + price;
    }
}
