/*
 * Runnable posted to the UI thread that passes a members result, with its code turned into an
 * ECError, to the owner's members listener and then reports the query as finished.
 */
package com.yuntongxun.ecsdk.core.group;

import com.yuntongxun.ecsdk.platformtools.ErrorHelper;

import java.util.List;

 final class GroupMembersNotifier implements Runnable {
    final GroupQueryHandler owner;
    final int errorCode;
    final List members;

    GroupMembersNotifier(GroupQueryHandler owner, int errorCode, List members) {
        this.owner = owner;
        this.errorCode = errorCode;
        this.members = members;
    }

    @Override
    public final void run() {
        owner.groupMembersListener.onQueryGroupMembersComplete(ErrorHelper.createError(this.errorCode), this.members);
        GroupQueryHandler.notifyQueryFinished(owner);
    }
}
