/*
 * A list of news items, each a title, a url and a time string; the outer list is null until set
 * and is returned by reference.
 */
package com.valvidor.kopapp.models.parameters;

import java.util.List;

/**
 * 资讯列表
 */
public class CircleNewModel {

    private List<CircleNews> list;

    public List<CircleNews> getList() {
        return list;
    }

    public void setList(List<CircleNews> list) {
        this.list = list;
    }

    public static class CircleNews {

        private String title;
        private String url;
        /**
         * time stays a String; nothing here parses it. The items carry no id, so url is the only
         * field likely to tell two apart.
         */
        private String time;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
