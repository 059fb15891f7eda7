/*
 * Holds one game event row for the xUtils SQLite layer, where each @Column field maps to a column
 * of the GameEvents table. The public fields can be read and written directly or through the plain
 * getters and setters, which do no checking or conversion. After the table is first created, a
 * unique index on gameEventId is run, so the database keeps at most one row per non-null id value.
 * The links and imgs fields carry nested Link and Img lists next to the scalar columns, and
 * toString expands them through each element's own toString.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.util.List;

/**
 * 赛季实体类
 */

@Table(name="GameEvents",execAfterTableCreated="CREATE UNIQUE INDEX index_gameEvents "+
		"ON GameEvents(gameEventId)")
public class GameEvents extends EntityBase{

	/**
	 * SQLite allows several NULLs in a unique index, so rows whose gameEventId was never set are
	 * not kept apart by it, while a plain insert of a repeated non-null id is rejected with a
	 * constraint error.
	 */
	@Column(column = "gameEventId")
	public String gameEventId;
    @Column(column = "gameEventTitle")
	public String gameEventTitle;
    @Column(column = "gameEventLinkId")
	public String gameEventLinkId;
    @Column(column = "gameEventLink")
    public String gameEventLink;
    /**
     * Start and end dates are kept as the raw strings given; nothing here parses them or checks
     * that the start comes before the end.
     */
    @Column(column = "gameEventStartDate")
	public String gameEventStartDate;
    @Column(column = "gameEventEndDate")
    public String gameEventEndDate;
    @Column(column = "clubId")
	public String clubId;
    @Column(column = "clubLogoLink")
	public String clubLogoLink;
    @Column(column = "clubName")
	public String clubName;
    /**
     * The int counters default to 0 when never set, so an unset count and a real count of zero
     * look the same to any reader.
     */
    @Column(column = "notStartGameCount")
	public int notStartGameCount;
    @Column(column = "onGameCount")
	public int onGameCount;
    /**
     * Stored as an int rather than a boolean; this class puts no range on the value.
     */
    @Column(column = "hasBeenAttention")
	public int hasBeenAttention;
    @Column(column = "enrolledGroupCount")
    public int enrolledGroupCount;
    @Column(column = "gameEventDescForM")
    public String gameEventDescForM;
    @Column(column = "links")
    public List<Link> links;
    @Column(column = "imgs")
    public List<Img> imgs;

	public String getGameEventId() {
		return gameEventId;
	}

	public void setGameEventId(String gameEventId) {
		this.gameEventId = gameEventId;
	}

	public String getGameEventTitle() {
		return gameEventTitle;
	}

	public void setGameEventTitle(String gameEventTitle) {
		this.gameEventTitle = gameEventTitle;
	}

	public String getGameEventLinkId() {
		return gameEventLinkId;
	}

	public void setGameEventLinkId(String gameEventLinkId) {
		this.gameEventLinkId = gameEventLinkId;
	}

	public String getGameEventLink() {
		return gameEventLink;
	}

	public void setGameEventLink(String gameEventLink) {
		this.gameEventLink = gameEventLink;
	}

	public String getGameEventStartDate() {
		return gameEventStartDate;
	}

	public void setGameEventStartDate(String gameEventStartDate) {
		this.gameEventStartDate = gameEventStartDate;
	}

	public String getGameEventEndDate() {
		return gameEventEndDate;
	}

	public void setGameEventEndDate(String gameEventEndDate) {
		this.gameEventEndDate = gameEventEndDate;
	}

	public String getClubId() {
		return clubId;
	}

	public void setClubId(String clubId) {
		this.clubId = clubId;
	}

	public String getClubLogoLink() {
		return clubLogoLink;
	}

	public void setClubLogoLink(String clubLogoLink) {
		this.clubLogoLink = clubLogoLink;
	}

	public String getClubName() {
		return clubName;
	}

	public void setClubName(String clubName) {
		this.clubName = clubName;
	}

	public int getNotStartGameCount() {
		return notStartGameCount;
	}

	public void setNotStartGameCount(int notStartGameCount) {
		this.notStartGameCount = notStartGameCount;
	}

	public int getOnGameCount() {
		return onGameCount;
	}

	public void setOnGameCount(int onGameCount) {
		this.onGameCount = onGameCount;
	}

	public int getHasBeenAttention() {
		return hasBeenAttention;
	}

	public void setHasBeenAttention(int hasBeenAttention) {
		this.hasBeenAttention = hasBeenAttention;
	}

	public int getEnrolledGroupCount() {
		return enrolledGroupCount;
	}

	public void setEnrolledGroupCount(int enrolledGroupCount) {
		this.enrolledGroupCount = enrolledGroupCount;
	}

	public String getGameEventDescForM() {
		return gameEventDescForM;
	}

	public void setGameEventDescForM(String gameEventDescForM) {
		this.gameEventDescForM = gameEventDescForM;
	}

	public List<Link> getLinks() {
		return links;
	}

	public void setLinks(List<Link> links) {
		this.links = links;
	}

	public List<Img> getImgs() {
		return imgs;
	}

	public void setImgs(List<Img> imgs) {
		this.imgs = imgs;
	}

	@Override
	public String toString() {
		// String fields are wrapped in single quotes while ints and lists are not, so a null
		// string prints as 'null' in quotes, and a list with two links prints as links=[Link{...},
		// Link{...}].
		return "GameEvents{" +
				"gameEventId='" + gameEventId + '\'' +
				", gameEventTitle='" + gameEventTitle + '\'' +
				", gameEventLinkId='" + gameEventLinkId + '\'' +
				", gameEventLink='" + gameEventLink + '\'' +
				", gameEventStartDate='" + gameEventStartDate + '\'' +
				", gameEventEndDate='" + gameEventEndDate + '\'' +
				", clubId='" + clubId + '\'' +
				", clubLogoLink='" + clubLogoLink + '\'' +
				", clubName='" + clubName + '\'' +
				", notStartGameCount=" + notStartGameCount +
				", onGameCount=" + onGameCount +
				", hasBeenAttention=" + hasBeenAttention +
				", enrolledGroupCount=" + enrolledGroupCount +
				", gameEventDescForM='" + gameEventDescForM + '\'' +
				", links=" + links +
				", imgs=" + imgs +
				'}';
	}
}
