/*
 * Immutable outcome of checking one bill against one scheme: the bill number, a pass flag, a
 * message type and the text shown to the user.
 */
package kd.scmc.ccm.business.check;

/**
 * 信用检查结果。
 */
public class CheckResult {
    private final String billno;
    private final boolean success;
    /**
     * CreditCalculator sets "error" for failures and "info" for passes.
     */
    private final String messageType;
    private final String message;

    public CheckResult(String billno, boolean success, String messageType, String message) {
        this.billno = billno;
        this.success = success;
        this.messageType = messageType;
        this.message = message;
    }

    public String getBillno() { return billno; }

    public boolean isSuccess() { return success; }

    public String getMessageType() { return messageType; }

    public String getMessage() { return message; }
}
