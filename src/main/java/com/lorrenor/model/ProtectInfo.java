/*
 * Gson model for a reply whose data holds a score string and a list of Description rows. Each row
 * is mostly strings, plus a boxed Integer attention. Two setters let a caller change snapshot and
 * attention after parsing, while every other field keeps what Gson read.
 */
package com.lorrenor.model;

import java.util.List;

/**
 * Gson model for a kind's report: the score and its report rows.
 */
public class ProtectInfo extends MingBase {
    /**
     * The reply's data object; its own list is also keyed "data", so the JSON nests a data array
     * inside data.
     */
    Data1 data;

    public Data1 getData() {
        return data;
    }

    public class Data1 {
        String score;
        List<Description> data;

        public String getScore() {
            return score;
        }

        public List<Description> getData() {
            return data;
        }

        public class Description {
            String report_id, title, description, content, label_id, snapshot, snapshot_param,
                    add_time, fund, order_id, type, state;
            /**
             * Integer rather than int, so a reply without attention leaves it null instead of 0; a
             * caller that unboxes getAttention must check for null first.
             */
            Integer attention;

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public String getContent() {
                return content;
            }

            public String getLabel_id() {
                return label_id;
            }

            public String getSnapshot() {
                return snapshot;
            }

            public void setSnapshot(String snapshot) {
                this.snapshot = snapshot;
            }

            public String getSnapshot_param() {
                return snapshot_param;
            }

            public Integer getAttention() {
                return attention;
            }

            /**
             * Takes an int and boxes it, so once this has been called the field is not null.
             */
            public void setAttention(int attention) {
                this.attention = attention;
            }

            public String getReport_id() {
                return report_id;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getFund() {
                return fund;
            }

            public String getOrder_id() {
                return order_id;
            }

            public String getType() {
                return type;
            }

            public String getState() {
                return state;
            }
        }
    }
}
