/*
 * Dispatches clicks on chat list rows by the ViewHolderTag stored on the clicked view. Type 1
 * opens a file preview, type 2 toggles voice playback, type 3 opens the image gallery at the
 * clicked image, and type 4 asks the activity to offer a resend. Voice playback state is kept in
 * the adapter's mVoicePosition, which this class sets and clears. Image clicks reuse the msgtype
 * and imageMsgBody fields, resetting msgtype on each click.
 */
package com.yuntongxun.kitsdk.ui.chatting.model;

import android.view.View;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.kitsdk.ECDeviceKit;
import com.yuntongxun.kitsdk.adapter.ChattingListAdapter;
import com.yuntongxun.kitsdk.beans.ViewImageInfo;
import com.yuntongxun.kitsdk.core.CCPAppManager;
import com.yuntongxun.kitsdk.db.IMessageSqlManager;
import com.yuntongxun.kitsdk.db.ImgInfoSqlManager;
import com.yuntongxun.kitsdk.ui.ECChattingActivity;
import com.yuntongxun.kitsdk.utils.MediaPlayTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面列表条目点击事件监听
 * 
 */
public class ChattingListClickListener implements View.OnClickListener {
	/**
	 * "0" by default, and "4" when the clicked image message was addressed to the current user. It
	 * is reset at the start of every image click.
	 */
	private String  msgtype ="0";
	ECImageMessageBody imageMsgBody = null;
    private ECChattingActivity mContext;

    public ChattingListClickListener(ECChattingActivity activity , String userName){
        this.mContext = activity;
    }

    @Override
    public void onClick(View v) {
        // Every clicked view must carry a ViewHolderTag, or the cast throws.
        ViewHolderTag tag = (ViewHolderTag) v.getTag();
        ECMessage iMessage = tag.detail;
        switch (tag.type) {
            // 文件
            case 1:
                ECFileMessageBody fileBody = (ECFileMessageBody) tag.detail.getBody();
                CCPAppManager.doViewFilePrevieIntent(mContext, fileBody.getLocalUrl());
                break;
            // 语音
            case 2 :
                if (iMessage != null) {
                    final MediaPlayTools  instance = MediaPlayTools.getInstance();
                    final ChattingListAdapter adapterForce = mContext.getChattingAdapter();
                    // Any playback is stopped first, so at most one voice plays at a time.
                    if (instance.isPlaying()) {
                        instance.stop();
                    }
                    // Clicking the row already playing works as a stop: the marker is cleared to
                    // -1, the list redraws, and no new playback starts.
                    if (adapterForce.mVoicePosition == tag.position) {
                        adapterForce.mVoicePosition = -1;
                        adapterForce.notifyDataSetChanged();
                        return;
                    }
                    // When playback ends, the marker is cleared so the row no longer shows as
                    // playing.
                    instance.setOnVoicePlayCompletionListener(new MediaPlayTools.OnVoicePlayCompletionListener() {
                        @Override
                        public void OnVoicePlayCompletion() {
                            adapterForce.mVoicePosition = -1;
                            adapterForce.notifyDataSetChanged();
                        }
                    });

                    ECVoiceMessageBody body = (ECVoiceMessageBody) tag.detail.getBody();
                    String path = body.getLocalUrl();
                    instance.playVoice(path , false);

                    // The position is marked after playback starts so the adapter can draw this
                    // row as the active one.
                    adapterForce.setVoicePosition(tag.position);
                    adapterForce.notifyDataSetChanged();
                }

                break;
            // 图片
            case 3:
                if (iMessage != null) {
                    // Image message ids come from the current thread. With none found, the click
                    // does nothing.
                    List<String> result = IMessageSqlManager.getImageMessageIdSession(mContext.getmThread());
                    if (result == null || result.isEmpty()) {
                        return;
                    }

                    ArrayList<ViewImageInfo> info = (ArrayList<ViewImageInfo>) ImgInfoSqlManager.getInstance()
                            .getViewImageInfos(result);
                    result.clear();

                    if(info == null || info.isEmpty()){
                        return;
                    }

                    int pos = 0;

                    msgtype ="0";
                    // For an image addressed to the current user, the body is kept so its remote
                    // URL can replace the picture URL of the matching entry.
                    if(iMessage.getTo().equals(ECDeviceKit.getInstance().getUserId()) &&  iMessage.getType()==ECMessage.Type.IMAGE)
                    {
                        imageMsgBody = (ECImageMessageBody)tag.detail.getBody();
                         msgtype ="4";
                    }

                    // This finds the clicked message's index by local id. For example, if it is
                    // the third entry, pos becomes 2. With no match, pos stays 0 and the viewer
                    // opens at the first image.
                    for(int i =0 ; i < info.size() ; i++){

                        if(info.get(i) == null){
                            continue ;
                        }

                        if(info.get(i).getMsgLocalId().equals(iMessage.getMsgId())){
                            if(msgtype.equalsIgnoreCase("4"))
                             {

                                 info.get(i).setPicurl(imageMsgBody.getRemoteUrl());

                          }
                            pos = i ;
                            break;
                        }
                    }
                    CCPAppManager.startChattingImageViewAction(mContext, pos , info);
                }
                break;
            // 发送失败，重发提示
            case 4:
                // The resend decision and its prompt are handed to the activity, along with the
                // row position.
                mContext.doResendMsgRetryTips(iMessage, tag.position);
                break;

        }
    }
}
