package com.selveno.bdconference.entity;

/**
 * A message of a conference's conversation (lnoa/api/msg/list); the app reads no field of it yet.
 */
public class CoversationItem {
}
