/*
 * Handles WeChat callbacks for login and for share or message sends, and sends each result to the
 * account, share or IAP listeners. Wechat.handleIntent dispatches the incoming intent to onResp. A
 * successful login starts getAccessToken on a background thread, which exchanges the code for a
 * token and then starts getUserInfo on a second thread; both fetch over doHttpGet and
 * convertStreamToString. The static Wechat.ShareType decides whether a non-login result goes to
 * WeChatShare or to WechatIAP.
 */
package com.lanveria.engineqldt.main.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanveria.godsdk.core.GodSDK;
import com.lanveria.godsdk.core.WeChatShare;
import com.lanveria.godsdk.core.Wechat;
import com.lanveria.godsdk.core.WechatAccount;
import com.lanveria.godsdk.core.WechatIAP;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String GET_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
	private static final String GET_USERINFO_URL = "https://api.weixin.qq.com/sns/userinfo";
	private static final int CONN_TIMEOUT = 15000;
	private static final int SO_TIMEOUT = 20000;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hands the launching intent to the WeChat handler, which calls back into onReq or onResp
		// on this activity.
		Wechat.handleIntent(getIntent(),this);
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps later getIntent calls in step with the response being
		// handled now.
		setIntent(intent);
		Wechat.handleIntent(intent,this);
	}

	public void onReq(BaseReq baseReq) {
	}

	public void onResp(BaseResp baseResp) {
		GodSDK.getInstance().getDebugger().d("Wechat3.0 WXEntryActivity onResp resp.errCode="+baseResp.errCode);
		// type 1: response to a login (SendAuth) request
		if (baseResp.getType() == 1) {
			switch (baseResp.errCode) {
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					WechatAccount.getInstance().onLoginFailed(BaseResp.ErrCode.ERR_USER_CANCEL, "用户取消登陆。");
					break;
				// The literal -4 gets its own message, while every other unmatched code falls to
				// default and is reported as -1 instead of its real value.
				case -4:
					WechatAccount.getInstance().onLoginFailed(-4, "发送被拒绝。");
					break;
				case BaseResp.ErrCode.ERR_OK:
					// The cast holds because type 1 is the login response, and its code is the
					// one-time value exchanged for a token.
					SendAuth.Resp response = (SendAuth.Resp) baseResp;
					getAccessToken(response.code);
					break;
				default:
					WechatAccount.getInstance().onLoginFailed(-1, "登陆失败。");
					break;
			}
		} else {
			// For non-login responses, ShareType 1 routes to WeChatShare and any other value
			// routes to WechatIAP.
			GodSDK.getInstance().getDebugger().d("Wechat3.0 WXEntryActivity onResp Wechat.ShareType="+Wechat.ShareType);
			switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                	if(Wechat.ShareType == 1){
    					WeChatShare.onShareCancel();
					}else{
						WechatIAP.onSendMsgFailed();
					}
				break;
                case BaseResp.ErrCode.ERR_OK:
                	if(Wechat.ShareType == 1){
    					WeChatShare.onShareSuccess();
					}else{
						WechatIAP.onSendMsgSuccess();
					}
				break;		
                // Only the share path receives the original errCode and errStr; the IAP path is
                // told only that the send failed.
                case -4:
				default:
					if(Wechat.ShareType == 1){
						WeChatShare.onShareFailed(baseResp.errCode, baseResp.errStr);
					}else{
						WechatIAP.onSendMsgFailed();
					}
				break;
			}
		}

		// The activity finishes even while a token request is still running, so that thread
		// reports through the WechatAccount singleton rather than through this activity.
		this.finish();
	}

	private void getAccessToken(final String code) {
		new Thread() {
			public void run() {
				try {
					String url = GET_TOKEN_URL + "?appid=" + Wechat.APPID + "&secret=" + Wechat.APPSECRET + "&code=" + code + "&grant_type=authorization_code";
					// Only the base URL is logged, so the query parameters stay out of the log.
					GodSDK.getInstance().getDebugger().d("Wechat getAccessToken url=" + GET_TOKEN_URL);
					String result = doHttpGet(url);
					GodSDK.getInstance().getDebugger().d("Wechat getAccessToken result received=" + !TextUtils.isEmpty(result));
					if (!TextUtils.isEmpty(result)) {
						JSONObject objectAccess = new JSONObject(result);
						// A reply without errcode defaults to 0 and counts as success; if
						// access_token or openid is then missing, getString throws and the catch
						// reports -2.
						int errcode = objectAccess.optInt("errcode", 0);
						GodSDK.getInstance().getDebugger().d("WXEntryActivity getAccessToken errcode="+errcode);
						if (errcode == 0) {
							String access_token = objectAccess.getString("access_token");
							String openid = objectAccess.getString("openid");
							url = GET_USERINFO_URL + "?access_token=" + access_token + "&openid=" + openid;
							// This runs the second request on a new thread and lets the current
							// thread end.
							getUserInfo(url);
						} else {
							String errmsg = objectAccess.optString("errmsg");
							WechatAccount.getInstance().onLoginFailed(errcode, errmsg);
						}
					} else {
						WechatAccount.getInstance().onLoginFailed(-1, "获取access_token失败！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					WechatAccount.getInstance().onLoginFailed(-2, "获取access_token异常！");
				}
			}
		}.start();
	}

	private void getUserInfo(final String url) {
		new Thread() {
			public void run() {
				try {
					GodSDK.getInstance().getDebugger().d("Wechat getUserInfo url=" + GET_USERINFO_URL);
					String result = doHttpGet(url);
					GodSDK.getInstance().getDebugger().d("Wechat getUserInfo result=" + result);
					if (!TextUtils.isEmpty(result)) {
						JSONObject objUserInfo = new JSONObject(result);
						int errcode = objUserInfo.optInt("errcode", 0);
						GodSDK.getInstance().getDebugger().d("WXEntryActivity getUserInfo errcode="+errcode);
						// The raw reply is stored before errcode is checked and reset to an empty
						// string on every failure, so only a successful login leaves the JSON
						// stored.
						WechatAccount.getInstance().setStrLoginInfo(result);
						if (errcode == 0) {
							WechatAccount.getInstance().onLoginSuccess(result);
						} else {
							String errmsg = objUserInfo.optString("errmsg");
							WechatAccount.getInstance().setStrLoginInfo("");
							WechatAccount.getInstance().onLoginFailed(errcode, errmsg);
						}
					} else {
						WechatAccount.getInstance().onLoginFailed(-1, "获取用户信息失败！");
						// Here the reset comes after the failure callback, so the listener runs
						// while the earlier value is still stored.
						WechatAccount.getInstance().setStrLoginInfo("");
					}
				} catch (Exception e) {
					e.printStackTrace();
					WechatAccount.getInstance().setStrLoginInfo("");
					WechatAccount.getInstance().onLoginFailed(-2, "获取用户信息异常！");
				}
			}
		}.start();
	}

	/**
	 * Creates a new client for each call, with a 15 s connect timeout, a 20 s read timeout and no
	 * redirects. It returns an empty string for a non-200 status, a missing entity or a null
	 * stream, and callers treat that as failure through isEmpty. Network errors are thrown to the
	 * caller's catch.
	 */
	private String doHttpGet(String _url) throws ClientProtocolException, IOException {
        HttpClient httpClient=new DefaultHttpClient();
        HttpParams params=httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, CONN_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
        HttpClientParams.setRedirecting(params, false);
        HttpGet request=new HttpGet(_url);
        request.setHeader("Content-Type", "application/x-www-form-urlencoded");
        request.setHeader("Charset", "UTF-8");
        try {
            HttpResponse response=httpClient.execute(request);
            String aResString="";
            if(response!=null){
                if (response.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
                    HttpEntity entity=response.getEntity();
                    if(entity!=null){
                        InputStream aInputStream=entity.getContent();
                        if(aInputStream!=null){
                            aResString=convertStreamToString(aInputStream);
                        }
                    }
                }
            }
            return aResString;
        } finally {
            // Shutting down in finally releases the connection whether execute returned or threw;
            // the body has already been read by this point.
            httpClient.getConnectionManager().shutdown();
        }
	}

	/**
	 * Joins the lines with no separator, so newlines are dropped, and decodes with the platform
	 * default charset.
	 */
	private String convertStreamToString(InputStream is) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// The error is thrown again after logging so the HTTP caller sees it, and the finally
			// block closes the stream either way.
			throw e;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
