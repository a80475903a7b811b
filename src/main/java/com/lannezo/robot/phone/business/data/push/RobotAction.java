/*
 * Describes a robot action as a name, a CommandType, a list of pose steps and a list of light
 * steps. Each pose step (ActionStateInfo) holds PartInfo entries for the head, neck, body or foot,
 * each with a direction value and a speed. PartInfo turns those two numbers into left and right
 * velocities through the static helpers. Each light step (LightStateInfo) gives colors, a style, a
 * light area and timings. The add methods create the lists lazily, so the getters return null
 * until something is added or set.
 */
package com.lannezo.robot.phone.business.data.push;

import java.util.ArrayList;
import java.util.List;

public class RobotAction {

        public enum CommandType {
            defAndUpdate, runWhenFree, runNow,
        }

        /**
         * Serves as the run mode for both light steps and pose steps.
         */
        public enum LightRunType{
            once,circulate,times;
        }


        public enum LightType{

            leftAndRight,left,right,center,all;//灯的类型： 全部， 左 右 中间， 左右

        }

        public enum   LightStyle{

            keep_bright,twkinle,ab_shadow,down_up_shadow,up_down_shadow,out_inside_shadow,inside_out_shadow,idle;//灯的样式
        }

        public enum PartName{

            head,neck,body,foot;

        }
        private String actionName;//动作名称
        /**
         * actionName and commandType are plain stored values; nothing in this class reads them.
         */
        private CommandType commandType;
        private List<ActionStateInfo> poseList;
        private List<LightStateInfo> lightList;

        /**
         * Creates the list on the first call and appends to it; a list given through setLightList
         * is appended to directly, so it must be modifiable.
         */
        public boolean addLightAction(LightStateInfo lightStateInfo){

            if(lightList == null){
                lightList = new ArrayList<>();
            }
            return lightList.add(lightStateInfo);
        }
        /**
         * Same lazy creation as addLightAction, applied to poseList.
         */
        public boolean addPoseAction(ActionStateInfo actionStateInfo){
            if(poseList == null){
                poseList = new ArrayList<>();
            }
            return poseList.add(actionStateInfo);

        }
        public String getActionName() {
            return actionName;
        }

        public CommandType getCommandType() {
            return commandType;
        }

        public List<LightStateInfo> getLightList() {
            return lightList;
        }

        public List<ActionStateInfo> getPoseList() {
            return poseList;
        }

        public void setActionName(String actionName) {
            this.actionName = actionName;
        }

        public void setCommandType(CommandType commandType) {
            this.commandType = commandType;
        }

        public void setLightList(List<LightStateInfo> lightList) {
            this.lightList = lightList;
        }

        public void setPoseList(List<ActionStateInfo> poseList) {
            this.poseList = poseList;
        }

        @Override
        public String toString() {
            return "RobotAction{" +
                    "actionName='" + actionName + '\'' +
                    ", commandType=" + commandType +
                    ", poseList=" + poseList +
                    ", lightList=" + lightList +
                    '}';
        }

    public static class ActionStateInfo {

        //名称
        private String name;
        /**
         * Pose steps reuse LightRunType for their run mode (once, circulate or times).
         */
        private LightRunType runType;
        //时长
        private long time;

        private List<PartInfo> partInfos;

        public String getName() {
            return name;
        }

        public List<PartInfo> getPartInfos() {
            return partInfos;
        }

        public LightRunType getRunType() {
            return runType;
        }

        public long getTime() {
            return time;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPartInfos(List<PartInfo> partInfos) {
            this.partInfos = partInfos;
        }

        public void setRunType(LightRunType runType) {
            this.runType = runType;
        }

        public void setTime(long time) {
            this.time = time;
        }

        @Override
        public String toString() {
            return "ActionStateInfo{" +
                    "runType=" + runType +
                    ", name='" + name + '\'' +
                    ", time=" + time +
                    ", partInfos=" + partInfos +
                    '}';
        }
    }

    /**
     * Returns speech times (sign minus the sine of degree), where sign is -1 strictly between 90
     * and 270 and 1 otherwise. With speech 10: degree 0 gives 10, 90 gives 0, 180 gives about -10
     * (the sine of pi is about 1.2e-16), and 270 gives 20. Degrees are not normalized, so 540 gets
     * sign 1 and returns 10, unlike 180.
     */
    public static double getMoveRightVelocity(int degree, int speech){
        int sign = ((degree > 90 && degree < 270) ? -1 : 1);
        double ret = speech* (sign - Math.sin(Math.PI * degree / 180));
        return ret;
    }

    /**
     * Mirrors the right helper but adds the sine. With speech 10: degree 0 gives 10, 90 gives 20,
     * 180 gives about -10 and 270 gives 0. So at 0 and 180 both sides are equal, while at 90 and
     * 270 one side is 0 and the other is twice speech.
     */
    public static double getMoveLeftVelocity(int degree, int speech){
        int sign = ((degree > 90 && degree < 270) ? -1 : 1);
        double ret= speech* (sign + Math.sin(Math.PI * degree / 180));
        return ret;
    }

    /**
     * Movement of one body part: state is passed as the degree and speech as the speed to the
     * velocity helpers.
     */
    public static class PartInfo {
        private PartName partName;//部位
        private int state;//方向
        private int speech;//速度
        private int relativeState;

        /**
         * Starts at -1, while relativeState starts at 0; neither is used in the velocity math or
         * printed by toString.
         */
        private int relativeIndexState = -1;

        public double getLeftVelocity(){

            // Example: state 90 with speech 10 gives 20 here and 0 from getRightVelocity.
            return getMoveLeftVelocity( state, speech);
        }

        public PartName getPartName() {
            return partName;
        }


        public int getRelativeIndexState() {
            return relativeIndexState;
        }

        public int getRelativeState() {
            return relativeState;
        }

        public double getRightVelocity(){
           return getMoveRightVelocity(state, speech);
        }

        public int getSpeech() {
            return speech;
        }

        public int getState() {
            return state;
        }

        public void setPartName(PartName partName) {
            this.partName = partName;
        }


        public void setRelativeIndexState(int relativeIndexState) {
            this.relativeIndexState = relativeIndexState;
        }

        public void setRelativeState(int relativeState) {
            this.relativeState = relativeState;
        }

        public void setSpeech(int speech) {
            this.speech = speech;
        }

        public void setState(int state) {
            this.state = state;
        }

        @Override
        public String toString() {
            return "PartInfo{" +
                    "partName=" + partName +
                    ", state=" + state +
                    ", speech=" + speech +
                    '}';
        }
    }

    public static class LightStateInfo{

        private LightRunType runType;//循环样式
        private String name;//名称
        private long time;//时长
        private long   overTime;
        private String  color1;//颜色
        private String  color2;//颜色
        private LightStyle style;//样式
        private LightType lightType;
        private int purTime;//闪烁时长

        public String getColor1() {
            return color1;
        }

        public String getColor2() {
            return color2;
        }

        public LightType getLightType() {
            return lightType;
        }

        public String getName() {
            return name;
        }

        public long getOverTime() {
            return overTime;
        }

        public int getPurTime() {
            return purTime;
        }

        public LightRunType getRunType() {
            return runType;
        }

        public LightStyle getStyle() {
            return style;
        }

        public long getTime() {
            return time;
        }

        public void setColor1(String color1) {
            this.color1 = color1;
        }

        public void setColor2(String color2) {
            this.color2 = color2;
        }

        public void setLightType(LightType lightType) {
            this.lightType = lightType;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOverTime(long overTime) {
            this.overTime = overTime;
        }

        public void setPurTime(int purTime) {
            this.purTime = purTime;
        }

        public void setRunType(LightRunType runType) {
            this.runType = runType;
        }

        public void setStyle(LightStyle style) {
            this.style = style;
        }

        public void setTime(long time) {
            this.time = time;
        }

        @Override
        public String toString() {
            // Omits color1, color2 and lightType.
            return "LightStateInfo{" +
                    "runType=" + runType +
                    ", name='" + name + '\'' +
                    ", time=" + time +
                    ", overTime=" + overTime +
                    ", purTime=" + purTime +
                    ", style=" + style +
                    '}';
        }
    }

}
