/* Stand-in for the host platform: the call back of a closed form, with what it returns. */
package kd.bos.form.events;

public class ClosedCallBackEvent {
    private final String actionId;
    private final Object returnData;

    public ClosedCallBackEvent(String actionId, Object returnData) {
        this.actionId = actionId;
        this.returnData = returnData;
    }

    public String getActionId() { return actionId; }

    public Object getReturnData() { return returnData; }
}
