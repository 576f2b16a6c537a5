package com.selveno.bdelements.entity;

/**
 * The week's complaint count of complaint/api/bmh/tip/weeklyCount. Nothing in the app reads its
 * fields yet; WeeklyCountPresenter hands it on as it came.
 */
public class LivelihoodCount {
}
