package com.selveno.bdintegral.entity;

/**
 * An ad slot of the points screens (operatingtools/app/inset/ads).
 * No caller reads its fields yet, so none are declared.
 */
public class AdData {
}
