package com.selveno.bdlive.entity;

/**
 * One program the audio player plays: its stream, cover, and start and end (unix seconds); live is the one on air.
 */
public class LivePlayItem implements java.io.Serializable {
    public String name;
    public boolean live;
    public String resource;
    public String pic;
    public long start;
    public long end;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }
}
