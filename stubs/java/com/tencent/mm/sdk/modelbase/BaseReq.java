// Stand-in for the WeChat SDK's old API, which isn't served: a request WeChat hands the app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
