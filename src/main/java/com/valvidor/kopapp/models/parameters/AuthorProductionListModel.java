/*
 * Holds a list of AuthorProduction entries under info. Each entry has six ValueDataPar cells (iri,
 * author, dynasty, cpm, gd and gsc), with one getter and setter per cell and no logic beyond
 * storing them.
 */
package com.valvidor.kopapp.models.parameters;

import java.util.List;

public class AuthorProductionListModel {

    /**
     * Non-static inner class, so new needs an AuthorProductionListModel instance. cpm, gd and gsc
     * are unconstrained, like the other cells.
     */
    public class AuthorProduction{
        private ValueDataPar iri;
        private ValueDataPar author;
        private ValueDataPar dynasty;
        private ValueDataPar cpm;
        private ValueDataPar gd;
        private ValueDataPar gsc;

        public ValueDataPar getGd() {
            return gd;
        }

        public void setGd(ValueDataPar gd) {
            this.gd = gd;
        }

        public ValueDataPar getCpm() {
            return cpm;
        }

        public void setCpm(ValueDataPar cpm) {
            this.cpm = cpm;
        }

        public ValueDataPar getGsc() {
            return gsc;
        }

        public void setGsc(ValueDataPar gsc) {
            this.gsc = gsc;
        }

        public ValueDataPar getIri() {
            return iri;
        }

        public void setIri(ValueDataPar iri) {
            this.iri = iri;
        }

        public ValueDataPar getDynasty() {
            return dynasty;
        }

        public void setDynasty(ValueDataPar dynasty) {
            this.dynasty = dynasty;
        }

        public ValueDataPar getAuthor() {
            return author;
        }

        public void setAuthor(ValueDataPar author) {
            this.author = author;
        }
    }

    /**
     * info is null until set. Code iterating it must check for null, since an unset list and an
     * empty one differ.
     */
    private List<AuthorProduction> info;

    public List<AuthorProduction> getInfo() {
        return info;
    }

    public void setInfo(List<AuthorProduction> info) {
        this.info = info;
    }
}
