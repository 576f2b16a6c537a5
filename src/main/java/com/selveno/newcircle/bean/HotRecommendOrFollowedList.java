package com.selveno.newcircle.bean;

import java.util.List;

/**
 * The circle strip of the home feed: the joined circles, or hot ones when joined is "0".
 */
public class HotRecommendOrFollowedList {
    private String joined;
    private List<CircleList> circleList;

    public String getJoined() {
        return joined;
    }

    public void setJoined(String joined) {
        this.joined = joined;
    }

    public List<CircleList> getCircleList() {
        return circleList;
    }

    public void setCircleList(List<CircleList> circleList) {
        this.circleList = circleList;
    }

    /** A circle of the strip. */
    public static class CircleList {
        private String id;
        private String name;
        private String icon;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}
