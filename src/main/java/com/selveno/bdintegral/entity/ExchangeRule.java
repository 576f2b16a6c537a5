package com.selveno.bdintegral.entity;

/**
 * A points exchange rule (operatingtools/api/operations/rule/lists).
 * No caller reads its fields yet, so none are declared.
 */
public class ExchangeRule {
}
