/*
 * Lifecycle states of an interstitial, each with the lowercase name BaseActivity logs on every
 * state change.
 */
package commandblocks.modcommandblock.model;

/**
 * Estados de un interstitial
 */
public enum InterstitialState {
    INIT("init"),
    LOADED("loaded"),
    FAILED("failed"),
    SHOWED("showed"),
    OPENED("opened"),
    CLOSED("closed");

    private final String name;

    InterstitialState(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
