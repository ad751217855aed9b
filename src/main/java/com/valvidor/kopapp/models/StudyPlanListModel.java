/*
 * List of study plans wrapped with an int status; each StudyPlanModel holds an id, a name and a
 * createTime. getData() returns the stored list itself, or null when unset.
 */
package com.valvidor.kopapp.models;

import java.util.List;

/**
 * 学习计划列表
 */
public class StudyPlanListModel {

    private int status;
    private List<StudyPlanModel> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<StudyPlanModel> getData() {
        return data;
    }

    public void setData(List<StudyPlanModel> data) {
        this.data = data;
    }

    public static class StudyPlanModel {

        private String id;
        private String name;
        /**
         * createTime is kept as a String; nothing here parses or orders by it, so sorting by time
         * needs the caller to parse it.
         */
        private String createTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
