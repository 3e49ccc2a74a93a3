/*
 * Maps an ECMessage to values used when displaying a chat. One method gives a per-type maximum
 * length, and the other gives a row view type from the message type and direction. Both rely only
 * on the Type and Direction enums and hold no state.
 */
package com.yuntongxun.kitsdk.ui.chatting.model;

import com.yuntongxun.ecsdk.ECMessage;

/**
 * 消息体的分发类别
 * <p>Title: ChattingsRowUtils.java</p>
 */
public class ChattingsRowUtils {

    /**
     * 按照消息类型获取最大长度
     *
     * @param type 消息类型
     * @return 长度
     */
    public static int getChattingMessageType(ECMessage.Type type) {
        // VIDEO matches none of the branches, so it keeps this default of 1024. Any type other
        // than the four listed gets 0.
        int which = 1024;
        if (type == ECMessage.Type.TXT) {
            which = 2000;
        } else if (type == ECMessage.Type.VOICE) {
            which = 60;
        } else if (type == ECMessage.Type.FILE) {
            which = 1024;
        } else if (type == ECMessage.Type.IMAGE) {
            which = 200;
        } else if (type != ECMessage.Type.VIDEO) {
            which = 0;
        }
        return which;
    }

    /**
     * 显示UI的分类
     *
     * @param msg 消息体
     * @return 当前视图类型
     */
    public static Integer getMessageRowType(ECMessage msg) {
        ECMessage.Type msgType = msg.getType();
        ECMessage.Direction direction = msg.getDirection();
        if (msgType == ECMessage.Type.TXT) {
            // Any direction other than RECEIVE is treated as transmit, so each type maps to
            // exactly two rows.
            return direction == ECMessage.Direction.RECEIVE ? ChattingRowType.DESCRIPTION_ROW_RECEIVED.getId() :
                    ChattingRowType.DESCRIPTION_ROW_TRANSMIT.getId();
        } else if (msgType == ECMessage.Type.VOICE) {
            return direction == ECMessage.Direction.RECEIVE ? ChattingRowType.VOICE_ROW_RECEIVED.getId() :
                ChattingRowType.VOICE_ROW_TRANSMIT.getId();
        } else if (msgType == ECMessage.Type.FILE || msgType == ECMessage.Type.VIDEO) {
            // VIDEO shares the file rows, since it has no row type of its own.
            return direction == ECMessage.Direction.RECEIVE ? ChattingRowType.FILE_ROW_RECEIVED.getId() :
                ChattingRowType.FILE_ROW_TRANSMIT.getId();
        } else if (msgType == ECMessage.Type.IMAGE) {
            return direction == ECMessage.Direction.RECEIVE ? ChattingRowType.IMAGE_ROW_RECEIVED.getId() :
                ChattingRowType.IMAGE_ROW_TRANSMIT.getId();
        }
        // Types without a row, such as anything besides TXT, VOICE, FILE, VIDEO and IMAGE, yield
        // -1.
        return -1;
    }
}
