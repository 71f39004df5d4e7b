/*
 * Reply with a code and the pushStatus setting, both kept as strings.
 */
package com.dorlalia.app.response;

public class AppSettingResponse {

    private String code;
    private String pushStatus;

    public String getCode() {
        return code;
    }

    public String getPushStatus() {
        return pushStatus;
    }
}
