package records;

/**
 * The revenue range of one ad network for a placement: a single ad revenue outside
 * [minRevenue, maxRevenue] is an outlier and is not reported as revenue.
 */
public class PurchaseRecord {
    public double minRevenue;
    public double maxRevenue;
}
