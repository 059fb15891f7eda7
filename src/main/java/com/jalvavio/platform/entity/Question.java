/*
 * Maps one row of the SQLite table Question through xUtils annotations. Scalar fields go to
 * same-named columns, and two list fields, links and imgs, are also declared as columns. The
 * public fields and the getters and setters share the same storage. A unique index on questionId,
 * built with the table, keeps one row per question, and toString prints every field, using each
 * list's own toString.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.util.List;

/**
 * The unique index is created only when the table is first made; after that, a plain insert of a
 * second row with an existing questionId fails, while null ids are not counted as duplicates.
 */
@Table(name = "Question", execAfterTableCreated = "CREATE UNIQUE INDEX index_questions ON Question(questionId)")
public class Question extends EntityBase {

    @Column(column = "questionId")
    public String questionId;
    @Column(column = "questionTitle")
    public String questionTitle;
    @Column(column = "questionBodyForM")
    public String questionBodyForM;

    /**
     * A List has no native SQLite column type, so saving this field depends on a conversion the
     * persistence layer supplies outside this class; here it is only the in-memory reference.
     */
    @Column(column = "links")
    public List<Link> links;

    @Column(column = "imgs")
    public List<Img> imgs;

    /**
     * The creation date is plain text, so ordering by it in SQL is a string comparison, not a time
     * comparison.
     */
    @Column(column = "qCreateDate")
    public String qCreateDate;
    @Column(column = "qCreaterid")
    public String qCreaterid;
    @Column(column = "qCreaterName")
    public String qCreaterName;
    @Column(column = "qCreaterNickname")
    public String qCreaterNickname;
    @Column(column = "qCreaterHeadLink")
    public String qCreaterHeadLink;
    /**
     * questionModule, isExcellent, supportCount and answerCount are ints that start at 0, so a
     * question whose value was never set looks the same as one with a real 0.
     */
    @Column(column = "questionModule")
    public int questionModule;
    @Column(column = "classId")
    public String classId;
    @Column(column = "chapterId")
    public String chapterId;
    @Column(column = "chapterName")
    public String chapterName;
    @Column(column = "isExcellent")
    public int isExcellent;
    @Column(column = "supportCount")
    public int supportCount;
    @Column(column = "answerCount")
    public int answerCount;


    /**
     * Returns the very list the field holds, so changes a caller makes to it show up in this
     * Question and in what is saved next.
     */
    public List<Img> getImgs() {
        return imgs;
    }

    public List<Link> getLinks() {
        return links;
    }

    /**
     * Assigns the caller's reference rather than a copy, so later edits to that list are visible
     * here; passing null makes toString print links=null.
     */
    public void setLinks(List<Link> links) {
        this.links = links;
    }

    /**
     * Lists render through List.toString, so a two-element list shows as links=[first, second],
     * using each element's toString, and an empty one shows links=[].
     */
    @Override
    public String toString() {
        return "Questions{" +
                "questionId='" + questionId + '\'' +
                ", questionTitle='" + questionTitle + '\'' +
                ", questionBodyForM='" + questionBodyForM + '\'' +
                ", links=" + links +
                ", imgs=" + imgs +
                ", qCreateDate='" + qCreateDate + '\'' +
                ", qCreaterid='" + qCreaterid + '\'' +
                ", qCreaterName='" + qCreaterName + '\'' +
                ", qCreaterNickname='" + qCreaterNickname + '\'' +
                ", qCreaterHeadLink='" + qCreaterHeadLink + '\'' +
                ", questionModule=" + questionModule +
                ", classId='" + classId + '\'' +
                ", chapterId='" + chapterId + '\'' +
                ", chapterName='" + chapterName + '\'' +
                ", isExcellent=" + isExcellent +
                ", supportCount=" + supportCount +
                ", answerCount=" + answerCount +
                '}';
    }

    public void setImgs(List<Img> imgs) {
        this.imgs = imgs;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public void setQuestionBodyForM(String questionBodyForM) {
        this.questionBodyForM = questionBodyForM;
    }

    public void setqCreateDate(String qCreateDate) {
        this.qCreateDate = qCreateDate;
    }

    public void setqCreaterid(String qCreaterid) {
        this.qCreaterid = qCreaterid;
    }

    public void setqCreaterName(String qCreaterName) {
        this.qCreaterName = qCreaterName;
    }

    public void setqCreaterNickname(String qCreaterNickname) {
        this.qCreaterNickname = qCreaterNickname;
    }

    public void setqCreaterHeadLink(String qCreaterHeadLink) {
        this.qCreaterHeadLink = qCreaterHeadLink;
    }

    public void setQuestionModule(int questionModule) {
        this.questionModule = questionModule;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setIsExcellent(int isExcellent) {
        this.isExcellent = isExcellent;
    }

    public void setSupportCount(int supportCount) {
        this.supportCount = supportCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public String getQuestionBodyForM() {
        return questionBodyForM;
    }

    public String getqCreateDate() {
        return qCreateDate;
    }

    public String getqCreaterid() {
        return qCreaterid;
    }

    public String getqCreaterName() {
        return qCreaterName;
    }

    public String getqCreaterNickname() {
        return qCreaterNickname;
    }

    public String getqCreaterHeadLink() {
        return qCreaterHeadLink;
    }

    public int getQuestionModule() {
        return questionModule;
    }

    public String getClassId() {
        return classId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getIsExcellent() {
        return isExcellent;
    }

    public int getSupportCount() {
        return supportCount;
    }

    public int getAnswerCount() {
        return answerCount;
    }
}
