/*
 * Maps a course to the course table through xUtils column annotations, with the row id from
 * EntityBase. A unique index on courseId is created right after the table, so no two rows can hold
 * the same course id. Every field is a public column with a plain getter and no setter.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.util.List;

/**
 * A course of a class or of the study lists. courseSource 1 is a video course (its videos in
 * videoFiles), 2 a web course; courseShowType picks the badge the lists show (1 or 2).
 */
@Table(name = "course", execAfterTableCreated = "CREATE UNIQUE INDEX course_index ON course(courseId)")
public class Course extends EntityBase {

    /**
     * The unique index is built on this column, so saving a second course with the same courseId
     * conflicts in the database.
     */
    @Column(column = "courseId")
    public String courseId;
    @Column(column = "courseCardId")
    public String courseCardId;
    @Column(column = "courseTitle")
    public String courseTitle;
    @Column(column = "courseDesc")
    public String courseDesc;
    @Column(column = "courseLink")
    public String courseLink;
    @Column(column = "teacherName")
    public String teacherName;
    @Column(column = "courseSource")
    public int courseSource;
    @Column(column = "courseShowType")
    public int courseShowType;
    @Column(column = "learningNum")
    public int learningNum;
    /**
     * Both file lists are declared as columns like the scalar fields; how a List is written to a
     * row is left to xUtils.
     */
    @Column(column = "videoFiles")
    public List<Files> videoFiles;
    @Column(column = "audioFiles")
    public List<Files> audioFiles;

    public String getCourseId() {
        return courseId;
    }

    public String getCourseCardId() {
        return courseCardId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getCourseDesc() {
        return courseDesc;
    }

    public String getCourseLink() {
        return courseLink;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public int getCourseSource() {
        return courseSource;
    }

    public int getCourseShowType() {
        return courseShowType;
    }

    public int getLearningNum() {
        return learningNum;
    }

    public List<Files> getVideoFiles() {
        return videoFiles;
    }

    public List<Files> getAudioFiles() {
        return audioFiles;
    }
}
