package com.selveno.bdconference.entity;

/**
 * A department of the organisation tree (lnoa/api/department/getTop).
 * No caller reads its fields yet, so none are declared.
 */
public class OrgItem {
}
