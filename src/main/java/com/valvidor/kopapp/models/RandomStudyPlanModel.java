/*
 * One content entry of a study plan as a mutable holder: string ids and a status, two Boolean
 * flags, the client-side checked flag, and an InfoModel with display details. TodayStudyPlanModel
 * keeps a list of these and AddStudyPlanListViewModel can hold one. The flags use the wrapper
 * Boolean, so each may be null as well as true or false, and unboxing an unset one throws
 * NullPointerException.
 */
package com.valvidor.kopapp.models;

/**
 * 学习计划内容项；checked 只在客户端使用
 */
public class RandomStudyPlanModel {

    /**
     * id, contentId and planContentId are three separate strings; nothing here derives one from
     * another or checks that they agree.
     */
    private String id;
    private String contentId;
    private String planContentId;
    /**
     * status is a String, unlike the int status of the result envelopes.
     */
    private String status;
    private String name;
    private Boolean existMemory;
    private Boolean existComprehend;
    private Boolean checked;
    private InfoModel info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getPlanContentId() {
        return planContentId;
    }

    public void setPlanContentId(String planContentId) {
        this.planContentId = planContentId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getExistMemory() {
        return existMemory;
    }

    public void setExistMemory(Boolean existMemory) {
        this.existMemory = existMemory;
    }

    public Boolean getExistComprehend() {
        return existComprehend;
    }

    public void setExistComprehend(Boolean existComprehend) {
        this.existComprehend = existComprehend;
    }

    public Boolean getChecked() {
        return checked;
    }

    /**
     * Accepts null; a caller that writes if (getChecked()) must set it first or compare with
     * Boolean.TRUE instead.
     */
    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public InfoModel getInfo() {
        return info;
    }

    public void setInfo(InfoModel info) {
        this.info = info;
    }

    /**
     * Display details kept apart from the ids of the outer class; all five are strings that start
     * null.
     */
    public static class InfoModel {

        private String iri;
        private String name;
        private String prefix;
        private String author;
        private String dynasty;

        public String getIri() {
            return iri;
        }

        public void setIri(String iri) {
            this.iri = iri;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrefix() {
            return prefix;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getDynasty() {
            return dynasty;
        }

        public void setDynasty(String dynasty) {
            this.dynasty = dynasty;
        }
    }
}
