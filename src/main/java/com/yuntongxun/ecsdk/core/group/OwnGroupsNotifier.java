/*
 * Runnable posted to the UI thread that passes an own-groups result, with its code turned into an
 * ECError, to the owner's listener and then reports the query as finished.
 */
package com.yuntongxun.ecsdk.core.group;

import com.yuntongxun.ecsdk.platformtools.ErrorHelper;

import java.util.List;

 final class OwnGroupsNotifier implements Runnable {
    final GroupQueryHandler owner;
    final int errorCode;
    final List groups;

    OwnGroupsNotifier(GroupQueryHandler owner, int errorCode, List groups) {
        this.owner = owner;
        this.errorCode = errorCode;
        this.groups = groups;
    }

    @Override
    public final void run() {
        owner.ownGroupsListener.onQueryOwnGroupsComplete(ErrorHelper.createError(this.errorCode), this.groups);
        GroupQueryHandler.notifyQueryFinished(this.owner);
    }
}
