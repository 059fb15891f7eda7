/*
 * Holds one colour entry, made of an id, an int colour value and a text label, mapped to the
 * Colors table with a unique index on colorId.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "Colors", execAfterTableCreated = "CREATE UNIQUE INDEX index_colors ON Colors(colorId)")

public class Colors extends EntityBase {
    @Column(column = "colorId")
    private String colorId;


    public String getColorId() {
        return colorId;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }

    public int getColors() {
        return colors;
    }

    public void setColors(int colors) {
        this.colors = colors;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Column(column = "colors")
    private int colors;
    @Column(column = "text")
    private String text;

    public Colors(String colorId, int colors, String text) {
        this.text = text;
        this.colorId = colorId;
        this.colors = colors;
    }

    /**
     * Declaring the three-argument constructor removes Java's implicit no-argument one, so this
     * empty constructor keeps plain construction available. Its fields stay null or 0 until they
     * are set.
     */
    public Colors() {
    }

    @Override
    public String toString() {
        return "Colors{" +
                "colorId='" + colorId + '\'' +
                ", colors=" + colors +
                ", text='" + text + '\'' +
                '}';
    }
}
