package app.promo;

/**
 * Extra info sent with a feedback: what the screen's launcher put on its intent (see
 * {@link LauncherHelper#handleIntent}); "" when it gave none.
 */
public class ExtraInfoProvider {

    static volatile String extra = "";

    public static String getExtra() {
        return extra;
    }
}
