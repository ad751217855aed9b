/*
 * Carries a userId with education, level and age for a user update; all fields are plain and
 * unchecked.
 */
package com.valvidor.kopapp.models.parameters;

/**
 * 更新用户信息参数
 */
public class UpdateUserModelPar {

    private String userId;
    private String education;
    private String level;
    /**
     * Primitive int, so an unset age reads 0 rather than null, while WeChatLoginModel.UserInfo
     * keeps age as Integer.
     */
    private int age;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
