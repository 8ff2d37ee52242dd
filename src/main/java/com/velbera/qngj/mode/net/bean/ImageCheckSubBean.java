/*
 * Describes one image entry in the list that faceverify sends as its JSON body. The constructor
 * fills image, image_type and face_field, while option stays null until setOption is called.
 */
package com.velbera.qngj.mode.net.bean;

public class ImageCheckSubBean {

    private String image;
    private String option;
    private String image_type;
    private String face_field;

    public ImageCheckSubBean(String image,String image_type,String face_field){
        this.image =image;
        this.image_type =image_type;
        this.face_field =face_field;
    }

    public String getImage() {
        return image;
    }

    public ImageCheckSubBean setImage(String image) {
        this.image = image;
        return this;
    }

    public String getImage_type() {
        return image_type;
    }

    public ImageCheckSubBean setImage_type(String image_type) {
        this.image_type = image_type;
        return this;
    }

    public String getFace_field() {
        return face_field;
    }

    public ImageCheckSubBean setFace_field(String face_field) {
        this.face_field = face_field;
        return this;
    }

    public String getOption() {
        return option;
    }

    /**
     * Like every setter here, it returns the bean, so the optional value can be chained onto the
     * constructor call.
     */
    public ImageCheckSubBean setOption(String option) {
        this.option = option;
        return this;
    }
}
