/*
 * Declares an empty final class with no fields or methods.
 */
package com.dorritix.fuzzysearch;

public final class FuzzySearchFactoryImpl {}
