package com.selveno.bdprofile.entity;

/**
 * The answer of netty/message/open/getDevice (the device a user is logged in on); its fields are
 * read by no caller.
 */
public class CheckLogin {
}
