package com.selveno.bdconference.entity;

/**
 * A member of the organisation (lnoa/api/department/getMyDepartmentUser, lnoa/api/user/info/list).
 * No caller reads its fields yet, so none are declared.
 */
public class UserItem {
}
