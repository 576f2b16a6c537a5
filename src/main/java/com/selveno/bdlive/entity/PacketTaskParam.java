package com.selveno.bdlive.entity;

/**
 * The task of a red pack that the user took part in or completed.
 */
public class PacketTaskParam implements java.io.Serializable {
    public Long activityId;
    public Integer participationRuleType;
    public String participationRuleContent;

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public void setParticipationRuleType(Integer participationRuleType) {
        this.participationRuleType = participationRuleType;
    }

    public void setParticipationRuleContent(String participationRuleContent) {
        this.participationRuleContent = participationRuleContent;
    }
}
