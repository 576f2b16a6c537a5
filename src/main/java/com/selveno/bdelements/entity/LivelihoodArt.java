package com.selveno.bdelements.entity;

/**
 * One public complaint tip of complaint/api/bmh/tip/listOpen. Nothing in the app reads its fields
 * yet.
 */
public class LivelihoodArt {
}
