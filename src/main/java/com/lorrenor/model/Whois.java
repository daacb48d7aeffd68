/*
 * Holds a domain registration lookup result as a Data object made of plain string fields, each
 * with a getter and setter. None of the accessors converts, trims or validates a value, so a field
 * that was never set reads back as null and every caller must handle null. The Data object is
 * reached through getData on the outer class, which itself returns null until setData runs or a
 * deserializer fills the field.
 */
package com.lorrenor.model;

public class Whois extends MingBase {
    Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * As an inner, non-static class, each Data instance is bound to an enclosing Whois. Creating
     * one directly needs an outer instance, as in whois.new Data().
     */
    public class Data{
        /**
         * State, organisation and punycode values are all kept as raw strings; nothing here
         * decodes or checks them.
         */
        String state,state_en,registrant_organization, registrant_organization_en,punycode;

        public String getPunycode() {
            return punycode;
        }

        public void setPunycode(String punycode) {
            this.punycode = punycode;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getState_en() {
            return state_en;
        }

        public void setState_en(String state_en) {
            this.state_en = state_en;
        }


        public String getRegistrant_organization() {
            return registrant_organization;
        }

        public void setRegistrant_organization(String registrant_organization) {
            this.registrant_organization = registrant_organization;
        }

        public String getRegistrant_organization_en() {
            return registrant_organization_en;
        }

        public void setRegistrant_organization_en(String registrant_organization_en) {
            this.registrant_organization_en = registrant_organization_en;
        }

        /**
         * Dates such as reg_time, exp_time, upt_time and spider_date stay as unparsed strings, so
         * comparing or formatting them is up to the caller. The four DNS entries are separate
         * fields rather than a list, so at most four are held. name_server is stored apart from
         * them.
         */
        String registrant_name,admin_email,dns1,dns2,dns3,dns4,reg_time,exp_time,upt_time,whois_server,register_organization,register_registrar,status_all,
                spider_date,register_phone,name_server;

        public String getRegistrant_name() {
            return registrant_name;
        }

        public void setRegistrant_name(String registrant_name) {
            this.registrant_name = registrant_name;
        }

        public String getAdmin_email() {
            return admin_email;
        }

        public void setAdmin_email(String admin_email) {
            this.admin_email = admin_email;
        }

        public String getDns1() {
            return dns1;
        }

        public void setDns1(String dns1) {
            this.dns1 = dns1;
        }

        public String getDns2() {
            return dns2;
        }

        public void setDns2(String dns2) {
            this.dns2 = dns2;
        }

        public String getDns3() {
            return dns3;
        }

        public void setDns3(String dns3) {
            this.dns3 = dns3;
        }

        public String getDns4() {
            return dns4;
        }

        public void setDns4(String dns4) {
            this.dns4 = dns4;
        }

        public String getReg_time() {
            return reg_time;
        }

        public void setReg_time(String reg_time) {
            this.reg_time = reg_time;
        }

        public String getExp_time() {
            return exp_time;
        }

        public void setExp_time(String exp_time) {
            this.exp_time = exp_time;
        }

        public String getUpt_time() {
            return upt_time;
        }

        public void setUpt_time(String upt_time) {
            this.upt_time = upt_time;
        }

        public String getWhois_server() {
            return whois_server;
        }

        public void setWhois_server(String whois_server) {
            this.whois_server = whois_server;
        }

        public String getRegister_organization() {
            return register_organization;
        }

        public void setRegister_organization(String register_organization) {
            this.register_organization = register_organization;
        }

        public String getRegister_registrar() {
            return register_registrar;
        }

        public void setRegister_registrar(String register_registrar) {
            this.register_registrar = register_registrar;
        }

        public String getStatus_all() {
            return status_all;
        }

        public void setStatus_all(String status_all) {
            this.status_all = status_all;
        }

        public String getSpider_date() {
            return spider_date;
        }

        public void setSpider_date(String spider_date) {
            this.spider_date = spider_date;
        }

        public String getRegister_phone() {
            return register_phone;
        }

        public void setRegister_phone(String register_phone) {
            this.register_phone = register_phone;
        }

        public String getName_server() {
            return name_server;
        }

        public void setName_server(String name_server) {
            this.name_server = name_server;
        }
    }
}
