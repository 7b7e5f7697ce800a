// Stand-in for the Pgyer update SDK (com.pgyersdk), which no package registry serves.
// A plain stand-in so the app runs without the update service: no update is ever offered.
package com.pgyersdk.javabean;

/**
 * An offered app version.
 */
public class AppBean {

    private final String versionName;
    private final String releaseNote;
    private final String downloadURL;

    public AppBean(String versionName, String releaseNote, String downloadURL) {
        this.versionName = versionName;
        this.releaseNote = releaseNote;
        this.downloadURL = downloadURL;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getDownloadURL() {
        return downloadURL;
    }
}
