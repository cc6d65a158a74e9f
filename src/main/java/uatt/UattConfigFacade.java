/*
 * Static entry points that forward each call to the single UattConfigManager instance;
 * setSupportUatt only has an effect if it is called before the delayed start that init schedules.
 */
package uatt;

public class UattConfigFacade {
    /**
     * 初始化方法
     */
    public static void init() {
        UattConfigManager.getInstance().init();
    }


    public static void setSupportUatt(boolean support) {
        UattConfigManager.getInstance().setSupportUatt(support);
    }

    public static void registerCallback(UattCallback callback) {
        UattConfigManager.getInstance().registerCallback(callback);
    }

    public static String getUattConfig() {
        return UattConfigManager.getInstance().getUattConfig();
    }


}
