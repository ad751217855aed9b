/*
 * A user as a userId plus a nested UserInfo with nickname, portrait, level, education and age.
 * UpdateUserModelPar has fields with the same names, with education and level as strings too.
 */
package com.valvidor.kopapp.models;

/**
 * 登录用户（保存在 "userInfo"）
 */
public class WeChatLoginModel {

    private String userId;
    private UserInfo userInfo;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public static class UserInfo {

        private String nickName;
        private String portrait;
        private String level;
        private String education;
        /**
         * Integer, so age may be null; copying it into an int such as UpdateUserModelPar's age
         * unboxes it and throws NullPointerException on null.
         */
        private Integer age;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getEducation() {
            return education;
        }

        public void setEducation(String education) {
            this.education = education;
        }

        public Integer getAge() {
            return age;
        }

        public void setAge(Integer age) {
            this.age = age;
        }
    }
}
