/*
 * Maps one row of the DynamicEntries table: a lighter feed entry that pairs a dynamicId with an
 * entry type and title, an optional related-module id, course chapter and game references, club
 * and game-event fields, and two message flags. The class only stores values; getters and setters
 * read and assign without checks. toString prints every column, and a unique index keeps dynamicId
 * distinct across rows.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * SQLite rejects a repeated non-null dynamicId once this index exists, while null values may
 * repeat; the name index_dynamicEntries must stay distinct from the other entities' index names in
 * the same database.
 */
@Table(name = "DynamicEntries", execAfterTableCreated = "CREATE UNIQUE INDEX index_dynamicEntries ON DynamicEntries(dynamicId)")
public class DynamicEntries extends EntityBase {

	/**
	 * Key column for the unique index and the only column in this class with a constraint.
	 */
	@Column(column = "dynamicId")
	public String dynamicId;
    /**
     * @Fields dynamicEntryType：招聘：recruitment，投标：bidding，班级：class，培训班：trainingClass，
     *         课程：course ，游戏：game，用户：user，竞赛报名：contest，大赛详情：contestDetail
     */
    @Column(column = "dynamicEntryType")
    public String dynamicEntryType;

    /**
     * @Fields dynamicEntryTitle：动态标题
     */
    @Column(column = "dynamicEntryTitle")
    public String dynamicEntryTitle;

    /**
     * @Fields dynamicEntryMainId：非必填，如果动态类型与已有模块相关则填写其id
     */
    @Column(column = "dynamicEntryMainId")
    public String dynamicEntryMainId;

    /**
     * @Fields chapterId：课程章ID
     */
    @Column(column = "chapterId")
    public String chapterId;

    /**
     * @Fields gameId：游戏ID
     */
    @Column(column = "gameId")
    public String gameId;

    /**
     * @Fields gameName：游戏名称
     */
    @Column(column = "gameName")
    public String gameName;
    
    @Column(column = "clubName")
    public String clubName;
    
    @Column(column = "gameEventTitle")
    public String gameEventTitle;
    
    /**
     * gameRunYear and isTheFirstYear are ints, so an entry built without them holds 0 in both.
     */
    @Column(column = "gameRunYear")
    public int gameRunYear;
    
    @Column(column = "isTheFirstYear ")
    public int isTheFirstYear;

	public String getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
	}

	public String getDynamicEntryType() {
		return dynamicEntryType;
	}

	public void setDynamicEntryType(String dynamicEntryType) {
		this.dynamicEntryType = dynamicEntryType;
	}

	public String getDynamicEntryTitle() {
		return dynamicEntryTitle;
	}

	public void setDynamicEntryTitle(String dynamicEntryTitle) {
		this.dynamicEntryTitle = dynamicEntryTitle;
	}

	public String getDynamicEntryMainId() {
		return dynamicEntryMainId;
	}

	public void setDynamicEntryMainId(String dynamicEntryMainId) {
		this.dynamicEntryMainId = dynamicEntryMainId;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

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

	/**
	 * messageType and hasNewMsg are Strings, not ints, so their codes are held as text such as "1"
	 * and start as null rather than 0; the fields themselves are declared further down, after the
	 * accessors.
	 */
	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getHasNewMsg() {
		return hasNewMsg;
	}

	public void setHasNewMsg(String hasNewMsg) {
		this.hasNewMsg = hasNewMsg;
	}

	public String getClubName() {
		return clubName;
	}

	public void setClubName(String clubName) {
		this.clubName = clubName;
	}

	public String getGameEventTitle() {
		return gameEventTitle;
	}

	public void setGameEventTitle(String gameEventTitle) {
		this.gameEventTitle = gameEventTitle;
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
     * @Fields messageType：0表示文本动态，1表示话题动态
     */
    @Column(column = "messageType")
    public String messageType;

    /**
     * @Fields hasNewMsg：0 默认，就是直接从动态列表中获取的本地数据 1 有新消息，从服务器获取动态数据 2 从服务器获取
     *             传入dynamicId订阅相关消息
     */

    @Column(column = "hasNewMsg")
    public String hasNewMsg;

	/**
	 * String columns are quoted and the two int columns are not, so gameRunYear 3 with
	 * isTheFirstYear 1 ends the text with gameRunYear=3, isTheFirstYear=1}; a null String prints
	 * as 'null'.
	 */
	@Override
	public String toString() {
		return "DynamicEntries{" +
				"dynamicId='" + dynamicId + '\'' +
				", dynamicEntryType='" + dynamicEntryType + '\'' +
				", dynamicEntryTitle='" + dynamicEntryTitle + '\'' +
				", dynamicEntryMainId='" + dynamicEntryMainId + '\'' +
				", chapterId='" + chapterId + '\'' +
				", gameId='" + gameId + '\'' +
				", gameName='" + gameName + '\'' +
				", messageType='" + messageType + '\'' +
				", hasNewMsg='" + hasNewMsg + '\'' +
				", clubName='" + clubName + '\'' +
				", gameEventTitle='" + gameEventTitle + '\'' +
				", gameRunYear=" + gameRunYear +
				", isTheFirstYear=" + isTheFirstYear +
				'}';
	}
}
