/*
 * Maps one row of the Dynamics table, the most fully documented of the feed records: creator and
 * optional receiver, title and summary, creation time as text, like and comment counts, a pin
 * flag, recruitment counts, an attention flag, and club, class and game fields. The field docs tie
 * several columns to particular dynamic types, but the code enforces none of it; setters assign as
 * given and getters return what is stored. The public no-argument constructor is declared
 * explicitly, so adding another constructor later does not remove it. toString covers the columns
 * from dynamicId through hasJoinClass.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * After the table is created, SQLite rejects a second row with the same non-null dynamicId, while
 * null ids may repeat; index_dynamics must keep a name distinct from the other entities' indexes.
 */
@Table(name = "Dynamics", execAfterTableCreated = "CREATE UNIQUE INDEX index_dynamics ON Dynamics(dynamicId)")
public class Dynamics extends EntityBase {

    /**
     * @Fields dynamicId 动态ID
     */
    @Column(column = "dynamicId")
    public String dynamicId;

    /**
     * @Fields dynamicType 动态类型【招聘：recruitment 投标：bidding 班级：class 培训班：trainingClass 课程：course】
     */
    @Column(column = "dynamicType")
    public String dynamicType;

    /**
     * @Fields dmCreaterId 动态创建者Id 如果是系统就是system 如果是其他为公司id
     */
    @Column(column = "dmCreaterId")
    public String dmCreaterId;

    /**
     * @Fields dmCreaterName 动态创建者昵称或者系统或者公司名
     */
    @Column(column = "dmCreaterName")
    public String dmCreaterName;

    /**
     * @Fields dmCreaterNickname 动态创建者名称
     */
    @Column(column = "dmCreaterNickname")
    public String dmCreaterNickname;

    /**
     * @Fields dmCreaterHeadLink 动态创建者头像
     */
    @Column(column = "dmCreaterHeadLink")
    public String dmCreaterHeadLink;

    /**
     * @Fields dmReceiverId 如果是特定发送的，就填写接受者Id，如果是公共则为空
     */
    @Column(column = "dmReceiverId")
    public String dmReceiverId;

    /**
     * @Fields dmReceiverName 接受者昵称
     */
    @Column(column = "dmReceiverName")
    public String dmReceiverName;

    /**
     * @Fields dmReceiverNickname 接受者名称
     */
    @Column(column = "dmReceiverNickname")
    public String dmReceiverNickname;

    /**
     * @Fields dynamicMainTitle 动态标题
     */
    @Column(column = "dynamicMainTitle")
    public String dynamicMainTitle;

    /**
     * @Fields dynamicMainContent 动态主体内容摘要
     */
    @Column(column = "dynamicMainContent")
    public String dynamicMainContent;

    /**
     * @Fields dmCreateDate 创建时间
     */
    @Column(column = "dmCreateDate")
    public String dmCreateDate;

    /**
     * @Fields dmSupportCount 点赞数
     */
    @Column(column = "dmSupportCount")
    public int dmSupportCount;

    /**
     * @Fields dmCommentCount 评论数
     */
    @Column(column = "dmCommentCount")
    public int dmCommentCount;

    /**
     * @Fields dynamicMainId 主键OID
     */
    @Column(column = "dynamicMainId")
    public String dynamicMainId;

    /**
     * @Fields isTop 是否置顶，1表示置顶， 2表示不置顶
     */
    @Column(column = "isTop")
    public int isTop;

    /**
     * @Fields companyLogoLink  如果是招聘信息并且是公共的就返回公共动态发表对象的logoLink
     */
    @Column(column = "companyLogoLink")
    public String companyLogoLink;

    /**
     *  如果是招聘信息并且是公共的就返回公共动态中岗位数量
     */
    @Column(column = "postCount")
    public int postCount;

    /**
     *  如果是招聘信息并且是公共的就返回公共动态中岗位种类（类型）数量
     */
    @Column(column = "postTypeCount")
    public int postTypeCount;

    /**
     *  0表示未关注  1表示已关注
     */
    @Column(column = "hasBeenAttention")
    public int hasBeenAttention;

    /**
     * supportCount sits beside dmSupportCount as a separate int column; nothing in this class
     * links the two, so setting one leaves the other unchanged.
     */
    @Column(column = "supportCount")
    public int supportCount;

    /**
     *  如果返回公共动态发表对象类型为公司则返回其详情模块(company)的 id
     *  公共动态可以发布文本、web对象、公共动态发表对象类型为公司， 可以使用该字段获得相应的内容。
     */
    @Column(column = "companyDetailLink")
    public String companyDetailLink;

    /**
     *  如果是社团动态类型才不为空，否则为空
     */
    @Column(column = "clubId")
    public String clubId;

    /**
     *  如果是班级信息动态类型才不为空，否则为空
     */
    @Column(column = "classId")
    public String classId;

    /**
     *   如果是班级信息或竞赛报名动态类型才不为空，否则为空
     *   班级信息：如果是我加入或者管理的某个班级信息，则classType=1，如果是没有加入的，则classType=2
     *   竞赛信息：1 有更新 2 设置消息服务标注 3取消消息服务标注
     */
    @Column(column = "classType")
    public int classType;

    /**
     *   如果是班级信息动态类型才不为空，否则为空
     *   1 已加入 2未加入
     */
    @Column(column = "hasJoinClass")
    public int hasJoinClass;
    
    /**
     * hasJoinClub and gameType are private and reached only through their accessors; like every
     * int column they read 0 when unset, which is outside hasJoinClub's 1 to 4 codes but equals
     * gameType's not-started code.
     */
    @Column(column = "hasJoinClub")
    private int hasJoinClub;//是否报名社团值   1.未报名2.已报名3.未审核4.未通过

    @Column(column = "gameType")
    private int gameType;//运行状态值 0.未开始1.正在运行2.已结束3.申请运行4.不通过

    /**
     * className and clubName are private String columns that stay null until their setters are
     * called.
     */
    @Column(column = "className")
    private String className;//职位名称
    
    @Column(column = "clubName")
    private String clubName;		//社团名称

	/**
	 * These accessors for the private columns, like all the others below, only read or assign,
	 * accepting null Strings and any int.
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

	/**
	 * The empty body leaves every String column null and every int column 0; for example isTop
	 * starts at 0, which is neither the pinned code 1 nor the not-pinned code 2 from its field
	 * doc.
	 */
	public Dynamics() {
    }

    /**
     * Setters are grouped before the getters in this class; each one assigns its argument
     * unchanged.
     */
    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public void setDynamicType(String dynamicType) {
        this.dynamicType = dynamicType;
    }

    public void setDmCreaterId(String dmCreaterId) {
        this.dmCreaterId = dmCreaterId;
    }

    public void setDmCreaterName(String dmCreaterName) {
        this.dmCreaterName = dmCreaterName;
    }

    public void setDmCreaterNickname(String dmCreaterNickname) {
        this.dmCreaterNickname = dmCreaterNickname;
    }

    public void setDmCreaterHeadLink(String dmCreaterHeadLink) {
        this.dmCreaterHeadLink = dmCreaterHeadLink;
    }

    public void setDmReceiverId(String dmReceiverId) {
        this.dmReceiverId = dmReceiverId;
    }

    public void setDmReceiverName(String dmReceiverName) {
        this.dmReceiverName = dmReceiverName;
    }

    public void setDmReceiverNickname(String dmReceiverNickname) {
        this.dmReceiverNickname = dmReceiverNickname;
    }

    public void setDynamicMainTitle(String dynamicMainTitle) {
        this.dynamicMainTitle = dynamicMainTitle;
    }

    public void setDynamicMainContent(String dynamicMainContent) {
        this.dynamicMainContent = dynamicMainContent;
    }

    public void setDmCreateDate(String dmCreateDate) {
        this.dmCreateDate = dmCreateDate;
    }

    public void setDmSupportCount(int dmSupportCount) {
        this.dmSupportCount = dmSupportCount;
    }

    public void setDmCommentCount(int dmCommentCount) {
        this.dmCommentCount = dmCommentCount;
    }

    public void setDynamicMainId(String dynamicMainId) {
        this.dynamicMainId = dynamicMainId;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public void setCompanyLogoLink(String companyLogoLink) {
        this.companyLogoLink = companyLogoLink;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public void setPostTypeCount(int postTypeCount) {
        this.postTypeCount = postTypeCount;
    }

    public void setHasBeenAttention(int hasBeenAttention) {
        this.hasBeenAttention = hasBeenAttention;
    }

    public void setSupportCount(int supportCount) {
        this.supportCount = supportCount;
    }

    public void setCompanyDetailLink(String companyDetailLink) {
        this.companyDetailLink = companyDetailLink;
    }

    public void setClubId(String clubId) {
        this.clubId = clubId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public void setHasJoinClass(int hasJoinClass) {
        this.hasJoinClass = hasJoinClass;
    }

    /**
     * Getters return the stored value or reference as is, with no defaulting of null Strings.
     */
    public String getDynamicId() {
        return dynamicId;
    }

    public String getDynamicType() {
        return dynamicType;
    }

    public String getDmCreaterId() {
        return dmCreaterId;
    }

    public String getDmCreaterName() {
        return dmCreaterName;
    }

    public String getDmCreaterNickname() {
        return dmCreaterNickname;
    }

    public String getDmCreaterHeadLink() {
        return dmCreaterHeadLink;
    }

    public String getDmReceiverId() {
        return dmReceiverId;
    }

    public String getDmReceiverName() {
        return dmReceiverName;
    }

    public String getDmReceiverNickname() {
        return dmReceiverNickname;
    }

    public String getDynamicMainTitle() {
        return dynamicMainTitle;
    }

    public String getDynamicMainContent() {
        return dynamicMainContent;
    }

    public String getDmCreateDate() {
        return dmCreateDate;
    }

    public int getDmSupportCount() {
        return dmSupportCount;
    }

    public int getDmCommentCount() {
        return dmCommentCount;
    }

    public String getDynamicMainId() {
        return dynamicMainId;
    }

    public int getIsTop() {
        return isTop;
    }

    public String getCompanyLogoLink() {
        return companyLogoLink;
    }

    public int getPostCount() {
        return postCount;
    }

    public int getPostTypeCount() {
        return postTypeCount;
    }

    public int getHasBeenAttention() {
        return hasBeenAttention;
    }

    public int getSupportCount() {
        return supportCount;
    }

    public String getCompanyDetailLink() {
        return companyDetailLink;
    }

    public String getClubId() {
        return clubId;
    }

    public String getClassId() {
        return classId;
    }

    public int getClassType() {
        return classType;
    }

    public int getHasJoinClass() {
        return hasJoinClass;
    }

    /**
     * Lists the columns from dynamicId through hasJoinClass in declaration order; hasJoinClub,
     * gameType, className and clubName are not part of the text, so their values have to be read
     * through their getters.
     */
    @Override
    public String toString() {
        // Strings are quoted and ints are not, so dynamicId "x1", a null dmReceiverId and isTop 2
        // appear as dynamicId='x1', ..., dmReceiverId='null', ..., isTop=2 within the braces.
        return "Dynamics{" +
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
            '}';
    }
}
