package com.selveno.bdintegral.entity;

import com.selveno.bdconnector.entity.PageItem;

/**
 * The invite records answer: the points earned by inviting and one page of invited users.
 */
public class RecordResult {
    private int integral;
    private PageItem<InvitedToRecord> page;

    public int getIntegral() {
        return integral;
    }

    public PageItem<InvitedToRecord> getPage() {
        return page;
    }
}
