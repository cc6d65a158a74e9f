package bidding;

/**
 * The bid server's answer to one BidRequest: the price, the ad payload to load and the win, loss
 * and billing notice URLs.
 */
public class BidResult {
    private final String bidId;
    private final double price;
    private final String payLoad;
    private final String nurl;
    private final String lurl;
    private final String burl;

    public BidResult(String bidId, double price, String payLoad, String nurl, String lurl, String burl) {
        this.bidId = bidId;
        this.price = price;
        this.payLoad = payLoad;
        this.nurl = nurl;
        this.lurl = lurl;
        this.burl = burl;
    }

    public String getBidId() {
        return bidId;
    }

    public double getPrice() {
        return price;
    }

    public String getPayLoad() {
        return payLoad;
    }

    public String getNurl() {
        return nurl;
    }

    public String getLurl() {
        return lurl;
    }

    public String getBurl() {
        return burl;
    }
}
