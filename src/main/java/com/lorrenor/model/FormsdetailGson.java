/*
 * Gson model for a reply whose data holds a list of Form rows, each with title, name, content and
 * flag strings.
 */
package com.lorrenor.model;

import java.util.List;

/**
 * Gson model for a period's past reports.
 */
public class FormsdetailGson extends MingBase {
    Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        List<Form> list;

        public List<Form> getList() {
            return list;
        }
    }

    public class Form {
        /**
         * A key absent from the reply leaves its field null, so getFlag and the other getters can
         * return null.
         */
        String title, name, content, flag;

        public String getTitle() {
            return title;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getFlag() {
            return flag;
        }
    }
}
