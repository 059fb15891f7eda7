/*
 * Represents one company record in the Companies table, with public fields for id, name, logo
 * link, two post counts, the hasBeenAttention value, support count and detail link, each bound to
 * a column of the same name. The setters, then the getters, do nothing beyond assigning and
 * returning fields. Direct field access and accessor calls are therefore interchangeable. toString
 * dumps every field.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * After the table is created, a unique index on companyId makes SQLite refuse a second row
 * carrying the same non-null companyId.
 */
@Table(name = "Companies", execAfterTableCreated = "CREATE UNIQUE INDEX index_companies ON Companies(companyId)")
public class Companies extends EntityBase {
    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyLogoLink(String companyLogoLink) {
        this.companyLogoLink = companyLogoLink;
    }

    /**
     * postCount and postTypeCount are separate ints with no relation enforced between them, and
     * either one reads 0 if it was never set.
     */
    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public void setPostTypeCount(int postTypeCount) {
        this.postTypeCount = postTypeCount;
    }

    public void setHasBeenAttention(int hasBeenAttention) {
        this.hasBeenAttention = hasBeenAttention;
    }

    public void setSupportCount(int supportCount) {
        this.supportCount = supportCount;
    }

    public void setCompanyDetailLink(String companyDetailLink) {
        this.companyDetailLink = companyDetailLink;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyLogoLink() {
        return companyLogoLink;
    }

    public int getPostCount() {
        return postCount;
    }

    public int getPostTypeCount() {
        return postTypeCount;
    }

    public int getHasBeenAttention() {
        return hasBeenAttention;
    }

    public int getSupportCount() {
        return supportCount;
    }

    public String getCompanyDetailLink() {
        return companyDetailLink;
    }

    @Column(column = "companyId")
    public String companyId;
    @Column(column = "companyName")
    public String companyName;
    @Column(column = "companyLogoLink")
    public String companyLogoLink;
    @Column(column = "postCount")
    public int postCount;
    @Column(column = "postTypeCount")
    public int postTypeCount;
    @Column(column = "hasBeenAttention")
    public int hasBeenAttention;
    @Column(column = "supportCount")
    public int supportCount;
    @Column(column = "companyDetailLink")
    public String companyDetailLink;

    /**
     * Null strings print as 'null' within quotes and ints print as plain numbers. A fresh instance
     * therefore yields Companies{companyId='null', and so on, with postCount=0 among the rest.
     */
    @Override
    public String toString() {
        return "Companies{" +
                "companyId='" + companyId + '\'' +
                ", companyName='" + companyName + '\'' +
                ", companyLogoLink='" + companyLogoLink + '\'' +
                ", postCount=" + postCount +
                ", postTypeCount=" + postTypeCount +
                ", hasBeenAttention=" + hasBeenAttention +
                ", supportCount=" + supportCount +
                ", companyDetailLink='" + companyDetailLink + '\'' +
                '}';
    }
}
