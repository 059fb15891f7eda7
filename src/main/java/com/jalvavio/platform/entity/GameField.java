/*
 * Maps a game field record to the gameField table through xUtils column annotations, with a unique
 * index on gameFieldId created right after the table, and carries its list of Group entries
 * alongside two counts.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.util.List;

@Table(name="gameField",execAfterTableCreated="CREATE UNIQUE INDEX index_gameField "+
"ON gameField(gameFieldId)")
public class GameField extends EntityBase {
	@Column(column = "gameFieldId")
	public String gameFieldId;

	@Column(column = "gameFieldName")
	public String gameFieldName;

	@Column(column = "enrolledGroupCount")
	public int enrolledGroupCount;

	/**
	 * groupCount is stored separately from groups and is never compared with groups.size(), so the
	 * two can differ, for example groupCount 8 with only 3 groups loaded.
	 */
	@Column(column = "groupCount")
	public int groupCount;

	@Column(column = "groups")
	public List<Group> groups;

	public String getGameFieldId() {
		return gameFieldId;
	}

	public void setGameFieldId(String gameFieldId) {
		this.gameFieldId = gameFieldId;
	}

	public String getGameFieldName() {
		return gameFieldName;
	}

	public void setGameFieldName(String gameFieldName) {
		this.gameFieldName = gameFieldName;
	}

	public int getEnrolledGroupCount() {
		return enrolledGroupCount;
	}

	public void setEnrolledGroupCount(int enrolledGroupCount) {
		this.enrolledGroupCount = enrolledGroupCount;
	}

	public int getGroupCount() {
		return groupCount;
	}

	public void setGroupCount(int groupCount) {
		this.groupCount = groupCount;
	}

	public List<Group> getGroups() {
		return groups;
	}

	public void setGroups(List<Group> groups) {
		this.groups = groups;
	}

	/**
	 * groups prints through List.toString, so every nested Group expands along with its gamers.
	 */
	@Override
	public String toString() {
		return "GameField{" +
				"gameFieldId='" + gameFieldId + '\'' +
				", gameFieldName='" + gameFieldName + '\'' +
				", enrolledGroupCount=" + enrolledGroupCount +
				", groupCount=" + groupCount +
				", groups=" + groups +
				'}';
	}
}
