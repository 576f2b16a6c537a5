package com.selveno.bdrtc.entity;

/**
 * The join details of a video meeting (lnoa/api/video/meeting/join). No caller reads its fields
 * yet, so none are declared.
 */
public class MeetingAttendItem {
}
