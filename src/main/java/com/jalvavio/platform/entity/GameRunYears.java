/*
 * Bundles code, msg, gameId and a gameRunYear string with a GameRunYear list, and none of its
 * fields carry @Column.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Table;

import java.util.List;

/**
 * 参赛年实体类集合
 */

@Table(name="GameRunYears")
public class GameRunYears extends EntityBase {

	public String code;
	public String msg;
	public String gameId;
	public String gameRunYear;
	public List<GameRunYear> gameRunYears;
	
}
