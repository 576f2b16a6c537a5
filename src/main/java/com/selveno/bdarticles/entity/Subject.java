package com.selveno.bdarticles.entity;

/**
 * A subject (专题) of cms/app/subject/page: its introduction, top picture, and config, a JSON
 * array of the tabs ({show_name, channelid}) to show.
 */
public class Subject {
    private String intro;
    private String pic;
    private String config;

    public String getIntro() {
        return intro;
    }

    public String getPic() {
        return pic;
    }

    public String getConfig() {
        return config;
    }
}
