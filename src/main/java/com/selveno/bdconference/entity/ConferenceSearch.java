package com.selveno.bdconference.entity;

import com.selveno.bdconnector.entity.CommonPageParam;

/**
 * Request body of the conference list (lnoa/api/meetings/list): a page of the user's conferences.
 */
public class ConferenceSearch extends CommonPageParam {
}
