package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * A recommended person ("达人"): who it is, the club it is in, and whether the signed-in user
 * follows it (hasBeenAttention 1) or not (0).
 */
@Table(name = "elite", execAfterTableCreated = "CREATE UNIQUE INDEX elite_index ON elite(userId)")
public class Elite extends EntityBase {

    @Column(column = "userId")
    public String userId;
    @Column(column = "nickname")
    public String nickname;
    @Column(column = "headLink")
    public String headLink;
    @Column(column = "clubName")
    public String clubName;
    @Column(column = "hasBeenAttention")
    public int hasBeenAttention;

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadLink() {
        return headLink;
    }

    public String getClubName() {
        return clubName;
    }

    public int getHasBeenAttention() {
        return hasBeenAttention;
    }

    public void setHasBeenAttention(int hasBeenAttention) {
        this.hasBeenAttention = hasBeenAttention;
    }
}
