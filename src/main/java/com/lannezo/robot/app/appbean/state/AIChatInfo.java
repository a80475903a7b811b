/*
 * Collects one conversation as an ordered list of typed lines, created on the first addChat(),
 * together with a start time and a timestamp. clear() empties the list in place and sets beginTime
 * to -1, but leaves timestamp unchanged.
 */
package com.lannezo.robot.app.appbean.state;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存对话内容
 */
public class AIChatInfo {
    public List<AIChatSingleInfo> info;
    /**
     * 一条完整的对话开始时间,clear后为-1
     */
    public long beginTime;
    public long timestamp;

    public AIChatInfo() {
    }

    public void addChat(String type, String word) {
        if(info == null) {
            info = new ArrayList<>();
        }
        AIChatSingleInfo aiChatSingleInfo = new AIChatSingleInfo();
        aiChatSingleInfo.type = type;
        aiChatSingleInfo.text = word;
        info.add(aiChatSingleInfo);
    }

    public void clear() {
        if (info != null)
            info.clear();
        beginTime = -1;
    }

    /**
     * 单条对话
     */
    public static class AIChatSingleInfo {
        public String type;
        public String text;
    }

    public interface AIChatType {
        String BabyType = "baby";
        String NumanType = "numen";
    }
}
