/*
 * Turns JSON strings sent from JavaScript into message objects, catching every parse failure so
 * callers always get a non-null object back.
 */
package cn.nordalix.inspectionframework.utils;

import cn.nordalix.framework.util.GsonUtils;
import cn.nordalix.inspectionframework.domain.js.ErrorEvent;
import cn.nordalix.inspectionframework.domain.js.JsCallNativeMessage;

public class JsCallParser {

    public static JsCallNativeMessage parseJsCallMessage(String event){
        JsCallNativeMessage jsCallNativeMessage = new JsCallNativeMessage();
        try{
            // Expects an object like {"action":"x","data":{...}}; the data object is written back
            // out as a JSON string for later parsing.
            com.google.gson.JsonObject jsFormat = GsonUtils.parseJsonObject(event);
            String action = jsFormat.get("action").getAsString();
            jsCallNativeMessage.setAction(action);
            // If action parses but data is missing or not an object, the returned message keeps
            // the action and has no data set.
            jsCallNativeMessage.setData(jsFormat.getAsJsonObject("data").toString());
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsCallNativeMessage;
    }

    /**
     * 根据JS传回来的消息解析成对象。
     *
     * @param event js发送过来的event
     *
     * @return 解析的对象
     */
    public static ErrorEvent parseErrorEvent(String event) {
        ErrorEvent errorEvent = new ErrorEvent();
        try {
            // On failure the empty ErrorEvent created above is returned.
            errorEvent = GsonUtils.getGson().fromJson(event, ErrorEvent.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return errorEvent;
    }
}
