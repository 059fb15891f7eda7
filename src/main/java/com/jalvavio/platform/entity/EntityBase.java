package com.jalvavio.platform.entity;

/**
 * The base of every @Table entity: the row id that the local database keys each row by.
 */
public class EntityBase {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
