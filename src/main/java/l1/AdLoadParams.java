package l1;

/**
 * Native (self-rendered) ad placement.
 */
public class AdLoadParams extends AdzConfig {

    public AdLoadParams(int adzType, String adzCode) {
        super(adzType, adzCode);
    }
}
