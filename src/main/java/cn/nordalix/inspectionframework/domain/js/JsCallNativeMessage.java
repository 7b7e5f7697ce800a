package cn.nordalix.inspectionframework.domain.js;

/**
 * A message sent by a statistics page to the app: the action name and its data as JSON text.
 */
public class JsCallNativeMessage {

    private String action;
    private String data;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
