/*
 * Holds the version check answer: flags and addresses for a package update, a plug-in update,
 * language and a notice. Nothing here checks or converts the values. The int fields stay as
 * received, 0 when absent. GHDownload reads sdkUpdateUrl, filename and fileSize from this object.
 */
package com.gh.sdk.dto;

public class GHVersionInfo {
    private int packageUpdate;
    private int showPackageUpdateView;
    private String updateContent;
    private String packageUrl;
    private int newestPackageVersion;
    private int isShowFb;
    private int sdkNewestVersion;
    private int sdkUpdate;
    /**
     * GHDownload fetches from this address. If it is null or malformed, the download fails through
     * onDownloadError.
     */
    private String sdkUpdateUrl;
    private String sdkFileKey;
    /**
     * Name of the downloaded file, with the partial file named this plus ".tmp". When it is empty,
     * GHDownload derives a name from sdkUpdateUrl with GHFile.getFileName.
     */
    private String filename;
    /**
     * Size of the whole file in bytes. GHDownload uses it only when the response has no
     * Content-Length. If it is also 0, progress stays at 0 until the final "100".
     */
    private long fileSize;
    private int isAppointLanguage;
    private String language;
    private int showNotice;
    private String noticeUrl;

    public int getPackageUpdate() {
        return packageUpdate;
    }

    public void setPackageUpdate(int packageUpdate) {
        this.packageUpdate = packageUpdate;
    }

    public int getShowPackageUpdateView() {
        return showPackageUpdateView;
    }

    public void setShowPackageUpdateView(int showPackageUpdateView) {
        this.showPackageUpdateView = showPackageUpdateView;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public int getNewestPackageVersion() {
        return newestPackageVersion;
    }

    public void setNewestPackageVersion(int newestPackageVersion) {
        this.newestPackageVersion = newestPackageVersion;
    }

    public int getIsShowFb() {
        return isShowFb;
    }

    public void setIsShowFb(int isShowFb) {
        this.isShowFb = isShowFb;
    }

    public int getSdkNewestVersion() {
        return sdkNewestVersion;
    }

    public void setSdkNewestVersion(int sdkNewestVersion) {
        this.sdkNewestVersion = sdkNewestVersion;
    }

    public int getSdkUpdate() {
        return sdkUpdate;
    }

    public void setSdkUpdate(int sdkUpdate) {
        this.sdkUpdate = sdkUpdate;
    }

    public String getSdkUpdateUrl() {
        return sdkUpdateUrl;
    }

    public void setSdkUpdateUrl(String sdkUpdateUrl) {
        this.sdkUpdateUrl = sdkUpdateUrl;
    }

    public String getSdkFileKey() {
        return sdkFileKey;
    }

    public void setSdkFileKey(String sdkFileKey) {
        this.sdkFileKey = sdkFileKey;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getIsAppointLanguage() {
        return isAppointLanguage;
    }

    public void setIsAppointLanguage(int isAppointLanguage) {
        this.isAppointLanguage = isAppointLanguage;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getShowNotice() {
        return showNotice;
    }

    public void setShowNotice(int showNotice) {
        this.showNotice = showNotice;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }
}
