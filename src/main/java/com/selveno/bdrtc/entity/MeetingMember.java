package com.selveno.bdrtc.entity;

/**
 * A member of a video meeting (lnoa/api/video/meeting/getMeetingUser). No caller reads its fields
 * yet, so none are declared.
 */
public class MeetingMember {
}
