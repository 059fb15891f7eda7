package com.jalvavio.platform.entity;

import java.io.Serializable;

/**
 * The base of every @Table entity: the row id that the local database keys each row by. Screens
 * hand entities to each other as Intent extras.
 */
public class EntityBase implements Serializable {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
