/*
 * Builds the service endpoint URLs by appending fixed paths to ROOT. Changing ROOT moves every
 * endpoint except pushMSG, which returns the fixed JPush push API address.
 */
package com.sylelin.utils;

public class UrlUtil {
	
	/**
	 * Each getter concatenates at call time, so a new ROOT applies to every URL built after the
	 * assignment. It must keep its trailing slash, because the paths start without one.
	 */
	public static String ROOT ="https://apitest.example/";
	public static String token = "";
	
	
	
	public static String getBrandSearchUrl() { 
		return ROOT + "v1/brand/search" ;
	}
	
	public static String getWhoisSearchUrl() { 
		return ROOT + "v1/whois/search";
	}
	public static String getProtectUrl(){

		return ROOT + "v1/service/forms";
	}
	public static String getProtectInfoUrl(){
		
		return ROOT + "v1/service/formsinfo";
	}
	public static String getYZMUrl(){
		
		return ROOT + "v1/account/send_phone_verify";
	}
	public static String getRegUrl(){
		
		return ROOT + "v1/account/register";
	}	
	
	public static String getForgetUrl(){
		
		return ROOT + "v1/account/repassword";
	}
	
	public static String getLoginUrl(){
		
		return ROOT + "v1/account/login";
	}
	public static String getRegistrationidUrl(){
		
		return ROOT +"v1/app/set_registrationid";
	}
	public static String getLogout(){
		
		return ROOT + "v1/account/logout";
	}
	public static String getQzClound() {
		
		return ROOT + "v1/service/cloud";
	}
	public static String getClound() {
		
		return ROOT + "v1/service/count";
	}
	public static String getAlertUrl() {
		
		return ROOT + "v1/service/remind";
	}
	public static String getPhotoUrl() {
		
		return ROOT + "v1/service/quick_photo";
	}
	public static String getFormsdetailUrl(){
		
		return ROOT + "v1/service/formsdetail";
	}
	public static String getFollowUrl() {
		
		return ROOT + "v1/service/follow";
	}
	public static String pushMSG(){
		
		return "https://api.jpush.cn/v3/push";
	}
	public static String getMyCountUrl(){
		
		return ROOT + "v1/service/num";
	}
	public static String getCheckVersion(){
		
		return ROOT + "v1/app/check_version";
	}
}
