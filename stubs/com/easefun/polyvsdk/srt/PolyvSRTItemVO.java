// Plain stand-in for the Polyv player SDK's com.easefun.polyvsdk.srt.PolyvSRTItemVO (not served by
// any registry): one subtitle line. The stand-in player shows no subtitles, so none is made.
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
