package com.brareno.member.api.model;

/**
 * Whether the member has friends found through the phone's contacts, and game friends.
 */
public class FriendsCheck {
    private boolean existContactFriends;
    private boolean existPpFriends;

    public boolean isExistContactFriends() {
        return existContactFriends;
    }

    public void setExistContactFriends(boolean existContactFriends) {
        this.existContactFriends = existContactFriends;
    }

    public boolean isExistPpFriends() {
        return existPpFriends;
    }

    public void setExistPpFriends(boolean existPpFriends) {
        this.existPpFriends = existPpFriends;
    }
}
