/*
 * Models a response whose data object carries two package fields and one Type block for each of
 * six categories. Each Type block holds keywords, a product name, and a total and a used count.
 * The getters for the counts replace null or empty values with "0", while every other getter
 * returns the stored value as is, including null. Data and Type are inner, non-static classes, so
 * each instance belongs to an enclosing instance.
 */
package com.lorrenor.model;

import java.util.List;

public class CloudGson2 extends MingBase {
    Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data{
        /**
         * Both package values are plain strings that are stored and returned unchanged.
         */
        String use_package,pending_package;
        /**
         * The capitalised names are the JSON keys that Gson matches field names against.
         */
        Type Domain,TradeMark,PopularFeelings,Fish,Business, Advertisement;

        public Type getDomain() {
            return Domain;
        }

        public void setDomain(Type domain) {
            Domain = domain;
        }

        public Type getTradeMark() {
            return TradeMark;
        }

        public void setTradeMark(Type tradeMark) {
            TradeMark = tradeMark;
        }

        public Type getPopularFeelings() {
            return PopularFeelings;
        }

        public void setPopularFeelings(Type popularFeelings) {
            PopularFeelings = popularFeelings;
        }

        public Type getFish() {
            return Fish;
        }

        public void setFish(Type fish) {
            Fish = fish;
        }

        public Type getBusiness() {
            return Business;
        }

        public void setBusiness(Type business) {
            Business = business;
        }

        public Type getAdvertisement() {
            return Advertisement;
        }

        public void setAdvertisement(Type advertisement) {
            Advertisement = advertisement;
        }

        public String getUse_package() {
            return use_package;
        }

        public void setUse_package(String use_package) {
            this.use_package = use_package;
        }

        public String getPending_package() {
            return pending_package;
        }

        public void setPending_package(String pending_package) {
            this.pending_package = pending_package;
        }

        /**
         * One shared shape reused for every category field, so a change here affects all six
         * categories.
         */
        public class Type{
            List<String> keywords;
            String product_name;
            String count = "0";
            String use_count = "0";

            public String getProduct_name() {
                return product_name;
            }

            public void setProduct_name(String product_name) {
                this.product_name = product_name;
            }

            public String getCount() {
                // Returns "0" when count is null or empty, so callers always get a non-empty
                // string. For example, "" reads as "0". A non-numeric value such as "abc" is
                // passed through unchanged.
                return count != null && !count.equals("") ? count : "0";
            }

            public void setCount(String count) {
                this.count = count;
            }

            public String getUse_count() {
                // Uses the same fallback as getCount: a null or "" use_count reads as "0".
                return use_count != null && !use_count.equals("") ? use_count : "0";
            }

            public void setUse_count(String use_count) {
                this.use_count = use_count;
            }

            public List<String> getKeywords() {
                return keywords;
            }

            public void setKeywords(List<String> keywords) {
                this.keywords = keywords;
            }
        }
    }
}
