/*
 * Records, for one run year, how many seconds each stage takes: beginning, advertising, two order
 * stages, a process stage, four quarters and an end stage. Each value is an int column in the
 * gameProcessSecond table, and the unique index created after the table keys rows on gameRunYear,
 * so at most one timing row exists per year. GameRunYear uses the same gameRunYear column name,
 * which lets a timing row be matched to its year row by that value. The accessors only copy
 * values; nothing here sums the stages or checks them.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 赛季各阶段所需时间实体类
 */
@Table(name="gameProcessSecond",execAfterTableCreated="CREATE UNIQUE INDEX gameProcessSecond_index "+
		"ON gameProcessSecond(gameRunYear)")
public class GameProcessSecond extends EntityBase {
	/**
	 * As the indexed key, a duplicate gameRunYear insert is rejected by SQLite, and since an unset
	 * int is 0, a row saved without setting it takes year 0.
	 */
	@Column(column = "gameRunYear")
	public int gameRunYear;
	@Column(column = "beginningSeconds")
    public int beginningSeconds;
	@Column(column = "advertisingSeconds")
    public int advertisingSeconds;
	@Column(column = "firstOrderSeconds")
	public int firstOrderSeconds;
	@Column(column = "secondOrderSeconds")
	public int secondOrderSeconds;
	/**
	 * processSeconds is its own column and is not computed from the other stages, so keeping it
	 * consistent with them is up to whoever fills the object.
	 */
	@Column(column = "processSeconds")
	public int processSeconds;
	@Column(column = "firstQuarterSeconds")
	public int firstQuarterSeconds;
	@Column(column = "secondQuarterSeconds")
	public int secondQuarterSeconds;
	@Column(column = "thirdQuarterSeconds")
	public int thirdQuarterSeconds;
	@Column(column = "fourthQuarterSeconds")
	public int fourthQuarterSeconds;
	@Column(column = "endSeconds")
	public int endSeconds;

	public int getGameRunYear() {
		return gameRunYear;
	}

	public void setGameRunYear(int gameRunYear) {
		this.gameRunYear = gameRunYear;
	}

	public int getBeginningSeconds() {
		return beginningSeconds;
	}

	public void setBeginningSeconds(int beginningSeconds) {
		this.beginningSeconds = beginningSeconds;
	}

	public int getAdvertisingSeconds() {
		return advertisingSeconds;
	}

	public void setAdvertisingSeconds(int advertisingSeconds) {
		this.advertisingSeconds = advertisingSeconds;
	}

	public int getFirstOrderSeconds() {
		return firstOrderSeconds;
	}

	public void setFirstOrderSeconds(int firstOrderSeconds) {
		this.firstOrderSeconds = firstOrderSeconds;
	}

	public int getSecondOrderSeconds() {
		return secondOrderSeconds;
	}

	public void setSecondOrderSeconds(int secondOrderSeconds) {
		this.secondOrderSeconds = secondOrderSeconds;
	}

	public int getProcessSeconds() {
		return processSeconds;
	}

	public void setProcessSeconds(int processSeconds) {
		this.processSeconds = processSeconds;
	}

	public int getFirstQuarterSeconds() {
		return firstQuarterSeconds;
	}

	public void setFirstQuarterSeconds(int firstQuarterSeconds) {
		this.firstQuarterSeconds = firstQuarterSeconds;
	}

	public int getSecondQuarterSeconds() {
		return secondQuarterSeconds;
	}

	public void setSecondQuarterSeconds(int secondQuarterSeconds) {
		this.secondQuarterSeconds = secondQuarterSeconds;
	}

	public int getThirdQuarterSeconds() {
		return thirdQuarterSeconds;
	}

	public void setThirdQuarterSeconds(int thirdQuarterSeconds) {
		this.thirdQuarterSeconds = thirdQuarterSeconds;
	}

	public int getFourthQuarterSeconds() {
		return fourthQuarterSeconds;
	}

	public void setFourthQuarterSeconds(int fourthQuarterSeconds) {
		this.fourthQuarterSeconds = fourthQuarterSeconds;
	}

	public int getEndSeconds() {
		return endSeconds;
	}

	public void setEndSeconds(int endSeconds) {
		this.endSeconds = endSeconds;
	}

	@Override
	public String toString() {
		// All fields are ints, so none are quoted, and a row for year 2 with 30 beginning seconds
		// prints as GameProcessSecond{gameRunYear=2, beginningSeconds=30, ...}.
		return "GameProcessSecond{" +
				"gameRunYear=" + gameRunYear +
				", beginningSeconds=" + beginningSeconds +
				", advertisingSeconds=" + advertisingSeconds +
				", firstOrderSeconds=" + firstOrderSeconds +
				", secondOrderSeconds=" + secondOrderSeconds +
				", processSeconds=" + processSeconds +
				", firstQuarterSeconds=" + firstQuarterSeconds +
				", secondQuarterSeconds=" + secondQuarterSeconds +
				", thirdQuarterSeconds=" + thirdQuarterSeconds +
				", fourthQuarterSeconds=" + fourthQuarterSeconds +
				", endSeconds=" + endSeconds +
				'}';
	}
}
