/*
 * Gson target for a version check response carrying soft and force update flags.
 */
package com.daldazo.ameo.model;

import com.google.gson.annotations.SerializedName;

public class VersionUpgradeModel extends OtpResponse {
    /**
     * Both flags are strings, not booleans, so any check must compare text; either is null when
     * its key is absent.
     */
    @SerializedName("softupdate")
    private String softUpdate;
    @SerializedName("forceupdate")
    private String forceUpdate;

    public String getSoftUpdate() {
        return softUpdate;
    }

    public String getForceUpdate() {
        return forceUpdate;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("VersionUpgradeModel{");
        sb.append("softUpdateFlag='").append(softUpdate).append('\'');
        sb.append(", forceUpdateFlag='").append(forceUpdate).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
