package com.selveno.bdlive.entity;

/**
 * A match of the schedule (operatingtools/api/matchInfo/getListByIds).
 */
public class ScheduleItem implements java.io.Serializable {
}
