/*
 * Immutable role snapshot that can only be created through the nested Builder. The Builder's build
 * copies the eight kept fields into a new instance. CSMasterEnterDataChannel reads them through
 * the getters to form the role request.
 */
package com.yd.master.entity.user;

import java.util.List;

/**
 * The role data the game reports through submitUserInfo.
 */
public class CSMasterPlatformSubUserInfo {
    private final String userName;
    private final String roleName;
    private final String roleId;
    /**
     * Level, zone and vip values are text and are sent unchanged as role_level, zone_id and
     * vip_level.
     */
    private final String gameLevel;
    private final String zoneId;
    private final String zoneName;
    /**
     * Role creation time as a long. It is 0 when the builder never set it, and
     * CSMasterEnterDataChannel sends it as text, so 0 goes out as "0".
     */
    private final long roleCTime;
    private final String vipLevel;

    /**
     * Private, so the Builder is the only way to create an instance. Every field is copied here,
     * so later builder changes never reach an info that was already built.
     */
    private CSMasterPlatformSubUserInfo(Builder b) {
        userName = b.userName;
        roleName = b.roleName;
        roleId = b.roleId;
        gameLevel = b.gameLevel;
        zoneId = b.zoneId;
        zoneName = b.zoneName;
        roleCTime = b.roleCTime;
        vipLevel = b.vipLevel;
    }

    public String getUserName() {
        return userName;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getGameLevel() {
        return gameLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    /**
     * Each build() gives a new info. Power, profession, guild, gender and friends are accepted for
     * the game's convenience but are not part of the role report, so they are not kept.
     */
    public static class Builder {
        /**
         * Every field defaults to null until set, except roleCTime, which defaults to 0; build
         * does not check for missing values.
         */
        private String userName;
        private String roleName;
        private String roleId;
        private String gameLevel;
        private String zoneId;
        private String zoneName;
        private long roleCTime;
        private String vipLevel;

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Builder setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder setGameLevel(String gameLevel) {
            this.gameLevel = gameLevel;
            return this;
        }

        public Builder setZoneId(String zoneId) {
            this.zoneId = zoneId;
            return this;
        }

        public Builder setZoneName(String zoneName) {
            this.zoneName = zoneName;
            return this;
        }

        public Builder setRoleCTime(long roleCTime) {
            this.roleCTime = roleCTime;
            return this;
        }

        public Builder setVipLevel(String vipLevel) {
            this.vipLevel = vipLevel;
            return this;
        }

        /**
         * Like the other dropped setters below, it returns this so the call chain continues, but
         * it stores nothing.
         */
        public Builder setPower(int power) {
            return this;
        }

        public Builder setProfessionId(int professionId) {
            return this;
        }

        public Builder setProfession(String profession) {
            return this;
        }

        public Builder setGuildName(String guildName) {
            return this;
        }

        public Builder setGuildId(int guildId) {
            return this;
        }

        public Builder setGuildTitleId(int guildTitleId) {
            return this;
        }

        public Builder setGuildTitleName(String guildTitleName) {
            return this;
        }

        public Builder setGender(String gender) {
            return this;
        }

        public Builder setFriendsList(List<String> friendsList) {
            return this;
        }

        public CSMasterPlatformSubUserInfo build() {
            return new CSMasterPlatformSubUserInfo(this);
        }
    }
}
