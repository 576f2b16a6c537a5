/*
 * Mutable pair of a like-enabled flag and an id string, both set by the constructor and changeable
 * afterwards through their setters.
 */
package app.model;

public class LikeState {
    public boolean likeEnable;
    public String id;

    public LikeState(boolean likeEnable, String id) {
        this.likeEnable = likeEnable;
        this.id = id;
    }

    public boolean isLikeEnable() {
        return likeEnable;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLikeEnable(boolean likeEnable) {
        this.likeEnable = likeEnable;
    }
}
