// Stand-in for the Yuntongxun IM SDK's message body base class.
package com.yuntongxun.ecsdk;

public abstract class ECMessageBody {
}
