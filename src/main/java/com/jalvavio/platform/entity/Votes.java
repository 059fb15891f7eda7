/*
 * Holds one vote with an id, title, status, logo, date range, description and option URL. These
 * live in private fields reached only through getters and setters. The table name is left empty,
 * so xUtils takes the table name from the fully qualified class name with dots replaced by
 * underscores. That derived name is the one the index statement uses to put a unique index on
 * voteId.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "", execAfterTableCreated = "CREATE UNIQUE INDEX index_votes ON com_jalvavio_platform_entity_Votes(voteId)")
public class Votes {

    /**
     * The field is named voteID but its column is voteId, so queries must use the column spelling.
     */
    @Column(column = "voteId")
    private String voteID;
    @Column(column = "voteTitle")
    private String voteTitle;
    @Column(column = "voteStatus")
    private int voteStatus;
    @Column(column = "voteLogo")
    private String voteLogo;
    /**
     * Start and end dates are plain strings; no format, and no ordering between them, is checked
     * here.
     */
    @Column(column = "voteStartDate")
    private String voteStartDate;
    @Column(column = "voteEndDate")
    private String voteEndDate;
    @Column(column = "voteDesc")
    private String voteDesc;
    @Column(column = "voteOptionUrl")
    private String voteOptionUrl;


    public String getVoteID() {
        return voteID;
    }

    public void setVoteID(String voteID) {
        this.voteID = voteID;
    }

    public String getVoteTitle() {
        return voteTitle;
    }

    public void setVoteTitle(String voteTitle) {
        this.voteTitle = voteTitle;
    }

    public int getVoteStatus() {
        return voteStatus;
    }

    public void setVoteStatus(int voteStatus) {
        this.voteStatus = voteStatus;
    }

    public String getVoteLogo() {
        return voteLogo;
    }

    public void setVoteLogo(String voteLogo) {
        this.voteLogo = voteLogo;
    }

    public String getVoteStartDate() {
        return voteStartDate;
    }

    public void setVoteStartDate(String voteStartDate) {
        this.voteStartDate = voteStartDate;
    }

    public String getVoteEndDate() {
        return voteEndDate;
    }

    public void setVoteEndDate(String voteEndDate) {
        this.voteEndDate = voteEndDate;
    }

    public String getVoteDesc() {
        return voteDesc;
    }

    public void setVoteDesc(String voteDesc) {
        this.voteDesc = voteDesc;
    }

    public String getVoteOptionUrl() {
        return voteOptionUrl;
    }

    public void setVoteOptionUrl(String voteOptionUrl) {
        this.voteOptionUrl = voteOptionUrl;
    }

    /**
     * Wraps every value in single quotes, including the int voteStatus, so a status of 2 prints as
     * voteStatus='2'.
     */
    @Override
    public String toString() {
        return "Votes{" +
                "voteID='" + voteID + '\'' +
                ", voteTitle='" + voteTitle + '\'' +
                ", voteStatus='" + voteStatus + '\'' +
                ", voteLogo='" + voteLogo + '\'' +
                ", voteStartDate='" + voteStartDate + '\'' +
                ", voteEndDate='" + voteEndDate + '\'' +
                ", voteDesc='" + voteDesc + '\'' +
                ", voteOptionUrl='" + voteOptionUrl + '\'' +
                '}';
    }
}
