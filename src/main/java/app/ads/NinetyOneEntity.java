/*
 * Event record with function id 1. Its fields follow the StatsEntity header in the encoded line,
 * in the order they are declared here.
 */
package app.ads;

/**
 * App event (90-1).
 */
public class NinetyOneEntity extends StatsEntity {
    /**
     * Moving or inserting a field here shifts every later column of the encoded line.
     */
    private int eventType;
    private String remark;
    private String optType;
    private String entryTime;
    private String departureTime;
    /**
     * Int fields such as eventType and keepAliveTime encode as 0 when never set; String fields
     * encode as an empty slot.
     */
    private int keepAliveTime;
    private String survivalId;

    public NinetyOneEntity() {
        super(1);
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setOptType(String optType) {
        this.optType = optType;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public void setKeepAliveTime(int keepAliveTime) {
        this.keepAliveTime = keepAliveTime;
    }

    public void setSurvivalId(String survivalId) {
        this.survivalId = survivalId;
    }
}
