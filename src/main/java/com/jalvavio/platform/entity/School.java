/*
 * Describes a school with ids, names, student and activity counts and classification strings,
 * persisted through xUtils annotations into the School table. It is Serializable, so it can be
 * passed whole. After xUtils creates the table it runs the declared statement once, which adds a
 * unique index on schoolId. The setters and getters are plain field access, and toString prints
 * every field.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 学校实体类
 */
@Table(name = "School", execAfterTableCreated = "CREATE UNIQUE INDEX index_schools ON School(schoolId)")
public class School extends EntityBase implements Serializable {

    /**
     * The index created with the table keeps this unique per row. Inserting a second row with the
     * same schoolId fails in SQLite, but rows whose schoolId is null do not clash, because SQLite
     * treats nulls as distinct in a unique index.
     */
    @Column(column = "schoolId")
    public String  schoolId;
    @Column(column = "schoolName")
    public String  schoolName;
    @Column(column = "studentNum")
    public int     studentNum;
    /**
     * Stored as an int, so it holds at most 2147483647; read as seconds, that is about 68 years.
     */
    @Column(column = "learningSeconds")
    public int     learningSeconds;
    @Column(column = "provinceId")
    public String  provinceId;
    @Column(column = "provinceName")
    public String  provinceName;
    @Column(column = "practiceCount")
    public int     practiceCount;
    @Column(column = "courseCount")
    public int     courseCount;
    @Column(column = "schoolType")
    public String  schoolType;
    @Column(column = "schoolProperties")
    public String  schoolProperties;

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setStudentNum(int studentNum) {
        this.studentNum = studentNum;
    }

    public void setLearningSeconds(int learningSeconds) {
        this.learningSeconds = learningSeconds;
    }

    public void setPracticeCount(int practiceCount) {
        this.practiceCount = practiceCount;
    }

    /**
     * Lists the fields in a different order from the declarations, placing courseCount before the
     * province fields; string values are quoted, and null prints as null.
     */
    @Override
    public String toString() {
        return "School{" +
                "schoolId='" + schoolId + '\'' +
                ", schoolName='" + schoolName + '\'' +
                ", studentNum=" + studentNum +
                ", learningSeconds=" + learningSeconds +
                ", practiceCount=" + practiceCount +
                ", courseCount=" + courseCount +
                ", provinceId='" + provinceId + '\'' +
                ", provinceName='" + provinceName + '\'' +
                ", schoolType='" + schoolType + '\'' +
                ", schoolProperties='" + schoolProperties + '\'' +
                '}';
    }

    public void setCourseCount(int courseCount) {
        this.courseCount = courseCount;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setSchoolType(String schoolType) {
        this.schoolType = schoolType;
    }

    public void setSchoolProperties(String schoolProperties) {
        this.schoolProperties = schoolProperties;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public int getStudentNum() {
        return studentNum;
    }

    public int getLearningSeconds() {
        return learningSeconds;
    }

    public int getPracticeCount() {
        return practiceCount;
    }

    public int getCourseCount() {
        return courseCount;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getSchoolType() {
        return schoolType;
    }

    public String getSchoolProperties() {
        return schoolProperties;
    }
}
