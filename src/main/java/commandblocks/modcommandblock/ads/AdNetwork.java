package commandblocks.modcommandblock.ads;

/**
 * Ad networks by the names the control panel uses. DUMMY stands for any unknown name.
 */
public enum AdNetwork {
    ADMOB,
    STARTAPP,
    FACEBOOK,
    APPNEXT,
    DUMMY
}
