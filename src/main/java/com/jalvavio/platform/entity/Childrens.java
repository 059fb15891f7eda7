package com.jalvavio.platform.entity;

import java.util.List;

/**
 * A province with its cities, as the school picker lists them.
 */
public class Childrens {

    public String value;
    public String label;
    public List<Children> children;

    public static class Children {
        public String value;
        public String label;
    }
}
