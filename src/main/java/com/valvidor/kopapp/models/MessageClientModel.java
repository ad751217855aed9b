/*
 * Carries one message item as a mutable bean. It holds identifiers and display hints as strings,
 * the message body as a MessageDataModel, process-form content in two forms, and two flags. Every
 * field changes only through its setter and starts null or false. No method checks or derives a
 * value.
 */
package com.valvidor.kopapp.models;

public class MessageClientModel {

    private String id;
    private String type;
    private String controlStyle;
    private String receiptTime;
    private MessageDataModel message;
    /**
     * The parsed form and the raw processFormData string are independent fields. Setting one never
     * updates the other, so a caller that changes one must keep the pair consistent itself.
     */
    private ProcessFormDataModel processFormModel;
    private String processFormData;
    /**
     * Both flags are primitive booleans, so a fresh instance reads false for each until it is set.
     */
    private boolean selected;
    private boolean loadWebView;

    public boolean isLoadWebView() {
        return loadWebView;
    }

    public void setLoadWebView(boolean loadWebView) {
        this.loadWebView = loadWebView;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getControlStyle() {
        return controlStyle;
    }

    public void setControlStyle(String controlStyle) {
        this.controlStyle = controlStyle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReceiptTime() {
        return receiptTime;
    }

    public void setReceiptTime(String receiptTime) {
        this.receiptTime = receiptTime;
    }

    public MessageDataModel getMessage() {
        return message;
    }

    public void setMessage(MessageDataModel message) {
        this.message = message;
    }

    public ProcessFormDataModel getProcessFormModel() {
        return processFormModel;
    }

    public void setProcessFormModel(ProcessFormDataModel processFormModel) {
        this.processFormModel = processFormModel;
    }

    public String getProcessFormData() {
        return processFormData;
    }

    public void setProcessFormData(String processFormData) {
        this.processFormData = processFormData;
    }
}
