package commandblocks.modcommandblock.model;

/**
 * An ad of the control panel's config: an interstitial, or the banner (whose state is not used).
 * Gson builds it through the implicit constructor, so a state left out of the JSON stays INIT.
 */
public class Interstitial {

    private int id;
    private String network;
    private String adUnitId;
    private InterstitialState state = InterstitialState.INIT;

    public int getId() {
        return id;
    }

    public String getNetwork() {
        return network;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public InterstitialState getState() {
        return state;
    }

    public void setState(InterstitialState state) {
        this.state = state;
    }
}
