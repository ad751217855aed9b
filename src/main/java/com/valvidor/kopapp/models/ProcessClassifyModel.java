/*
 * Nests a classification response three levels deep. The outer model holds info, info holds an int
 * status and a data object, and data holds jsonResult as an unparsed string.
 */
package com.valvidor.kopapp.models;

//流程类型
public class ProcessClassifyModel {


    private ProcessClassifyResultModel info;

    public ProcessClassifyResultModel getInfo() {
        return info;
    }

    public void setInfo(ProcessClassifyResultModel info) {
        this.info = info;
    }

    /**
     * 结果实体
     */
    public class ProcessClassifyResultModel{
        /**
         * status is a primitive int, so it reads 0 when it was never set.
         */
        private int status;
        private ProcessClassifyDataModel data;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public ProcessClassifyDataModel getData() {
            return data;
        }

        public void setData(ProcessClassifyDataModel data) {
            this.data = data;
        }


        /**
         * This is an inner class of an inner class. Constructing one with new needs a
         * ProcessClassifyResultModel instance, and that in turn needs an outer
         * ProcessClassifyModel.
         */
        public class ProcessClassifyDataModel{
            private String jsonResult;

            public String getJsonResult() {
                return jsonResult;
            }

            public void setJsonResult(String jsonResult) {
                this.jsonResult = jsonResult;
            }
        }
    }

}
