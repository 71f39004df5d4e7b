/*
 * Holds a result code, an int versoncode, the version text, a description and an apkurl; it adds
 * version and apkurl to what GetVersionResponse carries.
 */
package com.dorlalia.app.response;

public class VersionResponse {

    private String code;
    private int versoncode;
    private String version;
    private String description;
    private String apkurl;

    public String getCode() {
        return code;
    }

    public int getVersoncode() {
        return versoncode;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getApkurl() {
        return apkurl;
    }
}
