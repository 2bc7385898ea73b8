package commandblocks.modcommandblock.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuración de la aplicación, leída del panel de control. Fields that the JSON leaves out keep
 * these defaults.
 */
public class BlogEntity {

    private List<Interstitial> interstitials = new ArrayList<Interstitial>();
    /** Each order lists interstitial ids, in priority order. Order 0 is the splash's. */
    private int[][] interstitialOrders = new int[0][];
    private String crossPromotionPackage = "";
    private String crossPromotionImage = "";
    private Interstitial banner;

    public List<Interstitial> getInterstitials() {
        return interstitials;
    }

    public int[][] getInterstitialOrders() {
        return interstitialOrders;
    }

    public String getCrossPromotionPackage() {
        return crossPromotionPackage;
    }

    public String getCrossPromotionImage() {
        return crossPromotionImage;
    }

    public Interstitial getBanner() {
        return banner;
    }
}
