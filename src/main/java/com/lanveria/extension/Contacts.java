package com.lanveria.extension;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.app.debug.Log;
import com.lanveria.made.AppActivity;
import com.lanveria.util.JsonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads phone contacts and then SIM contacts on a background thread, merges them in
 * mTempContactsMap, and reports the result to Lua. Entries with the same key are replaced by later
 * ones, so a SIM contact replaces a phone contact with the same first number.
 */
public class Contacts implements Runnable {
	private static final String TAG_LOG = "Contacts";
	private String mStrFuncName;
	private Map<String, JSONObject> mTempContactsMap = new HashMap<String, JSONObject>();
	/**
	 * The state strings that Lua receives: "1" for success, "0" for failure.
	 */
	private String success = "1";
	private String fail = "0";
	/**
	 * Holds the last error text. It is only logged.
	 */
	private String strRet = "";
	
	private static final String LOG_TAG = "Contacts";
	
	public Contacts() {
	}
	
	/**
	 * Only SIM_STATE_READY counts. Otherwise execute reports failure without reading phone
	 * contacts either.
	 */
	private boolean isSimExist() {
		TelephonyManager tm = (TelephonyManager) AppActivity.mActivity.getSystemService(Context.TELEPHONY_SERVICE); 
		return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * The key is the first phone number, for example ["138","139"] gives "138". With no numbers
	 * the key is the email array text, but both callers skip contacts without a number.
	 */
	private void putToMap(String id, String name, JSONArray phoneNums, JSONArray emailAdds) throws JSONException {
		String key = phoneNums.length() > 0 ? (String) phoneNums.get(0) : emailAdds.toString();
		JSONObject contactsInfo = new JSONObject();
		contactsInfo.put("id", id);
		contactsInfo.put("name", name);
		contactsInfo.put("phoneNums", phoneNums);
		contactsInfo.put("emailAdds", emailAdds);
		mTempContactsMap.put(key, contactsInfo);
	}
	
	private int queryPhoneContacts() {
		// 1.获ContentResolver
		ContentResolver resolver = AppActivity.mActivity
				.getContentResolver();
		Cursor cursor1 = null, cursor2 = null, cursor3 = null;
		int ret = 0;
		// 2.获取Cursor
		cursor1 = resolver.query(ContactsContract.Contacts.CONTENT_URI,
				null, null, null, null);
		if (cursor1 != null) {
			// 3.解析cursor
			while (cursor1.moveToNext()) {
				try {
					// String类型需根据具体的列名，先getColumnIndex当前列在Cursor中的索引
					// 然后通过 Cursor.getString(int columnIndex)获得的内容
					String id = cursor1.getString(cursor1
							.getColumnIndex(ContactsContract.Contacts._ID));
					String name = cursor1.getString(cursor1
							.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					
					{
						// 4.获取联系人电话
						cursor2 = resolver.query(
								Phone.CONTENT_URI,
								null,
								Phone.CONTACT_ID + "=" + id, null, null);
						String number = "";
						JSONArray pNums = new JSONArray();
						while (cursor2.moveToNext()) {
							number = cursor2.getString(cursor2
									.getColumnIndex(Phone.NUMBER));
							pNums.put(number);
						}

						// number holds the last number read, so it is empty only when the contact
						// has none. The finally block still runs on continue.
						if (number.length() == 0) {
							continue;
						}

						// 5.获取联系人邮件地址
						cursor3 = resolver.query(
								Email.CONTENT_URI,
								null,
								Email.CONTACT_ID + "=" + id, null, null);
						JSONArray eAdds = new JSONArray();
						while (cursor3.moveToNext()) {
							String email = cursor3.getString(cursor3
									.getColumnIndex(Email.DATA1));
							eAdds.put(email);
						}

						// 6.保存联系人信息到Json对象
						putToMap(id, name, pNums, eAdds);
					}

				} catch (JSONException e) {
					// On any exception every cursor is closed and 1 is returned. Entries already
					// put in the map remain there.
					if (cursor1 != null) {
						try {
							cursor1.close();
						} catch (Exception ee) {
							Log.e(TAG_LOG, ee.toString());
						}
					}
					if (cursor2 != null) {
						try {
							cursor2.close();
						} catch (Exception ee) {
							Log.e(TAG_LOG, ee.toString());
						}
					}
					if (cursor3 != null) {
						try {
							cursor3.close();
						} catch (Exception ee) {
							Log.e(TAG_LOG, ee.toString());
						}
					}

					strRet = e.toString();
					ret = 1;
					return ret;
				} catch (Exception e) {
					if (cursor1 != null) {
						try {
							cursor1.close();
						} catch (Exception ee) {
							Log.e(TAG_LOG, ee.toString());
						}
					}
					if (cursor2 != null) {
						try {
							cursor2.close();
						} catch (Exception ee) {
							Log.e(TAG_LOG, ee.toString());
						}
					}
					if (cursor3 != null) {
						try {
							cursor3.close();
						} catch (Exception ee) {
							Log.e(TAG_LOG, ee.toString());
						}
					}

					strRet = e.toString();
					ret = 1;
					return ret;
				} finally {
					// the contacts cursor stays open for the next row
					if (cursor2 != null) {
						try {
							cursor2.close();
						} catch (Exception ee) {
							Log.e(TAG_LOG, ee.toString());
						}
					}
					if (cursor3 != null) {
						try {
							cursor3.close();
						} catch (Exception ee) {
							Log.e(TAG_LOG, ee.toString());
						}
					}
				}
			}
			try {
				cursor1.close();
			} catch (Exception ee) {
				Log.e(TAG_LOG, ee.toString());
			}
		} else {
			strRet = "cursor is null";
			ret = 1;
		}

		return ret;
	}

	private int querySIMContacts() {
		int ret = 0;
		ContentResolver resolver = AppActivity.mActivity.getContentResolver();
		Cursor cursor = resolver.query(Uri.parse("content://icc/adn"), null,
				null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				try {
					String number = cursor.getString(cursor
							.getColumnIndex("number"));
					if (number.length() == 0) {
						continue;
					}
					JSONArray pNums = new JSONArray();
					JSONArray eAdds = new JSONArray();

					// 4.保存联系人信息到Json对象
					String id = cursor.getString(cursor.getColumnIndex("_id"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					String email = cursor.getString(cursor.getColumnIndex("emails"));
					// The emails column is split on commas, and empty pieces are kept. A null
					// column adds no email.
					if (email != null) {
						String[] emails = email.split(",");
						for (String item : emails) {
							eAdds.put(item);
						}
					}
					pNums.put(number);

					putToMap(id, name, pNums, eAdds);
				} catch (JSONException e) {
					if (cursor != null) {
						try {
							cursor.close();
						} catch (Exception ee) {
							Log.e(TAG_LOG, ee.toString());
						}
					}
					strRet = e.toString();
					ret = 1;
					return ret;
				} catch (Exception e) {
					if (cursor != null) {
						try {
							cursor.close();
						} catch (Exception ee) {
							Log.e(TAG_LOG, ee.toString());
						}
					}
					strRet = e.toString();
					ret = 1;
					return ret;
				}
			}
			try {
				cursor.close();
			} catch (Exception e) {
				Log.e(TAG_LOG, e.toString());
			}
		} else {
			ret = 1;
			strRet = "cursor is null";
		}

		return ret;
	}

	/**
	 * Posts to the Lua thread, with a payload such as {"contactsInfo":"[...]","state":"1"}.
	 */
	private void callLua(final String strState, final String strContactsInfo, final String strFuncName) {
		AppActivity.mActivity.runOnLuaThread(new Runnable() {
			@Override
			public void run() {
				TreeMap<String, Object> map = new TreeMap<String, Object>();
				map.put("state", strState);
				map.put("contactsInfo", strContactsInfo);
				JsonUtil jsonUtil = new JsonUtil(map);
				HandlerManager.getHandlerManager().luaCallEvent(strFuncName, jsonUtil.toString());
			}
		});
	}
	
	public void execute(String strFuncName) {
		mStrFuncName = strFuncName;
		
		if (isSimExist()) {
			Thread thread = new Thread(this);
			thread.start();
		} else {
			callLua(fail, "", mStrFuncName);
		}
	}
	
	@Override
	public void run() {
		int ret1 = queryPhoneContacts();
		int ret2 = querySIMContacts();

		// Failure is reported only when both queries fail. If one succeeds, the map contents are
		// sent, including anything the failed query added.
		if (ret1 != 0 && ret2 != 0) {
			callLua(fail, "", mStrFuncName);
		} else {
			JSONArray contactsInfo = new JSONArray();

			// The order follows HashMap iteration, not query order.
			Iterator<String> it = mTempContactsMap.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				contactsInfo.put(mTempContactsMap.get(key));
			}
			Log.i(TAG_LOG, "setContactsInfo:" + contactsInfo.toString());
			callLua(success, contactsInfo.toString(), mStrFuncName);
		}

		Log.i(TAG_LOG, "strRet:" + strRet);
	}
	
}
