/*
 * Gson model for one page of an alert reply. Data carries the page, the page count and the Alert
 * rows, and each Alert holds three strings.
 */
package com.lorrenor.model;

import java.util.List;

/**
 * Gson model for one page of alerts; page arrives as a string.
 */
public class AlertGson extends MingBase {
    Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        String page;
        /**
         * The field names are the JSON keys: Gson matches them by name, so renaming one stops it
         * being filled.
         */
        int page_count;
        List<Alert> list;

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public int getPage_count() {
            return page_count;
        }

        public List<Alert> getList() {
            return list;
        }
    }

    public class Alert {
        String type, name, time;

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getTime() {
            return time;
        }
    }
}
