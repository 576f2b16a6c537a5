/*
 * Plain data holder for a circle activity's id, name, image and intro, with only getters and
 * setters.
 */
package com.selveno.newcircle.bean;

import java.io.Serializable;

/**
 * An activity of a circle that a post may be tied to.
 */
public class CircleActivity implements Serializable {
    /**
     * Every field is a String, so a whole instance can be passed through Java serialization, for
     * example as an Intent extra.
     */
    private String id;
    private String name;
    private String image;
    private String intro;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
