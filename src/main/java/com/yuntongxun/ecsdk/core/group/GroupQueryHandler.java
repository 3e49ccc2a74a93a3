/*
 * Runs paged queries for the caller's own groups (type 26) and a group's members (type 27). Each
 * type has one GroupRequest, created on first use, that gathers the pages. queryCommand resets
 * that request, stores the listener and calls postQuery, which asks the sync service for a 50-item
 * page after the request's last id. Each page passed to queryOwnGroups or queryGroupMembers is
 * appended; then either another page is requested or the gathered list is sent to the listener on
 * the UI thread.
 */
package com.yuntongxun.ecsdk.core.group;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.core.GroupSyncService;
import com.yuntongxun.ecsdk.core.RequestCallback;
import com.yuntongxun.ecsdk.core.log.LogUtil;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import java.util.List;

public class GroupQueryHandler implements
        ECGroupManager.OnQueryGroupMembersListener,
        ECGroupManager.OnQueryOwnGroupsListener,
        GroupQuery {
    /**
     * Set by queryCommand and cleared by release. GroupMembersNotifier reads it on the UI thread,
     * and type-27 results are dropped while it is null.
     */
    ECGroupManager.OnQueryGroupMembersListener groupMembersListener;
    ECGroupManager.OnQueryOwnGroupsListener ownGroupsListener;

    private GroupRequest groupMembersRequest;
    private GroupRequest ownGroupsRequest;
    private GroupSyncService syncService;
    private ECHandlerHelper uiHandler;
    /**
     * Told after a notifier has delivered a result; when null, notifyQueryFinished does nothing.
     */
    QueryResultListener listener;

    public final static String TAG = LogUtil.getLogTag(GroupQueryHandler.class);

    public GroupQueryHandler(GroupSyncService syncService, ECHandlerHelper uiHandler, QueryResultListener listener) {
        this.syncService = syncService;
        this.uiHandler = uiHandler;
        this.listener = listener;
    }

    /**
     * ensureRequest makes the result non-null. Any type other than 26, not only 27, maps to the
     * members request.
     */
    private GroupRequest getRequest(int requestType) {
        ensureRequest(requestType);
        return requestType == 26 ? ownGroupsRequest : groupMembersRequest;
    }

    static void notifyQueryFinished(GroupQueryHandler handler) {
        if (handler.listener != null) {
            handler.listener.onQueryFinished(handler);
        }
    }

    @Override
    public final void release() {
        if (ownGroupsRequest != null) {
            ownGroupsRequest.release();
            ownGroupsRequest = null;
        }
        if (groupMembersRequest != null) {
            groupMembersRequest.release();
            groupMembersRequest = null;
        }
        this.ownGroupsListener = null;
        this.groupMembersListener = null;
    }

    @Override
    public final boolean queryOwnGroups(int error, String operation) {
        boolean appended = getRequest(26).appendResult(operation);
        // Another page is posted only after a successful append with code 200 (when none is needed,
        // postQuery delivers the results itself); otherwise the accumulated results go out with this
        // error code.
        if (!appended || error != 200) {
            dispatchResult(26, error);
        } else {
            postQuery(26, null);
        }
        return appended;
    }

    @Override
    public final boolean queryGroupMembers(int error, String groupId, String operation) {
        // Same pattern as queryOwnGroups, except that the group id is passed on so the next page
        // is fetched for the same group.
        boolean appended = getRequest(27).appendResult(groupId, operation);
        if (!appended || error != 200) {
            dispatchResult(27, error);
        } else {
            postQuery(27, groupId);
        }
        return appended;
    }

    @Override
    public final void queryCommand(int requestType, String caller, RequestCallback callback) {
        try {
            // Resets this type's request before the new listener is stored. A failure here is only
            // printed and the query still goes ahead. An unknown type still resets the members
            // request before it is logged.
            getRequest(requestType).reset();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        if (requestType == 26) {
            this.ownGroupsListener = (ECGroupManager.OnQueryOwnGroupsListener) callback;
            postQuery(requestType, null);
        } else if (requestType == 27) {
            this.groupMembersListener = (ECGroupManager.OnQueryGroupMembersListener) callback;
            postQuery(requestType, caller);
        } else {
            LogUtil.error(TAG, "[queryCommand] handle request error , requestType :" + requestType);
        }
    }

    // Returns true when a page request was posted to the sync service; otherwise the cached result is delivered.
    private boolean postQuery(int requestType, String groupId) {
        // Example: for a new type-26 query whose request still needs syncing, this calls
        // syncGroups(lastId, 50, this) and returns true. With no sync service, or once needsSync
        // is false, it dispatches the gathered list with code 200 and returns false.
        boolean shouldSyncService = false;

        GroupRequest request = getRequest(requestType);
        String lastRequestId;
        if (request == null) {
            lastRequestId = null;
        } else {
            lastRequestId = request.getLastRequestId();
        }

        LogUtil.debug(TAG, "[queryLastGroupId] local last requestId :" + lastRequestId);
        if(syncService != null) {
            ensureRequest(requestType);
            if (getRequest(requestType).needsSync()) {
                if (requestType == 26) {
                    // 50 is the page size asked for on each call.
                    syncService.syncGroups(lastRequestId, 50, this);
                    LogUtil.debug(TAG, "[postQueryPageRequest] sync groups by last groupid: %s ", lastRequestId);
                    shouldSyncService = true;
                } else if (requestType == 27) {
                    syncService.syncGroupMembers(groupId, lastRequestId, 50, this);
                    LogUtil.debug(TAG, "[postQueryPageRequest] sync group memberd by last groupid: %s  , requestid %s", groupId, lastRequestId);
                    shouldSyncService = true;
                } else {
                    LogUtil.error(TAG, "[postQueryPageRequest] request error , requestType: %d , requestId: %s" + requestType, new Object[]{lastRequestId});
                    LogUtil.debug(TAG, "[postQueryPageRequest] don't sync groups !");
                }
            } else {
                LogUtil.debug(TAG, "[postQueryPageRequest] don't sync groups !");
            }
        } else{
            LogUtil.debug(TAG, "[postQueryPageRequest] don't sync groups !");
        }
        if(!shouldSyncService) {
            LogUtil.debug(TAG, "[queryCommandInner] get result from cache.");
            dispatchResult(requestType, 200);
        }

        return shouldSyncService;
    }

    @Override
    public void onQueryOwnGroupsComplete(ECError error, List<ECGroup> groups) {
        // Results that arrive through this listener method go to notifyGetResult as type 26 with
        // the error's code; error must not be null.
        this.notifyGetResult(26, error.errorCode, groups, null);
    }

    @Override
    public void onQueryGroupMembersComplete(ECError error, List<ECGroupMember> members) {
        this.notifyGetResult(27, error.errorCode, null, members);
    }

    private void dispatchResult(int requestType, int error) {
        // Sends whatever has been gathered so far, so a failed page still delivers the earlier
        // pages together with the failing code.
        List result = getRequest(requestType).getResults();
        if (requestType == 26) {
            notifyGetResult(requestType, error, result, null);
        } else {
            notifyGetResult(requestType, error, null, result);
        }
    }

    /**
     * Posts a notifier only when this type's listener is set. Otherwise the result is dropped and
     * the QueryResultListener is never told.
     */
    private void notifyGetResult(int requestType, int error, List<ECGroup> groups, List<ECGroupMember> groupMembers) {
        LogUtil.debug(TAG, "[notifyGetResult] notify result , error: " + error + " ,requestType:" + requestType);
        if (this.ownGroupsListener != null && requestType == 26) {
            ECHandlerHelper.postRunnOnUI(new OwnGroupsNotifier(this, error, groups));
        } else if (this.groupMembersListener != null && requestType == 27) {
            ECHandlerHelper.postRunnOnUI(new GroupMembersNotifier(this, error, groupMembers));
        }
    }


    /**
     * Type 26 gets an OwnGroupsRequest; every other type gets a GroupMembersRequest.
     */
    private void ensureRequest(int requestType) {
        if (requestType == 26) {
            if (this.ownGroupsRequest == null) {
                this.ownGroupsRequest = new OwnGroupsRequest();
            }
        } else if (this.groupMembersRequest == null) {
            this.groupMembersRequest = new GroupMembersRequest();
        }
    }

}
