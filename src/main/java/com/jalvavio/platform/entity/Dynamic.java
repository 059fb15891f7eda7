/*
 * Maps one row of the dynamic table: a flat feed record with its creator, optional receiver,
 * title, content summary, creation time as text, counters, flags, and club, class and game fields.
 * Each field becomes a column of the same name through the xUtils annotations. Values come in
 * either through the public fields or through the matching setters, which only assign; nothing
 * here checks, converts or derives a value. toString renders every column as one line of text, and
 * the unique index on dynamicId keeps that value distinct across the table's rows.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * The index statement runs after the table has been created, so an edit to it only reaches tables
 * created afterwards. SQLite then rejects a second row whose non-null dynamicId already exists,
 * while several rows may hold a null dynamicId because nulls never collide in a unique index.
 * Index names share one namespace per database, so a renamed index must not clash with
 * index_dynamicEntries, index_dynamics or ecchapter_index.
 */
@Table(name = "dynamic", execAfterTableCreated = "CREATE UNIQUE INDEX index_dynamic ON dynamic(dynamicId)")
public class Dynamic extends EntityBase {

    /**
     * Key column of the record; it is the only column here carrying a constraint, since the other
     * id columns such as dmCreaterId, dynamicMainId, clubId and classId are indexed by nothing in
     * this class.
     */
    @Column(column = "dynamicId")
    public String dynamicId;

    @Column(column = "dynamicType")
    public String dynamicType;

    @Column(column = "dmCreaterId")
    public String dmCreaterId;

    @Column(column = "dmCreaterName")
    public String dmCreaterName;

    @Column(column = "dmCreaterNickname")
    public String dmCreaterNickname;

    @Column(column = "dmCreaterHeadLink")
    public String dmCreaterHeadLink;

    @Column(column = "dmReceiverId")
    public String dmReceiverId;

    @Column(column = "dmReceiverName")
    public String dmReceiverName;

    @Column(column = "dmReceiverNickname")
    public String dmReceiverNickname;

    @Column(column = "dynamicMainTitle")
    public String dynamicMainTitle;

    @Column(column = "dynamicMainContent")
    public String dynamicMainContent;

    @Column(column = "dmCreateDate")
    public String dmCreateDate;

    /**
     * Counters and flags from here on are int columns, so a record built without them reads 0
     * rather than null, and toString prints them without quotes.
     */
    @Column(column = "dmSupportCount")
    public int dmSupportCount;

    @Column(column = "dmCommentCount")
    public int dmCommentCount;

    @Column(column = "dynamicMainId")
    public String dynamicMainId;

    /**
     * Stored as any int the caller gives, including the default 0; nothing in this class limits it
     * to particular values.
     */
    @Column(column = "isTop")
    public int isTop;

    @Column(column = "companyLogoLink")
    public String companyLogoLink;

    @Column(column = "postCount")
    public int postCount;

    @Column(column = "postTypeCount")
    public int postTypeCount;

    @Column(column = "hasBeenAttention")
    public int hasBeenAttention;

    @Column(column = "supportCount")
    public int supportCount;

    @Column(column = "companyDetailLink")
    public String companyDetailLink;

    @Column(column = "clubId")
    public String clubId;

    /**
     * clubName and className are the only private columns here, so outside code reaches them only
     * through getClubName/setClubName and getClassName/setClassName.
     */
    @Column(column = "clubName")
    private String clubName;		//社团名称

    @Column(column = "classId")
    public String classId;		//职位id

    /**
     * Left unset, classType is 0, which matches neither of the two codes in the trailing comment.
     */
    @Column(column = "classType")
    public int classType;		//社团分类   1我的社团 2推荐团

    /**
     * The int default 0 coincides with the not-joined code, so a record whose value was never set
     * reads as not joined.
     */
    @Column(column = "hasJoinClass")
    public int hasJoinClass;	//1已加入社团 0未加入社团

    /**
     * The codes run from 1 to 4, so the default 0 of an unset field falls outside that range.
     */
    @Column(column = "hasJoinClub")
    public int hasJoinClub;//是否报名社团值   1.未报名2.已报名3.未审核4.未通过

    /**
     * The default 0 coincides with the not-started code, so an unset value and a game that has not
     * started look the same.
     */
    @Column(column = "gameType")
    public int gameType;//运行状态值 0.未开始1.正在运行2.已结束3.申请运行4.不通过

    @Column(column = "className")
    private String className;//职位名称

	
	/**
	 * Every getter and setter from here down only reads or assigns its field, with no checks:
	 * setters accept null for String columns and any int, negative values included.
	 */
	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClubName() {
		return clubName;
	}

	public void setClubName(String clubName) {
		this.clubName = clubName;
	}

	public int getHasJoinClub() {
		return hasJoinClub;
	}

	public void setHasJoinClub(int hasJoinClub) {
		this.hasJoinClub = hasJoinClub;
	}

	public int getGameType() {
		return gameType;
	}

	public void setGameType(int gameType) {
		this.gameType = gameType;
	}

	public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public String getDynamicType() {
        return dynamicType;
    }

    public void setDynamicType(String dynamicType) {
        this.dynamicType = dynamicType;
    }

    public String getDmCreaterId() {
        return dmCreaterId;
    }

    public void setDmCreaterId(String dmCreaterId) {
        this.dmCreaterId = dmCreaterId;
    }

    public String getDmCreaterName() {
        return dmCreaterName;
    }

    public void setDmCreaterName(String dmCreaterName) {
        this.dmCreaterName = dmCreaterName;
    }

    public String getDmCreaterNickname() {
        return dmCreaterNickname;
    }

    public void setDmCreaterNickname(String dmCreaterNickname) {
        this.dmCreaterNickname = dmCreaterNickname;
    }

    public String getDmCreaterHeadLink() {
        return dmCreaterHeadLink;
    }

    public void setDmCreaterHeadLink(String dmCreaterHeadLink) {
        this.dmCreaterHeadLink = dmCreaterHeadLink;
    }

    public String getDmReceiverId() {
        return dmReceiverId;
    }

    public void setDmReceiverId(String dmReceiverId) {
        this.dmReceiverId = dmReceiverId;
    }

    public String getDmReceiverName() {
        return dmReceiverName;
    }

    public void setDmReceiverName(String dmReceiverName) {
        this.dmReceiverName = dmReceiverName;
    }

    public String getDmReceiverNickname() {
        return dmReceiverNickname;
    }

    public void setDmReceiverNickname(String dmReceiverNickname) {
        this.dmReceiverNickname = dmReceiverNickname;
    }

    public String getDynamicMainTitle() {
        return dynamicMainTitle;
    }

    public void setDynamicMainTitle(String dynamicMainTitle) {
        this.dynamicMainTitle = dynamicMainTitle;
    }

    public String getDynamicMainContent() {
        return dynamicMainContent;
    }

    public void setDynamicMainContent(String dynamicMainContent) {
        this.dynamicMainContent = dynamicMainContent;
    }

    public String getDmCreateDate() {
        return dmCreateDate;
    }

    public void setDmCreateDate(String dmCreateDate) {
        this.dmCreateDate = dmCreateDate;
    }

    public int getDmSupportCount() {
        return dmSupportCount;
    }

    public void setDmSupportCount(int dmSupportCount) {
        this.dmSupportCount = dmSupportCount;
    }

    public int getDmCommentCount() {
        return dmCommentCount;
    }

    public void setDmCommentCount(int dmCommentCount) {
        this.dmCommentCount = dmCommentCount;
    }

    public String getDynamicMainId() {
        return dynamicMainId;
    }

    public void setDynamicMainId(String dynamicMainId) {
        this.dynamicMainId = dynamicMainId;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public String getCompanyLogoLink() {
        return companyLogoLink;
    }

    public void setCompanyLogoLink(String companyLogoLink) {
        this.companyLogoLink = companyLogoLink;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public int getPostTypeCount() {
        return postTypeCount;
    }

    public void setPostTypeCount(int postTypeCount) {
        this.postTypeCount = postTypeCount;
    }

    public int getHasBeenAttention() {
        return hasBeenAttention;
    }

    public void setHasBeenAttention(int hasBeenAttention) {
        this.hasBeenAttention = hasBeenAttention;
    }

    public int getSupportCount() {
        return supportCount;
    }

    public void setSupportCount(int supportCount) {
        this.supportCount = supportCount;
    }

    public String getCompanyDetailLink() {
        return companyDetailLink;
    }

    public void setCompanyDetailLink(String companyDetailLink) {
        this.companyDetailLink = companyDetailLink;
    }

    public String getClubId() {
        return clubId;
    }

    public void setClubId(String clubId) {
        this.clubId = clubId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public int getHasJoinClass() {
        return hasJoinClass;
    }

    public void setHasJoinClass(int hasJoinClass) {
        this.hasJoinClass = hasJoinClass;
    }

    /**
     * Builds the text by plain concatenation, wrapping String columns in single quotes and leaving
     * int columns bare; for example dynamicId "d7" with isTop 1 yields Dynamic{dynamicId='d7', ...
     * isTop=1, ...}. The private className and clubName are read directly and placed last, after
     * gameType.
     */
    @Override
    public String toString() {
        // A null String column prints as 'null', which looks the same as the literal text null
        // stored in that column.
        return "Dynamic{" +
            "dynamicId='" + dynamicId + '\'' +
            ", dynamicType='" + dynamicType + '\'' +
            ", dmCreaterId='" + dmCreaterId + '\'' +
            ", dmCreaterName='" + dmCreaterName + '\'' +
            ", dmCreaterNickname='" + dmCreaterNickname + '\'' +
            ", dmCreaterHeadLink='" + dmCreaterHeadLink + '\'' +
            ", dmReceiverId='" + dmReceiverId + '\'' +
            ", dmReceiverName='" + dmReceiverName + '\'' +
            ", dmReceiverNickname='" + dmReceiverNickname + '\'' +
            ", dynamicMainTitle='" + dynamicMainTitle + '\'' +
            ", dynamicMainContent='" + dynamicMainContent + '\'' +
            ", dmCreateDate='" + dmCreateDate + '\'' +
            ", dmSupportCount=" + dmSupportCount +
            ", dmCommentCount=" + dmCommentCount +
            ", dynamicMainId='" + dynamicMainId + '\'' +
            ", isTop=" + isTop +
            ", companyLogoLink='" + companyLogoLink + '\'' +
            ", postCount=" + postCount +
            ", postTypeCount=" + postTypeCount +
            ", hasBeenAttention=" + hasBeenAttention +
            ", supportCount=" + supportCount +
            ", companyDetailLink='" + companyDetailLink + '\'' +
            ", clubId='" + clubId + '\'' +
            ", classId='" + classId + '\'' +
            ", classType=" + classType +
            ", hasJoinClass=" + hasJoinClass +
            ", hasJoinClub=" + hasJoinClub +
            ", gameType=" + gameType+
        	", className='" + className + '\'' +
        	", clubName='" + clubName + '\'' +
            '}';
    }
}
