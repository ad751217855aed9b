/*
 * Mutable row state for a list of study-plan content: identifiers, display text, two flags and an
 * optional RandomStudyPlanModel. Every field starts null or false and changes only through its
 * setter, and nothing here keeps the copied fields in step with content.
 */
package com.valvidor.kopapp.models;

/**
 * 学习计划内容列表项
 */
public class AddStudyPlanListViewModel {

    private String id;
    private String contentId;
    private String iri;
    private String name;
    private String prefix;
    private String author;
    private String dynasty;
    /**
     * Both flags are primitive, so an unset row reads false rather than null, unlike the Boolean
     * existMemory and existComprehend of RandomStudyPlanModel.
     */
    private boolean memory;
    private boolean comprehend;
    /**
     * Held by reference, so changes made through getContent() are seen by anyone else holding the
     * same object.
     */
    private RandomStudyPlanModel content;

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

    public boolean getMemory() {
        return memory;
    }

    public void setMemory(boolean memory) {
        this.memory = memory;
    }

    public boolean getComprehend() {
        return comprehend;
    }

    public void setComprehend(boolean comprehend) {
        this.comprehend = comprehend;
    }

    public RandomStudyPlanModel getContent() {
        return content;
    }

    public void setContent(RandomStudyPlanModel content) {
        this.content = content;
    }
}
