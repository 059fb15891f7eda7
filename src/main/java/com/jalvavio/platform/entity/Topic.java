/*
 * Models a discussion topic with its creator, title, several forms of its content, counts, a top
 * flag, and attached lists of links and images, stored by xUtils in the Topic table. A unique
 * index on topicId is created once, right after the table. Getters and setters expose each field
 * directly. The list accessors hand over the very list object the topic holds, so changes a caller
 * makes to that list show up in the topic. toString prints all fields, using each list's own
 * toString for links and imgs.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.util.List;

@Table(name = "Topic", execAfterTableCreated = "CREATE UNIQUE INDEX index_topics ON Topic(topicId)")
public class Topic extends EntityBase {

    /**
     * Unique among stored rows through the index: SQLite rejects a duplicate topicId, while null
     * ids do not collide.
     */
    @Column(column = "topicId")
    public String              topicId;            // 话题编号
    @Column(column = "tCreaterId")
    public String              tCreaterId;         // 创建者编号
    @Column(column = "tCreaterName")
    public String              tCreaterName;       // 创建者名字
    @Column(column = "tCreaterNickname")
    public String              tCreaterNickname;   // 创建者昵称
    @Column(column = "topicTitle")
    public String              topicTitle;         // 话题内容标题
    @Column(column = "topicContent")
    public String              topicContent;       // 话题内容
    @Column(column = "tCreateDate")
    public String              tCreateDate;        // 话题创建日期
    @Column(column = "supportCount")
    public int                 supportCount;       // 支持数
    @Column(column = "commentCount")
    public int                 commentCount;       // 评论数
    /**
     * Kept as an int flag rather than a boolean, and nothing here restricts its value.
     */
    @Column(column = "isTop")
    public int                 isTop;              // 是否是置顶的话题
    /**
     * topicContentFilterHtml and topicContentForM are independent strings. Setting topicContent
     * does not update them, so they drift from it unless the caller sets them too.
     */
    @Column(column = "topicContentFilterHtml")
    public String              topicContentFilterHtml;
    @Column(column = "topicContentForM")
    public String              topicContentForM;
    /**
     * Either list may be null; in that case toString prints null, and getLinks or getImgs return
     * null to callers.
     */
    @Column(column = "links")
    public List<Link>          links;
    @Column(column = "imgs")
    public List<Img>           imgs;

    /**
     * Output follows declaration order, with topicContentFilterHtml, topicContentForM and the two
     * lists after isTop.
     */
    @Override
    public String toString() {
        return "Topic{" +
                "topicId='" + topicId + '\'' +
                ", tCreaterId='" + tCreaterId + '\'' +
                ", tCreaterName='" + tCreaterName + '\'' +
                ", tCreaterNickname='" + tCreaterNickname + '\'' +
                ", topicTitle='" + topicTitle + '\'' +
                ", topicContent='" + topicContent + '\'' +
                ", tCreateDate='" + tCreateDate + '\'' +
                ", supportCount=" + supportCount +
                ", commentCount=" + commentCount +
                ", isTop=" + isTop +
                ", topicContentFilterHtml='" + topicContentFilterHtml + '\'' +
                ", topicContentForM='" + topicContentForM + '\'' +
                ", links=" + links +
                ", imgs=" + imgs +
                '}';
    }

    public String getTopicContentFilterHtml() {
        return topicContentFilterHtml;
    }

    public void setTopicContentFilterHtml(String topicContentFilterHtml) {
        this.topicContentFilterHtml = topicContentFilterHtml;
    }

    public String getTopicContentForM() {
        return topicContentForM;
    }

    public void setTopicContentForM(String topicContentForM) {
        this.topicContentForM = topicContentForM;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public List<Img> getImgs() {
        return imgs;
    }

    public void setImgs(List<Img> imgs) {
        this.imgs = imgs;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * Accessors for the t-prefixed fields keep the lower-case t after get and set, so they are
     * named gettCreaterId and settCreaterId rather than getTCreaterId.
     */
    public String gettCreaterId() {
        return tCreaterId;
    }

    public void settCreaterId(String tCreaterId) {
        this.tCreaterId = tCreaterId;
    }

    public String gettCreaterName() {
        return tCreaterName;
    }

    public void settCreaterName(String tCreaterName) {
        this.tCreaterName = tCreaterName;
    }

    public String gettCreaterNickname() {
        return tCreaterNickname;
    }

    public void settCreaterNickname(String tCreaterNickname) {
        this.tCreaterNickname = tCreaterNickname;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public String gettCreateDate() {
        return tCreateDate;
    }

    public void settCreateDate(String tCreateDate) {
        this.tCreateDate = tCreateDate;
    }

    public int getSupportCount() {
        return supportCount;
    }

    public void setSupportCount(int supportCount) {
        this.supportCount = supportCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }
}
