/*
 * Ad-result record with function id 3. Its fields follow the StatsEntity header in the encoded
 * line, in the order they are declared here.
 */
package app.ads;

/**
 * Ad result (90-3).
 */
public class NinetyThreeEntity extends StatsEntity {
    /**
     * The order of the fields below is the column order of the encoded line, so moving or
     * inserting one shifts every later column for whoever reads the data.
     */
    private int eventType;
    /**
     * Int fields such as result and the four id fields encode as 0 when unset, so an unset value
     * and a real 0 look the same.
     */
    private int result;
    private String errorMsg;
    private String remark;
    private int adsSource;
    private String placementId;
    private String interPlacementId;
    private int businessId;
    private int groupId;
    private int planId;
    private int confId;

    public NinetyThreeEntity() {
        super(3);
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setAdsSource(int adsSource) {
        this.adsSource = adsSource;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setInterPlacementId(String interPlacementId) {
        this.interPlacementId = interPlacementId;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setConfId(int confId) {
        this.confId = confId;
    }
}
