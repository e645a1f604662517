package com.app.model;

import com.app.appbase.AppBaseModel;

import java.util.List;

/**
 * A contest category with its contests. cancel_adjut_description_avl is "Y" when the category
 * shows its cancel and adjust note.
 */
public class ContestCategoryModel extends AppBaseModel {

    long id;
    String name, image, discount_image, description, cancel_adjut_description_avl;
    int discount_image_width, discount_image_height;
    List<ContestModel> contests;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getDiscount_image() {
        return discount_image;
    }

    public int getDiscount_image_width() {
        return discount_image_width;
    }

    public int getDiscount_image_height() {
        return discount_image_height;
    }

    public String getDescription() {
        return description;
    }

    /**
     * A category with a discount image is a discounted one.
     */
    public boolean isDiscounted() {
        return isValidString(discount_image);
    }

    public boolean isCancelAdjutDescriptionAvl() {
        return "Y".equals(cancel_adjut_description_avl);
    }

    public List<ContestModel> getContests() {
        return contests;
    }

}
