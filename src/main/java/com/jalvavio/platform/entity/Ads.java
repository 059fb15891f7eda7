/*
 * Ad record that xUtils maps to the "Ads" table, with each field stored in a column of the same
 * name and reachable directly or through its getter and setter. All five fields are strings, and
 * no index is declared here, unlike Answer or Chapter.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "Ads")
public class Ads extends EntityBase {

    @Column(column = "adsImgLink")
    public String adsImgLink;
    @Column(column = "adsTitle")
    public String adsTitle;
    /**
     * Kept as text, so any numeric test on it needs parsing first.
     */
    @Column(column = "adsGotoType")
    public String adsGotoType;
    @Column(column = "adsMainId")
    public String adsMainId;
    @Column(column = "adsUrl")
    public String adsUrl;

    public void setAdsImgLink(String adsImgLink) {
        this.adsImgLink = adsImgLink;
    }

    public void setAdsTitle(String adsTitle) {
        this.adsTitle = adsTitle;
    }

    public void setAdsGotoType(String adsGotoType) {
        this.adsGotoType = adsGotoType;
    }

    public void setAdsMainId(String adsMainId) {
        this.adsMainId = adsMainId;
    }

    public void setAdsUrl(String adsUrl) {
        this.adsUrl = adsUrl;
    }

    /**
     * Getters return the public fields unchanged, with no defaults, so unset fields come back as
     * null.
     */
    public String getAdsImgLink() {
        return adsImgLink;
    }

    public String getAdsTitle() {
        return adsTitle;
    }

    public String getAdsGotoType() {
        return adsGotoType;
    }

    public String getAdsMainId() {
        return adsMainId;
    }

    public String getAdsUrl() {
        return adsUrl;
    }

    /**
     * Quotes every field, so a null field prints as 'null' inside quotes.
     */
    @Override
    public String toString() {
        return "Ads{" +
                "adsImgLink='" + adsImgLink + '\'' +
                ", adsTitle='" + adsTitle + '\'' +
                ", adsGotoType='" + adsGotoType + '\'' +
                ", adsMainId='" + adsMainId + '\'' +
                ", adsUrl='" + adsUrl + '\'' +
                '}';
    }
}
