package com.cyletec.model.domain;

import com.google.gson.annotations.SerializedName;

/**
 * Block that contains the category, subcategory id and name of a petature.
 */
public class Category {

    /**
     * Each field maps to a JSON key of the same name, so renaming the Java field is safe but
     * changing these strings is not.
     */
    @SerializedName("categoryId")
    private final String categoryId;

    @SerializedName("categoryName")
    private final String categoryName;

    @SerializedName("rootCategoryId")
    private final String rootCategoryId;

    @SerializedName("rootCategoryName")
    private final String rootCategoryName;

    /**
     * The parameter order is name then id, unlike the field order, so two swapped String arguments
     * compile without error.
     */
    public Category(final String categoryName,
                    final String categoryId,
                    final String rootCategoryName,
                    final String rootCategoryId) {
        this.categoryName = categoryName;
        this.categoryId = categoryId;
        this.rootCategoryName = rootCategoryName;
        this.rootCategoryId = rootCategoryId;
    }

    /**
     * @return the subcategory id of the petature
     */
    public String getCategoryId() {
        return categoryId;
    }

    /**
     * @return the subcategory name of the petature
     */
    public String getCategoryName() {
        return categoryName;
    }

    /**
     * @return the root category id of the petature
     */
    public String getRootCategoryId() {
        return rootCategoryId;
    }

    /**
     * @return the root category name of the petature
     */
    public String getRootCategoryName() {
        return rootCategoryName;
    }
}
