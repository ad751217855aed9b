/*
 * Request body for a new plan: a name, a userId and a list of ContentModel items, each naming a
 * contentId with two flags. UpdateStudyPlanPar extends it with a planId, so the same fields serve
 * both create and update.
 */
package com.valvidor.kopapp.models.parameters;

import java.util.List;

/**
 * 新建学习计划参数
 */
public class NewStudyPlanPar {

    private String name;
    private String userId;
    /**
     * Held by reference: adding to the list returned by getContent() changes the request.
     */
    private List<ContentModel> content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<ContentModel> getContent() {
        return content;
    }

    public void setContent(List<ContentModel> content) {
        this.content = content;
    }

    /**
     * Primitive flags: an item whose flags are never set reads false for both.
     */
    public static class ContentModel {

        private String contentId;
        private boolean comprehend;
        private boolean memory;

        public String getContentId() {
            return contentId;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public boolean getComprehend() {
            return comprehend;
        }

        public void setComprehend(boolean comprehend) {
            this.comprehend = comprehend;
        }

        public boolean getMemory() {
            return memory;
        }

        public void setMemory(boolean memory) {
            this.memory = memory;
        }
    }
}
