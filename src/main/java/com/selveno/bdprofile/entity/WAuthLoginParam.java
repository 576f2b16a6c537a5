package com.selveno.bdprofile.entity;

/**
 * Body of authorization/entrance/networkIdentity/login (LoginApi.loginByNetwork, which nothing
 * calls); no caller fills it.
 */
public class WAuthLoginParam {
}
