/*
 * Maps one row of the SQLite table privateMessage through xUtils annotations, storing each @Column
 * field under the column of the same name. The public fields and the getter and setter pairs work
 * on the same values. A unique index on privateMessageId, built when the table is created, keeps
 * one row per message id, and toString lists all eight columns.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Because the index is unique, a plain insert of a message whose privateMessageId is already
 * stored fails, while null ids are not matched against each other. The statement runs only when
 * the table is created.
 */
@Table(name = "privateMessage", execAfterTableCreated = "CREATE UNIQUE INDEX index_privateMessages ON privateMessage(privateMessageId)")
public class PrivateMessage extends EntityBase {
    @Column(column = "privateMessageId")
    public String privateMessageId;
    @Column(column = "pmCreaterId")
    public String pmCreaterId;
    @Column(column = "pmCreaterName")
    public String pmCreaterName;
    @Column(column = "pmCreaterNickname")
    public String pmCreaterNickname;
    @Column(column = "pmCreaterHeadLink")
    public String pmCreaterHeadLink;
    /**
     * An int column that reads 0 until set; this class gives no meaning to other values and does
     * not check them.
     */
    @Column(column = "pmIsLoginUser")
    public int pmIsLoginUser;
    @Column(column = "pmContent")
    public String pmContent;
    /**
     * Stored as text, so SQL comparisons on it order rows correctly in time only if every stored
     * value uses the same fixed-width format.
     */
    @Column(column = "pmCreateDate")
    public String pmCreateDate;

    public String getPrivateMessageId() {
        return privateMessageId;
    }

    public void setPrivateMessageId(String privateMessageId) {
        this.privateMessageId = privateMessageId;
    }

    public String getPmCreaterId() {
        return pmCreaterId;
    }

    public void setPmCreaterId(String pmCreaterId) {
        this.pmCreaterId = pmCreaterId;
    }

    public String getPmCreaterName() {
        return pmCreaterName;
    }

    public void setPmCreaterName(String pmCreaterName) {
        this.pmCreaterName = pmCreaterName;
    }

    public String getPmCreaterNickname() {
        return pmCreaterNickname;
    }

    public void setPmCreaterNickname(String pmCreaterNickname) {
        this.pmCreaterNickname = pmCreaterNickname;
    }

    public String getPmCreaterHeadLink() {
        return pmCreaterHeadLink;
    }

    public void setPmCreaterHeadLink(String pmCreaterHeadLink) {
        this.pmCreaterHeadLink = pmCreaterHeadLink;
    }

    public int getPmIsLoginUser() {
        return pmIsLoginUser;
    }

    public void setPmIsLoginUser(int pmIsLoginUser) {
        this.pmIsLoginUser = pmIsLoginUser;
    }

    public String getPmContent() {
        return pmContent;
    }

    public void setPmContent(String pmContent) {
        this.pmContent = pmContent;
    }

    public String getPmCreateDate() {
        return pmCreateDate;
    }

    public void setPmCreateDate(String pmCreateDate) {
        this.pmCreateDate = pmCreateDate;
    }

    @Override
    public String toString() {
        return "PrivateMessage{" +
                "privateMessageId='" + privateMessageId + '\'' +
                ", pmCreaterId='" + pmCreaterId + '\'' +
                ", pmCreaterName='" + pmCreaterName + '\'' +
                ", pmCreaterNickname='" + pmCreaterNickname + '\'' +
                ", pmCreaterHeadLink='" + pmCreaterHeadLink + '\'' +
                ", pmIsLoginUser=" + pmIsLoginUser +
                ", pmContent='" + pmContent + '\'' +
                ", pmCreateDate='" + pmCreateDate + '\'' +
                '}';
    }
}
