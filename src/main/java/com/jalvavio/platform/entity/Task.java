/*
 * Represents a dated task with its content, target text, sign-in flags and sign-in counts,
 * persisted by xUtils into the Task table. The date is kept twice: as the taskDate string and as
 * separate year, month and day ints. Nothing here keeps the two forms in step, so a caller that
 * sets one form must also set the other. Once the table is created a unique index on taskId is
 * added, and each field has a plain getter and setter.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * @Description: 实体类任务
 */
@Table(name = "Task", execAfterTableCreated = "CREATE UNIQUE INDEX index_task ON task(taskId)")
public class Task extends EntityBase {

    /**
     * Unique across rows through the index built after table creation. The index statement names
     * the table in lower case, which still matches because SQLite table names are
     * case-insensitive.
     */
    @Column(column = "taskId")
    public String       taskId;           // 任务编号

    @Column(column = "taskDate")
    public String taskDate;         // 任务日期

    @Column(column = "taskYear")
    public int taskYear;         // 任务年份

    @Column(column = "taskMonth")
    public int taskMonth;         // 任务月份

    @Column(column = "taskDay")
    public int taskDay;         // 任务日

    @Column(column = "taskContent")
    public String taskContent;         // 任务内容

    @Column(column = "targetContent")
    public String targetContent;    // 目标内容

    /**
     * Both sign-in flags are ints, not booleans, and no value range is enforced here.
     */
    @Column(column = "needSign")
    public int needSign;            // 是否需要打卡

    @Column(column = "hasSigned")
    public int hasSigned;            // 是否已打卡

    /**
     * The two sign-in counts are strings, so comparing or summing them needs parsing first, and
     * Integer.parseInt throws on a non-numeric value.
     */
    @Column(column = "hasSignedCount")
    public String hasSignedCount;   // 已打卡人数

    @Column(column = "needSignCount")
    public String needSignCount;   // 打卡总人数

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskDate() {
        return taskDate;
    }

    public int getTaskYear() {
        return taskYear;
    }

    public int getTaskMonth() {
        return taskMonth;
    }

    public int getTaskDay() {
        return taskDay;
    }

    public String getTaskContent() {
        return taskContent;
    }

    public String getTargetContent() {
        return targetContent;
    }

    public int getNeedSign() {
        return needSign;
    }

    public int getHasSigned() {
        return hasSigned;
    }

    public String getHasSignedCount() {
        return hasSignedCount;
    }

    public String getNeedSignCount() {
        return needSignCount;
    }

    public void setTaskDate(String taskDate) {
        this.taskDate = taskDate;
    }

    public void setTaskYear(int taskYear) {
        this.taskYear = taskYear;
    }

    public void setTaskMonth(int taskMonth) {
        this.taskMonth = taskMonth;
    }

    public void setTaskDay(int taskDay) {
        this.taskDay = taskDay;
    }

    public void setTaskContent(String taskContent) {
        this.taskContent = taskContent;
    }

    public void setTargetContent(String targetContent) {
        this.targetContent = targetContent;
    }

    public void setNeedSign(int needSign) {
        this.needSign = needSign;
    }

    public void setHasSigned(int hasSigned) {
        this.hasSigned = hasSigned;
    }

    public void setHasSignedCount(String hasSignedCount) {
        this.hasSignedCount = hasSignedCount;
    }

    public void setNeedSignCount(String needSignCount) {
        this.needSignCount = needSignCount;
    }

    /**
     * Quotes the string fields, including the two counts held as strings, and prints the int
     * fields bare.
     */
    @Override
    public String toString() {
        return "Task{" +
                "taskId='" + taskId + '\'' +
                ", taskDate='" + taskDate + '\'' +
                ", taskYear=" + taskYear +
                ", taskMonth=" + taskMonth +
                ", taskDay=" + taskDay +
                ", taskContent='" + taskContent + '\'' +
                ", targetContent='" + targetContent + '\'' +
                ", needSign=" + needSign +
                ", hasSigned=" + hasSigned +
                ", hasSignedCount='" + hasSignedCount + '\'' +
                ", needSignCount='" + needSignCount + '\'' +
                '}';
    }
}
