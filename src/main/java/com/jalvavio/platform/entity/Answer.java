/*
 * Answer record that xUtils maps to the "Answer" table, with a unique index on answerId created
 * right after the table. It holds the answer body in three forms (answerBody, answerBodyForM and
 * answerBodyFilterHtml), the creator's id, name, nickname, head link and creation date, a support
 * count, and lists of links and images. The getters and setters only read and write the public
 * fields, so the fields can also be changed directly.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.util.List;

/**
 * execAfterTableCreated runs only when xUtils first creates the table. A second insert with an
 * existing answerId then fails with DbException, while rows with a null answerId are not blocked,
 * because SQLite allows several NULLs in a unique index.
 */
@Table(name = "Answer", execAfterTableCreated = "CREATE UNIQUE INDEX index_answers ON Answer(answerId)")
public class Answer extends EntityBase {

    @Column(column = "answerId")
    public String answerId;
    @Column(column = "answerBody")
    public String answerBody;
    @Column(column = "aCreaterId")
    public String aCreaterId;
    @Column(column = "aCreaterName")
    public String aCreaterName;
    @Column(column = "aCreaterHeadLink")
    public String aCreaterHeadLink;
    @Column(column = "aCreateDate")
    public String aCreateDate;
    /**
     * Stored as text, so an SQL ORDER BY on this column compares strings, and "10" sorts before
     * "9".
     */
    @Column(column = "supportCount")
    public String supportCount;
    /**
     * Holds other entity types in a list-typed column; getLinks and getImgs return these same list
     * objects, so a caller's changes to them change this answer.
     */
    @Column(column = "links")
    public List<Link> links;
    @Column(column = "imgs")
    public List<Img> imgs;
    @Column(column = "answerBodyForM")
    public String answerBodyForM;
    @Column(column = "aCreaterNickname")
    public String aCreaterNickname;
    @Column(column = "answerBodyFilterHtml")
    public String answerBodyFilterHtml;

    public String getAnswerBodyFilterHtml() {
        return answerBodyFilterHtml;
    }

    public void setAnswerBodyFilterHtml(String answerBodyFilterHtml) {
        this.answerBodyFilterHtml = answerBodyFilterHtml;
    }

    public String getaCreaterNickname() {
        return aCreaterNickname;
    }

    public void setaCreaterNickname(String aCreaterNickname) {
        this.aCreaterNickname = aCreaterNickname;
    }

    public String getAnswerBodyForM() {
        return answerBodyForM;
    }

    public void setAnswerBodyForM(String answerBodyForM) {
        this.answerBodyForM = answerBodyForM;
    }

    /**
     * Returns the stored list itself, or null if none was set.
     */
    public List<Img> getImgs() {
        return imgs;
    }

    public void setImgs(List<Img> imgs) {
        this.imgs = imgs;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getAnswerBody() {
        return answerBody;
    }

    public void setAnswerBody(String answerBody) {
        this.answerBody = answerBody;
    }

    public String getaCreaterId() {
        return aCreaterId;
    }

    public void setaCreaterId(String aCreaterId) {
        this.aCreaterId = aCreaterId;
    }

    public String getaCreaterName() {
        return aCreaterName;
    }

    public void setaCreaterName(String aCreaterName) {
        this.aCreaterName = aCreaterName;
    }

    public String getaCreaterHeadLink() {
        return aCreaterHeadLink;
    }

    public void setaCreaterHeadLink(String aCreaterHeadLink) {
        this.aCreaterHeadLink = aCreaterHeadLink;
    }

    public String getaCreateDate() {
        return aCreateDate;
    }

    public void setaCreateDate(String aCreateDate) {
        this.aCreateDate = aCreateDate;
    }

    public String getSupportCount() {
        return supportCount;
    }

    public void setSupportCount(String supportCount) {
        this.supportCount = supportCount;
    }

    /**
     * Prints every field, and links and imgs go through the list's own toString, so output grows
     * with the number of attached items.
     */
    @Override
    public String toString() {
        return "Answer{" +
                "answerId='" + answerId + '\'' +
                ", answerBody='" + answerBody + '\'' +
                ", aCreaterId='" + aCreaterId + '\'' +
                ", aCreaterName='" + aCreaterName + '\'' +
                ", aCreaterHeadLink='" + aCreaterHeadLink + '\'' +
                ", aCreateDate='" + aCreateDate + '\'' +
                ", supportCount='" + supportCount + '\'' +
                ", links=" + links +
                ", imgs=" + imgs +
                ", answerBodyForM='" + answerBodyForM + '\'' +
                ", aCreaterNickname='" + aCreaterNickname + '\'' +
                ", answerBodyFilterHtml='" + answerBodyFilterHtml + '\'' +
                '}';
    }
}
