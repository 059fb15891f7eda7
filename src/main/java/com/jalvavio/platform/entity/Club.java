/*
 * Describes one club record stored in the local Club table through the xUtils database
 * annotations, with each public field bound to a column of the same name. Callers can fill an
 * instance by writing the public fields directly or through the paired getters and setters. The
 * accessors only read and assign those fields with no checks, so both paths see the same state.
 * toString renders every field for logging.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * After the Club table is created, the library runs this SQL to add a unique index on clubId.
 * SQLite then rejects a second row with an equal non-null clubId. Rows whose clubId is null do not
 * conflict with each other, because SQLite treats NULLs as distinct in a unique index.
 */
@Table(name = "Club", execAfterTableCreated = "CREATE UNIQUE INDEX index_clubs ON Club(clubId)")
public class Club extends EntityBase {
    /**
     * clubId is the column the unique index covers, so two instances with the same clubId cannot
     * both be stored as separate rows.
     */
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

    /**
     * The int fields, starting with clubType, hold 0 when never assigned, because Java
     * zero-initialises them. A stored 0 therefore cannot be told apart from a value that was never
     * set.
     */
    public int getClubType() {
        return clubType;
    }

    public void setClubType(int clubType) {
        this.clubType = clubType;
    }

    public String getClubLogoLinkId() {
        return clubLogoLinkId;
    }

    public void setClubLogoLinkId(String clubLogoLinkId) {
        this.clubLogoLinkId = clubLogoLinkId;
    }

    /**
     * clubLogoLinkId and clubLogoLink are independent fields, and setting one leaves the other
     * unchanged, so callers must keep the pair in step themselves.
     */
    public String getClubLogoLink() {
        return clubLogoLink;
    }

    public void setClubLogoLink(String clubLogoLink) {
        this.clubLogoLink = clubLogoLink;
    }

    public String getClubDesc() {
        return clubDesc;
    }

    public void setClubDesc(String clubDesc) {
        this.clubDesc = clubDesc;
    }

    public int getHasBeenAttention() {
        return hasBeenAttention;
    }

    public void setHasBeenAttention(int hasBeenAttention) {
        this.hasBeenAttention = hasBeenAttention;
    }

    public int getClubRole() {
        return clubRole;
    }

    public void setClubRole(int clubRole) {
        this.clubRole = clubRole;
    }

    public int getClubStatus() {
        return clubStatus;
    }

    public void setClubStatus(int clubStatus) {
        this.clubStatus = clubStatus;
    }

    public int getClubMember() {
        return clubMember;
    }

    public void setClubMember(int clubMember) {
        this.clubMember = clubMember;
    }

    public String getClubCreaterId() {
        return clubCreaterId;
    }

    public void setClubCreaterId(String clubCreaterId) {
        this.clubCreaterId = clubCreaterId;
    }

    public String getClubCreaterName() {
        return clubCreaterName;
    }

    public void setClubCreaterName(String clubCreaterName) {
        this.clubCreaterName = clubCreaterName;
    }

    public String getClubCreaterNickname() {
        return clubCreaterNickname;
    }

    public void setClubCreaterNickname(String clubCreaterNickname) {
        this.clubCreaterNickname = clubCreaterNickname;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public int getClubApplyStatus() {
        return clubApplyStatus;
    }

    public void setClubApplyStatus(int clubApplyStatus) {
        this.clubApplyStatus = clubApplyStatus;
    }

    /**
     * Each banner id here has a matching link field, except styleBannerId, which has no link field
     * in this class.
     */
    public String getGameBannerId() {
        return gameBannerId;
    }

    public void setGameBannerId(String gameBannerId) {
        this.gameBannerId = gameBannerId;
    }

    public String getGameBannerLink() {
        return gameBannerLink;
    }

    public void setGameBannerLink(String gameBannerLink) {
        this.gameBannerLink = gameBannerLink;
    }

    public String getTeachingBannerId() {
        return teachingBannerId;
    }

    public void setTeachingBannerId(String teachingBannerId) {
        this.teachingBannerId = teachingBannerId;
    }

    public String getTeachingBannerLink() {
        return teachingBannerLink;
    }

    public void setTeachingBannerLink(String teachingBannerLink) {
        this.teachingBannerLink = teachingBannerLink;
    }

    public String getStyleBannerId() {
        return styleBannerId;
    }

    public void setStyleBannerId(String styleBannerId) {
        this.styleBannerId = styleBannerId;
    }

    public String getBackgroundColorId() {
        return backgroundColorId;
    }

    public void setBackgroundColorId(String backgroundColorId) {
        this.backgroundColorId = backgroundColorId;
    }

    /**
     * colorValue is held as text, unlike the int colors field of Colors, so no numeric conversion
     * happens when it is stored or read.
     */
    public String getColorValue() {
        return colorValue;
    }

    public void setColorValue(String colorValue) {
        this.colorValue = colorValue;
    }

    public int getAddMemberType() {
        return addMemberType;
    }

    public void setAddMemberType(int addMemberType) {
        this.addMemberType = addMemberType;
    }

    /**
     * The accessor names keep the field's leading lowercase f, so getfLevelAccount and
     * setfLevelAccount pair with the field fLevelAccount as written.
     */
    public String getfLevelAccount() {
        return fLevelAccount;
    }

    public void setfLevelAccount(String fLevelAccount) {
        this.fLevelAccount = fLevelAccount;
    }

    public String getGameEventId() {
        return gameEventId;
    }

    public void setGameEventId(String gameEventId) {
        this.gameEventId = gameEventId;
    }

    @Column(column = "clubId")
    public String clubId;
    @Column(column = "clubName")
    public String clubName;
    @Column(column = "clubType")
    public int clubType;
    @Column(column = "clubLogoLinkId")
    public String clubLogoLinkId;
    @Column(column = "clubLogoLink")
    public String clubLogoLink;
    @Column(column = "clubDesc")
    public String clubDesc;
    @Column(column = "hasBeenAttention")
    public int hasBeenAttention;
    @Column(column = "clubRole")
    public int clubRole;
    @Column(column = "clubStatus")
    public int clubStatus;
    @Column(column = "clubMember")
    public int clubMember;
    @Column(column = "clubCreaterId")
    public String clubCreaterId;
    @Column(column = "clubCreaterName")
    public String clubCreaterName;
    @Column(column = "clubCreaterNickname")
    public String clubCreaterNickname;
    @Column(column = "fansNum")
    public int fansNum;
    @Column(column = "clubApplyStatus")
    public int clubApplyStatus;
    @Column(column = "gameBannerId")
    public String gameBannerId;
    @Column(column = "gameBannerLink")
    public String gameBannerLink;
    @Column(column = "teachingBannerId")
    public String teachingBannerId;
    @Column(column = "teachingBannerLink")
    public String teachingBannerLink;
    @Column(column = "styleBannerId")
    public String styleBannerId;
    @Column(column = "backgroundColorId")
    public String backgroundColorId;
    @Column(column = "colorValue")
    public String colorValue;
    @Column(column = "addMemberType")
    public int addMemberType;
    @Column(column = "fLevelAccount")
    public String fLevelAccount;
    @Column(column = "gameEventId")
    public String gameEventId;

    /**
     * Builds the text by plain concatenation in field order, so null strings appear as the word
     * null. For example, an instance with only clubId set to 7 begins Club{clubId='7',
     * clubName='null', clubType=0, and continues the same way.
     */
    @Override
    public String toString() {
        return "Club{" +
                "clubId='" + clubId + '\'' +
                ", clubName='" + clubName + '\'' +
                ", clubType=" + clubType +
                ", clubLogoLinkId='" + clubLogoLinkId + '\'' +
                ", clubLogoLink='" + clubLogoLink + '\'' +
                ", clubDesc='" + clubDesc + '\'' +
                ", hasBeenAttention=" + hasBeenAttention +
                ", clubRole=" + clubRole +
                ", clubStatus=" + clubStatus +
                ", clubMember=" + clubMember +
                ", clubCreaterId='" + clubCreaterId + '\'' +
                ", clubCreaterName='" + clubCreaterName + '\'' +
                ", clubCreaterNickname='" + clubCreaterNickname + '\'' +
                ", fansNum=" + fansNum +
                ", clubApplyStatus=" + clubApplyStatus +
                ", gameBannerId='" + gameBannerId + '\'' +
                ", gameBannerLink='" + gameBannerLink + '\'' +
                ", teachingBannerId='" + teachingBannerId + '\'' +
                ", teachingBannerLink='" + teachingBannerLink + '\'' +
                ", styleBannerId='" + styleBannerId + '\'' +
                ", backgroundColorId='" + backgroundColorId + '\'' +
                ", colorValue='" + colorValue + '\'' +
                ", addMemberType=" + addMemberType +
                ", fLevelAccount=" + fLevelAccount +
                ", gameEventId='" + gameEventId + '\'' +
                '}';
    }
}
