/*
 * Base for managers that need a Request matching the app's current mode, and a reflective type for
 * parsing a plain Response.
 */
package com.lannezo.robot.app.biz;

import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.RequestFactory;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BaseManager {
    /**
     * 根据当前模式创建请求
     */
    protected Request getRequest() {
        // The checks run in this order, so the machine-type setting wins over the house and
        // teacher modes, and any other mode gets the default request.
        if(AppFacade.getPrefs().isCurrentMachineType()){
            return RequestFactory.createSerialRequest();
        }else if(AppFacade.getPrefs().isHouseType()) {
            return RequestFactory.createRequest(true);
        } else if(AppFacade.getPrefs().isTeacherType()) {
            return RequestFactory.createRequestForChannel("AND_TEACHER");
        } else {
            return RequestFactory.createDefaultRequest();
        }
    }


    /**
     * The empty anonymous TypeToken subclass captures Response as a Type for Gson parsing.
     */
    protected Type getSimpleType() {
        return new TypeToken<Response>() {
        }.getType();
    }


}
