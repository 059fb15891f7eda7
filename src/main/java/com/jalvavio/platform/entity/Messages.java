/*
 * Maps one row of the SQLite table Messages through xUtils' @Table and @Column annotations, with
 * each annotated field read from and written to the column of the same name. Callers may use the
 * public fields directly or the getter and setter pairs, since both read and write the same
 * fields. The table gets a unique index on messageId when it is created, so messageId acts as the
 * row key. toString renders every column declared here for logging.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * The index statement runs only right after the table is first created, so editing it does not
 * change the index in a database whose table already exists. Once the index exists, a plain insert
 * of a row whose messageId is already stored fails. SQLite does not treat two null messageIds as
 * duplicates.
 */
@Table(name = "Messages", execAfterTableCreated = "CREATE UNIQUE INDEX index_Messages ON Messages(messageId)")
public class Messages extends EntityBase {
    /**
     * Column names are spelled out and equal the field names, so a field can be renamed without
     * moving its data. Changing a column string, though, maps the field to a column that existing
     * databases don't have.
     */
    @Column(column = "messageId")
    public String messageId;
    @Column(column = "messageType")
    public String messageType;
    @Column(column = "mmCreaterId")
    public String mmCreaterId;
    @Column(column = "mmCreaterName")
    public String mmCreaterName;
    @Column(column = "mmCreaterNickname")
    public String mmCreaterNickname;
    @Column(column = "mmCreaterHeadLink")
    public String mmCreaterHeadLink;
    @Column(column = "messageMainTitle")
    public String messageMainTitle;
    /**
     * The creation date is kept as the text it was given; nothing here parses it or checks its
     * format.
     */
    @Column(column = "mmCreateDate")
    public String mmCreateDate;
    /**
     * The talk count is a String, so it is stored and compared as text. Sorting by this column
     * puts "10" before "9", because '1' sorts before '9'.
     */
    @Column(column = "mmTalkCount")
    public String mmTalkCount;
    @Column(column = "messageMainId")
    public String messageMainId;

    //邀请类型的
    @Column(column = "enrollType")
    public int enrollType;
    @Column(column = "mmClubId")
    public String mmClubId;
    @Column(column = "mmClubName")
    public String mmClubName;
    @Column(column = "mmSchoolId")
    public String mmSchoolId;
    @Column(column = "mmSchoolName")
    public String mmSchoolName;
    @Column(column = "inviteDesc")
    public String inviteDesc;
    @Column(column = "classType")
    public String classType;


    /**
     * Concatenates every field, so a null string shows as 'null' inside quotes, for example
     * messageId='null', while enrollType prints bare as a number. It reads pmObjectNickname and
     * pmObjectId, which are declared further down; Java allows that for instance fields.
     */
    @Override
    public String toString() {
        return "Messages{" +
                "messageId='" + messageId + '\'' +
                ", messageType='" + messageType + '\'' +
                ", mmCreaterId='" + mmCreaterId + '\'' +
                ", mmCreaterName='" + mmCreaterName + '\'' +
                ", mmCreaterNickname='" + mmCreaterNickname + '\'' +
                ", mmCreaterHeadLink='" + mmCreaterHeadLink + '\'' +
                ", messageMainTitle='" + messageMainTitle + '\'' +
                ", mmCreateDate='" + mmCreateDate + '\'' +
                ", mmTalkCount='" + mmTalkCount + '\'' +
                ", messageMainId='" + messageMainId + '\'' +
                ", enrollType=" + enrollType +
                ", mmClubId='" + mmClubId + '\'' +
                ", mmClubName='" + mmClubName + '\'' +
                ", mmSchoolId='" + mmSchoolId + '\'' +
                ", mmSchoolName='" + mmSchoolName + '\'' +
                ", inviteDesc='" + inviteDesc + '\'' +
                ", classType='" + classType + '\'' +
                ", pmObjectNickname='" + pmObjectNickname + '\'' +
                ", pmObjectId='" + pmObjectId + '\'' +
                '}';
    }

    public String getPmObjectId() {

        return pmObjectId;
    }

    public void setPmObjectId(String pmObjectId) {
        this.pmObjectId = pmObjectId;
    }


    public String getPmObjectNickname() {
        return pmObjectNickname;
    }

    public void setPmObjectNickname(String pmObjectNickname) {
        this.pmObjectNickname = pmObjectNickname;
    }

    @Column(column = "pmObjectNickname")
    //私信动态时要显示的对方昵称
    public String pmObjectNickname;

    @Column(column = "pmObjectId")
    //私信动态时要显示的对方的Id
    public String pmObjectId;


    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    /**
     * Changing messageId on an object that has already been saved leaves the stored row alone
     * until the object is saved again. A plain insert under an id another row already holds fails
     * on the unique index.
     */
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setMmCreaterId(String mmCreaterId) {
        this.mmCreaterId = mmCreaterId;
    }

    public void setMmCreaterName(String mmCreaterName) {
        this.mmCreaterName = mmCreaterName;
    }

    public void setMmCreaterNickname(String mmCreaterNickname) {
        this.mmCreaterNickname = mmCreaterNickname;
    }

    public void setMmCreaterHeadLink(String mmCreaterHeadLink) {
        this.mmCreaterHeadLink = mmCreaterHeadLink;
    }

    public void setMessageMainTitle(String messageMainTitle) {
        this.messageMainTitle = messageMainTitle;
    }

    public void setMmCreateDate(String mmCreateDate) {
        this.mmCreateDate = mmCreateDate;
    }

    public void setMmTalkCount(String mmTalkCount) {
        this.mmTalkCount = mmTalkCount;
    }

    public void setMessageMainId(String messageMainId) {
        this.messageMainId = messageMainId;
    }

    /**
     * Any int is accepted, and the field starts at 0, so a message never given an enrollType reads
     * back 0, the same as an explicit 0.
     */
    public void setEnrollType(int enrollType) {
        this.enrollType = enrollType;
    }

    public void setMmClubId(String mmClubId) {
        this.mmClubId = mmClubId;
    }

    public void setMmClubName(String mmClubName) {
        this.mmClubName = mmClubName;
    }

    public void setMmSchoolId(String mmSchoolId) {
        this.mmSchoolId = mmSchoolId;
    }

    public void setMmSchoolName(String mmSchoolName) {
        this.mmSchoolName = mmSchoolName;
    }

    public void setInviteDesc(String inviteDesc) {
        this.inviteDesc = inviteDesc;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getMmCreaterId() {
        return mmCreaterId;
    }

    public String getMmCreaterName() {
        return mmCreaterName;
    }

    public String getMmCreaterNickname() {
        return mmCreaterNickname;
    }

    public String getMmCreaterHeadLink() {
        return mmCreaterHeadLink;
    }

    public String getMessageMainTitle() {
        return messageMainTitle;
    }

    public String getMmCreateDate() {
        return mmCreateDate;
    }

    public String getMmTalkCount() {
        return mmTalkCount;
    }

    public String getMessageMainId() {
        return messageMainId;
    }


    public int getEnrollType() {
        return enrollType;
    }

    public String getMmClubId() {
        return mmClubId;
    }

    public String getMmClubName() {
        return mmClubName;
    }

    public String getMmSchoolId() {
        return mmSchoolId;
    }

    public String getMmSchoolName() {
        return mmSchoolName;
    }

    public String getInviteDesc() {
        return inviteDesc;
    }

}
