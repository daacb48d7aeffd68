/*
 * Gson model for one page of trademark search results. Data carries the page number, the page
 * count and the Result rows. Each Result holds its name, application date and applicant names and
 * addresses as strings, a registration number as long and a class number as int. It also holds an
 * Img with two image strings and a list of Leisi title and code pairs.
 */
package com.lorrenor.model;

import java.util.List;

/**
 * Gson model for a trademark search reply: one page of results.
 */
public class Trademark extends MingBase {
    Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        /**
         * Unlike the alert and evidence models, page is an int here, so setPage takes a number and
         * a missing key reads as 0.
         */
        int page, page_count;
        List<Result> result;

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getPage_count() {
            return page_count;
        }

        public List<Result> getResult() {
            return result;
        }

        public class Result {
            String tmName, appDate, applicantCn, addressCn, applicantEn, addressEn;
            /**
             * Despite the key img_url this is a nested object, not a string; getImg_url returns
             * the Img holding original and middle.
             */
            Img img_url;
            /**
             * Primitive, so a missing key leaves 0 rather than null, unlike the string fields.
             */
            long regNo;
            int intCls;
            List<Leisi> leisi_groups_cn;

            public String getTmName() {
                return tmName;
            }

            public Img getImg_url() {
                return img_url;
            }

            public long getRegNo() {
                return regNo;
            }

            public int getIntCls() {
                return intCls;
            }

            public String getAppDate() {
                return appDate;
            }

            public String getApplicantCn() {
                return applicantCn;
            }

            public String getAddressCn() {
                return addressCn;
            }

            public String getApplicantEn() {
                return applicantEn;
            }

            public String getAddressEn() {
                return addressEn;
            }

            public List<Leisi> getLeisi_groups_cn() {
                return leisi_groups_cn;
            }

            public class Img {
                String original, middle;

                public String getOriginal() {
                    return original;
                }

                public String getMiddle() {
                    return middle;
                }
            }

            public class Leisi {
                String title, code;

                public String getTitle() {
                    return title;
                }

                public String getCode() {
                    return code;
                }
            }
        }
    }
}
