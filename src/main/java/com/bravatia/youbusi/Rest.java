/*
 * Static gateway to the app's server endpoints. Each public method names one endpoint path, packs
 * its arguments into RequestParams and hands them to the private get or post helper. Those helpers
 * resolve the path through url() and send the request with ReqClient. Most endpoints are POST:
 * getScenicList is the one public GET, and getverifyImg downloads from a fixed absolute address
 * instead. Callers that need one result before another, as AttractionsInfoActivity does, chain the
 * next call inside the handler callback.
 */
package com.bravatia.youbusi;

import com.bravatia.youbusi.util.ReqClient;
import com.loopj.android.http.DataAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class Rest {

	public static void login(String phone, String code, String version, String timeStr,
			String specialStr, boolean isAutoLogin, ReqClient.Handler handler) {
		// Sends the login fields as form parameters, with isAutoLogin passed as a boolean
		// alongside the string values.
		post("/app_user_login", new RequestParams("phone", phone, "code", code, "version", version,
				"timeStr", timeStr, "specialStr", specialStr, "isAutoLogin", isAutoLogin), handler);
	}

	public static void verifycode(String phone, String verifyCode, String timeStr,
			String specialStr, ReqClient.Handler handler) {
		post("/verify_code_img", new RequestParams("phone", phone, "verifyCode", verifyCode,
				"timeStr", timeStr, "specialStr", specialStr), handler);
	}

	public static void tokenLogin(String phone, String token, String version, String timeStr,
			String specialStr, ReqClient.Handler handler) {
		post("/check_token", new RequestParams("phone", phone, "token", token, "version", version,
				"timeStr", timeStr, "specialStr", specialStr), handler);
	}

	/**
	 * Uses a fixed absolute address and ReqClient.downloadFile with no parameters, so it bypasses
	 * url() and the null-handler substitution.
	 */
	public static void getverifyImg(DataAsyncHttpResponseHandler handler) {
		ReqClient.downloadFile("http://travel-app.example/verifyImg", null, handler);
	}

	public static void getcardList(ReqClient.Handler handler) {
		post("/app/list_card_by_userid", null, handler);
	}

	public static void getinvitecard(ReqClient.Handler handler) {
		post("/app/user/gain_invite_card", null, handler);
	}

	public static void isCanReceive(ReqClient.Handler handler) {
		post("/app/user/isCanReceive", null, handler);
	}

	public static void signin(ReqClient.Handler handler) {
		post("/app/user/signin", null, handler);
	}

	public static void scenic_spot_list(String province, String city, String type,
			ReqClient.Handler handler) {
		post("/app/user/scenic_spot_list", new RequestParams("province", province, "city", city,
				"type", type), handler);
	}

	/**
	 * The id goes as a string form field; AttractionsInfoActivity passes its intent id, which is
	 * -1 when the extra was missing.
	 */
	public static void scenic_spot_detail(String id, ReqClient.Handler handler) {
		post("/app/user/scenic_spot_detail", new RequestParams("id", id), handler);
	}

	public static void getCarousellist(ReqClient.Handler handler) {
		post("/app_carousel_list", null, handler);
	}

	public static void getinvite(ReqClient.Handler handler) {
		post("/app/user/app_invite_link", null, handler);
	}

	/**
	 * The caller builds the query parameters itself and passes them through unchanged.
	 */
	public static void getScenicList(RequestParams requestParams, ReqClient.Handler handler) {
		get("/app/scenic_spot_list", requestParams, handler);
	}

	/**
	 * This path has no leading slash, unlike most others, and reaches url() exactly as written.
	 */
	public static void get_user_info(RequestParams params, ReqClient.Handler handler) {
		post("app/user/get_user_info", params, handler);
	}

	public static void getCard(ReqClient.Handler handler) {
		post("/app/user/list_card_by_userid", null, handler);
	}

	public static void getZongcList(ReqClient.Handler handler) {
		post("/app/scenic_spot_prov_city", null, handler);
	}

	public static void getTypeList(ReqClient.Handler handler) {
		post("/app/scenic_spot_type", null, handler);
	}

	public static void is_get_card(ReqClient.Handler handler) {
		post("/app/user/is_get_card", null, handler);
	}

	/**
	 * Takes the handler before the params, the reverse of the neighbouring methods.
	 */
	public static void gainInk(ReqClient.Handler handler, RequestParams params) {
		post("app/user/gain_ink", params, handler);
	}

	public static void isProducingMoJing(RequestParams params, ReqClient.Handler handler) {
		post("app/user/change_ink_status", params, handler);
	}

	public static void get_my_ink(RequestParams params, ReqClient.Handler handler) {
		post("app/user/get_my_ink", null, handler);
	}

	/**
	 * Returns the grade categories; AttractionsInfoActivity loads these before the spot detail so
	 * refreshUI can match scores to names.
	 */
	public static void grade_item(ReqClient.Handler handler) {
		post("/app/grade_item", null, handler);
	}

	/**
	 * The get and post helpers build their addresses here, resolving the relative path through
	 * $.server.app.url.
	 */
	private static String url(String uri) {
		return $.server.app.url(uri);
	}

	private static void get(String uri, RequestParams param) {
		get(url(uri), param, null);
	}

	/**
	 * Same null-handler rule as post, but the request is sent through ReqClient.get.
	 */
	private static void get(String uri, RequestParams param, ReqClient.Handler handler) {
		ReqClient.get(url(uri), param, handler == null ? ReqClient.DEFAULT_RESPONSE_HANDLER
				: handler);
	}

	/**
	 * A null handler is replaced by ReqClient.DEFAULT_RESPONSE_HANDLER, so callers may send
	 * requests whose result they ignore.
	 */
	private static void post(String uri, RequestParams param, ReqClient.Handler handler) {
		ReqClient.post(url(uri), param, handler == null ? ReqClient.DEFAULT_RESPONSE_HANDLER
				: handler);
	}

	/**
	 * Takes a full address and skips url(), and, unlike post, passes the handler on even when it
	 * is null.
	 */
	private static void postNoapp(String url, RequestParams param, ReqClient.Handler handler) {
		ReqClient.postNoapp(url, param, handler);
	}

	/**
	 * Like postNoapp it bypasses url(), but it sends a GET through ReqClient.get.
	 */
	private static void getNoapp(String url, RequestParams param, ReqClient.Handler handler) {
		ReqClient.get(url, param, handler);
	}

}
