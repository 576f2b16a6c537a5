package com.selveno.bdconference.entity;

/**
 * A conference of the OA conference list and detail (lnoa/api/meetings/list, one, save).
 */
public class ConferenceItem {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
