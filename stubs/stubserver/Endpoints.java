package stubserver;

/**
 * Part of the server stand-in: the list of each area's endpoints. Each area has its own class
 * with a static {@code register()} that calls {@link StubServer#route}.
 */
final class Endpoints {

    private Endpoints() {
    }

    static void registerAll() {
        StatsEndpoints.register();
        ConfigEndpoints.register();
        LoginEndpoints.register();
        DialogEndpoints.register();
        FeedbackEndpoints.register();
        PayEndpoints.register();
        BidEndpoints.register();
        RankListEndpoints.register();
    }
}
