/*
 * Holds one optional server ID for a player, with a getter, a setter and a toString showing it.
 */
package com.zeus.user.api.entity;

public class ExtraPlayerInfo {

    private String serverId;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    @Override
    public String toString() {
        return "ExtraPlayerInfo{serverId='" + serverId + "'}";
    }
}
