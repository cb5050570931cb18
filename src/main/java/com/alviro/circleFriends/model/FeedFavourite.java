/*
 * Plain data holder for one like: the liking user's id and name, stored and returned as given with
 * no checks.
 */
package com.alviro.circleFriends.model;

/**
 * A like on a feed: who gave it.
 */
public class FeedFavourite {
    private int creatorId;
    private String userName;

    public FeedFavourite() {
        super();
    }

    public int getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
