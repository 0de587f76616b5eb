/*
 * A preference as a name and value, with key constants for language and sorting.
 */
package com.meltavex.storage.model.vo;

public class PreferenceVO {

    public static final String LANGUAGE = "language";

    public static final String SORT_BY = "sort_by";
    public static final String SORT_DIR = "sort_dir";

    public String name;

    public String value;


}
