package com.selveno.bdarticles.entity;

/**
 * A channel's article statistics (cmsstat/api/article/stat/statByChannel). Nothing in the app reads
 * its fields yet; ChannelCountLoader hands it on as it came.
 */
public class ChannelCount {
}
