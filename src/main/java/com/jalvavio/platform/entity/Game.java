/*
 * Persistent record of one competition, mapped by xUtils DbUtils annotations onto the game table,
 * where a unique index on gameId is created as soon as the table exists. It gathers scheduling
 * dates, enrolment settings and counts, rule and forecast document references, status, role and
 * score values, and grouping identifiers in one flat row. Every value is a public field with a
 * getter and setter that simply copy it, so code may use either route interchangeably. toString
 * lists every declared field in declaration order for logging.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 赛事实体
 */
@Table(name = "game", execAfterTableCreated = "CREATE UNIQUE INDEX game_index ON game(gameId)")
public class Game extends EntityBase {

    /**
     * Unique key of the table: inserting another row with the same non-null gameId violates the
     * index, while rows lacking an id do not collide.
     */
    @Column(column = "gameId")
    public String gameId;
    @Column(column = "gameName")
    public String gameName;
    /**
     * Coded int values such as this one default to 0 when no value is assigned, so 0 cannot signal
     * an absent value unless the codes start at 1.
     */
    @Column(column = "gameType")
    public int gameType;
    /**
     * Another id kept beside gameId with no constraint; unlike gameId it is not indexed, so
     * several rows may share it.
     */
    @Column(column = "gameMainId")
    public String gameMainId;
    @Column(column = "enrollType")
    public int enrollType;
    /**
     * Text label stored beside the numeric enrollType; nothing here keeps the two in step, so
     * updating one through its setter leaves the other unchanged.
     */
    @Column(column = "enrollTypeName")
    public String enrollTypeName;
    @Column(column = "controlType")
    public int controlType;
    /**
     * Capacity counts: with groupCount 8 and enrolledGroupCount 5, three groups remain, but
     * isFilled is a separately stored flag and is not computed from these two.
     */
    @Column(column = "gameFieldCount")
    public int gameFieldCount;
    @Column(column = "groupCount")
    public int groupCount;
    @Column(column = "enrolledGroupCount")
    public int enrolledGroupCount;
    @Column(column = "isFilled")
    public int isFilled;
    /**
     * Dates are plain strings, so ordering them compares text; that matches time order only when
     * every value uses the same fixed-width layout, year first with zero-padded fields.
     */
    @Column(column = "gameStartDate")
    public String gameStartDate;
    @Column(column = "gameEndDate")
    public String gameEndDate;
    @Column(column = "gameEnrollEndDate")
    public String gameEnrollEndDate;
    @Column(column = "isCustomRule")
    public int isCustomRule;
    /**
     * Rule document reference with an id, a display name and separate download and show links, all
     * kept as text with no URL validation.
     */
    @Column(column = "ruleId")
    public String ruleId;
    @Column(column = "ruleName")
    public String ruleName;
    @Column(column = "ruleDownloadLink")
    public String ruleDownloadLink;
    @Column(column = "ruleShowLink")
    public String ruleShowLink;
    /**
     * Forecast document reference that mirrors the rule fields above.
     */
    @Column(column = "forecastId")
    public String forecastId;
    @Column(column = "forecastName")
    public String forecastName;
    @Column(column = "forecastDownloadLink")
    public String forecastDownloadLink;
    @Column(column = "forecastShowLink")
    public String forecastShowLink;
    /**
     * Status and role are coded ints that are read and written directly; this class defines no
     * constants or checks for their legal values.
     */
    @Column(column = "gameStatus")
    public int gameStatus;
    @Column(column = "gameRole")
    public int gameRole;
    @Column(column = "canAddGamer")
    public int canAddGamer;
    /**
     * Stored as a float, so it holds about seven significant digits; toString prints it through
     * Float.toString, so 85.5 shows as 85.5 and a never-set score as 0.0.
     */
    @Column(column = "score")
    public float score;
    /**
     * A plain int rather than a date, so it carries no month or day and sits apart from the date
     * strings above.
     */
    @Column(column = "gameRunYear")
    public int gameRunYear;
    /**
     * needToPay and canAddGamer are int flags like isFilled; the class attaches no meaning to
     * particular values, so any int is accepted.
     */
    @Column(column = "needToPay")
    public int needToPay;

    @Column(column = "fLevelAccount")
    public String fLevelAccount;
    /**
     * Identifiers of the field and group this row is linked to, kept as text with no foreign key,
     * so the database does not check that they exist.
     */
    @Column(column = "gameFieldId")
    public String gameFieldId;
    @Column(column = "groupId")
    public String groupId;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public String getGameMainId() {
        return gameMainId;
    }

    public void setGameMainId(String gameMainId) {
        this.gameMainId = gameMainId;
    }

    public int getEnrollType() {
        return enrollType;
    }

    public void setEnrollType(int enrollType) {
        this.enrollType = enrollType;
    }

    public String getEnrollTypeName() {
        return enrollTypeName;
    }

    public void setEnrollTypeName(String enrollTypeName) {
        this.enrollTypeName = enrollTypeName;
    }

    public int getControlType() {
        return controlType;
    }

    public void setControlType(int controlType) {
        this.controlType = controlType;
    }

    public int getGameFieldCount() {
        return gameFieldCount;
    }

    public void setGameFieldCount(int gameFieldCount) {
        this.gameFieldCount = gameFieldCount;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public int getEnrolledGroupCount() {
        return enrolledGroupCount;
    }

    public void setEnrolledGroupCount(int enrolledGroupCount) {
        this.enrolledGroupCount = enrolledGroupCount;
    }

    public int getIsFilled() {
        return isFilled;
    }

    public void setIsFilled(int isFilled) {
        this.isFilled = isFilled;
    }

    public String getGameStartDate() {
        return gameStartDate;
    }

    public void setGameStartDate(String gameStartDate) {
        this.gameStartDate = gameStartDate;
    }

    public String getGameEndDate() {
        return gameEndDate;
    }

    public void setGameEndDate(String gameEndDate) {
        this.gameEndDate = gameEndDate;
    }

    public String getGameEnrollEndDate() {
        return gameEnrollEndDate;
    }

    public void setGameEnrollEndDate(String gameEnrollEndDate) {
        this.gameEnrollEndDate = gameEnrollEndDate;
    }

    public int getIsCustomRule() {
        return isCustomRule;
    }

    public void setIsCustomRule(int isCustomRule) {
        this.isCustomRule = isCustomRule;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getRuleDownloadLink() {
        return ruleDownloadLink;
    }

    public void setRuleDownloadLink(String ruleDownloadLink) {
        this.ruleDownloadLink = ruleDownloadLink;
    }

    public String getRuleShowLink() {
        return ruleShowLink;
    }

    public void setRuleShowLink(String ruleShowLink) {
        this.ruleShowLink = ruleShowLink;
    }

    public String getForecastId() {
        return forecastId;
    }

    public void setForecastId(String forecastId) {
        this.forecastId = forecastId;
    }

    public String getForecastName() {
        return forecastName;
    }

    public void setForecastName(String forecastName) {
        this.forecastName = forecastName;
    }

    public String getForecastDownloadLink() {
        return forecastDownloadLink;
    }

    public void setForecastDownloadLink(String forecastDownloadLink) {
        this.forecastDownloadLink = forecastDownloadLink;
    }

    public String getForecastShowLink() {
        return forecastShowLink;
    }

    public void setForecastShowLink(String forecastShowLink) {
        this.forecastShowLink = forecastShowLink;
    }

    public int getGameStatus() {
        return gameStatus;
    }

    public void setGameStatus(int gameStatus) {
        this.gameStatus = gameStatus;
    }

    public int getGameRole() {
        return gameRole;
    }

    public void setGameRole(int gameRole) {
        this.gameRole = gameRole;
    }

    public int getCanAddGamer() {
        return canAddGamer;
    }

    public void setCanAddGamer(int canAddGamer) {
        this.canAddGamer = canAddGamer;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getGameRunYear() {
        return gameRunYear;
    }

    public void setGameRunYear(int gameRunYear) {
        this.gameRunYear = gameRunYear;
    }

    public int getNeedToPay() {
        return needToPay;
    }

    public void setNeedToPay(int needToPay) {
        this.needToPay = needToPay;
    }

    /**
     * Spelled getfLevelAccount with a lowercase f, so callers and any lookup by method name must
     * use this exact spelling.
     */
    public String getfLevelAccount() {
        return fLevelAccount;
    }

    public void setfLevelAccount(String fLevelAccount) {
        this.fLevelAccount = fLevelAccount;
    }

    public String getGameFieldId() {
        return gameFieldId;
    }

    public void setGameFieldId(String gameFieldId) {
        this.gameFieldId = gameFieldId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String toString() {
        // Numeric fields print bare and string fields print inside single quotes, except
        // fLevelAccount, which prints bare; for example gameName='Spring Cup', gameType=2.
        return "Game{" +
                "gameId='" + gameId + '\'' +
                ", gameName='" + gameName + '\'' +
                ", gameType=" + gameType +
                ", gameMainId='" + gameMainId + '\'' +
                ", enrollType=" + enrollType +
                ", enrollTypeName='" + enrollTypeName + '\'' +
                ", controlType=" + controlType +
                ", gameFieldCount=" + gameFieldCount +
                ", groupCount=" + groupCount +
                ", enrolledGroupCount=" + enrolledGroupCount +
                ", isFilled=" + isFilled +
                ", gameStartDate='" + gameStartDate + '\'' +
                ", gameEndDate='" + gameEndDate + '\'' +
                ", gameEnrollEndDate='" + gameEnrollEndDate + '\'' +
                ", isCustomRule=" + isCustomRule +
                ", ruleId='" + ruleId + '\'' +
                ", ruleName='" + ruleName + '\'' +
                ", ruleDownloadLink='" + ruleDownloadLink + '\'' +
                ", ruleShowLink='" + ruleShowLink + '\'' +
                ", forecastId='" + forecastId + '\'' +
                ", forecastName='" + forecastName + '\'' +
                ", forecastDownloadLink='" + forecastDownloadLink + '\'' +
                ", forecastShowLink='" + forecastShowLink + '\'' +
                ", gameStatus=" + gameStatus +
                ", gameRole=" + gameRole +
                ", canAddGamer=" + canAddGamer +
                ", score=" + score +
                ", gameRunYear=" + gameRunYear +
                ", needToPay=" + needToPay +
                ", fLevelAccount=" + fLevelAccount +
                ", gameFieldId='" + gameFieldId + '\'' +
                ", groupId='" + groupId + '\'' +
                '}';
    }
}
