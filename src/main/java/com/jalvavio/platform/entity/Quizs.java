/*
 * Stores one quiz per row of the SQLite table Quizs through xUtils annotations, keeping each
 * @Column field under the column of the same name. The public fields and the getter and setter
 * pairs read and write the same values. The table is created with a unique index on quizId, so
 * each quiz id is stored once. gameId has no such constraint, so any number of rows can share it.
 * toString formats the quiz columns for logging.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 游戏对应的竞猜
 */
@Table(name = "Quizs", execAfterTableCreated = "CREATE UNIQUE INDEX index_quizs ON Quizs(quizId)")
public class Quizs extends EntityBase {


    /**
     * Ids are strings, so matching is exact text: "7" and "07" are different values.
     */
    @Column(column = "gameId")
    public String gameId;
    @Column(column = "gameTitle")
    public String gameTitle;
    /**
     * The unique index covers only this column. A plain insert of a second row with an existing
     * quizId fails, while SQLite lets several rows keep a null quizId.
     */
    @Column(column = "quizId")
    public String quizId;
    @Column(column = "quizTitle")
    public String quizTitle;
    /**
     * Start and end are free text. Nothing here checks that quizEndDate comes after quizStartDate,
     * and SQL comparisons between them follow time order only when both use the same fixed-width
     * format.
     */
    @Column(column = "quizStartDate")
    public String quizStartDate;
    @Column(column = "quizEndDate")
    public String quizEndDate;
    /**
     * quizType and the other int columns start at 0 and stay 0 until set, so a row saved without
     * them stores 0, not null.
     */
    @Column(column = "quizType")
    public int quizType;
    /**
     * The counts are plain ints with no range check; a negative value is stored exactly as given.
     */
    @Column(column = "bettingCanCount")
    public int bettingCanCount;
    @Column(column = "bettingCannotCount")
    public int bettingCannotCount;
    @Column(column = "createrId")
    public String createrId;
    @Column(column = "createrNickname")
    public String createrNickname;
    @Column(column = "createrHeadLink")
    public String createrHeadLink;
    @Column(column = "bettingNum")
    public int bettingNum;
    @Column(column = "topBettingUserId")
    public String topBettingUserId;
    @Column(column = "topBettingNickname")
    public String topBettingNickname;
    @Column(column = "topBettingCount")
    public int topBettingCount;
    @Column(column = "userId")
    public String userId;
    /**
     * isTheBanker, hasBetting and the other int flags accept any int; the class gives no meaning
     * to particular values.
     */
    @Column(column = "isTheBanker")
    public int isTheBanker;
    @Column(column = "bankerBettingObject")
    public int bankerBettingObject;
    @Column(column = "bankerBettingCount")
    public int bankerBettingCount;
    /**
     * odds is the one betting figure kept as a String. It is stored exactly as given, so a value
     * like "1.5" stays text in the column and must be parsed before any arithmetic.
     */
    @Column(column = "odds")
    public String odds;
    @Column(column = "otherCanBettingCount")
    public int otherCanBettingCount;
    @Column(column = "hasBetting")
    public int hasBetting;
    @Column(column = "bettingObject")
    public int bettingObject;
    @Column(column = "bettingCount")
    public int bettingCount;
    /**
     * quizStatus and quizResult are independent ints; nothing here keeps them consistent with each
     * other or with the dates.
     */
    @Column(column = "quizStatus")
    public int quizStatus;
    @Column(column = "quizResult")
    public int quizResult;


    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameTitle() {
        return gameTitle;
    }

    public void setGameTitle(String gameTitle) {
        this.gameTitle = gameTitle;
    }

    /**
     * Changing quizId moves the object to another key. A later plain insert under an id another
     * row already holds fails on the unique index.
     */
    public void setQuizId(String quizId) {
        this.quizId = quizId;
    }

    public void setQuizTitle(String quizTitle) {
        this.quizTitle = quizTitle;
    }

    public void setQuizStartDate(String quizStartDate) {
        this.quizStartDate = quizStartDate;
    }

    public void setQuizEndDate(String quizEndDate) {
        this.quizEndDate = quizEndDate;
    }

    public void setQuizType(int quizType) {
        this.quizType = quizType;
    }

    public void setBettingCanCount(int bettingCanCount) {
        this.bettingCanCount = bettingCanCount;
    }

    public void setBettingCannotCount(int bettingCannotCount) {
        this.bettingCannotCount = bettingCannotCount;
    }

    public void setCreaterId(String createrId) {
        this.createrId = createrId;
    }

    public void setCreaterNickname(String createrNickname) {
        this.createrNickname = createrNickname;
    }

    public void setCreaterHeadLink(String createrHeadLink) {
        this.createrHeadLink = createrHeadLink;
    }

    public void setBettingNum(int bettingNum) {
        this.bettingNum = bettingNum;
    }

    public void setTopBettingUserId(String topBettingUserId) {
        this.topBettingUserId = topBettingUserId;
    }

    public void setTopBettingNickname(String topBettingNickname) {
        this.topBettingNickname = topBettingNickname;
    }

    public void setTopBettingCount(int topBettingCount) {
        this.topBettingCount = topBettingCount;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setIsTheBanker(int isTheBanker) {
        this.isTheBanker = isTheBanker;
    }

    public void setBankerBettingObject(int bankerBettingObject) {
        this.bankerBettingObject = bankerBettingObject;
    }

    public void setBankerBettingCount(int bankerBettingCount) {
        this.bankerBettingCount = bankerBettingCount;
    }

    /**
     * Stores the text unchanged, including null.
     */
    public void setOdds(String odds) {
        this.odds = odds;
    }

    public void setOtherCanBettingCount(int otherCanBettingCount) {
        this.otherCanBettingCount = otherCanBettingCount;
    }

    public void setHasBetting(int hasBetting) {
        this.hasBetting = hasBetting;
    }

    public void setBettingObject(int bettingObject) {
        this.bettingObject = bettingObject;
    }

    public void setBettingCount(int bettingCount) {
        this.bettingCount = bettingCount;
    }

    public void setQuizStatus(int quizStatus) {
        this.quizStatus = quizStatus;
    }

    public void setQuizResult(int quizResult) {
        this.quizResult = quizResult;
    }

    public String getQuizId() {
        return quizId;
    }

    public String getQuizTitle() {
        return quizTitle;
    }

    public String getQuizStartDate() {
        return quizStartDate;
    }

    public String getQuizEndDate() {
        return quizEndDate;
    }

    public int getQuizType() {
        return quizType;
    }

    public int getBettingCanCount() {
        return bettingCanCount;
    }

    public int getBettingCannotCount() {
        return bettingCannotCount;
    }

    public String getCreaterId() {
        return createrId;
    }

    public String getCreaterNickname() {
        return createrNickname;
    }

    public String getCreaterHeadLink() {
        return createrHeadLink;
    }

    public int getBettingNum() {
        return bettingNum;
    }

    public String getTopBettingUserId() {
        return topBettingUserId;
    }

    public String getTopBettingNickname() {
        return topBettingNickname;
    }

    public int getTopBettingCount() {
        return topBettingCount;
    }

    public String getUserId() {
        return userId;
    }

    public int getIsTheBanker() {
        return isTheBanker;
    }

    public int getBankerBettingObject() {
        return bankerBettingObject;
    }

    public int getBankerBettingCount() {
        return bankerBettingCount;
    }

    public String getOdds() {
        return odds;
    }

    public int getOtherCanBettingCount() {
        return otherCanBettingCount;
    }

    public int getHasBetting() {
        return hasBetting;
    }

    public int getBettingObject() {
        return bettingObject;
    }

    public int getBettingCount() {
        return bettingCount;
    }

    public int getQuizStatus() {
        return quizStatus;
    }

    public int getQuizResult() {
        return quizResult;
    }

    /**
     * Built by concatenation, so null strings print as 'null' inside quotes and ints print bare,
     * for example quizType=0 for a type that was never set.
     */
    @Override
    public String toString() {
        return "Quizs{" +
                "quizId='" + quizId + '\'' +
                ", quizTitle='" + quizTitle + '\'' +
                ", quizStartDate='" + quizStartDate + '\'' +
                ", quizEndDate='" + quizEndDate + '\'' +
                ", quizType=" + quizType +
                ", bettingCanCount=" + bettingCanCount +
                ", bettingCannotCount=" + bettingCannotCount +
                ", createrId='" + createrId + '\'' +
                ", createrNickname='" + createrNickname + '\'' +
                ", createrHeadLink='" + createrHeadLink + '\'' +
                ", bettingNum=" + bettingNum +
                ", topBettingUserId='" + topBettingUserId + '\'' +
                ", topBettingNickname='" + topBettingNickname + '\'' +
                ", topBettingCount=" + topBettingCount +
                ", userId='" + userId + '\'' +
                ", isTheBanker=" + isTheBanker +
                ", bankerBettingObject=" + bankerBettingObject +
                ", bankerBettingCount=" + bankerBettingCount +
                ", odds='" + odds + '\'' +
                ", otherCanBettingCount=" + otherCanBettingCount +
                ", hasBetting=" + hasBetting +
                ", bettingObject=" + bettingObject +
                ", bettingCount=" + bettingCount +
                ", quizStatus=" + quizStatus +
                ", quizResult=" + quizResult +
                '}';
    }
}
