/*
 * Text chat message that adds identity fields for the own side, the peer and a group to the text
 * held by RecordTextMsg.
 */
package com.lannezo.robot.phone.business.data.push;

public class ChatInfoMsg extends RecordMsg.RecordTextMsg {


    /**
     * Group form: fills the own head, name and id plus the group id, name and head, and leaves the
     * friend and both group-id fields null.
     */
    public ChatInfoMsg(String text, String head,String from_name,String mineId,  String clas, String classhead,  String classID) {
        super(text);
        this.head = head;
        this.name = from_name;
        this.mineID = mineId;
        ClassName = clas;
        Classhead = classhead;
        ClassID = classID;
    }


    /**
     * One-to-one form: fills the own and friend name, head, id and group id, and leaves ClassID,
     * ClassName and Classhead null.
     */
    public ChatInfoMsg(String text, String friendName, String friendhead, String friednID, String friendGroupID,
                       String name, String head, String mineID, String mineGroupID) {
        super(text);
        this.friendName = friendName;
        this.friendhead = friendhead;
        this.head = head;
        this.name = name;
        this.mineID   = mineID;
        this.friednID = friednID;
        this.mineGroupID = mineGroupID;
        this.friendGroupID = friendGroupID;
        this.head = head;

    }

     //我方的头像、名称、id
    public String mineID;
    public String mineGroupID;
    public String head;
    public String name;
    //对方的id、名称、头像
    public String friednID;
    public String friendName;
    public String friendhead;
    public String friendGroupID;
    //群组的id、头像、名字
    public String ClassID;
    public String ClassName;
    public String Classhead;





}
