package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the CSJ ad SDK, which can't be had here (see adstub.StandIn): what a download ad reports.
 * The stand-in's ads are no download ads, so nothing calls it.
 */
public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
