package commandblocks.modcommandblock.model;

/**
 * Called once the control panel's configuration is ready and no cross promotion replaces the ads.
 */
public interface BlogDownloadCallback {
    void onConfigReady();
}
