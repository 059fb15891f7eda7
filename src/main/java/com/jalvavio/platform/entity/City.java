/*
 * City record that xUtils maps to the "city" table, with a unique index on value, so two cities
 * with the same value cannot both be inserted. It holds a label and a list of Childrens.Children
 * entries, and unlike the other entities here it does not extend EntityBase.
 */
package com.jalvavio.platform.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.util.List;

@Table(name = "city", execAfterTableCreated = "CREATE UNIQUE INDEX city_index ON city(value)")
public class City {

    @Column(column = "value")
    public String value;
    @Column(column = "label")
    public String label;
    /**
     * getChildren returns this same list, so changes made through it change the stored city
     * object.
     */
    @Column(column = "children")
    public List<Childrens.Children> children;

    /**
     * Prints children through the list's own toString, so nested entries appear inline.
     */
    @Override
    public String toString() {
        return "City{" +
                "value='" + value + '\'' +
                ", label='" + label + '\'' +
                ", children=" + children +
                '}';
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<Childrens.Children> getChildren() {
        return children;
    }

    public void setChildren(List<Childrens.Children> children) {
        this.children = children;
    }
}
