/*
 * Mutable static ad settings: three priority levels and a list of blocked names.
 */
package ads.config;

public class AdSettings2 {

    public static int highPriority = 7;
    public static int mediumPriority = 6;
    public static int lowPriority = 4;

    public static String[] blockedNetworks = {"ads_request_new", "ads_fill_new", "ads_show_new", "ads_click_new"};

}
