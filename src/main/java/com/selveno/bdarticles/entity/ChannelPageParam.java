package com.selveno.bdarticles.entity;

/**
 * Body of cms/app/channel/channelPage. Nothing in the app builds one yet; ChannelPageLoader sends
 * it as given.
 */
public class ChannelPageParam {
}
