// Stand-in for the Yuntongxun IM SDK's common callback type (the query listeners extend it).
package com.yuntongxun.ecsdk.core;

public interface RequestCallback {
}
