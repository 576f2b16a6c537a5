package com.selveno.bdarticles.entity;

/**
 * One program of facade/app/ppc/getByPageId. Nothing in the app reads its fields yet.
 */
public class ProgramMonthData {
}
