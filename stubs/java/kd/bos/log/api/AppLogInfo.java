/* Stand-in for the host platform: one operation-log record. */
package kd.bos.log.api;

import java.util.Date;

public class AppLogInfo {
    private long userID;
    private String bizAppID;
    private String bizObjID;
    private long orgID;
    private Date opTime;
    private String clientType;
    private String clientIP;
    private String opName;
    private String opDescription;
    private String status;

    public void setUserID(long userID) { this.userID = userID; }

    public void setBizAppID(String bizAppID) { this.bizAppID = bizAppID; }

    public void setBizObjID(String bizObjID) { this.bizObjID = bizObjID; }

    public void setOrgID(long orgID) { this.orgID = orgID; }

    public void setOpTime(Date opTime) { this.opTime = opTime; }

    public void setClientType(String clientType) { this.clientType = clientType; }

    public void setClientIP(String clientIP) { this.clientIP = clientIP; }

    public void setOpName(String opName) { this.opName = opName; }

    public void setOpDescription(String opDescription) { this.opDescription = opDescription; }

    public void setStatus(String status) { this.status = status; }

    @Override
    public String toString() {
        return "status=" + status + " op=" + opName + " desc=" + opDescription;
    }
}
