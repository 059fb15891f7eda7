/*
 * Maps one team to the Group table: its name, the club it belongs to, captain details, three float
 * scores, two int flags and its list of Gamer members, and GameField holds these entries in its
 * groups list. GROUP is an SQL keyword, so the index statement run after table creation quotes the
 * name as "Group", without which SQLite could not parse the CREATE INDEX on groupId. Accessors
 * copy values straight through, and toString expands the member list through Gamer.toString.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.util.List;

/**
 * 战队实体类
 */

@Table(name="Group",execAfterTableCreated="CREATE UNIQUE INDEX index_groups "+
		"ON \"Group\"(groupId)")
public class Group extends EntityBase {

	@Column(column = "groupId")
	public String groupId;
	@Column(column = "groupName")
	public String groupName;
	@Column(column = "clubId")
	public String clubId;
	@Column(column = "clubName")
	public String clubName;
	@Column(column = "clubDesc")
	public String clubDesc;
	@Column(column = "clubLogoLink")
	public String clubLogoLink;
	@Column(column = "hasConcernTheClub")
	public int hasConcernTheClub;
	/**
	 * Captain id, name, nickname and head link are copied into the group as separate columns, so
	 * they can differ from the matching Gamer if only one side is updated.
	 */
	@Column(column = "captainId")
	public String captainId;
	@Column(column = "captainName")
	public String captainName;
	@Column(column = "captainNickname")
	public String captainNickname;
	@Column(column = "captainHeadLink")
	public String captainHeadLink;
	/**
	 * Profit, rights and score are floats, which keep only about seven significant digits, so
	 * large or finely divided amounts lose precision; nothing here rounds them.
	 */
	@Column(column = "groupProfit")
	public float groupProfit;
	@Column(column = "groupRights")
	public float groupRights;
	@Column(column = "groupScore")
	public float groupScore;
	@Column(column = "isInTheGroup")
	public int isInTheGroup;
	/**
	 * The field is named gamers but maps to the column gamer, its accessors are getGamer and
	 * setGamer, and toString also labels it gamer.
	 */
	@Column(column = "gamer")
	public List<Gamer> gamers;
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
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
	public String getClubDesc() {
		return clubDesc;
	}
	public void setClubDesc(String clubDesc) {
		this.clubDesc = clubDesc;
	}
	public String getClubLogoLink() {
		return clubLogoLink;
	}
	public void setClubLogoLink(String clubLogoLink) {
		this.clubLogoLink = clubLogoLink;
	}
	public int getHasConcernTheClub() {
		return hasConcernTheClub;
	}
	public void setHasConcernTheClub(int hasConcernTheClub) {
		this.hasConcernTheClub = hasConcernTheClub;
	}
	public String getCaptainId() {
		return captainId;
	}
	public void setCaptainId(String captainId) {
		this.captainId = captainId;
	}
	public String getCaptainName() {
		return captainName;
	}
	public void setCaptainName(String captainName) {
		this.captainName = captainName;
	}
	public String getCaptainNickname() {
		return captainNickname;
	}
	public void setCaptainNickname(String captainNickname) {
		this.captainNickname = captainNickname;
	}
	public String getCaptainHeadLink() {
		return captainHeadLink;
	}
	public void setCaptainHeadLink(String captainHeadLink) {
		this.captainHeadLink = captainHeadLink;
	}
	public float getGroupProfit() {
		return groupProfit;
	}
	public void setGroupProfit(float groupProfit) {
		this.groupProfit = groupProfit;
	}
	public float getGroupRights() {
		return groupRights;
	}
	public void setGroupRights(float groupRights) {
		this.groupRights = groupRights;
	}
	public float getGroupScore() {
		return groupScore;
	}
	public void setGroupScore(float groupScore) {
		this.groupScore = groupScore;
	}
	public int getIsInTheGroup() {
		return isInTheGroup;
	}
	public void setIsInTheGroup(int isInTheGroup) {
		this.isInTheGroup = isInTheGroup;
	}
	public List<Gamer> getGamer() {
		return gamers;
	}
	/**
	 * The setter stores the given list reference itself, so later changes to that list show
	 * through getGamer.
	 */
	public void setGamer(List<Gamer> gamer) {
		this.gamers = gamer;
	}
	@Override
	public String toString() {
		// Float fields print with Java's float formatting, for example groupScore=3.5, and
		// gamer=[...] lists each member's Gamer string.
		return "Group{" +
				"groupId='" + groupId + '\'' +
				", groupName='" + groupName + '\'' +
				", clubId='" + clubId + '\'' +
				", clubName='" + clubName + '\'' +
				", clubDesc='" + clubDesc + '\'' +
				", clubLogoLink='" + clubLogoLink + '\'' +
				", hasConcernTheClub=" + hasConcernTheClub +
				", captainId='" + captainId + '\'' +
				", captainName='" + captainName + '\'' +
				", captainNickname='" + captainNickname + '\'' +
				", captainHeadLink='" + captainHeadLink + '\'' +
				", groupProfit=" + groupProfit +
				", groupRights=" + groupRights +
				", groupScore=" + groupScore +
				", isInTheGroup=" + isInTheGroup +
				", gamer=" + gamers +
				'}';
	}
}
