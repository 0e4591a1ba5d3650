/*
 * Plain holder for one category entry: id, display name, image address and link address, all
 * public strings that are read directly or through the getters and setters.
 */
package com.solledex.battery.alarm.Model;

public class Categories_pojo {

    public String categories_id;
    public String categories_url;
    public String categories_images;
    public String categories_name;

    /**
     * Argument order is id, name, images, url, unlike the field order, so callers must pass the
     * name second.
     */
    public Categories_pojo(String categories_id, String categories_name, String categories_images, String categories_url) {
        this.categories_id = categories_id;
        this.categories_name = categories_name;
        this.categories_images = categories_images;
        this.categories_url = categories_url;
    }

    /**
     * Leaves all four fields null until they are set.
     */
    public Categories_pojo() {

    }

    public String getCategories_images() {
        return categories_images;
    }

    public void setCategories_images(String images) {
        this.categories_images = images;
    }

    public String getCategories_id() {
        return categories_id;
    }

    public void setCategories_id(String categories_id) {
        this.categories_id = categories_id;
    }

    public String getCategories_name() {
        return categories_name;
    }

    public void setCategories_name(String categories_name) {
        this.categories_name = categories_name;
    }

    public String getCategories_url() {
        return categories_url;
    }

    public void setCategories_url(String categories_url) {
        this.categories_url = categories_url;
    }
}
