/*
 * Models one user comment for the local Comment table, binding its id, body, creator details,
 * type, support count and creation date string to columns of the same name. The fields are public
 * and are also reachable through getters and setters that pass values in and out unchecked.
 * toString prints every field in declaration order.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * SQLite matches table names without regard to case, so the index created on comment lands on the
 * Comment table. It makes commentId unique among non-null values.
 */
@Table(name = "Comment", execAfterTableCreated = "CREATE UNIQUE INDEX index_comment ON comment(commentId)")
public class Comment extends EntityBase{

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentBody() {
        return commentBody;
    }

    public void setCommentBody(String commentBody) {
        this.commentBody = commentBody;
    }

    public String getCreaterId() {
        return createrId;
    }

    public void setCreaterId(String createrId) {
        this.createrId = createrId;
    }

    public String getCreaterName() {
        return createrName;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }

    public String getCreaterNickname() {
        return createrNickname;
    }

    public void setCreaterNickname(String createrNickname) {
        this.createrNickname = createrNickname;
    }

    public String getCreaterHeadLink() {
        return createrHeadLink;
    }

    public void setCreaterHeadLink(String createrHeadLink) {
        this.createrHeadLink = createrHeadLink;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public int getSupportCount() {
        return supportCount;
    }

    public void setSupportCount(int supportCount) {
        this.supportCount = supportCount;
    }

    /**
     * cCreateDate is kept as a String, so no date parsing or format check happens here, and
     * whatever text the caller sets is stored and returned unchanged.
     */
    public String getcCreateDate() {
        return cCreateDate;
    }

    public void setcCreateDate(String cCreateDate) {
        this.cCreateDate = cCreateDate;
    }


    @Column(column = "commentId")
    public String commentId;
    @Column(column = "commentBody")
    public String commentBody;
    @Column(column = "createrId")
    public String createrId;
    @Column(column = "createrName")
    public String createrName;
    @Column(column = "createrNickname")
    public String createrNickname;
    @Column(column = "createrHeadLink")
    public String createrHeadLink;
    @Column(column = "commentType")
    public int commentType;
    @Column(column = "supportCount")
    public int supportCount;
    @Column(column = "cCreateDate")
    public String cCreateDate;

    @Override
    public String toString() {
        // Unlike the other entities here, the text opens with a bare brace and no class name. For
        // example, an instance with only commentId set to 5 prints {commentId='5',
        // commentBody='null', and so on through supportCount=0, cCreateDate='null'}.
        return "{" +
                "commentId='" + commentId + '\'' +
                ", commentBody='" + commentBody + '\'' +
                ", createrId='" + createrId + '\'' +
                ", createrName='" + createrName + '\'' +
                ", createrNickname='" + createrNickname + '\'' +
                ", createrHeadLink='" + createrHeadLink + '\'' +
                ", commentType=" + commentType +
                ", supportCount=" + supportCount +
                ", cCreateDate='" + cCreateDate + '\'' +
                '}';
    }
}
