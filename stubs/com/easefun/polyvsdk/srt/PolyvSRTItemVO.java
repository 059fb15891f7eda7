// Plain stand-in for the Polyv player SDK's com.easefun.polyvsdk.srt.PolyvSRTItemVO (not served by
// any registry): one subtitle line, as the stand-in player reports it.
package com.easefun.polyvsdk.srt;

public class PolyvSRTItemVO {

    private final String subTitle;

    public PolyvSRTItemVO(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
