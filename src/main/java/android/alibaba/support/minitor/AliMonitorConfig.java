/*
 * Holds one static method per monitored event, and each builds a fresh AliMonitorBuilder, adds
 * that event's fields and commits it, so no state is shared between calls. Most methods end with
 * send, which commits under the method's own event name. httpsCertVerifyFailed,
 * refreshAccessTokenFailed, loginOutFailed, both accsMonitor overloads, accsDowngradleMonitor and
 * checkHybridWebViewLoadUrlNP use sendBusinessCommitEvent instead, which commits every one of them
 * under businessCommitEvent and stores the given name under businessName. Any argument that is
 * null or empty is dropped by add, so a committed map may carry fewer keys than the method lists.
 */
package android.alibaba.support.minitor;

import android.text.TextUtils;
import android.util.Log;

/************************config the event code here*************************/
public class AliMonitorConfig {

	
	/**************Push notify click******************/
	public static void pushOpen(String msgType) {
		// A null or empty msgType leaves the map empty, so send inserts its tmp placeholder pair
		// and the event is still committed.
		new AliMonitorBuilder().add("type", msgType)
				.send("pushOpen");
	}

	/**************list Favorite*******************/
	public static void listFavoriteFailed(String errorMsg,String preReadCompanyCount) {
		// Either field may be missing from the committed map if its argument is empty; with both
		// empty the placeholder pair stands in.
		new AliMonitorBuilder().add("errorMsg", errorMsg).add("preReadCompanyCount",preReadCompanyCount)
				.send("listFavoriteFailed");
	}

	/**************add Favorite********************/
	public static void addFavoriteSuccess() {
		// Adds no fields at all, so send always commits this event with only the placeholder pair.
		new AliMonitorBuilder().send("addFavoriteSuccess");
	}

	public static void addFavoriteFailed(String errorMsg,String targetId) {
		// errorMsg and targetId are optional in effect: each reaches the map only when non-empty.
		new AliMonitorBuilder().add("errorMsg", errorMsg).add("targetId", targetId)
				.send("addFavoriteFailed");
	}

	/************TA order detail*************/
	public static void taOrderDetailFailed(String errorMsg,String orderId) {
		new AliMonitorBuilder().add("errorMsg", errorMsg).add("orderId", orderId)
				.send("taOrderDetailFailed");
	}
	
	/************place order*************/
	public static void placeOrderSuccss() {
		// A success event carrying no data; the committed map holds only the placeholder pair.
		new AliMonitorBuilder().send("placeOrderSuccss");
	}
	
	public static void placeOrderFailed(String errorMsg) {
		new AliMonitorBuilder().add("errorMsg", errorMsg)
				.send("placeOrderFailed");
	}
	
	/************message reply*************/
	public static void messageReplySusscess() {
		new AliMonitorBuilder().send("messageReplySusscess");
	}
	
	public static void messageReplyFailed(String errorMsg,String sessionId) {
		new AliMonitorBuilder().add("errorMsg", errorMsg).add("sessionId", sessionId)
				.send("messageReplyFailed");
	}	
	
	/************message send*************/
	public static void messageSendSuccess() {
		new AliMonitorBuilder().send("messageSendSuccess");
	}
	
	public static void messageSendFailed(String errorMsg,String receiverId,String p4pId,String companyId) {
		// Four optional fields, so the committed map holds from zero to four of them; with all
		// four empty it holds just the placeholder.
		new AliMonitorBuilder().add("errorMsg", errorMsg).add("receiverId",receiverId).add("p4pId",p4pId).add("companyId",companyId)
				.send("messageSendFailed");
	}	

	/************productDetailFailed*************/
	public static void productDetailFailed(String productId,String errorMsg) {
		new AliMonitorBuilder().add("productId", productId).add("errorMsg", errorMsg)
				.send("productDetailFailed");
	}
	/************Product Content*************/
	public static void productContentFailed(String productId, String errorMsg) {
		new AliMonitorBuilder().add("productId", productId).add("errorMsg", errorMsg)
				.send("productContentFailed");
	}
	/************join in*************/
	public static void joinInSuccess(String email){
		// The email goes in as given, and an empty email leaves the event with only the
		// placeholder.
		new AliMonitorBuilder().add("email", email).
		send("joinInSuccess");
	}

	public static void joinInFailed(String errorMsg) {
		new AliMonitorBuilder().
				add("errorMsg",errorMsg).
				send("joinInFailed");
	}

	/************signIn*************/
	public static void signInSuccess() {
		new AliMonitorBuilder().send("signInSuccess");
	}

	public static void signInFailure(String account, String errroMsg) {
		new AliMonitorBuilder().add("errorMsg", account).add("errorCode", errroMsg)
				.send("signInFailure");
	}

	/************RFQ rfqEditSendSuccess*************/
	public static void rfqEditSendSuccess() {
		new AliMonitorBuilder().send("rfqEditSendSuccess");
	}

	public static void rfqEditSendFailed(String errorMsg) {
		// Chained on one line, so an empty errorMsg still commits rfqEditSendFailed, just without
		// that key.
		new AliMonitorBuilder().add("errorMsg", errorMsg).send("rfqEditSendFailed");
	}

	/************RFQ rfqSendSuccess*************/
	public static void rfqSendSuccess() {
		new AliMonitorBuilder().send("rfqSendSuccess");
	}

	public static void rfqSendFailed(String errorMsg) {
		new AliMonitorBuilder().add("errorMsg", errorMsg).send("rfqSendFailed");
	}

	/************RFQ rfqPostAuthFailed*************/
	public static void rfqPostAuthFailed(String errorMsg, String errorCode) {
		// Both keys are optional; an error with a code but no message commits only errorCode.
		new AliMonitorBuilder()
				.add("errorMsg", errorMsg)
				.add("errorCode", errorCode)
				.send("rfqPostAuthFailed");
	}

	/************RFQ rfqQuotationSuceess*************/
	public static void rfqQuotationSuceess() {
		new AliMonitorBuilder().send("rfqQuotationSuceess");
	}

	public static void rfqQuotationFailed(String errorMsg, String errorCode) {
		new AliMonitorBuilder()
				.add("errorMsg", errorMsg)
				.add("errorCode", errorCode)
				.send("rfqQuotationFailed");
	}

	/************TA check jump*************/
	public static void taCheckAndJumpOK() {
		new AliMonitorBuilder().send("taCheckAndJumpOK");
	}

	public static void taCheckFailled(String errorMsg, String errorCode) {
		new AliMonitorBuilder()
		.add("errorMsg", errorMsg)
		.add("errorCode", errorCode)
		.send("taCheckFailled");
	}
	
	/************Data manager*************/
	public static void dataManagerFailed(String errorMsg,String errorCode){
		new AliMonitorBuilder()
		.add("errorMsg", errorMsg)
		.add("errorCode", errorCode)
		.send("dataManagerFailed");	
	}
	
	/************plugin list*************/
	public static void pluginListFailed(String errorMsg,String errorCode){
		new AliMonitorBuilder()
		.add("errorMsg", errorMsg)
		.add("errorCode", errorCode)
		.send("pluginListFailed");
	}

	/************open track*************/
	public static void openTrack(String errorMsg,String errorCode){
		// The openStep key takes the errorMsg argument and the msg key takes errorCode.
		new AliMonitorBuilder().add("openStep", errorMsg)
		.add("msg", errorCode)
		.send("openTrack");
	}
	
	/************ppc track*************/
	public static void ppcTrack(String url){
		// Without braces the if still covers the whole chained statement. It commits only when url
		// is non-null and contains ptscode anywhere, for example a query like ?ptscode=x; the url
		// itself is not sent, only the flag value 1.
		if(url!=null&&url.contains("ptscode"))
		new AliMonitorBuilder().add("ptscode_track", "1")
		.send("ppcTrackSourcing");
	}
	
	/************google track*************/
	public static void googleTrack(String url){
		// contains is case-sensitive, so a url holding only Google with a capital G does not match
		// and nothing is committed.
		if(url!=null&&url.contains("google")){
		new AliMonitorBuilder().add("google_track", "1")
		.send("googleTrackSourcing");}
	}

	/************no scheme*************/
	public static void noScheme(String url){
		// A null or empty url leaves the map empty, so send falls back to the placeholder pair.
		new AliMonitorBuilder().add("url", url).send("noScheme");
	}
	
	/************https cert verify failed*************/
	public static void httpsCertVerifyFailed(String url){
		// The url argument is stored under host exactly as given; no host part is extracted from
		// it.
		new AliMonitorBuilder().add("host", url)
							   .sendBusinessCommitEvent("httpsCertVerifyFailed");
	}
	
	/************refresh token failed*************/	
	public static void refreshAccessTokenFailed(String errorInfo, String refreshTokenResponseJsonStr, 
			Exception e, String accessTokenTimeout, String accessTokenTimeInterval,String refreshTokenTimeout,String resourceOwnerId){
		// Log.getStackTraceString returns an empty string for a null exception, which add then
		// drops. currentTimeInterval is the wall-clock time in milliseconds at the call, written
		// as a decimal string, and it is always present.
		new AliMonitorBuilder().add("errorInfo", errorInfo)
				.add("args", refreshTokenResponseJsonStr)
				.add("StackTrack", Log.getStackTraceString(e))
				.add("currentTimeInterval", String.valueOf(System.currentTimeMillis()))
				.add("accessTokenTimeout", accessTokenTimeout)
				.add("accessTokenTimeInterval", accessTokenTimeInterval)
				.add("refreshTokenTimeout", refreshTokenTimeout)
				.add("resourceOwnerId", resourceOwnerId)
				.sendBusinessCommitEvent("refreshAccessTokenFailed");
	}

	/************loginOut failed*************/
	public static void loginOutFailed(String errorCode,String errorMsg){
		// Committed through sendBusinessCommitEvent, so the event name travels as businessName and
		// not as the event itself.
		new AliMonitorBuilder().add("errorCode",errorCode).add("errorMsg",errorMsg)
				.sendBusinessCommitEvent("loginOutFailed");
	}
	
	/***********Accs base monitor***************/
	public static void accsMonitor(String eventName, String userId, String errorCode, String errorMsg){
		// Each key is present only for a non-empty argument; with userId, errorCode and errorMsg
		// all empty, the committed map holds only businessName set to eventName.
		AliMonitorBuilder builder = new AliMonitorBuilder();
		if(!TextUtils.isEmpty(userId)){
			builder.add("userId", userId);
		}
		if(!TextUtils.isEmpty(errorCode)){
			builder.add("errorCode", errorCode);
		}
		if(!TextUtils.isEmpty(errorMsg)){
			builder.add("errorMsg", errorMsg);
		}
		builder.sendBusinessCommitEvent(eventName);
	}
	
	/***********Accs normal monitor***************/
	public static void accsMonitor(String eventName, String aserverIp, String targetHost, String errorCode, String errorMsg){
		// The five-argument overload records server and host details instead of a user; note the
		// key AserverIp starts with a capital A.
		AliMonitorBuilder builder = new AliMonitorBuilder();
		if(!TextUtils.isEmpty(aserverIp)){
			builder.add("AserverIp", aserverIp);
		}
		if(!TextUtils.isEmpty(targetHost)){
			builder.add("targetHost", targetHost);
		}
		if(!TextUtils.isEmpty(errorCode)){
			builder.add("errorCode", errorCode);
		}
		if(!TextUtils.isEmpty(errorMsg)){
			builder.add("errorMsg", errorMsg);
		}
		
		builder.sendBusinessCommitEvent(eventName);
	}
	
	/***********Accs downgrade monitor***************/
	public static void accsDowngradleMonitor(String eventName, int requestCount, int failCount, int downgradeCount){
		// String.valueOf never yields an empty string, so all three counts are always sent; for
		// example 10, 2 and 0 go out as the strings 10, 2 and 0.
		AliMonitorBuilder builder = new AliMonitorBuilder();
		builder.add("requestCount",String.valueOf(requestCount));
		builder.add("failCount", String.valueOf(failCount));
		builder.add("downgradeCount", String.valueOf(downgradeCount));
		builder.sendBusinessCommitEvent(eventName);
	}

	/***********OneTouch capture and upload***************/
	public static void videoCaptureError(String errorMsg) {
		new AliMonitorBuilder().add("errorMsg", errorMsg)
				.send("videoCaptureError");
	}

	public static void unexceptedAction(String action) {
		// A null or empty action leaves only the placeholder pair in the committed event.
		new AliMonitorBuilder().add("action", action)
				.send("unexceptedAction");
	}

	public static void exceptNotEquals(String checkName, String detail) {
		new AliMonitorBuilder().add("checkName", checkName).add("detail", detail)
				.send("exceptNotEquals");
	}

	public static void fileEncryptError(String encryptType, String errorMsg) {
		new AliMonitorBuilder().add("encryptType", encryptType).add("errorMsg", errorMsg)
				.send("fileEncryptError");
	}

	public static void oneTouchTaskUploadSuccess(String type, String taskId) {
		new AliMonitorBuilder().add("type", type).add("taskId", taskId)
				.send("oneTouchTaskUploadSuccess");
	}

	public static void oneTouchUploadFailed(String taskId, String taskType, String step, String errorMsg) {
		// taskId, taskType, step and errorMsg each appear only when non-empty, so a failure report
		// can lack the step it came from.
		new AliMonitorBuilder().add("taskId", taskId).add("taskType", taskType).add("step", step).add("errorMsg", errorMsg)
				.send("oneTouchUploadFailed");
	}

	public static void oneTouchTaskFileMD5Report(String taskType, String taskId, String aliId) {
		new AliMonitorBuilder().add("taskType", taskType).add("taskId", taskId).add("aliId", aliId)
				.send("oneTouchTaskFileMD5Report");
	}

	public static void oneTouchTaskFileCheckReport(String identity, String fileName, String aliId) {
		new AliMonitorBuilder().add("identity", identity).add("fileName", fileName).add("aliId", aliId)
				.send("oneTouchTaskFileCheckReport");
	}

	public static void oneTouchVideoCapture(String videoType) {
		// Both oneTouchVideoCapture overloads commit under the same event name; this one never
		// adds errorMsg.
		new AliMonitorBuilder().add("videoType", videoType)
				.send("oneTouchVideoCapture");
	}

	public static void oneTouchVideoCapture(String videoType, String errorMsg) {
		// Differs from the overload above only by the optional errorMsg key.
		new AliMonitorBuilder().add("videoType", videoType).add("errorMsg", errorMsg)
				.send("oneTouchVideoCapture");
	}

	public static void oneTouchPicCapture(String errorMsg) {
		new AliMonitorBuilder().add("errorMsg", errorMsg)
				.send("oneTouchPicCapture");
	}

	/**
	 * One GPS fix of a capture: provider, location type, accuracy, location detail, coordinates
	 * and address.
	 */
	public static void trackGps(String identity, String provider, int locationType, float accuracy, String locationDetail,
								double longitude, double latitude, String address) {
		// Numbers are turned into strings with String.valueOf, so locationType, accuracy,
		// longitude and latitude are always present; for example accuracy 12.5f becomes 12.5. The
		// string fields such as address are dropped when empty.
		new AliMonitorBuilder().add("identity", identity).add("provider", provider)
				.add("locationType", String.valueOf(locationType)).add("accuracy", String.valueOf(accuracy))
				.add("locationDetail", locationDetail).add("longitude", String.valueOf(longitude))
				.add("latitude", String.valueOf(latitude)).add("address", address)
				.send("trackGps");
	}

	/***********Hybrid web view*************/
	public static void checkHybridWebViewLoadUrlNP(String errorMsg) {
		// A NullPointerException thrown inside the web view while it loaded a page.
		new AliMonitorBuilder().add("errorMsg", errorMsg)
				.sendBusinessCommitEvent("hybridWebViewLoadUrlNP");
	}
}
