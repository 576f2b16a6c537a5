package com.selveno.bdintegral.entity;

/**
 * The daily sign-in state (operatingtools/app/inmissions/signlist).
 * No caller reads its fields yet, so none are declared.
 */
public class SignMission {
}
