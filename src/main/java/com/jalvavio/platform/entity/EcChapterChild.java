/*
 * Persistent record for one chapter child row, mapped by xUtils DbUtils annotations onto the
 * ecChapterChildren table. Once the table is first created, the library runs the given statement,
 * which adds a unique index on ecChapterChildId. Instances are plain holders: the public fields
 * and the matching getters and setters read and write the same values without checks. toString
 * renders them for logging and expands both nested lists through their elements' own toString.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.util.List;

@Table(name = "ecChapterChildren", execAfterTableCreated = "CREATE UNIQUE INDEX ecChapterChildren_index ON ecChapterChildren(ecChapterChildId)")
public class EcChapterChild  extends EntityBase {
    /**
     * Key column behind the unique index: storing a second row with the same non-null id breaks
     * the SQLite constraint, while rows whose id is null do not clash with each other.
     */
    @Column(column = "ecChapterChildId")
    public String ecChapterChildId;
    @Column(column = "ecChapterChildTitle")
    public String ecChapterChildTitle;
    /**
     * Unset int columns keep Java's default 0, so a zero here cannot be told apart from a value
     * that was never assigned.
     */
    @Column(column = "ecChapterChildType")
    public int ecChapterChildType;
    @Column(column = "ecLessonType")
    public int ecLessonType;
    @Column(column = "learningStatus")
    public int learningStatus;
    /**
     * toString prints these lists through List.toString, so a list holding one Files entry shows
     * as [{attachmentId='a1', ...}], and an unset list prints as null.
     */
    @Column(column = "videoFiles1")
    public List<Files> videoFiles1;
    @Column(column = "ecLessons")
    public List<EcLesson> ecLessons;


    public String getEcChapterChildId() {
        return ecChapterChildId;
    }

    public void setEcChapterChildId(String ecChapterChildId) {
        this.ecChapterChildId = ecChapterChildId;
    }

    public String getEcChapterChildTitle() {
        return ecChapterChildTitle;
    }

    public void setEcChapterChildTitle(String ecChapterChildTitle) {
        this.ecChapterChildTitle = ecChapterChildTitle;
    }

    public int getEcChapterChildType() {
        return ecChapterChildType;
    }

    public void setEcChapterChildType(int ecChapterChildType) {
        this.ecChapterChildType = ecChapterChildType;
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

    public List<Files> getVideoFiles1() {
        return videoFiles1;
    }

    public void setVideoFiles1(List<Files> videoFiles1) {
        this.videoFiles1 = videoFiles1;
    }

    public List<EcLesson> getEcLessons() {
        return ecLessons;
    }

    public void setEcLessons(List<EcLesson> ecLessons) {
        this.ecLessons = ecLessons;
    }

    @Override
    public String toString() {
        return "EcChapterChild{" +
                "ecChapterChildId='" + ecChapterChildId + '\'' +
                ", ecChapterChildTitle='" + ecChapterChildTitle + '\'' +
                ", ecChapterChildType=" + ecChapterChildType +
                ", ecLessonType=" + ecLessonType +
                ", learningStatus=" + learningStatus +
                ", videoFiles1=" + videoFiles1 +
                ", ecLessons=" + ecLessons +
                '}';
    }
}
