/*
 * Chapter record that xUtils maps to the lower-case "chapter" table, with a unique index on
 * chapterId so each chapter id is stored once. chapterNum, gameRunYear and isTheFirstYear are
 * ints, so they default to 0 when not set.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "chapter", execAfterTableCreated = "CREATE UNIQUE INDEX chapter_index ON chapter(chapterId)")
public class Chapter extends EntityBase {

    @Column(column = "chapterId")
    public String chapterId;
    @Column(column = "chapterTitle")
    public String chapterTitle;
    @Column(column = "chapterNum")
    public int chapterNum;
    @Column(column = "gameRunYear")
    public int gameRunYear;
    /**
     * Unlike the other fields, this one is private, so code outside the class must use
     * getIsTheFirstYear and setIsTheFirstYear.
     */
    @Column(column = "isTheFirstYear")
    private int isTheFirstYear;

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public int getGameRunYear() {
        return gameRunYear;
    }

    public void setGameRunYear(int gameRunYear) {
        this.gameRunYear = gameRunYear;
    }

    public int getIsTheFirstYear() {
        return isTheFirstYear;
    }

    public void setIsTheFirstYear(int isTheFirstYear) {
        this.isTheFirstYear = isTheFirstYear;
    }

    /**
     * Quotes only the string fields; the int fields print bare, for example chapterNum=3.
     */
    @Override
    public String toString() {
        return "Chapter{" +
                "chapterId='" + chapterId + '\'' +
                ", chapterTitle='" + chapterTitle + '\'' +
                ", chapterNum=" + chapterNum +
                ", gameRunYear=" + gameRunYear +
                ", isTheFirstYear=" + isTheFirstYear +
                '}';
    }
}
