/*
 * Gson model for one page of an evidence reply. Data carries the page, the page count and the
 * Evidence rows. Each Evidence is made only of strings, url and pathsmall among them.
 */
package com.lorrenor.model;

import java.util.List;

/**
 * Gson model for one page of evidence; page arrives as a string, count is the number of pages.
 */
public class EvidenceGson extends MingBase {
    Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        String page;
        int count;
        List<Evidence> evidence_list;

        public String getPage() {
            return page;
        }

        /**
         * The only setter in this model, so the page can be changed after parsing while the other
         * fields keep what Gson read.
         */
        public void setPage(String page) {
            this.page = page;
        }

        public int getCount() {
            return count;
        }

        public List<Evidence> getEvidence_list() {
            return evidence_list;
        }

        public class Evidence {
            /**
             * Each name is the JSON key Gson fills it from; a key missing from the reply leaves
             * its field null.
             */
            String url, created_time, title, state, type, pathsmall;

            public String getUrl() {
                return url;
            }

            public String getCreated_time() {
                return created_time;
            }

            public String getTitle() {
                return title;
            }

            public String getState() {
                return state;
            }

            public String getType() {
                return type;
            }

            public String getPathsmall() {
                return pathsmall;
            }
        }
    }
}
