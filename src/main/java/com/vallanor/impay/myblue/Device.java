/*
 * Plain holder for reader details: PSAM, software and hardware versions, app version, screen
 * light, terminal id and an update flag. The fields are package-private and are read only through
 * getters. toString prints five of them and leaves out AppVersion and needUpdate.
 */
package com.vallanor.impay.myblue;

public class Device {


    /**
     * There are no setters, so only code in this package can assign these fields. All start as
     * null or false.
     */
    String psam;
    String softVersion;
    String hardVersion;
    String AppVersion;
    String screenLight;
    String termId;
    boolean needUpdate;

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("..psam...").append(psam);
        buffer.append("..termId...").append(termId);
        buffer.append("..hardVersion...").append(hardVersion);
        buffer.append("...screenLight...").append(screenLight);
        buffer.append("...softVersion...").append(softVersion);
        return buffer.toString();
    }

    public String getPsam() {
        return psam;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public String getHardVersion() {
        return hardVersion;
    }

    public String getAppVersion() {
        return AppVersion;
    }

    public String getScreenLight() {
        return screenLight;
    }

    public String getTermId() {
        return termId;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }
}
