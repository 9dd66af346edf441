/*
 * Holds one sport's detail as five plain strings (id, name, introduction, description and picture
 * URL), each with a getter and setter and each null until set.
 */
package com.galledor.crazy.panda.cinemavideo.bean;

import java.io.Serializable;

/**
 * Serializable lets the whole object pass through Java serialization, for example as an Intent
 * extra, so every field must stay serializable.
 */
public class SportDetailData implements Serializable{
    private String sportid;
    private String name;
    private String introduction;
    private String description;
    private String pictureurl;

    public String getSportid() {
        return sportid;
    }

    public void setSportid(String sportid) {
        this.sportid = sportid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPictureurl() {
        return pictureurl;
    }

    public void setPictureurl(String pictureurl) {
        this.pictureurl = pictureurl;
    }
}
