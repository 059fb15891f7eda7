/*
 * Maps one team member to the gamer table, keyed by a unique index on userId that is created after
 * the table. The fields hold display names, a head image link, the gamerId, a role id and a
 * captain flag, and Group holds these records as its gamers list.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 队员实体类
 */

@Table(name="gamer",execAfterTableCreated="CREATE UNIQUE INDEX index_gamer "+
		"ON gamer(userId)")
public class Gamer extends EntityBase {

	/**
	 * The unique index is on userId, not gamerId, so two rows may share a gamerId but not a
	 * non-null userId.
	 */
	@Column(column = "userId")
	public String userId;
	@Column(column = "nickname")
	public String nickname;
	@Column(column = "realName")
	public String realName;
	@Column(column = "headLink")
	public String headLink;
	@Column(column = "gamerId")
	public String gamerId;
	@Column(column = "gamerRoleSysId")
	public String gamerRoleSysId;
	/**
	 * isCaptain is an int, and this class does not check it against Group.captainId.
	 */
	@Column(column = "isCaptain")
	public int isCaptain;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getHeadLink() {
		return headLink;
	}

	public void setHeadLink(String headLink) {
		this.headLink = headLink;
	}

	public String getGamerId() {
		return gamerId;
	}

	public void setGamerId(String gamerId) {
		this.gamerId = gamerId;
	}

	public String getGamerRoleSysId() {
		return gamerRoleSysId;
	}

	public void setGamerRoleSysId(String gamerRoleSysId) {
		this.gamerRoleSysId = gamerRoleSysId;
	}

	public int getIsCaptain() {
		return isCaptain;
	}

	public void setIsCaptain(int isCaptain) {
		this.isCaptain = isCaptain;
	}

	@Override
	public String toString() {
		// A null nickname prints as nickname='null', the same as the literal text null.
		return "Gamer{" +
				"userId='" + userId + '\'' +
				", nickname='" + nickname + '\'' +
				", realName='" + realName + '\'' +
				", headLink='" + headLink + '\'' +
				", gamerId='" + gamerId + '\'' +
				", gamerRoleSysId='" + gamerRoleSysId + '\'' +
				", isCaptain=" + isCaptain +
				'}';
	}
}
