/*
 * Holds search results as a list of SearchDetailModel entries under info. Each entry has seven
 * ValueDataPar cells: content, dynasty, author, wordname, localname, poem and poemname. They are
 * stored and returned as given, with no filtering or ordering.
 */
package com.valvidor.kopapp.models.parameters;

import java.util.List;

public class SearchModel {

    /**
     * Non-static inner class, so constructing one with new needs a SearchModel instance. poem and
     * poemname are separate cells, and setting one leaves the other untouched.
     */
    public class SearchDetailModel{
        private ValueDataPar content;
        private ValueDataPar dynasty;
        private ValueDataPar author;
        private ValueDataPar wordname;
        private ValueDataPar localname;
        private ValueDataPar poem;
        private ValueDataPar poemname;

        public ValueDataPar getAuthor() {
            return author;
        }

        public void setAuthor(ValueDataPar author) {
            this.author = author;
        }

        public ValueDataPar getDynasty() {
            return dynasty;
        }

        public void setDynasty(ValueDataPar dynasty) {
            this.dynasty = dynasty;
        }

        public ValueDataPar getPoem() {
            return poem;
        }

        public void setPoem(ValueDataPar poem) {
            this.poem = poem;
        }

        public ValueDataPar getWordname() {
            return wordname;
        }

        public void setWordname(ValueDataPar wordname) {
            this.wordname = wordname;
        }

        public ValueDataPar getPoemname() {
            return poemname;
        }

        public void setPoemname(ValueDataPar poemname) {
            this.poemname = poemname;
        }

        public ValueDataPar getLocalname() {
            return localname;
        }

        public void setLocalname(ValueDataPar localname) {
            this.localname = localname;
        }

        public ValueDataPar getContent() {
            return content;
        }

        public void setContent(ValueDataPar content) {
            this.content = content;
        }
    }

    /**
     * info is null on a fresh instance. An entry whose cells were never set returns null from each
     * getter, so callers must check before reading.
     */
    private List<SearchDetailModel> info;

    public List<SearchDetailModel> getInfo() {
        return info;
    }

    public void setInfo(List<SearchDetailModel> info) {
        this.info = info;
    }
}
