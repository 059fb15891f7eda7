/*
 * Class record that xUtils maps to the "classes" table, holding teacher, club, school and college
 * names and ids, logo, description, counters and several status fields. A unique index over the
 * pair (classId, classType) allows one row per id and type. Counters such as studentNum,
 * learningSeconds, practiceCount and courseCount are ints, so unset values read as 0. needToPay,
 * hasJoinClass, clubCourseCount, hasBuyOfficialCourse, fLevelAccount and bocNeedFLevelAccount are
 * strings and are stored as text. The getters and setters only pass values through, without checks
 * or conversion.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * The index is composite: rows ("c1", 1) and ("c1", 2) can both be stored, but a second ("c1", 1)
 * fails on insert with DbException.
 */
@Table(name = "classes", execAfterTableCreated = "CREATE UNIQUE INDEX classes_index ON classes(classId, classType)")
public class Classes extends EntityBase {

    @Column(column = "classId")
    public String classId;
    @Column(column = "className")
    public String className;
    @Column(column = "teacherId")
    public String teacherId;
    @Column(column = "teacherName")
    public String teacherName;
    @Column(column = "teacherHeadLink")
    public String teacherHeadLink;
    @Column(column = "clubId")
    public String clubId;
    @Column(column = "clubName")
    public String clubName;
    /**
     * As an int it reads 0 both when the class has no students and when the field was never
     * filled, so the two cases look the same.
     */
    @Column(column = "studentNum")
    public int studentNum;
    /**
     * Part of the unique key. Rows built without setting it all share classType 0, so two of them
     * with the same classId collide.
     */
    @Column(column = "classType")
    public int classType;
    @Column(column = "createDate")
    public String createDate;
    @Column(column = "classLogoId")
    public String classLogoId;
    @Column(column = "classLogoLink")
    public String classLogoLink;
    @Column(column = "schoolId")
    public String schoolId;
    @Column(column = "schoolName")
    public String schoolName;
    @Column(column = "collegeId")
    public String collegeId;
    @Column(column = "collegeName")
    public String collegeName;
    /**
     * Stored as an int flag; this class gives its values no meaning and only passes them through.
     */
    @Column(column = "isDefaultClass")
    public int isDefaultClass;
    /**
     * An int holds up to 2,147,483,647 seconds, about 24,855 days, so ordinary totals fit without
     * overflow.
     */
    @Column(column = "learningSeconds")
    public int learningSeconds;
    @Column(column = "practiceCount")
    public int practiceCount;
    @Column(column = "courseCount")
    public int courseCount;
    @Column(column = "classDesc")
    public String classDesc;
    /**
     * Kept as a string, so code that needs a yes or no answer must compare the text itself.
     */
    @Column(column = "needToPay")
    public String needToPay;
    @Column(column = "fLevelAccount")
    public String fLevelAccount;
    @Column(column = "hasJoinClass")
    public String hasJoinClass;
    /**
     * Unlike courseCount this count is text, so arithmetic needs parsing, and an SQL ORDER BY puts
     * "10" before "9".
     */
    @Column(column = "clubCourseCount")
    public String clubCourseCount;
    /**
     * Another text field; its values are not checked here.
     */
    @Column(column = "hasBuyOfficialCourse")
    public String hasBuyOfficialCourse;
    @Column(column = "bocNeedFLevelAccount")
    public String bocNeedFLevelAccount;

    /**
     * No accessor validates its input, and the public fields can also be written directly,
     * bypassing the setters.
     */
    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherHeadLink() {
        return teacherHeadLink;
    }

    public void setTeacherHeadLink(String teacherHeadLink) {
        this.teacherHeadLink = teacherHeadLink;
    }

    public String getClubId() {
        return clubId;
    }

    public void setClubId(String clubId) {
        this.clubId = clubId;
    }

    public String getClubName() {
        return clubName;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public int getStudentNum() {
        return studentNum;
    }

    public void setStudentNum(int studentNum) {
        this.studentNum = studentNum;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getClassLogoId() {
        return classLogoId;
    }

    public void setClassLogoId(String classLogoId) {
        this.classLogoId = classLogoId;
    }

    public String getClassLogoLink() {
        return classLogoLink;
    }

    public void setClassLogoLink(String classLogoLink) {
        this.classLogoLink = classLogoLink;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getCollegeId() {
        return collegeId;
    }

    public void setCollegeId(String collegeId) {
        this.collegeId = collegeId;
    }

    public String getCollegeName() {
        return collegeName;
    }

    public void setCollegeName(String collegeName) {
        this.collegeName = collegeName;
    }

    public int getIsDefaultClass() {
        return isDefaultClass;
    }

    public void setIsDefaultClass(int isDefaultClass) {
        this.isDefaultClass = isDefaultClass;
    }

    public int getLearningSeconds() {
        return learningSeconds;
    }

    public void setLearningSeconds(int learningSeconds) {
        this.learningSeconds = learningSeconds;
    }

    public int getPracticeCount() {
        return practiceCount;
    }

    public void setPracticeCount(int practiceCount) {
        this.practiceCount = practiceCount;
    }

    public int getCourseCount() {
        return courseCount;
    }

    public void setCourseCount(int courseCount) {
        this.courseCount = courseCount;
    }

    public String getClassDesc() {
        return classDesc;
    }

    public void setClassDesc(String classDesc) {
        this.classDesc = classDesc;
    }

    public String getNeedToPay() {
        return needToPay;
    }

    public void setNeedToPay(String needToPay) {
        this.needToPay = needToPay;
    }

    /**
     * The lower-case f after get follows the field name fLevelAccount as written.
     */
    public String getfLevelAccount() {
        return fLevelAccount;
    }

    public void setfLevelAccount(String fLevelAccount) {
        this.fLevelAccount = fLevelAccount;
    }

    public String getHasJoinClass() {
        return hasJoinClass;
    }

    public void setHasJoinClass(String hasJoinClass) {
        this.hasJoinClass = hasJoinClass;
    }

    public String getClubCourseCount() {
        return clubCourseCount;
    }

    public void setClubCourseCount(String clubCourseCount) {
        this.clubCourseCount = clubCourseCount;
    }

    public String getHasBuyOfficialCourse() {
        return hasBuyOfficialCourse;
    }

    public void setHasBuyOfficialCourse(String hasBuyOfficialCourse) {
        this.hasBuyOfficialCourse = hasBuyOfficialCourse;
    }

    public String getBocNeedFLevelAccount() {
        return bocNeedFLevelAccount;
    }

    public void setBocNeedFLevelAccount(String bocNeedFLevelAccount) {
        this.bocNeedFLevelAccount = bocNeedFLevelAccount;
    }

    /**
     * needToPay, hasJoinClass and clubCourseCount are printed without quotes, unlike the other
     * string fields, so an empty value shows as nothing after the equals sign.
     */
    @Override
    public String toString() {
        return "Classes{" +
                "classId='" + classId + '\'' +
                ", className='" + className + '\'' +
                ", teacherId='" + teacherId + '\'' +
                ", teacherName='" + teacherName + '\'' +
                ", teacherHeadLink='" + teacherHeadLink + '\'' +
                ", clubId='" + clubId + '\'' +
                ", clubName='" + clubName + '\'' +
                ", studentNum=" + studentNum +
                ", classType=" + classType +
                ", createDate='" + createDate + '\'' +
                ", classLogoId='" + classLogoId + '\'' +
                ", classLogoLink='" + classLogoLink + '\'' +
                ", schoolId='" + schoolId + '\'' +
                ", schoolName='" + schoolName + '\'' +
                ", collegeId='" + collegeId + '\'' +
                ", collegeName='" + collegeName + '\'' +
                ", isDefaultClass=" + isDefaultClass +
                ", learningSeconds=" + learningSeconds +
                ", practiceCount=" + practiceCount +
                ", courseCount=" + courseCount +
                ", classDesc='" + classDesc + '\'' +
                ", needToPay=" + needToPay +
                ", fLevelAccount='" + fLevelAccount + '\'' +
                ", hasJoinClass=" + hasJoinClass +
                ", clubCourseCount=" + clubCourseCount +
                ", hasBuyOfficialCourse='" + hasBuyOfficialCourse + '\'' +
                ", bocNeedFLevelAccount='" + bocNeedFLevelAccount + '\'' +
                '}';
    }
}
