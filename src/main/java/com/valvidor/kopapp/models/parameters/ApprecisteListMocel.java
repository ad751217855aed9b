/*
 * Holds a list of ApprecisteMocel entries under info. Each entry bundles six ValueDataPar cells
 * (localname, wordname, authorname, original, dynasty and poemname), set and read one by one
 * through plain accessors.
 */
package com.valvidor.kopapp.models.parameters;

import java.util.List;

public class ApprecisteListMocel {

    /**
     * Non-static inner class, so constructing one with new needs an enclosing ApprecisteListMocel.
     * Each of the six cells is independent, and none is required.
     */
    public class ApprecisteMocel{
        private ValueDataPar localname;
        private ValueDataPar wordname;
        private ValueDataPar authorname;
        private ValueDataPar original;
        private ValueDataPar dynasty;
        private ValueDataPar poemname;

        public ValueDataPar getLocalname() {
            return localname;
        }

        public void setLocalname(ValueDataPar localname) {
            this.localname = localname;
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

        public ValueDataPar getDynasty() {
            return dynasty;
        }

        public void setDynasty(ValueDataPar dynasty) {
            this.dynasty = dynasty;
        }

        public ValueDataPar getAuthorname() {
            return authorname;
        }

        public void setAuthorname(ValueDataPar authorname) {
            this.authorname = authorname;
        }

        public ValueDataPar getOriginal() {
            return original;
        }

        public void setOriginal(ValueDataPar original) {
            this.original = original;
        }
    }
    /**
     * info is null until setInfo is called, so an unset result and an empty one look different:
     * the first is null, the second an empty list.
     */
    private List<ApprecisteMocel> info;

    public List<ApprecisteMocel> getInfo() {
        return info;
    }

    public void setInfo(List<ApprecisteMocel> info) {
        this.info = info;
    }
}
