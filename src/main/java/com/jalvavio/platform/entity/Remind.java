/*
 * Holds one reminder record: an id, a code, a message and six int red-dot indicators. Each field
 * is mapped by an xUtils @Column annotation to a database column of the given name. It carries no
 * @Table annotation, so xUtils names its table after the fully qualified class name with dots
 * replaced by underscores. Callers read and write it either through the plain getters and setters
 * or through the public fields directly. toString renders every field for logging.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;

public class Remind extends EntityBase {

    @Column(column = "remindId")
    public String remindId;
    @Column(column = "code")
    public int code;
    @Column(column = "msg")
    public String msg;
    @Column(column = "isShowingRedDot")
    public int isShowingRedDot;
    @Column(column = "isShowingPrivateMessageRedDot")
    public int isShowingPrivateMessageRedDot;
    @Column(column = "isShowingAttantionRedDot")
    public int isShowingAttantionRedDot;
    @Column(column = "isShowingInviteRedDot")
    public int isShowingInviteRedDot;
    /**
     * The game red-dot flag is stored under the column name given here rather than under its field
     * name, so raw queries and any schema change must use this column name.
     */
    @Column(column = "reisShowingGameRedDotmindId")
    public int isShowingGameRedDot;
    @Column(column = "isShowingSysRedDot")
    public int isShowingSysRedDot;

    public String getRemindId() {
        return remindId;
    }

    public void setRemindId(String remindId) {
        this.remindId = remindId;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getIsShowingRedDot() {
        return isShowingRedDot;
    }

    public void setIsShowingRedDot(int isShowingRedDot) {
        this.isShowingRedDot = isShowingRedDot;
    }

    public int getIsShowingPrivateMessageRedDot() {
        return isShowingPrivateMessageRedDot;
    }

    public void setIsShowingPrivateMessageRedDot(int isShowingPrivateMessageRedDot) {
        this.isShowingPrivateMessageRedDot = isShowingPrivateMessageRedDot;
    }

    public int getIsShowingAttantionRedDot() {
        return isShowingAttantionRedDot;
    }

    public void setIsShowingAttantionRedDot(int isShowingAttantionRedDot) {
        this.isShowingAttantionRedDot = isShowingAttantionRedDot;
    }

    public int getIsShowingInviteRedDot() {
        return isShowingInviteRedDot;
    }

    public void setIsShowingInviteRedDot(int isShowingInviteRedDot) {
        this.isShowingInviteRedDot = isShowingInviteRedDot;
    }

    public int getIsShowingGameRedDot() {
        return isShowingGameRedDot;
    }

    public void setIsShowingGameRedDot(int isShowingGameRedDot) {
        this.isShowingGameRedDot = isShowingGameRedDot;
    }

    public int getIsShowingSysRedDot() {
        return isShowingSysRedDot;
    }

    public void setIsShowingSysRedDot(int isShowingSysRedDot) {
        this.isShowingSysRedDot = isShowingSysRedDot;
    }

    /**
     * Prints all nine fields in declaration order; string fields are wrapped in single quotes, and
     * a null string prints as null.
     */
    @Override
    public String toString() {
        return "Remind{" +
                "remindId='" + remindId + '\'' +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                ", isShowingRedDot=" + isShowingRedDot +
                ", isShowingPrivateMessageRedDot=" + isShowingPrivateMessageRedDot +
                ", isShowingAttantionRedDot=" + isShowingAttantionRedDot +
                ", isShowingInviteRedDot=" + isShowingInviteRedDot +
                ", isShowingGameRedDot=" + isShowingGameRedDot +
                ", isShowingSysRedDot=" + isShowingSysRedDot +
                '}';
    }
}
