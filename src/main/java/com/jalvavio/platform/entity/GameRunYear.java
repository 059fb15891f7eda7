/*
 * Maps one run year to the gameRunYear table, holding its start date as a string, its length in
 * seconds and a score string, with a unique index on the gameRunYear number created after the
 * table.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 参赛年实体类
 */
@Table(name="gameRunYear",execAfterTableCreated="CREATE UNIQUE INDEX gameRunYear_index "+
"ON gameRunYear(gameRunYear)")
public class GameRunYear extends EntityBase {

	@Column(column = "gameRunYear")
	public int gameRunYear;
	@Column(column = "gameRunYearStartDate")
    public String gameRunYearStartDate;
	@Column(column = "gameRunYearSeconds")
	public int gameRunYearSeconds;
	/**
	 * score is a String column, so any numeric form is kept as text and is not validated.
	 */
	@Column(column = "score")
    public String score;
	
	public int getGameRunYear() {
		return gameRunYear;
	}
	public void setGameRunYear(int gameRunYear) {
		this.gameRunYear = gameRunYear;
	}
	public String getGameRunYearStartDate() {
		return gameRunYearStartDate;
	}
	public void setGameRunYearStartDate(String gameRunYearStartDate) {
		this.gameRunYearStartDate = gameRunYearStartDate;
	}
	public int getGameRunYearSeconds() {
		return gameRunYearSeconds;
	}
	public void setGameRunYearSeconds(int gameRunYearSeconds) {
		this.gameRunYearSeconds = gameRunYearSeconds;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	@Override
	public String toString() {
		// score is printed without quotes although it is a String, unlike gameRunYearStartDate.
		return "GameRunYear{" +
				"gameRunYear=" + gameRunYear +
				", gameRunYearStartDate='" + gameRunYearStartDate + '\'' +
				", gameRunYearSeconds=" + gameRunYearSeconds +
				", score=" + score +
				'}';
	}
}
