/*
 * Persistent record for one lesson, mapped by xUtils DbUtils annotations onto the eclesson table,
 * with a unique index on ecLessonId created right after the table. Besides its own id, title, type
 * and status, it carries the id and title of its parent chapter, so a lesson row can be shown or
 * grouped without loading the chapter. It also holds two separate lists of Files. The accessors
 * only copy values in and out, and toString joins every field for logging.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.util.List;

@Table(name = "eclesson", execAfterTableCreated = "CREATE UNIQUE INDEX eclesson_index ON eclesson(ecLessonId)")
public class EcLesson extends EntityBase {

    /**
     * Unique within the table: saving a duplicate non-null ecLessonId fails on the index created
     * after the table.
     */
    @Column(column = "ecLessonId")
    public String ecLessonId;
    @Column(column = "ecLessonTitle")
    public String ecLessonTitle;
    @Column(column = "ecLessonType")
    public int ecLessonType;
    @Column(column = "learningStatus")
    public int learningStatus;
    /**
     * Whole seconds as an int that stays 0 when no value is assigned; it shares its name with the
     * per-file duration column in Files, but nothing here derives one value from the other.
     */
    @Column(column = "attachmentSeconds")
    public int attachmentSeconds;
    /**
     * Parent chapter reference stored as plain text with no foreign key declared, so the database
     * does not check that the named chapter exists.
     */
    @Column(column = "ecChapterId")
    public String ecChapterId;
    @Column(column = "ecChapterTitle")
    public String ecChapterTitle;
    @Column(column = "videoFiles")
    public List<Files> videoFiles;
    @Column(column = "videoFiles2")
    public List<Files> videoFiles2;

    public String getEcLessonId() {
        return ecLessonId;
    }

    public void setEcLessonId(String ecLessonId) {
        this.ecLessonId = ecLessonId;
    }

    public String getEcLessonTitle() {
        return ecLessonTitle;
    }

    public void setEcLessonTitle(String ecLessonTitle) {
        this.ecLessonTitle = ecLessonTitle;
    }

    public int getEcLessonType() {
        return ecLessonType;
    }

    public void setEcLessonType(int ecLessonType) {
        this.ecLessonType = ecLessonType;
    }

    public int getLearningStatus() {
        return learningStatus;
    }

    public void setLearningStatus(int learningStatus) {
        this.learningStatus = learningStatus;
    }

    public int getAttachmentSeconds() {
        return attachmentSeconds;
    }

    public void setAttachmentSeconds(int attachmentSeconds) {
        this.attachmentSeconds = attachmentSeconds;
    }

    public String getEcChapterId() {
        return ecChapterId;
    }

    public void setEcChapterId(String ecChapterId) {
        this.ecChapterId = ecChapterId;
    }

    public String getEcChapterTitle() {
        return ecChapterTitle;
    }

    public void setEcChapterTitle(String ecChapterTitle) {
        this.ecChapterTitle = ecChapterTitle;
    }

    public List<Files> getVideoFiles() {
        return videoFiles;
    }

    public void setVideoFiles(List<Files> videoFiles) {
        this.videoFiles = videoFiles;
    }

    public List<Files> getVideoFiles2() {
        return videoFiles2;
    }

    public void setVideoFiles2(List<Files> videoFiles2) {
        this.videoFiles2 = videoFiles2;
    }

    @Override
    public String toString() {
        return "EcLesson{" +
                "ecLessonId='" + ecLessonId + '\'' +
                ", ecLessonTitle='" + ecLessonTitle + '\'' +
                ", ecLessonType=" + ecLessonType +
                ", learningStatus=" + learningStatus +
                ", attachmentSeconds=" + attachmentSeconds +
                ", ecChapterId='" + ecChapterId + '\'' +
                ", ecChapterTitle='" + ecChapterTitle + '\'' +
                ", videoFiles=" + videoFiles +
                ", videoFiles2=" + videoFiles2 +
                '}';
    }
}
