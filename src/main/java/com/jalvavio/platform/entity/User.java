/*
 * Maps a user to the user table through xUtils columns, with the row id from EntityBase. Unlike
 * the course and elite tables, no unique index is created here, so the database itself does not
 * stop two rows with the same userId. Flags and codes are plain ints. Only the columns from userId
 * down to signinDate have getters; the rest are read through the public fields.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * A user of the platform: the signed-in user kept in the local database, and the people that
 * user lists (members, followers, classmates).
 */
@Table(name = "user")
public class User extends EntityBase {

    /**
     * userId identifies the person, while the id inherited from EntityBase is only the local row
     * key.
     */
    @Column(column = "userId")
    public String userId;
    @Column(column = "userName")
    public String userName;
    @Column(column = "userType")
    public int userType;
    @Column(column = "userToken")
    public String userToken;
    @Column(column = "nickname")
    public String nickname;
    @Column(column = "realName")
    public String realName;
    @Column(column = "headLink")
    public String headLink;
    @Column(column = "phoneNumber")
    public String phoneNumber;
    @Column(column = "sex")
    public int sex;
    @Column(column = "score")
    public int score;
    @Column(column = "schoolId")
    public String schoolId;
    @Column(column = "schoolName")
    public String schoolName;
    @Column(column = "classId")
    public String classId;
    @Column(column = "clubId")
    public String clubId;
    /**
     * clubRole and hasBeenAttention are the only columns with setters; every other column is
     * changed, if at all, through its public field.
     */
    @Column(column = "clubRole")
    public int clubRole;
    @Column(column = "teachingRole")
    public int teachingRole;
    @Column(column = "hasJoinClass")
    public int hasJoinClass;
    @Column(column = "hasQualification")
    public int hasQualification;
    /**
     * The study tab shows TrainingClassroomFragment while this is not 1.
     */
    @Column(column = "isOpenTraining")
    public int isOpenTraining;
    @Column(column = "hasBeenAttention")
    public int hasBeenAttention;
    @Column(column = "attentionEachOther")
    public int attentionEachOther;
    /**
     * Kept as text and not parsed here, so its format is whatever was stored.
     */
    @Column(column = "signinDate")
    public String signinDate;
    @Column(column = "address")
    public String address;
    @Column(column = "attentionNum")
    public int attentionNum;
    @Column(column = "fansNum")
    public int fansNum;
    @Column(column = "supportCount")
    public int supportCount;
    /** Milliseconds as text; empty when not filled in. */
    @Column(column = "birthday")
    public String birthday;
    @Column(column = "cityId")
    public int cityId;
    @Column(column = "clubName")
    public String clubName;
    /** 1 while the user's club is being reviewed. */
    @Column(column = "clubStatus")
    public int clubStatus;
    @Column(column = "hasJoinClub")
    public int hasJoinClub;
    @Column(column = "collegeName")
    public String collegeName;
    @Column(column = "desc")
    public String desc;
    /** 1 high school or below ... 6 doctorate; other values "其他". */
    @Column(column = "educationLevel")
    public int educationLevel;
    /** 1 student, 2 teacher. */
    @Column(column = "profession")
    public int profession;
    @Column(column = "grade")
    public String grade;
    @Column(column = "studentCard")
    public String studentCard;
    @Column(column = "studentID")
    public String studentID;
    /** The learning record: courses done of all, seconds learned, sign-ins of all tasks. */
    @Column(column = "allCourses")
    public int allCourses;
    /**
     * A figure such as 3 of 10 courses reads completedCourses against allCourses; nothing here
     * keeps the done count at or below the total.
     */
    @Column(column = "completedCourses")
    public int completedCourses;
    /**
     * A count of seconds, so 3600 is one hour; any conversion for display is up to the caller.
     */
    @Column(column = "learningSeconds")
    public int learningSeconds;
    @Column(column = "hasSigninTasks")
    public int hasSigninTasks;
    @Column(column = "allTasks")
    public int allTasks;

    /**
     * Getters stop at signinDate, so birthday, the club fields and the learning record are read
     * straight from the public fields.
     */
    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserType() {
        return userType;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRealName() {
        return realName;
    }

    public String getHeadLink() {
        return headLink;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getSex() {
        return sex;
    }

    public int getScore() {
        return score;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getClassId() {
        return classId;
    }

    public String getClubId() {
        return clubId;
    }

    public int getClubRole() {
        return clubRole;
    }

    /**
     * Changes only the field in memory; the stored row changes only when the entity is saved
     * again.
     */
    public void setClubRole(int clubRole) {
        this.clubRole = clubRole;
    }

    public int getTeachingRole() {
        return teachingRole;
    }

    public int getHasJoinClass() {
        return hasJoinClass;
    }

    public int getHasQualification() {
        return hasQualification;
    }

    public int getIsOpenTraining() {
        return isOpenTraining;
    }

    public int getHasBeenAttention() {
        return hasBeenAttention;
    }

    /**
     * Like setClubRole, a change in memory until the row is written back.
     */
    public void setHasBeenAttention(int hasBeenAttention) {
        this.hasBeenAttention = hasBeenAttention;
    }

    public int getAttentionEachOther() {
        return attentionEachOther;
    }

    public String getSigninDate() {
        return signinDate;
    }
}
