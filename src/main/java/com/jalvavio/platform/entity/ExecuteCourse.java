/*
 * Persistent summary of one course record, mapped by xUtils DbUtils annotations onto the
 * executecourse table, with a unique index on executeCourseId added after the table is created. It
 * holds the title, teacher, description, student count, creation date, lesson progress counts and
 * a closed flag. The fields are public and are also reachable through getters and setters that do
 * no conversion or checking. toString quotes every string field and prints the int flag bare,
 * which suits logging.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "executecourse", execAfterTableCreated = "CREATE UNIQUE INDEX executecourse_index ON executecourse(executeCourseId)")
public class ExecuteCourse extends EntityBase {
    /**
     * Saving two rows with the same non-null executeCourseId breaks the unique index; this is the
     * only indexed column here.
     */
    @Column(column = "executeCourseId")
    public String executeCourseId;
    @Column(column = "ecTitle")
    public String ecTitle;
    @Column(column = "teacherName")
    public String teacherName;
    @Column(column = "pcDesc")
    public String pcDesc;
    /**
     * Counts are held as text, so they must be parsed before any arithmetic, and sorting by them
     * is lexical: '10' orders before '9'.
     */
    @Column(column = "studentNum")
    public String studentNum;
    @Column(column = "ecCreateDate")
    public String ecCreateDate;
    /**
     * A progress ratio needs both strings parsed, e.g. '3' of '12' gives 3/12 = 25%. A null or
     * non-numeric value makes Integer.parseInt throw, and an all-lessons count of '0' must be
     * guarded before dividing.
     */
    @Column(column = "completedEcLessonCount")
    public String completedEcLessonCount;
    @Column(column = "allEcLessonCount")
    public String allEcLessonCount;
    /**
     * Int flag that is left at 0 when no value is assigned, so an unset record reads the same as
     * one holding 0.
     */
    @Column(column = "isClose")
    public int isClose;

    public String getExecuteCourseId() {
        return executeCourseId;
    }

    public void setExecuteCourseId(String executeCourseId) {
        this.executeCourseId = executeCourseId;
    }

    public String getEcTitle() {
        return ecTitle;
    }

    public void setEcTitle(String ecTitle) {
        this.ecTitle = ecTitle;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getPcDesc() {
        return pcDesc;
    }

    public void setPcDesc(String pcDesc) {
        this.pcDesc = pcDesc;
    }

    public String getStudentNum() {
        return studentNum;
    }

    public void setStudentNum(String studentNum) {
        this.studentNum = studentNum;
    }

    public String getEcCreateDate() {
        return ecCreateDate;
    }

    public void setEcCreateDate(String ecCreateDate) {
        this.ecCreateDate = ecCreateDate;
    }

    public String getCompletedEcLessonCount() {
        return completedEcLessonCount;
    }

    public void setCompletedEcLessonCount(String completedEcLessonCount) {
        this.completedEcLessonCount = completedEcLessonCount;
    }

    public String getAllEcLessonCount() {
        return allEcLessonCount;
    }

    public void setAllEcLessonCount(String allEcLessonCount) {
        this.allEcLessonCount = allEcLessonCount;
    }

    public int getIsClose() {
        return isClose;
    }

    public void setIsClose(int isClose) {
        this.isClose = isClose;
    }

    @Override
    public String toString() {
        return "ExecuteCourse{" +
                "executeCourseId='" + executeCourseId + '\'' +
                ", ecTitle='" + ecTitle + '\'' +
                ", teacherName='" + teacherName + '\'' +
                ", pcDesc='" + pcDesc + '\'' +
                ", studentNum='" + studentNum + '\'' +
                ", ecCreateDate='" + ecCreateDate + '\'' +
                ", completedEcLessonCount='" + completedEcLessonCount + '\'' +
                ", allEcLessonCount='" + allEcLessonCount + '\'' +
                ", isClose=" + isClose +
                '}';
    }
}
