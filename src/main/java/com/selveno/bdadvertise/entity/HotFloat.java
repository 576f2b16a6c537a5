package com.selveno.bdadvertise.entity;

/**
 * The hot floating ad of facade/app/adv/floatWithRandom2.
 * No caller reads its fields yet, so none are declared.
 */
public class HotFloat {
}
